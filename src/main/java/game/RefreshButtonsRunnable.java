package game;

/**
 * Wraps host.activity.refreshButtons() as a Runnable so it can be posted or queued.
 */
class RefreshButtonsRunnable implements Runnable {
  final GameHost host;

  RefreshButtonsRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.refreshButtons();
  }
}
