/*
 * Reduces a LoadPlayersResult to one Player: zzb casts its input, and firstPlayer returns the
 * frozen form of entry 0, or null when the result or its buffer is null or empty.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players.LoadPlayersResult;

public final class LoadFirstPlayerConverter
    implements zzbo {

  private static Player firstPlayer(@Nullable LoadPlayersResult loadPlayersResult) {

    if (loadPlayersResult != null) {
      AbstractDataBuffer abstractDataBuffer = loadPlayersResult.getPlayers();

      try {
        if (abstractDataBuffer != null && abstractDataBuffer.getCount() > 0) {
          // freeze() runs before the finally block releases the buffer, so the caller gets the
          // frozen Player; a buffer with a count of zero is still released before null is
          // returned.
          return ((Player) abstractDataBuffer.get(0)).freeze();
        }
      } finally {
        if (abstractDataBuffer != null) {
          abstractDataBuffer.release();
        }
      }
    }
    return null;
  }
  @Override
  public Object zzb(@Nullable Result intermediateResult) {
    return firstPlayer((LoadPlayersResult) intermediateResult);
  }
}
