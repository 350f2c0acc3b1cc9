/*
 * Tween end action that runs the row's updater while the row is off screen, then attaches the next
 * tween so the row returns showing the new values.
 */
package game;

class SlideInCallback implements Runnable {
	final LevelUpScreen outer;
	final Runnable callback;
	final UiObject panel;
	final VectorTween sequence;
	SlideInCallback(LevelUpScreen outer, Runnable callback,
	UiObject panel, VectorTween sequence) {
		this.outer = outer;
		this.callback = callback;
		this.panel = panel;
		this.sequence = sequence;
	}
	@Override
	public void run() {
	    callback.run();
	    panel.addObject(sequence);
	}
}
