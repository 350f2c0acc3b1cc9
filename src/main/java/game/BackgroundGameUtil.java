/*
 * Sets the swoosh-pending flag on the current player state, which GamePlayScreen treats as the end
 * of the round.
 */
package game;

public class BackgroundGameUtil {

    public static void resetOverlay() {
        GameGlobals.player.markSwooshPending();
    }
}
