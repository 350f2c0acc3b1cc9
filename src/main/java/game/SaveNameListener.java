package game;

import android.content.DialogInterface;
import android.widget.EditText;

import dk.lantevik.highscore.HighScoreViewController;
import dk.lantevik.highscore.HighscorePreferenceManager;

/**
 * Listener saving the entered player name.
 */
final class SaveNameListener implements DialogInterface.OnClickListener {

    final EditText nameField;
    final HighScoreViewController controller;

    /**
     * Sole constructor.
     *
     * @param nameField The field to get the name from.
     * @param controller The view controller, may be null in which case no effort would be made to refresh the view.
     */
    SaveNameListener(final EditText nameField, final HighScoreViewController controller) {
        this.nameField = nameField;
        this.controller = controller;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        HighscorePreferenceManager.setPlayerName(HighscoreCache.sanitizeKey(nameField.getText() + ""));
        dialog.dismiss();
        if (controller != null) {
            controller.refreshView();
        }
    }

}
