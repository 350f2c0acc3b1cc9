/*
 * Shows the radius-selection dialog: create builds it with a transparent dimmed theme and hands it
 * to a RadiusDialogView, which fills and drives its content.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighscoreActivity;

/**
 * Implementation of the 'select your radius' dialog.
 */
public class RadiusDialog extends Dialog {

    /**
     * Set only by create; a dialog made with the constructor alone has none, and onKeyDown
     * dereferences it.
     */
    RadiusDialogView presenter;

    public RadiusDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public static Dialog create(final HighscoreActivity activity) {
        LayoutInflater.from(activity).inflate(R.layout.highscore_radius_dialog_mushroomstyle, null);
        Dialog d = new RadiusDialog(activity, R.style.AppBaseTheme_Transparent_Dimmed);
        RadiusDialog rv = (RadiusDialog) d;
        rv.presenter = new RadiusDialogView(activity, d, R.layout.highscore_radius_dialog_mushroomstyle);
        return d;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back or gamepad B resets the radio group to the stored radius, dropping an unconfirmed
        // pick; super still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            presenter.checkCurrentRadius();
        }
        return super.onKeyDown(keyCode, event);
    }

}
