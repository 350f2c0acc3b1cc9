/*
 * Runnable that reports an opponent communication error: it leaves the room and returns to the
 * menu with a message.
 */
package game;

class OpponentErrorTask implements Runnable {

    final MultiplayerController controller;

    OpponentErrorTask(MultiplayerController controller2) {
        controller = controller2;
    }

    @Override
    public void run() {
        controller.handleOpponentCommError();
    }
    
}
