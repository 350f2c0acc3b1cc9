/*
 * Holds app-wide settings stores built once by init: one over the default shared preferences and
 * two over a separate private per-package file. Getters throw IllegalStateException until init has
 * run.
 */
package dk.lantevik.resources;

import android.content.Context;
import android.preference.PreferenceManager;

import core.SettingsStore;

public final class SettingsHolder {

    private static SettingsStore defaultPrefs;
    private static SettingsStore nonBackupPrefsAlt;
    public static SettingsStore nonBackupPrefs;

    public static void init(final Context context) {
        // Only defaultPrefs is checked, so repeated init calls keep the first stores.
        if (!isInitialized()) {
            defaultPrefs = new SettingsStore(context.getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(context));
            nonBackupPrefsAlt = createNonBackupPrefs(context);
            nonBackupPrefs = createNonBackupPrefs(context);
        }
    }

    public static boolean isInitialized() {
        return defaultPrefs != null;
    }

    private static SettingsStore createNonBackupPrefs(final Context context) {
        // For a package com.example the file is named com.example_nonBackupablePrefs.
        String prefsName = context.getPackageName() + "_nonBackupablePrefs";
        return new SettingsStore(context.getApplicationContext(), context.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
    }

    public static SettingsStore getDefaultPrefs() {
        if (defaultPrefs == null) {
            throw new IllegalStateException("Not initialized yet");
        }
        return defaultPrefs;
    }

    public static SettingsStore getNonBackupPrefs() {
        // Returns nonBackupPrefsAlt, a separate store over the same file as the public
        // nonBackupPrefs field.
        if (nonBackupPrefsAlt == null) {
            throw new IllegalStateException("Not initialized yet");
        }
        return nonBackupPrefsAlt;
    }

}
