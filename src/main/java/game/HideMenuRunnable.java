package game;

/**
 * Wraps host.activity.hideMenu() as a Runnable so it can be posted or queued.
 */
class HideMenuRunnable implements Runnable {
  final GameHost host;

  HideMenuRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.hideMenu();
  }
}
