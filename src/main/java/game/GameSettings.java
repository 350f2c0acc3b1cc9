/*
 * Static shortcuts that read two boolean flags from the default store, false when absent, and add
 * 1 to the "PrefTjGameInstSinceFeatApp" counter; PrefsRegistry.init must run first or
 * getDefaultStore throws.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class GameSettings {

    public static boolean isSlowDevice() {
        SharedPrefsSettings prefs = PrefsRegistry.getDefaultStore();
        return prefs.getBooleanResource(R.string.prefKeySlowDevice);
    }
    
    public static boolean isCreateNextRealmInBackground() {
        SharedPrefsSettings prefs = PrefsRegistry.getDefaultStore();
		return prefs.getBooleanResource(R.string.prefKeyCreateNextRealmInBackground);
	}
    
    public static void resetInstallsSinceFeatApp() {
    	PrefsRegistry.getDefaultStore().addInt("PrefTjGameInstSinceFeatApp", 1);
    }
}
