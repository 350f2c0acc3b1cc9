package game;

import android.content.DialogInterface;

/**
 * Listener to dismiss a displayed {@link AlertDialog AlertDialog} when its button is pressed.
 */
final class DismissListener implements DialogInterface.OnClickListener {

    /**
     * @inheritDoc
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
