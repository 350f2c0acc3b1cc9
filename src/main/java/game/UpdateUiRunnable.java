package game;

/**
 * Wraps host.activity.updateUi() as a Runnable so it can be posted or queued.
 */
class UpdateUiRunnable implements Runnable {
  final GameHost host;

  UpdateUiRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.updateUi();
  }
}
