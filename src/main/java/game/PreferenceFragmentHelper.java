/*
 * The resource id travels in the fragment's argument bundle under ARG_PREFERENCES, because the
 * platform keeps a fragment's arguments when it recreates it but calls only its no-argument
 * constructor.
 */
package game;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/**
 * Shows a preference screen from XML as a fragment, in place of the activity's content.
 */
public final class PreferenceFragmentHelper {
	static final String ARG_PREFERENCES = "preferences";

	public static void showFourPixelsPreference(PreferenceActivity activity, int preferencesResId) {
		PreferencesFragment fragment = new PreferencesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PREFERENCES, preferencesResId);
		fragment.setArguments(args);
		// Replacing android.R.id.content puts the fragment in place of whatever the activity
		// showed there.
		activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	public static class PreferencesFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(getArguments().getInt(ARG_PREFERENCES));
		}
	}
}
