/*
 * Wraps Crashlytics for crash reporting. init starts it and sets the initialized flag. Until then,
 * every log and set call is silently skipped, except that logMessage still writes to the debug
 * log. Some values are logged once per process, guarded by static flags.
 */
package game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import dk.lantevik.androidapi16.MemoryInfoSdk16;

import java.util.Date;

/**
 * Crash reporting facilities. Some operations are dependant on being initialized
 * from the Application.
 */
public class CrashReporter {

	private static boolean initialized = false;

	private static boolean debugBuild;

	private static boolean dateLogged = false;
	private static boolean versionsLogged = false;

	public static void init(Context context) {
		CrashlyticsStarter.start(context, new Crashlytics());
		initialized = true;

		logCertificate(context);
		logApiLevel();
		// The flag keeps the start timestamp (UTC, millisecond precision) to one log entry even if
		// init runs again.
		if (!dateLogged) {
			String currentDate = DateFormatter.formatDate(new Date(), "dd-MM-yyyy HH:mm:ss.S",
					"UTC");
			Crashlytics.log(currentDate);
			dateLogged = true;
		}
	}

	/**
	 * Throws if init has not been called.
	 */
	public static void ensureInitialized() {
		// Throws only when neither debugBuild nor initialized is set.
		if (!debugBuild && !initialized) {
			throw new IllegalStateException("Please initialize Crashlytics from Application");
		}
	}

	public static void logActivityMemory(Activity activity) {
		logMemoryInfo(activity);
	}

	public static void logMemoryInfo(Activity activity) {
		if (initialized) {
			ActivityManager.MemoryInfo systemMemoryInfo = MemoryUtils.systemMemoryInfo(activity);

			// MemoryInfoSdk16 may only be used where its API is available

			if (MemoryInfoSdk16.isApiAvailable()) {
				long totalMem = MemoryInfoSdk16.getTotalMem(systemMemoryInfo);
				Crashlytics.setString("MemKernelTotal", MemoryUtils.formatBytes(totalMem));
			}

			long memMaxAllow = Runtime.getRuntime().maxMemory();
			Crashlytics.setString("MemMaxAllow", MemoryUtils.formatBytes(memMaxAllow));
			boolean memLow = systemMemoryInfo.lowMemory;
			Crashlytics.setBool("MemLow", memLow);
			Debug.MemoryInfo memoryInfo = MemoryUtils.memoryInfo(activity);
			// Debug.MemoryInfo figures are in kilobytes. Private dirty memory of dalvik, native
			// and other is summed, then multiplied by 1024L in long arithmetic to give bytes, for
			// example 10000 + 5000 + 1000 KB giving 16384000 bytes.
			int privateDirtyKb = memoryInfo.dalvikPrivateDirty + memoryInfo.nativePrivateDirty;
			Crashlytics.setString("MemUseTotal",
					MemoryUtils.formatBytes((privateDirtyKb + memoryInfo.otherPrivateDirty) * 1024L));
		}
	}

	public static void logCertificate(Context context) {
		if (initialized) {
			Crashlytics.setString("Certificate", AppSignature.computeSignatureHash(context));
		}
	}

	public static void logApiLevel() {
		if (initialized) {
			// Sends the API level in the string form Build.VERSION.SDK holds.
			Crashlytics.setString("Api", Build.VERSION.SDK);
		}
	}

	public static void logVersionCodes(Context context, String versionCodeKey,
			CloudPrefKey<Integer> currentVersionCodeKey) {
		// Runs at most once per process after init. FirstVerCode is 0 when the preference key is
		// absent.
		if (initialized && !versionsLogged) {
			String firstVersionKey = versionCodeKey;
			SharedPrefsSettings prefsJson = PrefsRegistry.getDefaultStore();
			int versionCode = 0;
			if (PrefsRegistry.getDefaultStore().contains2(firstVersionKey)) {
				versionCode = prefsJson.getIntOrZero(firstVersionKey);
			}
			Crashlytics.setInt("FirstVerCode", versionCode);

			Crashlytics.setInt("LastVerCode",
					DecoderHolder.getInstance().getValue(currentVersionCodeKey));
			versionsLogged = true;
		}
	}

	public static void logDeviceCount(int size) {
		if (initialized) {
			Crashlytics.setInt("cloudDeviceCount", size);
		}
	}

	public static void logMessage(String message) {
		if (initialized) {
			Crashlytics.log(message);
		}
		// The message is echoed to logcat in debug builds even when Crashlytics is not
		// initialized.
		if (DeviceInfo.getInstance().isDebug()) {
			Log.d("Crashlytics", message);
		}
	}

	public static void logException(Throwable throwable) {
		if (initialized) {
			Crashlytics.logException(throwable);
		}
	}

	public static void setFlag(String key, boolean flag) {
		if (initialized) {
			Crashlytics.setBool(key, flag);
		}

	}

	public static void setIntValue(String key, int value) {
		if (initialized) {
			Crashlytics.setInt(key, value);
		}
	}

	public static void setFloatValue(String key, float value) {
		if (initialized) {
			Crashlytics.setFloat(key, value);
		}

	}
}
