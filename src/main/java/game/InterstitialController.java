/*
 * Contract the game uses to drive interstitials, implemented here by a do-nothing controller and a
 * play-count-driven handler.
 */
package game;

public interface InterstitialController {
    void setStartTime(long startTime);

    long getStartTime();

    boolean isLoading();

    boolean show(boolean afterGameAction);

    boolean isShown();

    boolean showForce(boolean refreshed);

    void onStart();

    void setShown(boolean b);

    long getLastAttemptTime();
}
