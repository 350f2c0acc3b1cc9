package game;

/**
 * Wraps host.activity.showMenu() as a Runnable so it can be posted or queued.
 */
class ShowMenuRunnable implements Runnable {
  final GameHost host;

  ShowMenuRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.showMenu();
  }
}
