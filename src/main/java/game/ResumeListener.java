/*
 * When a time is received, refreshes the host's timed state, but only while the activity is not
 * finishing and the host is active.
 */
package game;

import java.util.Date;

class ResumeListener implements TimeListener {
  final GameHost host;

  ResumeListener(GameHost host) {
    this.host = host;
  }

  @Override
  public void onTimeReceived(Date date) {
    if (!host.activity.isFinishing() && host.active) {
      host.refreshTimedState();
    }
  }
}
