package game;

/**
 * Wraps host.activity.applyLegacySettings() as a Runnable so it can be posted or queued.
 */
class ApplyLegacySettingsRunnable implements Runnable {
  final GameHost host;

  ApplyLegacySettingsRunnable(GameHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.activity.applyLegacySettings();
  }
}
