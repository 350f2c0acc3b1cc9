/*
 * Handles the result of updating game requests. Each request id that is found in pendingRequests,
 * has outcome 0 and carries a decodable wheel item is counted as a gift or a wish. Gifts are
 * consumed and tracked, while wishes are only tracked. A toast reports each non-zero count, and
 * the manager reloads requests if anything was counted.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

import java.util.HashMap;

class RequestUpdateCallback implements ResultCallback {
    final RequestManager controller;
    final HashMap pendingRequests;
    final SlideAndFlyActivity activity;

    RequestUpdateCallback(RequestManager controller, HashMap pendingRequests, SlideAndFlyActivity activity) {
        this.controller = controller;
        this.pendingRequests = pendingRequests;
        this.activity = activity;
    }

    @Override
    public void onResult(Result result) {
        // The result passed in must be an UpdateRequestsResult or the cast throws.
        handleResult((Requests.UpdateRequestsResult) result);
    }

    public void handleResult(Requests.UpdateRequestsResult result) {
        int wishCount = 0;
        int giftCount = 0;
        for (String id : result.getRequestIds()) {
            // outcome 0 means the request was updated successfully
            if (pendingRequests.containsKey(id) && result.getRequestOutcome(id) == 0) {
                WheelItem wheelItem = WheelItemCodec.fromBytes(((GameRequest) pendingRequests.get(id)).getData());
                if (wheelItem == null) {
                    // Undecodable payloads are skipped without being counted.
                    continue;
                }
                // Types other than gift and wish fall through the switch uncounted.
                switch (((GameRequest) pendingRequests.get(id)).getType()) {
                    case GameRequest.TYPE_GIFT:
                        giftCount++;
                        // Only gifts call consume; an accepted wish is counted and logged but
                        // nothing is consumed here.
                        wheelItem.consume();
                        Analytics.trackEvent("wheel_of_fortune", "accepted_gift", wheelItem.title, 1L);
                        break;
                    case GameRequest.TYPE_WISH:
                        wishCount++;
                        Analytics.trackEvent("wheel_of_fortune", "accepted_wish", wheelItem.title, 1L);
                        break;
                }
            }
        }

        if (giftCount != 0) {
            ToastHelper.showToast(activity, "Accepted " + giftCount + " gifts.", false);
        }

        if (wishCount != 0) {
            ToastHelper.showToast(activity, "Granted " + wishCount + " wishes.", false);
        }

        // When nothing was counted, no reload is triggered.
        if (giftCount != 0 || wishCount != 0) {
            controller.loadRequests();
        }
    }
}
