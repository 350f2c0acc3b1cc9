package game;

/**
 * Input handler for the game play screen.
 * Touches on the pause and fire buttons trigger them on release,
 * other touches let the player fly while held.
 */
public class TouchInputHandler implements Renderable {

    boolean pressedOnPlay;
    boolean pressedOnButton;

    @Override
    public void onTouch(int debugIndex, float x, float y, int z) {
        // touch down
        if (debugIndex == 0) {
            if (GameGlobals.hud.isPauseTouched(x, y)) {
                pressedOnPlay = true;
            }else if (GameGlobals.hud.isFireTouched(x, y) && Missile.initialize()) {
                pressedOnButton = true;
            } else {
                GameGlobals.player.touching = true;
                pressedOnPlay = false;
                pressedOnButton = false;
            }
        }
        // touch up
        else if (debugIndex == 1) {
            // The pause screen opens only when both the press and the release land on the pause
            // button.
            if (GameGlobals.hud.isPauseTouched(x, y) && pressedOnPlay) {
                ScreenManager.getInstance().showPauseScreen();
            } else if(GameGlobals.hud.isFireTouched(x, y) && pressedOnButton){
                Missile.tryFire();
            } else {
                GameGlobals.player.touching = false;
            }
        }
    }

    /**
     * Clears the touch and the pause press when the scene is reset. pressedOnButton is left unchanged.
     */
    @Override
    public void reset() {
        GameGlobals.player.touching = false;
        pressedOnPlay = false;
    }
}
