/*
 * Unwraps a SubmitScoreResult into its score data, returning null when the result is null.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;

public final class SubmitScoreConverter
    implements zzbo {

  @Override
  public Object zzb(Result intermediateResult) {
    SubmitScoreResult submitScoreResult = (SubmitScoreResult) intermediateResult;
    return submitScoreResult == null ? null : submitScoreResult.getScoreData();
  }
}
