// Stand-in for Google Play services (not served here): the client built here signs in one local
// player: connect() connects at once and calls onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public abstract void connect();
    public abstract void disconnect();
    public abstract boolean isConnected();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ConnectionCallbacks callbacks;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Api<?> api) { return this; }
        public GoogleApiClient build() { return new LocalClient(callbacks); }
    }

    private static final class LocalClient extends GoogleApiClient {
        private final ConnectionCallbacks callbacks;
        private volatile boolean connected;
        LocalClient(ConnectionCallbacks callbacks) { this.callbacks = callbacks; }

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
