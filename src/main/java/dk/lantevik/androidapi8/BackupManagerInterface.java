/*
 * Backup operations: report changed data and request a restore, returning an int status.
 */
package dk.lantevik.androidapi8;

import android.app.backup.RestoreObserver;

public interface BackupManagerInterface {
	void dataChanged();

	int requestRestore(RestoreObserver observer);
}
