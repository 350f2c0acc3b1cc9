// Stand-in for Google Play Games services (not served here): the bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    boolean writeBytes(byte[] content);
    byte[] readFully() throws IOException;
}
