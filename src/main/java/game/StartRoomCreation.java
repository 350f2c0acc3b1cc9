/*
 * A continuation that, after an earlier task finishes, passes the value of the stored holder's
 * zzajc() to the real-time client's zza and returns the Task it gets back.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.zzcl;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class StartRoomCreation implements Continuation {
  private RealTimeMultiplayerClient client;
  private zzcl callback;

  public StartRoomCreation(RealTimeMultiplayerClient client, zzcl callback) {
    this.client = client;
    this.callback = callback;
  }

  @Override
  public final Object then(@NonNull Task task) {
    // The incoming task is not read. zzajc() is called on each run, and the Task from client.zza
    // becomes the continuation's result.
    return this.client.zza(this.callback.zzajc());
  }
}
