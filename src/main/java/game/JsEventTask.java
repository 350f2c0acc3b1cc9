/*
 * A Runnable that, when run, passes a stored event name and JSON parameters to zzb on the object
 * that zzg.a returns for the stored engine.
 */
package game;

import com.google.android.gms.ads.internal.js.zzg;

import org.json.JSONObject;

/**
  *  Sends a JS event with the given name and parameters.
  */
public final class JsEventTask implements Runnable
{
  private zzg jsEngine;
  private JSONObject eventParams;
  private String eventName;

  public JsEventTask(zzg engine, String name, JSONObject params)
  {
    this.jsEngine = engine;
    this.eventName = name;
    this.eventParams = params;
  }

  public final void run()
  {
    zzg.a(this.jsEngine).zzb(this.eventName, this.eventParams);
  }
}
