/*
 * Interstitial controller that never shows anything: both show calls return false, it never
 * reports loading or shown, times read as 0, and setters discard their input.
 */
package game;

public class NullInterstitialController implements InterstitialController {
    @Override
    public boolean show(boolean resumedGame) {
        return false;
    }

    @Override
    public boolean showForce(boolean resumedGame) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setShown(boolean val) {

    }

    @Override
    public boolean isShown() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public long getLastAttemptTime() {
        return 0;
    }

    @Override
    public void setStartTime(long startTime) {

    }

    @Override
    public long getStartTime() {
        return 0;
    }
}
