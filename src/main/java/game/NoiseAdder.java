/*
 * Shifts pixel colours by random amounts, on a bitmap or on a packed ARGB array. The bitmap
 * versions copy the pixels into an array, add noise and write them back, so the bitmap must be
 * mutable. Each call makes a fresh instance with the defaults: uniform noise, one shared offset
 * for all three channels, and every pixel changed.
 */
package game;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Adds random noise to pixel colours.
 */
public class NoiseAdder {
	private int distribution = 1; // 0 = gaussian, otherwise uniform
	private boolean useClamp = true;
	/**
	 * Share of pixels that get noise. At 1.0 every pixel qualifies, because nextFloat stays below
	 * 1.
	 */
	private float amount = 1.0f;

	public static void addNoise(Bitmap b, Random random) {
		// A strength of 6 gives offsets from -5 to 5 once the uniform draw in [-6, 6) is truncated
		// toward zero.
		addNoise(b, 6, random);
	}

	public static void addNoise(Bitmap b, int noiseAmount, Random random) {
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		addNoise(pixels, noiseAmount, random);
		b.setPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
	}

	public static void addNoise(int[] pixels, int noiseAmount, Random random) {
		NoiseAdder na = new NoiseAdder();
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = na.noisePixel(pixels[i], noiseAmount, random);
		}
	}

	private int noiseChannel(int value, int amount, Random random) {
		int randomNoise;
		if (distribution == 0) {
			randomNoise = (int)(amount * random.nextGaussian());
		}
		else {
			// Each channel gets its own offset here, clamped to 0..255.
			randomNoise = (int)((double)(2.0f * random.nextFloat() - 1.0f) * amount);
		}
		value += randomNoise;
		if (value < 0) {
			value = 0;
		}
		if (value > 255) {
			value = 255;
		}
		return value;
	}

	public int noisePixel(int pixel, int amount, Random random) {
		float rand = random.nextFloat();
		if (rand <= this.amount) {
			// Alpha is carried over unchanged; only red, green and blue move.
			int a = pixel & 0xff000000;
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			int xr, xg, xb;
			// One offset goes to all three channels, so the pixel gets lighter or darker without a
			// hue shift. With amount 15 and a draw of 0.8 the offset is +9, and (250, 100, 10)
			// becomes (255, 109, 19) after clamping.
			if (useClamp) {
				int rand2;
				if (distribution == 0) {
					rand2 = (int)(amount * random.nextGaussian());
				}
				else {
					rand2 = (int)((double)(2.0f * random.nextFloat() - 1.0f) * amount);
				}
				xr = MathUtils.clampInt(r + rand2, 0, 255);
				xg = MathUtils.clampInt(g + rand2, 0, 255);
				xb = MathUtils.clampInt(b + rand2, 0, 255);
			}
			else {
				xr = noiseChannel(r, amount, random);
				xg = noiseChannel(g, amount, random);
				xb = noiseChannel(b, amount, random);
			}
			pixel = a | (xr << 16) | (xg << 8) | xb;
		}
		return pixel;
	}

	@Override
	public String toString() {
		return "Stylize/Add Noise...";
	}
}
