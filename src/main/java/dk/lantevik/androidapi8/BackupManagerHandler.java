/*
 * Wraps the platform BackupManager behind BackupManagerInterface so callers can report data
 * changes and request restores on any SDK level. The constructor creates the inner wrapper only on
 * SDK 8 or higher, and only when the manifest names a backup agent class that can be loaded.
 * Otherwise the wrapper stays null, dataChanged does nothing and requestRestore returns -1.
 * Platform backup calls go only through the nested class.
 */
package dk.lantevik.androidapi8;

import android.annotation.TargetApi;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.util.Log;

import game.AndroidVersion;

public class BackupManagerHandler implements BackupManagerInterface {
	/**
	 * Null when the SDK is below 8, when no agent name is declared, or when the agent class cannot
	 * be loaded; each public method checks it before use.
	 */
	private BackupManagerInner backupManagerInner;

	private static class BackupManagerInner {
		private final BackupManager backupManager;

		BackupManagerInner(Context context) {
			backupManager = new BackupManager(context);
		}

		static String getBackupAgentName(Context context) {
			return context.getApplicationInfo().backupAgentName;
		}

		void dataChanged() {
			backupManager.dataChanged();
		}

		int requestRestore(RestoreObserver observer) {
			return backupManager.requestRestore(observer);
		}
	}

	public BackupManagerHandler(Context context, boolean strict) {
		if (AndroidVersion.sdkVersion >= 8) {
			context = context.getApplicationContext();
			String backupAgentName = BackupManagerInner.getBackupAgentName(context);
			if (backupAgentName != null) {
				try {
					//Check that the backup agent class exists before creating the BackupManagerInner.
					Class.forName(backupAgentName);
					this.backupManagerInner = new BackupManagerInner(context);
				} catch (ClassNotFoundException e) {
					handleError(strict, "Backup agent not found in system: " + backupAgentName + ", developer should check the AndroidManifest");
				}
			} else {
				handleError(strict, "No backupAgentName in context");
			}
		}
	}

	/**
	 * In strict mode a setup problem throws IllegalStateException out of the constructor;
	 * otherwise it is only logged, and the handler stays inert for its whole lifetime.
	 */
	private void handleError(boolean strict, String msg) {
		if (strict) {
			throw new IllegalStateException(msg);
		} else {
			Log.e("FourPixels", msg);
		}
	}

	@Override
	public void dataChanged() {
		if (backupManagerInner != null) {
			backupManagerInner.dataChanged();
		}
	}

	@Override
	@TargetApi(8)
	public int requestRestore(RestoreObserver observer) {
		if (backupManagerInner != null) {
			return backupManagerInner.requestRestore(observer);
		} else {
			// -1 tells the caller that no restore was started because there is no backup manager.
			return -1;
		}
	}
}
