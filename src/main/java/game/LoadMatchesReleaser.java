/*
 * Releases the matches held by a LoadMatchesResult, and skips results whose getMatches() returns
 * null.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.games.internal.zzo;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Releaser for LoadMatchesResult.
 */
public final class LoadMatchesReleaser implements zzo {
  @Override
  public final void release(@NonNull Object obj) {
    // obj must be a LoadMatchesResult; any other type throws ClassCastException.
    TurnBasedMultiplayer.LoadMatchesResult loadMatchesResult = (TurnBasedMultiplayer.LoadMatchesResult) obj;
    // getMatches() is called again on the next line, and this check guards that second call.
    if (loadMatchesResult.getMatches() != null) {
      loadMatchesResult.getMatches().release();
    }
  }
}
