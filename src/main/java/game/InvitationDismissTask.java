/*
 * Close-button action for the invitation dialog; it only dismisses the dialog and leaves the
 * invitation unanswered.
 */
package game;

class InvitationDismissTask implements Runnable {

    final MultiplayerController controller;

    InvitationDismissTask(MultiplayerController multiplayerController) {
        controller = multiplayerController;
    }

    @Override
    public void run() {
        controller.dismissInvitationDialog();
    }

}
