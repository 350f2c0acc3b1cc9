package game;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Receives a snapshot that opened without conflict, called from CloudLoadTask's worker thread.
 */
interface SnapshotOpenListener {
    public void onSnapshotOpen2(Snapshot snapshot);
}
