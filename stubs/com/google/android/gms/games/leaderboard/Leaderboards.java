// Stand-in for Google Play Games services (not served here): leaderboards.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
    Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId);
    void submitScore(GoogleApiClient apiClient, String leaderboardId, long score);
}
