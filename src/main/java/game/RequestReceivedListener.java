/*
 * Reacts to an incoming gift (type 1) or wish (type 2) with a toast naming the sender, adds a hint
 * to respond from the main screen when another screen is showing, then reloads requests so the
 * stored flag updates; other types and removals are ignored.
 */
package game;

import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;

import dk.lantevik.slideandfly.glgui.MainScreen;

class RequestReceivedListener
	implements OnRequestReceivedListener
{
	final RequestManager manager;

	RequestReceivedListener(RequestManager mgr) {
		this.manager = mgr;
	}

	@Override
	public void onRequestReceived(GameRequest request) {
		String displayName = request.getSender().getDisplayName();
		String text;
		switch (request.getType()) {
		case 1: text = "Gift received from " + displayName; break;
		case 2: text = "Wish received from " + displayName; break;
		default:
			return;
		}
		if (!(ScreenManager.getInstance().getCurrentScreen() instanceof MainScreen)) {
			text += " - respond from Main screen";
		}
		ToastHelper.showToast(manager.activity, text, true);
		manager.loadRequests();
	}

	@Override
	public void onRequestRemoved(String requestId) {
	}
}
