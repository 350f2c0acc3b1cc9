/*
 * Holds a notification id from construction and, when a runs, passes it to gamesClient.zzdj before
 * completing the Void task.
 */
package game;

import com.google.android.gms.games.NotificationsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class DismissNotificationCall extends zzac<Void>{
  private int notificationId;

  public DismissNotificationCall(NotificationsClient notificationsClient, int notificationId) {
    this.notificationId = notificationId;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Void> taskCompletionSource) {
    gamesClient.zzdj(notificationId);
    // Null is the only value a Void task can take; this is reached only if zzdj returned without
    // throwing.
    taskCompletionSource.setResult(null);
  }
}
