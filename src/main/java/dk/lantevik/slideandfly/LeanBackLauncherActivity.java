package dk.lantevik.slideandfly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity that starts the game activity and then finishes itself.
 */
public class LeanBackLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, SlideAndFlyActivity.class));
        finish();
    }
}
