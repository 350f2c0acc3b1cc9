// Stand-in for Google Play Games services (not served here): metadata to commit with a saved game.
// Only the commit time is kept (SnapshotMetadata exposes nothing else), so the values set here are
// dropped.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
    private SnapshotMetadataChange() { }

    public static final class Builder {
        public Builder setCoverImage(Bitmap coverImage) { return this; }
        public Builder setDescription(String description) { return this; }
        public Builder setPlayedTimeMillis(long playedTimeMillis) { return this; }
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(); }
    }
}
