/*
 * Runs child objects normally while the game is not over. After game over it keeps them running
 * only while the lowest peer value plus the 550 limit exceeds the game height; otherwise it
 * updates only the player's StateSync and ticks the children with zero elapsed time.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class HudOffsetUpdater extends ObjectManager {
    private static int offsetLimit = 550;

    @Override
    public void update(float elapsed) {
        int offset = (GameGlobals.lastLayout.getLowestPeerValue((int) GLRegistry.contextParameters.gameHeight) + ((int) GameGlobals.playerEntity.position.getY()));
        if (!GameGlobals.player.gameOver || offset + offsetLimit > GLRegistry.contextParameters.gameHeight) {
            super.update(elapsed);
        } else {
            StateSync stateSync = GameGlobals.playerEntity.getFirstOfType(StateSync.class);
            if (stateSync != null) {
                stateSync.update(elapsed);
            }
            // Children still receive an update call, but with no elapsed time, so time-based
            // motion stops.
            super.update(0f);
        }
    }
}
