/*
 * Runs once the game thread is ready, handing the filtered requests and the manager's activity to
 * acceptRequests.
 */
package game;

class AcceptRequestsCallback implements Runnable {
    final AcceptRequestsAction action;

    AcceptRequestsCallback(AcceptRequestsAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.parent.controller.acceptRequests(action.requests, action.parent.controller.activity);
    }

}
