/*
 * Releases the players buffer inside a LoadPlayersResult, for use wherever a zzo releaser is
 * taken.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.games.Players.LoadPlayersResult;
import com.google.android.gms.games.internal.zzo;

public final class PlayersReleaser implements zzo {

  @Override
  public void release(@NonNull Object result) {
    // Any other result type makes this cast throw ClassCastException.
    LoadPlayersResult loadPlayersResult = (LoadPlayersResult) result;

    if (loadPlayersResult.getPlayers() != null) {
      loadPlayersResult.getPlayers().release();
    }
  }
}
