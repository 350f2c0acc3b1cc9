/*
 * Maps a turn-based cancel-match result to the ID of the cancelled match, and passes a null result
 * through as null.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Converter to map CancelMatchResult to String.
 */
public final class CancelMatchResultConverter implements zzbo {
  @Override
  public final Object zzb(Result result) {
    // The cast accepts null, but a Result of any other type throws ClassCastException here.
    TurnBasedMultiplayer.CancelMatchResult cancelMatchResult = (TurnBasedMultiplayer.CancelMatchResult) result;
    return cancelMatchResult == null ? null : cancelMatchResult.getMatchId();
  }
}
