package game;

/**
 * Receives (x, y) samples and reports a height derived from them.
 */
public interface HeightSampler {
	/**
	 * The sampler uses the samples to interpolate over a specified width
	 * 
	 * The implementation should look back at the sample x position to see
	 * if the x position being visited is within a range.
	 * 
	 * @param x Sample x position
	 * @param y Sample y position
	 */
	public void addSample(float x, float y);
	/**
	 * The height after all samples added so far.
	 */
	public float getHeight();
}
