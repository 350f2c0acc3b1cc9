package game;

import android.content.DialogInterface;

/**
 * Listener to close the alert dialog on response.
 */
class LocationDismissListener implements DialogInterface.OnClickListener {

    final RadiusDialogView dialogView;

    /**
     * Sole constructor.
     *
     * @param dialogView The dialog view.
     */
    LocationDismissListener(final RadiusDialogView dialogView) {
        this.dialogView = dialogView;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
