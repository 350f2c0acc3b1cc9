package game;

/**
 * Wraps host.activity.initFirstRunSettings() as a Runnable so it can be posted or queued.
 */
class InitFirstRunSettingsRunnable implements Runnable {
  final GameHost host;

  InitFirstRunSettingsRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.initFirstRunSettings();
  }
}
