/*
 * Unwraps a LoadAchievementsResult into its achievements buffer and returns null for a null
 * result; the buffer is handed on without being released.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

public final class LoadAchievementsConverter implements zzbo {

  @Override
  public Object zzb(@Nullable Result intermdiateResult) {
    LoadAchievementsResult data = (LoadAchievementsResult) intermdiateResult;
    return data == null ? null : data.getAchievements();
  }
}
