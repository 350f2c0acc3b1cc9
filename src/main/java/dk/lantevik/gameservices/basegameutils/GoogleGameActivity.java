package dk.lantevik.gameservices.basegameutils;

public abstract class GoogleGameActivity extends BaseGameActivity{

	/**
	 * Runs at most once. onSignInSucceeded runs and clears it, while onSignInFailed clears it
	 * without running it.
	 */
	private Runnable pendingAction;

	protected GoogleGameActivity(int requestedClients) {
		super(requestedClients);
	}
	@Override
	public void onSignInFailed() {
		pendingAction=null;
	}

	@Override
	public void onSignInSucceeded() {
		if (pendingAction!=null){
			pendingAction.run();
			pendingAction=null;
		}
	}
	public void setPendingAction(Runnable pendingAction){
		this.pendingAction=pendingAction;
	}
}
