/*
 * Shows the help screen as a full-screen dialog built by HelpDialogInflater when the activity is
 * created, and passes its pause and resume on to the shared MusicPlayer. On finish it defers the
 * player's next resume before closing.
 */
package dk.lantevik.gui.help;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;

import com.valdatro.slideandflyfull.R;
import com.valdatro.slideandflyfull.SlideAndFlyActivity;
import com.valdatro.slideandflyfull.sounds.MusicPlayer;

import core.HelpDialogInflater;

public class HelpActivity extends Activity {

    private Typeface helpTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicPlayer.initialize(this);
        // Dialog id 0 reaches onCreateDialog, which passes it on to the inflater.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        HelpDialogInflater inflater = new HelpDialogInflater(this, dialog, R.layout.help_dialog, id);
        inflater.inflate();
        return dialog;
    }

    @Override
    public void finish()
    {
        if(MusicPlayer.getInstance() != null){
            MusicPlayer.getInstance().deferNextResume();
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the instance that MusicPlayer.initialize in onCreate prepared.
        MusicPlayer.getInstance().requestResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.getInstance().requestPause();
    }

    public final Typeface getHelpTypeface()
    {
        // Loaded on the first call and cached for later calls.
        if(helpTypeface == null){
            helpTypeface = Typeface.createFromAsset(getAssets(), SlideAndFlyActivity.fontFileName);
        }
        return helpTypeface;
    }

}
