package game;

/**
 * Wraps host.ui.showLoading() as a Runnable so it can be posted or queued.
 */
class ShowLoadingRunnable implements Runnable {
  final GameHost host;

  ShowLoadingRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.ui.showLoading();
  }
}
