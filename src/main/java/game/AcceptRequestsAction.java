package game;

import java.util.ArrayList;

class AcceptRequestsAction implements Runnable {

    final ArrayList requests;
    final AcceptRequestsTask parent;

    AcceptRequestsAction(AcceptRequestsTask parent, ArrayList requests) {
        this.parent = parent;
        this.requests = requests;
    }

    @Override
    public void run() {
        // Passes the accept through surfaceManager.runOnUiWhenGameThreadReady instead of calling acceptRequests
        // inside the click handler.
        ScreenManager.getInstance().getActivity().surfaceManager.runOnUiWhenGameThreadReady(new AcceptRequestsCallback(this));
    }

}
