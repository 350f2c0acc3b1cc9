// Stand-in for Google Play Games services (not served here): achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
    Intent getAchievementsIntent(GoogleApiClient apiClient);
    void unlock(GoogleApiClient apiClient, String id);
    void reveal(GoogleApiClient apiClient, String id);
    void increment(GoogleApiClient apiClient, String id, int numSteps);
}
