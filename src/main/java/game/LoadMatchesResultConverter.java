/*
 * Maps a load-matches result to the matches object it holds, or to null for a null result.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Converter to map LoadMatchesResult to its matches.
 */
public final class LoadMatchesResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    TurnBasedMultiplayer.LoadMatchesResult loadMatchesResult = (TurnBasedMultiplayer.LoadMatchesResult) result;
    // The matches are returned without freeze(), unlike LoadMatchResultConverter, so the value is
    // tied to the result it came from.
    return loadMatchesResult == null ? null : loadMatchesResult.getMatches();
  }
}
