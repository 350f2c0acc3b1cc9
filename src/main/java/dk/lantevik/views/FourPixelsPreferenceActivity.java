/*
 * Base preference screen whose addPreferencesCompat loads a preference XML resource: on SDK 11 and
 * above through PreferenceFragmentHelper, otherwise directly through addPreferencesFromResource.
 */
package dk.lantevik.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import game.AndroidVersion;
import game.PreferenceFragmentHelper;

public class FourPixelsPreferenceActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void addPreferencesCompat(int preference) {
        if (AndroidVersion.sdkVersion >= 11) {
            PreferenceFragmentHelper.showFourPixelsPreference(this, preference);
        } else {
            addPreferencesFromResource(preference);
        }
    }
}
