/*
 * Turns a run of height samples into one value. Each sample is raised by offset. The first sample
 * anchors the x position and base height, and each later one is blended toward that base with a
 * weight that falls linearly from 1 at the anchor to 0 at slopeWidth away. The lowest result is
 * kept, and reset makes the next sample anchor again.
 */
package game;

public class HeightTracker implements HeightSampler {
	private float currentValue;
	private float previousValue;
	private float anchorX;
	private boolean firstSample = true;
	private final float offset;
	private final float slopeWidth;

	public HeightTracker(float offset, float slopeWidth) {
		this.offset = offset;
		this.slopeWidth = slopeWidth;
	}

	public void reset() {
		firstSample = true;
	}

	public void begin(float x, float y) {
		previousValue = y;
		currentValue = y;
		anchorX = x;
		firstSample = false;
	}

	@Override
	public void addSample(float x, float y) {
		y += offset;

		if (firstSample) {
			begin(x, y);
			firstSample = false;
		} else {
			// For example, with slopeWidth 100, anchor x 0 and base 10, a sample at x 25 with y 30
			// gets weight 0.75 and a blended y of 25.
			float weight = 1 - Math.abs(x - anchorX) / slopeWidth;
			weight = Math.max(weight, 0);
			y = y * weight + previousValue * (1 - weight);
			currentValue = Math.min(y, currentValue);
		}
	}

	@Override
	public float getHeight() {
		return currentValue;
	}
}
