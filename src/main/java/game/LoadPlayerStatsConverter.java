/*
 * Reduces a LoadPlayerStatsResult to the frozen form of its PlayerStats.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats.LoadPlayerStatsResult;

public final class LoadPlayerStatsConverter
    implements zzbo {

  @Override
  public Object zzb(Result intermediateResult) {
    LoadPlayerStatsResult loadPlayerStatsResult = (LoadPlayerStatsResult) intermediateResult;
    // A null result and a result without stats both yield null.
    if (loadPlayerStatsResult == null) {
      return null;
    }
    PlayerStats playerStats = loadPlayerStatsResult.getPlayerStats();
    return playerStats == null ? null : playerStats.freeze();
  }
}
