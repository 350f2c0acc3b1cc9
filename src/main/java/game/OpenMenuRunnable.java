/*
 * When run, pushes a new WinTrigger onto the state stack.
 */
package game;

class OpenMenuRunnable implements Runnable {
    final PlayerState owner;
	OpenMenuRunnable(PlayerState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GameGlobals.stateStack.addObject(new WinTrigger());
    }
}
