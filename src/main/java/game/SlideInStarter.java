/*
 * Tween end action that attaches the held tween to the panel, starting the next stage of the
 * animation.
 */
package game;

class SlideInStarter implements Runnable {
	final LevelUpScreen outer;
	final UiObject panel;
	final VectorTween sequence;
	SlideInStarter(LevelUpScreen outer, UiObject panel, VectorTween sequence) {
		this.outer = outer;
		this.panel = panel;
		this.sequence = sequence;
	}
	@Override
	public void run() {
	    panel.addObject(sequence);
	}
}
