package game;

/**
 * Wraps host.activity.inflateMainView() as a Runnable so it can be posted or queued.
 */
class InflateMainViewRunnable implements Runnable {
  final GameHost host;

  InflateMainViewRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.inflateMainView();
  }
}
