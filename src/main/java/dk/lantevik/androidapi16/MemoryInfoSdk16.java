/*
 * Reads the device's total memory; totalMem exists only from API 16, which isApiAvailable checks.
 */
package dk.lantevik.androidapi16;

import android.app.ActivityManager;

import game.AndroidVersion;

public class MemoryInfoSdk16 {
	public static boolean isApiAvailable() {
		return AndroidVersion.sdkVersion >= 16;
	}

	public static long getTotalMem(ActivityManager.MemoryInfo memoryInfo) {
		return memoryInfo.totalMem;
	}
}
