package game;

/**
 * Calls {@link RetryController#notifyListener(boolean)} with false while
 * the controller still has a listener.
 */
class RetryRunnable implements Runnable {
  final RetryController owner;

  /**
   * Skips the notification once the controller's listener has been cleared.
   */
  RetryRunnable(RetryController retryController) {
    this.owner = retryController;
  }

  public void run() {
    if(owner.listener != null) {
      owner.notifyListener(false);
    }
  }
  
}
