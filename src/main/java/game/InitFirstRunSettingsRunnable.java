package game;

/**
 * Wraps host.ui.initFirstRunSettings() as a Runnable so it can be posted or queued.
 */
class InitFirstRunSettingsRunnable implements Runnable {
  final GameHost host;

  InitFirstRunSettingsRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.ui.initFirstRunSettings();
  }
}
