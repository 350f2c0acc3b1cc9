/*
 * Tween end action that attaches the held tween to the panel; in the level-up chain, this starts
 * the final wait.
 */
package game;

class SlideOutStarter implements Runnable {
	final LevelUpScreen outer;
	final UiObject panel;
	final VectorTween sequence;
	SlideOutStarter(LevelUpScreen outer, UiObject panel, VectorTween sequence) {
		this.outer = outer;
		this.panel = panel;
		this.sequence = sequence;
	}
	@Override
	public void run() {
	    panel.addObject(sequence);
	}
}
