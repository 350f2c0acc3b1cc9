/*
 * Unwraps a LoadPlayersResult into its players buffer, returning null for a null result and
 * leaving the buffer unreleased.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.Players.LoadPlayersResult;

public final class LoadPlayersConverter implements zzbo {
  @Override
  public Object zzb(@Nullable Result intermediateResult) {
    LoadPlayersResult loadPlayersResult = (LoadPlayersResult) intermediateResult;
    return loadPlayersResult == null ? null : loadPlayersResult.getPlayers();
  }
}
