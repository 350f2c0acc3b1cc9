/*
 * Writes the current serialized game state into a snapshot that CloudLoadTask opened, running on
 * that task's worker thread. It serializes, commits through CloudSaveUtil.writeSnapshot2 and
 * blocks until the commit finishes. It then records analytics and stores the server timestamp as
 * the last save time. Null inputs or results are reported and cut the write short, while the
 * finally block schedules DisconnectTask on the UI thread on every exit.
 */
package game;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import dk.lantevik.views.GameActivity;

class SaveSnapshotCallback implements SnapshotOpenListener {
    final CloudSaveUtil owner;
    final GoogleApiClient client;
    final String deviceInfo;
    /**
     * Passed on to the metadata change; values of zero or below leave played time unset.
     */
    final long playedTimeMillis;
    final dk.lantevik.views.GameActivity activity;

    SaveSnapshotCallback(CloudSaveUtil owner, GoogleApiClient client, String deviceInfo, long playedTimeMillis, GameActivity activity) {
        this.owner = owner;
        this.client = client;
        this.deviceInfo = deviceInfo;
        this.playedTimeMillis = playedTimeMillis;
        this.activity = activity;
    }

    @Override
    public void onSnapshotOpen2(Snapshot snapshot) {
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "onSnapshotOpen() called with: " + "snapshot = [" + snapshot + "]");
        }
        try {
            if (snapshot == null) {
                CrashHandler.report(new IllegalArgumentException("snapshot null"));
                return;
            }
            if (client == null) {
                CrashHandler.report(new IllegalArgumentException("apiClient null"));
                return;
            }
            if (Logger.debugEnabled) {
                Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil: Save open - writing");
            }
            // Serialized only after the load has applied the snapshot's data, so the written bytes
            // include what was just read.
            final byte[] data = DecoderHolder.getInstance().serialize();
            if (data == null) {
                CrashHandler.report(new IllegalArgumentException("data null"));
                return;
            }
            final PendingResult<Snapshots.CommitSnapshotResult> pendingCommit = owner.writeSnapshot2(snapshot, data, deviceInfo, null, playedTimeMillis, client);

            // Blocking is acceptable because this runs inside CloudLoadTask.runInBackground, not
            // on the UI thread.
            Snapshots.CommitSnapshotResult commitResult = pendingCommit.await();
            if (commitResult == null) {
                CrashHandler.report(new IllegalArgumentException("commit null"));
                return;
            }
            // The label is the size in 10,000-byte buckets by integer division: 25,000 bytes gives
            // "2".
            Analytics.trackEventFor("cloudsaveSavedGame", "size_of_save_in_10K", data.length / 10000 +"", data.length, activity);
            Analytics.trackEventFor("cloudsaveSavedGame", "number_of_other_devices", DecoderHolder.getInstance().deviceCount() +"", DecoderHolder.getInstance().deviceCount(), activity);

            SnapshotMetadata metadata = commitResult.getSnapshotMetadata();
            if (metadata != null) {
                // Stores the server's modified timestamp, so the comparison in
                // loadDataFromSnapshot uses the same clock as the snapshots.
                PrefsRegistry.getDefaultStore().putLong("CLOUD_LAST_SAVE_TS", metadata.getLastModifiedTimestamp());
                Logger.debug("CloudSaveUtilForSavedGa", "CloudSaveUtil: Saved snapshot " + (System.currentTimeMillis() - metadata.getLastModifiedTimestamp()) + "ms ago");
            }

            if (commitResult.getStatus() != null) {
                // A failed commit is only logged; the last-save timestamp may already have been
                // stored above.
                if (!commitResult.getStatus().isSuccess()) {
                    if (Logger.debugEnabled) {
                        Logger.debug("CloudSaveUtilForSavedGa", "CloudSaveUtil: Failed to commit Snapshot.");
                    }
                }
            } else {
                CrashHandler.report(new IllegalArgumentException("commitStatus null"));
                return;
            }
            if (Logger.debugEnabled) {
                Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil: Save Finished");
            }
        } catch (RuntimeException e) {
            CrashHandler.report(e);
        } finally {
            // Runs on the early returns too, so each save attempt ends with a disconnect check.
            activity.runOnUiThread(new DisconnectTask(this));
        }
    }
}
