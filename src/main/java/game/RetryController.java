/*
 * Four flags drive sign-in: connectOnStart decides whether onStart connects, connecting marks an
 * attempt in progress, userInitiated decides whether a failure is resolved with the player, and
 * expectingResolution marks a resolution activity awaiting its result. setup must run before
 * onStart and the other methods that use apiClient. A failed user-started connect launches the
 * stored ConnectionResult's resolution under RC_RESOLVE, and the host activity must pass its
 * onActivityResult here so the attempt can continue or end.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * Play Games sign-in helper: owns the GoogleApiClient for the requested clients, connects it on
 * start, resolves a failed connection through onActivityResult and reports the outcome to its
 * listener.
 */
public class RetryController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "RetryController";
    public static final int CLIENT_GAMES = 1;
    /**
     * Request code by which onActivityResult recognises the resolution's result; other codes are
     * ignored.
     */
    private static final int RC_RESOLVE = 9001;
    /**
     * Static, so shared by all instances; onConnected sets it and this class never clears it.
     */
    private static boolean usingGoogleServices;

    private Activity activity;
    private final int clients;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the delayed retry runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    private GoogleApiClient apiClient;
    Callback listener;
    private boolean debugLog;
    private boolean connectOnStart = true;
    private boolean connecting;
    private boolean userInitiated;
    private boolean expectingResolution;
    private boolean showErrorDialog;
    /**
     * The last failed connection, kept so a later beginUserInitiatedSignIn can resolve it without
     * connecting again; onConnected clears it.
     */
    private ConnectionResult connectionResult;
    private SignInFailureReason failureReason;
    private Invitation invitation;
    private ArrayList<GameRequest> requests;

    public RetryController(Activity activity, int clients) {
        this.activity = activity;
        this.clients = clients;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(Callback listener) {
        this.listener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        // clients is a bit mask; when the CLIENT_GAMES bit (value 1) is set, the Games API is
        // added.
        if ((clients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        apiClient = builder.build();
    }

    /**
     * After the player cancelled or gave up, no connect is tried; the listener hears of the
     * failure a second later instead.
     */
    public void onStart(Activity activity) {
        this.activity = activity;
        if (connectOnStart) {
            showErrorDialog = false;
            connect();
        } else {
            handler.postDelayed(new RetryRunnable(this), 1000);
        }
    }

    public void onStop() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
        // Clearing both flags makes a resolution result that arrives after stopping fall through
        // the connecting check in onActivityResult.
        connecting = false;
        expectingResolution = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        expectingResolution = false;
        // A result that comes after onStop or giveUp ends here, with expectingResolution already
        // cleared.
        if (!connecting) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The player resolved the problem, so a fresh connect is tried; if it fails again
            // while userInitiated is still set, resolution starts again.
            connect();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel the stored connectionResult is kept, so the next user sign-in resolves it
            // at once, while onStart stops connecting.
            connectOnStart = false;
            connecting = false;
            showErrorDialog = false;
            notifyListener(false);
        } else {
            // Any other result code ends the attempt, recording both the connection error code and
            // the result code.
            giveUp(new SignInFailureReason(connectionResult.getErrorCode(), resultCode));
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (apiClient.isConnected()) {
            notifyListener(true);
            return;
        }
        // An attempt already in progress absorbs repeated taps instead of starting a second
        // connect.
        if (connecting) {
            return;
        }
        connectOnStart = true;
        userInitiated = true;
        showErrorDialog = true;
        // A stored failure is resolved directly; connecting is set first so the resolution's
        // onActivityResult is not dropped.
        if (connectionResult != null) {
            connecting = true;
            resolveConnectionResult();
        } else {
            connect();
        }
    }

    public void signOut() {
        if (!apiClient.isConnected()) {
            return;
        }
        // Signs out through the still-connected client before disconnecting; clearing
        // connectOnStart keeps the next onStart from signing in again.
        Games.signOut(apiClient);
        connectOnStart = false;
        connecting = false;
        apiClient.disconnect();
    }

    public String getInvitationId() {
        return invitation != null ? invitation.getInvitationId() : null;
    }

    public void showFailureDialog() {
        // failureReason is set only by giveUp and cleared by onConnected and
        // onConnectionSuspended, so no dialog appears otherwise.
        if (failureReason != null) {
            new AlertDialog.Builder(activity).setMessage("Sign in to Google failed: " + failureReason)
                    .setNeutralButton(android.R.string.ok, null).show();
        }
    }

    public boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public ArrayList<GameRequest> getPendingRequests() {
        return requests;
    }

    /**
     * Drops the requests that came with the connection once they have been handed out.
     */
    public void refreshRequests() {
        requests = null;
    }

    void notifyListener(boolean success) {
        if (debugLog) {
            Logger.debug(TAG, "notifyListener: success=", success);
        }
        if (success) {
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }

    /**
     * True once a connection to Google Play services has succeeded in this process.
     */
    public static boolean isUsingGoogleServices() {
        return usingGoogleServices;
    }

    private void connect() {
        connecting = true;
        // Clears what the previous connection delivered, so invitation and requests reflect only
        // the latest onConnected.
        invitation = null;
        requests = null;
        apiClient.connect();
    }

    private void resolveConnectionResult() {
        // Stops a second resolution activity from starting while one is awaiting its result.
        if (expectingResolution) {
            return;
        }
        if (connectionResult.hasResolution()) {
            try {
                expectingResolution = true;
                connectionResult.startResolutionForResult(activity, RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the flag is cleared and a plain connect
                // is tried instead.
                expectingResolution = false;
                connect();
            }
        } else {
            giveUp(new SignInFailureReason(connectionResult.getErrorCode()));
        }
    }

    private void giveUp(SignInFailureReason reason) {
        // Ends the attempt and disables automatic connection; the reason stays for
        // showFailureDialog.
        connectOnStart = false;
        apiClient.disconnect();
        failureReason = reason;
        connecting = false;
        userInitiated = false;
        notifyListener(false);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (connectionHint != null) {
            Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
            // An invitation is kept only when it carries an id; pending game requests are read
            // from the same hint bundle.
            if (inv != null && inv.getInvitationId() != null) {
                invitation = inv;
            }
            requests = Games.Requests.getGameRequestsFromBundle(connectionHint);
        }
        usingGoogleServices = true;
        connectionResult = null;
        failureReason = null;
        connecting = false;
        userInitiated = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspension is reported as a failure and not retried here; connectOnStart is untouched,
        // so the next onStart connects again.
        apiClient.disconnect();
        failureReason = null;
        connecting = false;
        notifyListener(false);
    }

    /**
     * Only a sign-in the player started is resolved with a dialog; an automatic one fails
     * quietly.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Stored in either case, so a later beginUserInitiatedSignIn can resolve this result.
        connectionResult = result;
        if (userInitiated) {
            resolveConnectionResult();
        } else {
            connecting = false;
            notifyListener(false);
        }
    }
}
