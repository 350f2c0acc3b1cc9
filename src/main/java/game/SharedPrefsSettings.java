/*
 * Settings persisted in an Android SharedPreferences file. Each write or removal opens an editor,
 * commits synchronously and, when backup is enabled for this store, calls
 * backupManager.dataChanged(); clear2 commits without that call. Resource ids resolve to keys
 * through the app's string resources, and the store name is kept for log messages.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dk.lantevik.androidapi8.BackupManagerHandler;
import dk.lantevik.androidapi8.BackupManagerInterface;
import dk.lantevik.androidapi8.VoidBackupManager;

import java.util.Collections;
import java.util.Map;

public final class SharedPrefsSettings extends AbstractSettings {
	private final Resources resources;
	private final SharedPreferences prefs;
	private final boolean backupEnabled;
	private final BackupManagerInterface backupManager;
	private final String name;
	
	public SharedPrefsSettings(Context app, String name, SharedPreferences prefs, boolean backupEnable) {
		this.name = name;
		this.resources = app.getResources();
		this.prefs = prefs;
		this.backupEnabled = backupEnable;
		// Backup-enabled stores get a BackupManagerHandler, whose debug flag needs both
		// DebugAsserts.ENABLED and a debug device; other stores get a VoidBackupManager.
		this.backupManager = backupEnable ? new BackupManagerHandler(app, DebugAsserts.ENABLED && DeviceInfo.getInstance().debug) : new VoidBackupManager();
	}
	
	@Override
	protected String getResourceKey(int resId) {
		// Resources.getString throws Resources.NotFoundException for an id with no string
		// resource.
		return resources.getString(resId);
	}
	
	SharedPreferences getPrefs() {
		return prefs;
	}

	@Override
	public synchronized boolean contains2(String key) {
		return getPrefs().contains(key);
	}

	@Override
	protected synchronized void removeMatching(String key, boolean allMatching) {
		// With allMatching false and the key absent, nothing is committed and no backup change is
		// signalled.
		if (contains2(key) || allMatching) {
			SharedPreferences pref = getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(key);
			
			if (allMatching) {
				// Prefix matches are queued on the same editor before the commit, so all removals
				// land in one write.
				Map<String, ?> all = pref.getAll();
				for (Map.Entry<String, ?> entry : all.entrySet()) {
					if (entry.getKey().startsWith(key)) {
						editor.remove(entry.getKey());
					}
				}
			}
				
			editor.commit();
			if (backupEnabled) {
				backupManager.dataChanged();
			}
		}
	}

	@Override
	public synchronized void putString(String key, String value) {
		// A blank string is not stored; the key and its signature key are removed instead.
		if ("".equals(value.trim())) {
			remove(key);
		} else {
			SharedPreferences.Editor editor = getPrefs().edit();
			editor.putString(key, value);
			editor.commit();
			
			if (backupEnabled) {
				backupManager.dataChanged();
			}
		}
	}

	@Override
	public synchronized void putInt(String key, int value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
		
		if (backupEnabled) {
			backupManager.dataChanged();
		}
	}

	@Override
	public synchronized void putLong(String key, long value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		editor.commit();
		
		if (backupEnabled) {
			backupManager.dataChanged();
		}
	}

	@Override
	public synchronized void putFloat(String key, float value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putFloat(key, value);
		editor.commit();
		
		if (backupEnabled) {
			backupManager.dataChanged();
		}
	}

	@Override
	public synchronized void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
		
		if (backupEnabled) {
			backupManager.dataChanged();
		}
	}
	
	@Override
	public synchronized String getString2(String key, String default_) {
		return getPrefs().getString(key, default_);
	}
	
	@Override
	public synchronized int getInt2(String key, int default_) {
		return getPrefs().getInt(key, default_);
	}
	
	@Override
	public synchronized long getLong2(String key, long default_) {
		return getPrefs().getLong(key, default_);
	}
	
	@Override
	public synchronized float getFloat2(String key, float default_) {
		try {
			// SharedPreferences throws ClassCastException when the key holds another type; it is
			// rethrown with the key in the message.
			return getPrefs().getFloat(key, default_);
		} catch (Exception e) {
			throw new RuntimeException("Error on key: " + key + " : " + e.getMessage(), e);
		}
	}
	
	@Override
	public synchronized boolean getBoolean2(String key, boolean default_) {
		return getPrefs().getBoolean(key, default_);
	}

	@Override
	public synchronized String toString() {
		return getPrefs().getAll().toString();
	}

	@Override
	public Map<String, ?> getAll2() {
		// Read-only wrapper around the map returned by getAll.
		return Collections.unmodifiableMap(getPrefs().getAll()); 
	}

	@Override
	public synchronized void clear2() {
		prefs.edit().clear().commit();
	}

	@Override
	protected String getName2() {
		return name;
	}
}
