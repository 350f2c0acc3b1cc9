/*
 * Turns a load-requests result into one stored flag saying whether any gift or wish requests
 * exist, and when that flag changes while the main screen is showing, schedules a NotifyScreenTask
 * on the game thread.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests.LoadRequestsResult;

import dk.lantevik.slideandfly.glgui.MainScreen;

final class LoadRequestsCallback implements ResultCallback {
	@Override
	public void onResult(Result result) {
		handleLoadResult((LoadRequestsResult)result);
	}

	public void handleLoadResult(LoadRequestsResult result) {
		boolean nowHas, before;
		// A null buffer counts as zero.
		GameRequestBuffer giftBuffer = result.getRequests(GameRequest.TYPE_GIFT);
		int giftCount = giftBuffer != null ? giftBuffer.getCount() : 0;
		// Each buffer is released right after its count is read, so the count must be taken first.
		if (giftBuffer != null) giftBuffer.release();
		GameRequestBuffer wishBuffer = result.getRequests(GameRequest.TYPE_WISH);
		int wishCount = wishBuffer != null ? wishBuffer.getCount() : 0;
		if (wishBuffer != null) wishBuffer.release();
		before = DecoderHolder.getInstance().getValue(PrefKeys.anyRequestsForUs);
		nowHas = giftCount > 0 || wishCount > 0;
		// Nothing is written or notified when the flag is unchanged, e.g. 2 gifts before and 1
		// wish now both stay true.
		if (nowHas != before) {
			DecoderHolder.getInstance().setValue(PrefKeys.anyRequestsForUs, nowHas);
	        ScreenManager mgr = ScreenManager.getInstance();
			if (mgr.getCurrentScreen() instanceof MainScreen) {
				mgr.getActivity().surfaceManager.runOnGameThread(new NotifyScreenTask(this, mgr));
			}
		}
	}
}
