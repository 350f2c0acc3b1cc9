// Stand-in for Google Play Games services (not served here): gift and wish requests.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface Requests {
    String EXTRA_REQUESTS = "requests";
    PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient apiClient, int requestDirection, int types, int sortOrder);
    void registerRequestListener(GoogleApiClient apiClient, OnRequestReceivedListener listener);
    PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient apiClient, List<String> requestIds);
    Intent getInboxIntent(GoogleApiClient apiClient);
    ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response);
    ArrayList<GameRequest> getGameRequestsFromBundle(Bundle extras);

    Intent getSendIntent(GoogleApiClient apiClient, int type, byte[] data, int requestLifetimeDays, Bitmap icon,
            String description);

    interface LoadRequestsResult extends Result {
        GameRequestBuffer getRequests(int type);
    }

    interface UpdateRequestsResult extends Result {
        Set<String> getRequestIds();
        int getRequestOutcome(String requestId);
    }
}
