package game;

/**
 * Wraps host.ui.refreshButtons() as a Runnable so it can be posted or queued.
 */
class RefreshButtonsRunnable implements Runnable {
  final GameHost host;

  RefreshButtonsRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.ui.refreshButtons();
  }
}
