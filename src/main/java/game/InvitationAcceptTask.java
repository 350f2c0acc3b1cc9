/*
 * Button action for an invitation dialog: it joins the room for the given invitation and then
 * closes the dialog.
 */
package game;

import com.google.android.gms.games.multiplayer.Invitation;

class InvitationAcceptTask implements Runnable {

    final MultiplayerController controller;
    final Invitation invitation;

    InvitationAcceptTask(MultiplayerController controller, Invitation invitation) {
        this.controller = controller;
        this.invitation = invitation;
    }

    @Override
    public void run() {
        controller.acceptInvitation(invitation.getInvitationId());
        // Dismissing also clears the stored dialog, so a later onInvitationRemoved finds nothing
        // to close.
        controller.dismissInvitationDialog();
    }

}
