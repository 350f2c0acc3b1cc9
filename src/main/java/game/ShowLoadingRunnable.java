package game;

/**
 * Wraps host.activity.showLoading() as a Runnable so it can be posted or queued.
 */
class ShowLoadingRunnable implements Runnable {
  final GameHost host;

  ShowLoadingRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.showLoading();
  }
}
