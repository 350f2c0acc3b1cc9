package dk.lantevik.gameservices.basegameutils;

public abstract class GoogleGameActivity extends BaseGameActivity{

	/**
	 * Runs at most once. onError runs and clears it, while onComplete clears it without running
	 * it.
	 */
	private Runnable pendingAction;

	protected GoogleGameActivity(int requestedClients) {
		super(requestedClients);
	}
	@Override
	public void onComplete() {
		pendingAction=null;
	}

	@Override
	public void onError() {
		if (pendingAction!=null){
			pendingAction.run();
			pendingAction=null;
		}
	}
	public void setPendingAction(Runnable pendingAction){
		this.pendingAction=pendingAction;
	}
}
