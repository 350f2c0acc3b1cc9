/*
 * Maps a load-match result to a frozen TurnBasedMatch, or to null when the result or its match is
 * missing.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Converter to map LoadMatchResult to TurnBasedMatch.
 */
public final class LoadMatchResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    TurnBasedMatch turnBasedMatch = null;
    TurnBasedMultiplayer.LoadMatchResult loadMatchResult = (TurnBasedMultiplayer.LoadMatchResult) result;
    // A null result skips extraction and returns the initial null.
    if (loadMatchResult != null) {

      turnBasedMatch = loadMatchResult.getMatch();
      // getMatch() can be null, and freeze() is called only on a real match.
      if (turnBasedMatch != null) {
        // The frozen copy is immutable and separate from the result's live data, so it can outlive
        // the result.
        TurnBasedMatch frozenMatch = (TurnBasedMatch) turnBasedMatch.freeze();
        turnBasedMatch = frozenMatch;
      }
    }
    return turnBasedMatch;
  }
}
