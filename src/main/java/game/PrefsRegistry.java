/*
 * Holds three process-wide SharedPrefsSettings stores: the app's default preferences and two named
 * files. init builds them once and rebuilds all three when called with a different backupMode;
 * each getter throws IllegalStateException until then. copyNonBackupToBackup replaces the backup
 * file's contents with a snapshot of the default store.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PrefsRegistry {
	private static SharedPrefsSettings nonBackupStore;
	private static SharedPrefsSettings backupStore;
	private static SharedPrefsSettings defaultStore;
	private static boolean backupMode;
	
	public static void init(Context context, boolean backupMode) {
		// Compared before assignment; a first call with false sees no change but still builds the
		// stores, because none exist yet.
		boolean modeChanged = PrefsRegistry.backupMode != backupMode;
		PrefsRegistry.backupMode = backupMode;
		if (!isInitialized() || modeChanged) {
			String packageName = context.getPackageName();
			
			defaultStore = createDefaultStore(context, backupMode);
			// Only the default store takes backupMode; these two are always built with backup
			// notification off.
			nonBackupStore = createStore(context, false, packageName + "_nonBackupablePrefs");
			backupStore = createStore(context, false, packageName + "_backup");
		}
	}
	
	public static boolean isInitialized() {
		return defaultStore != null;
	}
	
	static SharedPrefsSettings createStore(Context context, boolean force, String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = context.getSharedPreferences(name, 0);
		return new SharedPrefsSettings(context.getApplicationContext(), name, prefs, force);
	}

	public static SharedPrefsSettings createDefaultStore(Context context, boolean backupMode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return new SharedPrefsSettings(context.getApplicationContext(), context.getPackageName() + "_preferences", prefs, backupMode);
	}

	public static SharedPrefsSettings getDefaultStore() {
		if (defaultStore == null) {
			throw new IllegalStateException("Not initialized yet");
		}
		
		return defaultStore;
	}
	
	public static SharedPrefsSettings getNonBackupStore() {
		if (nonBackupStore == null) {
			throw new IllegalStateException("Not initialized yet");
		}
		
		return nonBackupStore;
	}
	
	public static SharedPrefsSettings getBackupStore() {
		if (backupStore == null) {
			throw new IllegalStateException("Not initialized yet");
		}
		
		return backupStore;
	}
	
	public static void copyNonBackupToBackup() {
		copyPrefs(getDefaultStore(), getBackupStore());
	}
	
	private static void copyPrefs(SharedPrefsSettings from, SharedPrefsSettings to) {
		SharedPreferences.Editor editor = to.getPrefs().edit();
		Map<String, ?> all = from.getPrefs().getAll();
		
		// The clear shares the editor with the puts, so the single commit replaces the target's
		// contents; values of types not handled below, such as string sets, are dropped.
		editor.clear();
		
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean)value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float)value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer)value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long)value);
			} else if (value instanceof String) {
				editor.putString(key, (String)value);
			}
		}
		
		// Writes through the editor directly, so no backup notification is sent for the target.
		editor.commit();
	}
}
