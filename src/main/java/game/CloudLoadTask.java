/*
 * Opens the "Cloud" snapshot on a background thread, applies its data through the owning
 * CloudSaveUtil and reports success or failure to a LoadResultListener. onPrepare starts the open
 * request, and runInBackground blocks on it, so onPrepare must run first. On success or conflict,
 * the worker loads the snapshot data into the owner and sets the owner's loaded flag. A conflict
 * whose data version is compatible is resolved with the primary snapshot and followed by a fresh
 * load. Only a conflict-free open hands the snapshot to the SnapshotOpenListener. onResult turns
 * the returned Boolean into one listener call.
 */
package game;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

final class CloudLoadTask extends SimplerAsyncTask<Void, Boolean> {
    private final GoogleApiClient client;
    private final SnapshotOpenListener snapshotListener;
    private final int activityId;
    private final LoadResultListener resultListener;
    /**
     * Assigned only in onPrepare and read by runInBackground and cancelLoad, so both rely on
     * onPrepare having run.
     */
    private PendingResult<Snapshots.OpenSnapshotResult> pendingOpen;
    final CloudSaveUtil owner;

    CloudLoadTask(CloudSaveUtil owner, GoogleApiClient client, SnapshotOpenListener listener, int activityId, LoadResultListener resultListener) {
        this.owner = owner;
        this.client = client;
        this.snapshotListener = listener;
        this.activityId = activityId;
        this.resultListener = resultListener;
        // The tag takes a fresh id from IdGenerator rather than activityId, so log lines from
        // separate runs can be told apart.
        setTag("CloudLoadTask ActivityId=" + IdGenerator.getInstance().nextId());
    }

    /**
     * CloudSaveUtil calls this before replacing its current task: it cancels the open request
     * first, then the task itself with interruption allowed.
     */
    final void cancelLoad() {
        pendingOpen.cancel();
        cancel(true);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The true argument asks the Snapshots API to create the snapshot when none exists, so a
        // first save on a new account still gets a snapshot to write into.
        pendingOpen = Games.Snapshots.open(client, "Cloud", true);
        if (Logger.debugEnabled) {
            Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil.loadFromSavedGames - onPreExecute " + getTag());
        }
        // A null request is reported here rather than thrown; runInBackground checks again and
        // returns false.
        if (pendingOpen == null) {
            Logger.error("CloudSave: null pending");
            CrashHandler.report(new IllegalStateException("null pending"));
        }
    }

    @Override
    protected Boolean runInBackground(Void... params) {
        boolean success = false;
        boolean isConflict = false;
        if (pendingOpen == null) {
            CrashHandler.report(new IllegalStateException("null pending"));
            return false;
        }
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "doInBackground() called with: " + "params = [" + params + "]");
        }
        try {
            // await blocks this worker thread until the open finishes, which is why the open is
            // awaited here and not in onPrepare.
            Snapshots.OpenSnapshotResult openResult = pendingOpen.await();
            if (openResult == null) {
                CrashHandler.report(new IllegalStateException("null openResult"));
                return false;
            }

            int status = openResult.getStatus().getStatusCode();
            // status 4004 marks a conflicting snapshot
            if (status == 4004) {
                isConflict = true;
            }
            if (Logger.debugEnabled) {
                Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil CloudLoadTask.doInBackground " + getTag() + ": result status " + status + ", " + openResult.getStatus() + this);
            }
            // A status of 0 is plain success; both success and conflict count as a completed load.
            if (status == 0 || isConflict) {
                success = true;
                if (isConflict) {
                    // The conflicting copy is applied first with isConflict true, so its data is
                    // read whatever the last-save timestamp; the primary snapshot is applied after
                    // it.
                    owner.loadDataFromSnapshot(openResult.getConflictingSnapshot(), activityId, true);
                }
                Snapshot snapshot = openResult.getSnapshot();
                owner.loadDataFromSnapshot(snapshot, activityId, isConflict);
                // Resolution keeps the primary snapshot and then starts a new load with the same
                // listeners. The save callback therefore gets its snapshot from that later,
                // conflict-free open.
                if (isConflict && DecoderHolder.getInstance().isVersionCompatible()) {
                    // We have to resolve the conflict.
                    Games.Snapshots.resolveConflict(client, openResult.getConflictId(), snapshot);
                    Logger.logEvent(this, activityId, getTag() + ": Load from cloud, resolve conflict id=" + openResult.getConflictId());

                    if (Logger.debugEnabled) {
                        Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil CloudLoadTask.doInBackground " + getTag() + ": Load Conflict resolved");
                    }
                    owner.loadFromSavedGames(client, activityId, resultListener, snapshotListener);
                }
                // Set on both the plain and conflict paths, so saves gated by isLoaded may
                // proceed.
                owner.loaded = true;
                if (Logger.debugEnabled) {
                    Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil CloudLoadTask.doInBackground " + getTag() + ": Load Successful");
                }
                // The listener may be null: loadFromCloud passes none, and only saves pass a
                // SaveSnapshotCallback.
                if (!isConflict && snapshotListener != null) {
                    snapshotListener.onSnapshotOpen2(snapshot);
                }
            } else {
                if (Logger.debugEnabled) {
                    Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil: onResult from load, noConflict");
                }
            }

        } catch (RuntimeException e) {
            success = false;
            CrashHandler.report(e);
        }
        return success;
    }

    @Override
    protected void onResult(Boolean success) {
        // resultListener is null for loads started by a save, so only loadFromCloud callers get a
        // callback.
        if (resultListener != null) {
            if (success) {
                resultListener.onLoadSuccess();
            } else {
                resultListener.onLoadFailure();
            }
        }
    }
}
