/*
 * Runnable that hands a stored JSON response to the bridge's delegate under the event name
 * fetchHttpRequestCompleted, then logs that it was dispatched.
 */
package game;

import com.google.android.gms.internal.zzafj;

import org.json.JSONObject;

final class HttpResponseDispatcher implements Runnable {

   private ScriptBridge bridge;
   private JSONObject response;

   HttpResponseDispatcher(ScriptBridge bridge,
                               JSONObject response) {
    this.bridge = bridge;
    this.response = response;
  }

  @Override
  public final void run() {
    bridge.delegate.zza("fetchHttpRequestCompleted", response);
    zzafj.zzbw("Dispatched http response.");
  }

}
