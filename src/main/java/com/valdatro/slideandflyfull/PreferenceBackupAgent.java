package com.valdatro.slideandflyfull;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class PreferenceBackupAgent extends BackupAgentHelper 
{

	// Suffix of the default SharedPreferences file name
	public static final String DEFAULT_SHARED_PREFERENCES_POSTFIX = "_preferences";

	// A key to uniquely identify the set of backup data
	static final String PREFS_BACKUP_KEY = "FourPixelsPrefs";

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() 
	{
		// Backs up the default preferences file and the TJC_PREFERENCE file together under one
		// key.
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, 
				getDefaultSharedPrefsName(), TJC_PREFERENCE);
		// Restored data is matched to helpers by this key, so renaming it leaves existing backups
		// unrestored.
		addHelper(PREFS_BACKUP_KEY, helper);
	}

	/**
	 * Package name plus "_preferences" is the file name Android uses for default shared
	 * preferences, e.g. "com.valdatro.slideandflyfull_preferences".
	 */
	private String getDefaultSharedPrefsName() {
		return this.getApplicationContext().getPackageName()
				+ DEFAULT_SHARED_PREFERENCES_POSTFIX;
	}	

	/**
	 * Used as a file name exactly as spelled; changing it backs up a different file.
	 */
	public static final String TJC_PREFERENCE = "tjcPrefrences"; 

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		
		Log.i(TAG, "BackupAgent: Backup data for application " + getPackageName());
        
		// This method just passes off to BackupAgentHelper
		super.onBackup(oldState, data, newState);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		Log.i(TAG, "BackupAgent: Restoring data for application " + getPackageName());
		
		// This method just passes off to BackupAgentHelper
		super.onRestore(data, appVersionCode, newState);
	}	
	
    public static final String TAG = "FourPixels";
    

}
