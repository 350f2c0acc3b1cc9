/*
 * Edit-text preference that stores a lower-cased password to switch kids mode on and off. An empty
 * stored value means the mode is off, and confirming the dialog then saves the entry. When a value
 * is stored, confirming clears it only if the entry matches it or bypassPassword; otherwise the
 * dialog reopens with an error title. setText and getText lower-case values, so matching the
 * stored password ignores case.
 */
package dk.lantevik.views;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.valdatro.slideandflyfull.R;

import java.util.Locale;

public class PasswordProtectionEditTextPreference extends EditTextPreference {

    public static String bypassPassword = "gubauwee8";

    private final Context context;
    private boolean wrongPassword;

    public PasswordProtectionEditTextPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // wrongPassword is set by onDialogClosed just before it reopens the dialog, and is cleared
        // here so only that one reopened dialog shows the error text.
        if (hasPassword()) {
            if (wrongPassword) {
                wrongPassword = false;

                builder.setTitle("Bad Password");
                builder.setMessage("Enter correct password to remove protection.\nNote password is case-insensitive.");
            } else {
                builder.setTitle("Kids mode currently ENABLED");
                builder.setMessage("Enter previously entered password to remove kids mode protection (and re-enable billing).");
            }

        } else {
            builder.setTitle("Kids mode currently DISABLED");
            builder.setMessage("Enter new password to enable kids mode\n(and disable billing in the game).\nNote password is case-insensitive.");
        }
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);

        // Clear text so user has to re-enter
        EditText editText = getEditText();
        // Blanking the field means the stored password is never shown and must be typed again.
        editText.setText("");
    }

    private boolean hasPassword() {
        final String text = getText();
        // getText here is the override below, which turns null into an empty string, so only the
        // length test decides.
        return text != null && text.length() != 0;
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        if (positiveResult) {
            EditText editText = getEditText();

            // Lower-casing the entry matches the lower-cased stored value, so for example ABC
            // unlocks a stored abc.
            String candidatePassword = editText.getText().toString().toLowerCase(Locale.US);
            if (hasPassword()) {
                if (candidatePassword.equals(getText()) || candidatePassword.equals(bypassPassword)) {
                    setText("");

                    new AlertDialog.Builder(context).setTitle("Removed kids mode protection")
                            .setMessage("Successfully removed kids mode protection. Billing is now available.")
                            .setCancelable(true)
                            .setNegativeButton(R.string.button_close, null)
                            .show();
                } else {
                    wrongPassword = true;
                    // A wrong entry leaves the password in place and reopens the dialog, which
                    // then shows the bad-password title.
                    showDialog(null);
                }
            } else {
                // Add password wanted by user
                setText(candidatePassword);
                new AlertDialog.Builder(context).setTitle("Enabled kids mode protection")
                        .setMessage("Successfully enabled kids mode protection. Billing is now disabled from the game.")
                        .setCancelable(true)
                        .setNegativeButton(R.string.button_close, null)
                        .show();
            }
        }
    }

    @Override
    public void setText(final String text) {
        // Don't persist settings in upper case!
        String lowerCasePassword = text != null ? text.toLowerCase(Locale.US) : "";
        super.setText(lowerCasePassword);
    }

    @Override
    public String getText() {
        String text = super.getText();
        return text != null ? text.toLowerCase(Locale.US) : "";
    }
}
