// Stand-in for Google Play services (not served here): the client built here signs in one local
// player: connect() connects at once and calls onConnected. A client built with another account
// name is another player (on another device), as a peer in a room.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public abstract void connect();
    public abstract void disconnect();
    public abstract boolean isConnected();

    /** The signed-in account; null for this device's one local player. */
    public String getAccountName() { return null; }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ConnectionCallbacks callbacks;
        private String accountName;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Api<?> api) { return this; }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleApiClient build() { return new LocalClient(callbacks, accountName); }
    }

    private static final class LocalClient extends GoogleApiClient {
        private final ConnectionCallbacks callbacks;
        private final String accountName;
        private volatile boolean connected;

        LocalClient(ConnectionCallbacks callbacks, String accountName) {
            this.callbacks = callbacks;
            this.accountName = accountName;
        }

        @Override public String getAccountName() { return accountName; }

        @Override public void connect() {
            if (!connected) {
                connected = true;
                if (callbacks != null) { callbacks.onConnected(null); }
            }
        }

        @Override public void disconnect() { connected = false; }
        @Override public boolean isConnected() { return connected; }
    }
}
