package game;

import dk.lantevik.opengl.GLRegistry;

public class HudOffsetUpdater extends Updater {
    private static int offsetLimit = 550;

    @Override
    public void update(float elapsed) {
        int offset = (GameGlobals.lastLayout.getLayoutOffset((int) GLRegistry.screen.getHeight()) + ((int) GameGlobals.player.getAltitude()));
        // While airborne with offset + 550 within the screen height, children get zero elapsed
        // time. Example: height 800, offset 200 gives 750, so they pause.
        if (!GameGlobals.player.isAirborne() || offset + offsetLimit > GLRegistry.screen.getHeight()) {
            super.update(elapsed);
        } else {
            StateSync stateSync = GameGlobals.playerEntity.getFirstOfType(StateSync.class);
            // StateSync still receives the real elapsed time so sync state keeps advancing during
            // the pause.
            if (stateSync != null) {
                stateSync.update(elapsed);
            }
            super.update(0f);
        }
    }
}
