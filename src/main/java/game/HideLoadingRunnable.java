package game;

/**
 * Wraps host.activity.hideLoading() as a Runnable so it can be posted or queued.
 */
class HideLoadingRunnable implements Runnable {
  final GameHost host;

  HideLoadingRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.hideLoading();
  }
}
