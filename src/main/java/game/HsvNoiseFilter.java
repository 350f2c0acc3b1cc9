/*
 * Converts pixels to HSV and replaces part of each pixel's brightness with a per-row value, giving
 * a vertical light fade over the image. applyNoise works out the row value with fadeFactor or
 * rowRatio and passes it with each pixel to addNoise. addNoise round-trips through rgbToHsv and
 * hsvToRgb on one buffer. Hue runs from 0 to 1 here rather than in degrees.
 */
package game;

import android.graphics.Color;

public class HsvNoiseFilter {
	/**
	 * Reused for every pixel of a call, so one instance must not be used from two threads at once.
	 */
	float[] hsvBuffer = new float[3];

	public static void applyNoise(int[] data, int w, int h, boolean quadraticDistribution) {
		HsvNoiseFilter nf = new HsvNoiseFilter();
		float value;
		for (int y = 0; y < h; y++) {
			if (quadraticDistribution) {
				value = fadeFactor((float)y, (float)h);
			}
			else {
				value = rowRatio(y, h);
			}
			// Both row functions stay within 0..1 for rows 0 to h-1.
			if (value < 0 || value > 1) {
				throw new RuntimeException("error: " + value);
			}
			for (int x = 0; x < w; x++) {
				data[y * w + x] = nf.addNoise(data[y * w + x], value);
			}
		}
	}

	/**
	 * A quadratic fade from 1 at the top row to 0 at 65 percent of the height, and 0 below that.
	 * With h 512 and row 100 the ratio is 0.195, the fade 0.70 and the value 0.49.
	 */
	private static float fadeFactor(float row, float h) {
		float rr = row / h;
		final float fadeStart = 0.65f;
		float value = 0;
		if (!(rr > fadeStart)) {
			float fade = 1 - rr / fadeStart;
			value += fade * fade * 1;
		}
		return value;
	}

	/**
	 * Falls linearly from 1 at row 0 to 1/h at the last row.
	 */
	private static float rowRatio(int row, int h) {
		float value;
		value = row;
		value = value / h;
		value = 1 - value;
		return value;
	}

	public int addNoise(int color, float factor) {
		rgbToHsv(Color.red(color), Color.green(color), Color.blue(color), hsvBuffer);

		// keep part of the brightness and lift it by the factor
		hsvBuffer[2] *= (1f - 0.6f);
		// The new brightness is 0.4 of the old plus 0.6 times the factor. For example, V 0.5 with
		// factor 1 becomes 0.8, and rows past the fade keep 40 percent of their brightness.
		hsvBuffer[2] += 0.6f * factor;
		return hsvToRgb(hsvBuffer[0], hsvBuffer[1], hsvBuffer[2]);
	}

	@Override
	public String toString() {
		return "Stylize/Add Noise...";
	}

	/**
	 * Hue comes out in 0..1, one sixth per colour sector, with saturation and value also in 0..1.
	 * Black and greys get hue and saturation 0, and pure red (255, 0, 0) gives 0, 1, 1. A null
	 * array is replaced by a new one, so callers must use the return value.
	 */
	public static float[] rgbToHsv(int red, int green, int blue, float[] hsv) {
		if (hsv == null) {
			hsv = new float[3];
		}
		int cmax = Math.max(red, green);
		cmax = Math.max(cmax, blue);
		int cmin = Math.min(red, green);
		cmin = Math.min(cmin, blue);

		float h, s, v;
		v = (float)cmax / 255;
		if (cmax != 0) {
			s = (float)(cmax - cmin) / cmax;
		}
		else {
			s = 0;
		}
		if (s == 0) {
			h = 0;
		}
		else {
			float redc = (float)(cmax - red) / (float)(cmax - cmin);
			float greenc = (float)(cmax - green) / (float)(cmax - cmin);
			float bluec = (float)(cmax - blue) / (float)(cmax - cmin);
			if (red == cmax) {
				h = bluec - greenc;
			}
			else if (green == cmax) {
				h = 2 + redc - bluec;
			}
			else {
				h = 4 + greenc - redc;
			}
			h = h / 6;
			if (h < 0) {
				h = h + 1;
			}
		}
		hsv[0] = h;
		hsv[1] = s;
		hsv[2] = v;
		return hsv;
	}

	public static int hsvToRgb(float h, float s, float v) {
		int r, g, b;
		if (s == 0) { // grey
			r = g = b = (int)(255.0 * v + 0.5);
		}
		else {
			float xh = h;
			// Hue is wrapped into 0..1 and scaled to six sectors: i picks the sector and f the
			// position within it. For example, h 0.25 gives xh 1.5, i 1 and f 0.5.
			xh -= Math.floor(xh);
			xh *= 6;
			int i = (int)Math.floor(xh);
			float f = xh - i;
			float p = v * (1 - s);
			float q = v * (1 - (s * f));
			float t = v * (1 - (s * (1 - f)));

			float xr, xg, xb;
			switch (i) {
				case 0:
					xr = v;
					xg = t;
					xb = p;
					break;
				case 1:
					xr = q;
					xg = v;
					xb = p;
					break;
				case 2:
					xr = p;
					xg = v;
					xb = t;
					break;
				case 3:
					xr = p;
					xg = q;
					xb = v;
					break;
				case 4:
					xr = t;
					xg = p;
					xb = v;
					break;
				case 5:
					xr = v;
					xg = p;
					xb = q;
					break;
				default:
					xr = 0;
					xg = 0;
					xb = 0;
					break;
			}
			r = (int)(255.0 * xr + .5);
			g = (int)(255.0 * xg + .5);
			b = (int)(255.0 * xb + .5);
		}
		// Alpha is always set to opaque.
		return (0xff << 24) | (r << 16) | (g << 8) | b;
	}
}
