/*
 * An abstract activity that owns a RetryController for sign-in to a Google API client and ties it
 * to the activity lifecycle. onCreate creates the controller with requestedClients and registers
 * this activity as its Callback. onStart cancels any pending delayed sign-out and starts the
 * controller only while the API client is disconnected. onStop schedules that sign-out after
 * autoSignOutDelayMs. The other public methods delegate to the controller, so they need onCreate
 * or getGameHelper to have run first.
 */
package dk.lantevik.gameservices.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import game.Callback;
import game.DelayedStopRunnable;
import game.DeviceInfo;
import game.Logger;
import game.RetryController;

import dk.lantevik.views.GameEventActivity;

public abstract class BaseGameActivity extends GameEventActivity implements Callback {
	private static final String tag = "FourPixels";
	public RetryController gameHelper;
	private int requestedClients = 1;
	protected boolean debugLog = false;
	private final Handler handler2=new Handler();
	/**
	 * One instance is reused: onStop posts it on handler2 and onStart removes it, so returning
	 * within the delay cancels the sign-out.
	 */
	private final DelayedStopRunnable signOutRunnable=new DelayedStopRunnable(this);
	
	/**
	 * Starts at the same 20000 ms floor that setAutoSignOutDelay enforces.
	 */
	private int autoSignOutDelayMs=20000;
	private boolean started;
	protected BaseGameActivity(int requestedClients) {
		super();
		setRequestedClients(requestedClients);
	}
	public void setAutoSignOutDelay(int millis){
		// Delays below 20 seconds are raised to it: 5000 becomes 20000, while 60000 stays 60000.
		int delay=Math.max(millis, 20000);
		autoSignOutDelayMs=delay;
	}
	protected void setRequestedClients(int requestedClients) {
		this.requestedClients = requestedClients;
	}
	public RetryController getGameHelper(){
    	// debugLog and requestedClients are read only here, so changing them after the controller
    	// exists has no effect on it.
    	if (gameHelper == null) {
    		gameHelper = new RetryController(this, requestedClients);
            gameHelper.enableDebugLog(debugLog);
    	}
    	return gameHelper;
    }
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// create the game helper if needed
        if (gameHelper == null) {
        	getGameHelper();
        }
        gameHelper.setup((Callback)this);
	}
	protected void onStart() {
        super.onStart();
        if (Logger.DEBUG_LIFECYCLE) Logger.log(tag, "BaseGameActivity.onStart");
        // cancel a pending delayed sign-out
        handler2.removeCallbacks(signOutRunnable);
        // getApiClient dereferences gameHelper, which onCreate has already created at this point.
        if (!getApiClient().isConnected()) {
	        gameHelper.onStart((Activity) this);
        }
    }
	@Override
    protected void onStop() {
        super.onStop();
        if (Logger.DEBUG_LIFECYCLE) Logger.log(tag, "BaseGameActivity.onStop");
        handler2.postDelayed(signOutRunnable, autoSignOutDelayMs);
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.DEBUG_LIFECYCLE) Logger.log(tag, "BaseGameActivity.onDestroy");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check keeps results that arrive before the controller exists from throwing.
        if (gameHelper != null) {
            gameHelper.onActivityResult(requestCode,
                    resultCode, data);
        }
    }
	public GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
    	// The toast is shown only when DeviceInfo reports a debug build; sign-in starts either
    	// way.
    	if (DeviceInfo.getInstance().isDebug()){
    		Toast.makeText(this, "Signing in to Google", Toast.LENGTH_SHORT).show();
    	}
        gameHelper.beginUserInitiatedSignIn();
    }

    public void signOut() {
    	if (Logger.DEBUG_LIFECYCLE) Logger.log(tag, "BaseGameActivity.signOut");
        gameHelper.signOut();
    }
    
    protected String getInvitationId() {
    	return gameHelper.getInvitationId();
    }
    public void showSignInFailure(){
    	gameHelper.showFailureDialog();
    }

    /**
     * started is set only here and is never reset within this class.
     */
    protected void onInitialisationComplete() {
    	started = true;
    }

    public boolean isStarted() {
    	return started;
    }
	
}
