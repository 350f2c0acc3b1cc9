/*
 * Wraps an action for storing as a pending sign-in action; running it just runs the wrapped
 * action.
 */
package game;

class DeferredRunnable implements Runnable {
  final GamesController owner;
  final Runnable action;

  DeferredRunnable(GamesController gamesController, Runnable runnable) {
    owner = gamesController;
    action = runnable;
  }

  @Override
  public void run() {
    action.run();
    
  }
}
