package dk.lantevik.androidapi8;

import android.app.backup.RestoreObserver;

/**
 * Used where backup is disabled: changes are not reported and no restore is ever requested.
 */
public class VoidBackupManager implements BackupManagerInterface {
	@Override
	public void dataChanged() {
	}

	@Override
	public int requestRestore(RestoreObserver observer) {
		return -1;
	}
}
