package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighScoreViewController;
import dk.lantevik.highscore.HighscorePreferenceManager;

/**
 * Dialog for entering your playername.
 */
public class NameDialogFactory {

    /**
     * Creates a AlertDialog to have the user enter his/her username.
     *
     * @param activity The Activity the dialog will be shown for.
     * @param controller A reference to a view controller.
     * @return The new AlertDialog.
     */
    public static AlertDialog create(final Activity activity, final HighScoreViewController controller) {
        View textEntryView = LayoutInflater.from(activity).inflate(R.layout.highscore_name_dialog, null);
        EditText usernameEdit = (EditText) textEntryView.findViewById(R.id.username_edit);
        usernameEdit.setText(HighscorePreferenceManager.getPlayerName(""));
        return new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.name_dialog_title).setView(textEntryView).setCancelable(true)
                .setPositiveButton(R.string.button_ok, new SaveNameListener(usernameEdit, controller))
                .setNegativeButton(R.string.button_cancel, new DismissListener()).create();
    }

}
