/*
 * Builds and runs the content of the radius dialog: the constructor inflates the layout into the
 * given dialog, underlines the OK button and title, checks the radio button for the stored radius
 * and appends the LocationController values to the location choices. onClick either opens an
 * explanatory alert for a location choice that has no value, or closes the dialog on OK and saves
 * and refreshes when the chosen radius changed. checkCurrentRadius maps the stored radius back to
 * a radio id and is also called by the owning dialog.
 */
package game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.highscore.HighscorePreferenceManager.Radius;

public class RadiusDialogView implements View.OnClickListener {

    protected Button okButton;
    private final Dialog dialog;
    private final ViewGroup root;
    private final HighscoreActivity activity;
    private final TextView title;
    private final RadioGroup radioGroup;

    public RadiusDialogView(final HighscoreActivity activity, final Dialog dialog, final int dialogLayoutId) {
        this.activity = activity;
        this.dialog = dialog;
        final LayoutInflater dialogInflater = dialog.getLayoutInflater();
        root = (ViewGroup) dialogInflater.inflate(dialogLayoutId, null);
        ViewFonts.applyTypeface(root, activity.getTypeface());
        dialog.setContentView(root);

        // The dialog view listens to the OK button itself; onClick tells its sources apart by view
        // id.
        okButton = (Button) root.findViewById(R.id.btnSlideAndFlyDialog1);
        okButton.setOnClickListener(this);

        title = (TextView) root.findViewById(R.id.slideAndFlyTitle);

        underlineButton(okButton);
        SpannableString content2 = new SpannableString(title.getText());
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        title.setText(content2);

        radioGroup = (RadioGroup) root.findViewById(R.id.radiusDialogRadioGroup);
        // Must follow the radioGroup lookup, since checkCurrentRadius calls check on that field.
        checkCurrentRadius();
        final String c = LocationController.getInstance().getCountry();
        final String ci = LocationController.getInstance().getCity();
        final String zc = LocationController.getInstance().getPostalCode();
        // These views use the same ids that the radio mapping in onClick reads; each label gets
        // its value in parentheses, so an empty city shows the label plus " ()".
        TextView t = (TextView) root.findViewById(R.id.radiusDialogCity);
        t.setText(t.getText() + " (" + ci + ")");
        // A listener is attached only when the value is empty, so only a choice without location
        // data opens the alert; the value must be non-null for equals.
        if (ci.equals("")) {
            t.setOnClickListener(this);
        }
        t = (TextView) root.findViewById(R.id.radiusDialogCountry);
        t.setText(t.getText() + " (" + c + ")");
        if (c.equals("")) {
            t.setOnClickListener(this);
        }
        t = (TextView) root.findViewById(R.id.radiusDialogZipCode);
        t.setText(t.getText() + " (" + zc + ")");
        if (zc.equals("")) {
            t.setOnClickListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        final int sid = v.getId();
        // Reached only for location choices with an empty value, the only ones given this
        // listener; the radius dialog is not dismissed here.
        if (sid == R.id.radiusDialogCity || sid == R.id.radiusDialogCountry || sid == R.id.radiusDialogZipCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Location Unavailable");
            builder.setMessage("We are unable to retrieve your approximate location from the device. If you want to view location specific highscores you can try and open your Maps application and ensure that the device has a fix on your location. Then start the game again.");
            builder.setCancelable(true).setPositiveButton(R.string.button_ok, new LocationDismissListener(this));
            builder.setIcon(android.R.drawable.ic_dialog_map);
            AlertDialog alert = builder.create();
            activity.showFullScreenAwareDialog(alert);
        } else {
            // Other clicks first close the dialog and play the button sound; only the OK button id
            // is handled, and any other id throws IllegalStateException.
            dialog.dismiss();
            SoundManager.play(SoundManager.SOUND_BUTTON);
            switch (sid) {
                case R.id.btnSlideAndFlyDialog1: {
                    final Radius currentRadius = HighscorePreferenceManager.getRadius();

                    final Radius newRadius;
                    // With no button checked RadioGroup returns -1, which falls to the default
                    // case and throws.
                    int id = radioGroup.getCheckedRadioButtonId();
                    switch (id) {
                        case R.id.radiusDialogCity:
                            newRadius = Radius.City;
                            break;
                        case R.id.radiusDialogCountry:
                            newRadius = Radius.Country;
                            break;
                        case R.id.radiusDialogZipCode:
                            newRadius = Radius.ZipCode;
                            break;
                        case R.id.radiusDialogGlobal:
                            newRadius = Radius.Global;
                            break;
                        default:
                            throw new RuntimeException("effffff " + id);
                    }

                    // The preference is written and the score view refreshed only when the pick
                    // changed, so confirming the same radius causes no reload.
                    if (newRadius != currentRadius) {
                        HighscorePreferenceManager.setRadius(newRadius);
                        activity.scoreController.refresh();
                    }

                    break;
                }
                default:
                    throw new IllegalStateException(v.getId() + "");
            }
        }
    }

    protected void underlineButton(Button button) {
        SpannableString content = new SpannableString(button.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        button.setText(content);
    }

    /**
     * Mirrors the mapping in onClick; any Radius outside the four handled values throws.
     */
    public void checkCurrentRadius() {
        final Radius r = HighscorePreferenceManager.getRadius();
        int id = 0;
        switch (r) {
            case City:
                id = R.id.radiusDialogCity;
                break;
            case Country:
                id = R.id.radiusDialogCountry;
                break;
            case ZipCode:
                id = R.id.radiusDialogZipCode;
                break;
            case Global:
                id = R.id.radiusDialogGlobal;
                break;
            default:
                throw new RuntimeException("eeer");
        }
        radioGroup.check(id);
    }

}
