package game;

/**
 * Replays the recorded touch events to the screen manager.
 */
public class BatchRenderer extends TouchRecorder {
	private final ScreenManager navigator;

	public BatchRenderer(ScreenManager navigator) {
		this.navigator = navigator;
	}
	@Override
	public void process() {
			// Replays entries 0 to count - 1 in recorded order. The arrays share one index per
			// event.
			for(int i = 0; i<count; i++) {
				navigator.onTouch(actions[i], xs[i], ys[i], times[i], pointerIds[i]);
			}
	}
}
