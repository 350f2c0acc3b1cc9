/*
 * Builds a random three-colour palette of muted hues between 15 and 110 degrees. Each colour is
 * paired with a near-grey colour on the opposite side of the hue circle, and pickColor hands out
 * palette colours at random. randomPalette is the only way to create one, and shadowColor stays
 * zero until the hill texture generator sets it.
 */
package game;

import android.graphics.Color;

import dk.lantevik.util.XorShiftRandom;

import java.util.Random;

public class ColorPalette {
	public int[] colors;
	public int[] complementColors;
	/**
	 * Upper hue bounds of the bands. The loop below stops at the first threshold not below the
	 * hue, so hue 80 passes 25 and 75 and stops at band 2.
	 */
	private static float[] bandThresholds = new float[] {25f, 75f, 125f};
	public int shadowColor;

	private ColorPalette(int[] colors, int[] complementColors) {
		this.colors = colors;
		this.complementColors = complementColors;
	}

	public static float randomInRange(Random random, float low, float high) {
		// Uniform in [low, high), because nextFloat gives [0, 1). For example, a draw of 0.5 with
		// 15..110 yields 62.5.
		return random.nextFloat() * (high - low) + low;
	}

	public static ColorPalette randomPalette(Random random) {
		int count = 3;
		int[] colors = new int[count];
		int[] complementColors = new int[count];
		for (int i = 0; i < colors.length; i++) {
			float hue = randomInRange(random, 15f, 110f);
			float saturation;
			float value;
			value = randomInRange(random, 0.25f, 0.75f);

			int band = 0;
			while (bandThresholds[band] < hue) {
				band++;
			}
			if (hue > 75f && band != 2) {
				throw new RuntimeException("eee: " + hue + " " + band);
			}

			if (hue > 75 || hue < 30) { // saturation is higher at both ends of the hue range
				saturation = randomInRange(random, 0.65f, 0.70f);
			}
			else {
				saturation = randomInRange(random, 0.55f, 0.625f);
			}

			if (hue < 0) {
				hue += 360;
			}
			if (hue > 360) {
				hue -= 360;
			}
			colors[i] = Color.HSVToColor(new float[] {hue, saturation, value});

			// complementary hue with reduced saturation
			saturation *= 0.125f;
			// For example, hue 60 with saturation 0.68 becomes hue 240 with saturation 0.085.
			hue += 180;
			hue %= 360;
			complementColors[i] = Color.HSVToColor(new float[] {hue, saturation, value});
		}
		return new ColorPalette(colors, complementColors);
	}

	/**
	 * Draws from the shared generator rather than the Random given to randomPalette, so picks do
	 * not follow that Random.
	 */
	public int pickColor() {
		return colors[XorShiftRandom.DEFAULT_INSTANCE.nextInt(colors.length)];
	}

	static float[] hsvScratch = new float[3];
}
