/*
 * Task posted to the game thread when the room disconnects. On the surface thread, it asks the
 * current player state, if there is one, to check the last player.
 */
package game;

class DisconnectTask2 implements Runnable {

    final MultiplayerController multiplayerController;

    DisconnectTask2(MultiplayerController Multiplayercontroller) {
        multiplayerController = Multiplayercontroller;
    }

    public void run() {
        ThreadChecker.assertOnSurfaceThread();

        PlayerState state = GameGlobals.player;
        if (state != null) {
            state.checkLastPlayer();
        }
    }

}
