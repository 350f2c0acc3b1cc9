// Stand-in for Google Play Games services (not served here): facts about a saved game.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    long getLastModifiedTimestamp();
}
