/*
 * Paints a hill texture from a colour palette and uploads it as a GL texture under one fixed
 * generated name. generate picks a size from screen and device settings and fills the pixels with
 * either horizontal stripes or slanted vertical colour bands. It then adds noise and a vertical
 * brightness fade, turns the top rows into a shadow and stores that colour in the palette.
 * loadTexture releases the old texture with the same name, loads the new one with mip levels, then
 * loads pending textures, so it needs a GL10 to be available.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.util.XorShiftRandom;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class HillTextureGenerator {
	/**
	 * Generated once when the class loads, so each new hill texture takes the place of the
	 * previous one under the same id.
	 */
	public static final String textureName = TextureLibrary.generateCustomId();

	public static Bitmap generate(ColorPalette palette, Random random) {
		if (Logger.verbose) {
			Logger.log("FourPixels", "Generating Hill texture Bitmap - decoding for real not just bounds");
		}
		float scale;
		// The texture side is 512 times this scale: 64 in low-res mode, 1024 for short sides above
		// 576, 512 for short sides of 400 to 576, and 256 on small or slow devices.
		if (Logger.lowResMode) {
			scale = 0.125f;
		}
		else if (GLRegistry.contextParameters.shortSide >= 400 && !GameSettings.isSlowDevice()) {
			if (GLRegistry.contextParameters.shortSide > 576) {
				scale = 2;
			}
			else {
				scale = 1;
			}
		}
		else {
			scale = 0.5f;
		}

		int width = (int)(512 * scale);
		int height = (int)(512 * scale);
		int[] pixels = new int[width * height];
		int[] colors = palette.colors;
		// About one texture in ten uses stripes, with stripeCount between 8 and 19.
		if (random.nextFloat() < 0.1f) {
			int stripeCount = random.nextInt(12) + 8;
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(b);
			Bitmaps.withoutDensity(c);
			// This is float division, so the stripes together cover the full height.
			float stripeHeight = (float)height / stripeCount;
			Paint p = new Paint();
			for (int i = 0; i < stripeCount; i++) {
				p.setColor(colors[random.nextInt(colors.length)]);
				c.drawRect(0, i * stripeHeight, width, (i + 1) * stripeHeight, p);
			}
			b.getPixels(pixels, 0, width, 0, 0, width, height);
			b.recycle();
		}
		else {
			// rounding is the horizontal shift per row, from 0 to under 5 pixels, and slants the
			// bands. Its fractional part sets the blend weight at band edges.
			float rounding = random.nextFloat() * 5f;
			boolean flip = random.nextBoolean();
			// Gives at least 2 bands from a folded Gaussian: a draw of 1.2 gives 1.8, which
			// truncates to 1, plus 2 makes 3. A slant above 3 drops one band unless only 2 remain.
			int bands = Math.abs((int)(random.nextGaussian() * 1.5)) + 2;
			if (rounding > 3 && bands > 2) {
				bands--;
			}
			// Rounded up so the bands cover the whole width. For example, 512 / 3 gives 171, and
			// the last band runs from 342 to 511.
			int bandWidth = (int)Math.ceil((float)width / (float)bands);
			int[] colorBands = new int[bands];
			for (int i = 0; i < colorBands.length; i++) {
				colorBands[i] = colors[random.nextInt(colors.length)];
			}

			for (int y = 0; y < height; y++) {
				float slant = y * rounding;
				int offset = (int)(y * rounding);
				float blendFactor = slant - (int)slant;
				int rowStart = y * width;
				for (int x = 0; x < width; x++) {
					// Each row is shifted right by its offset and wrapped. With width 512, y 100
					// and rounding 2.5 the offset is 250, so x 300 lands at 38, and flip mirrors
					// that to 473.
					int px = x + offset;
					px = px % width;

					if (flip) {
						px = width - px - 1;
					}

					int bandIndex = (x / bandWidth) % colorBands.length;
					int color;
					// The last column blends toward the first band, so the edges match when the
					// texture repeats horizontally. The last column of every other band blends
					// into the following band.
					if (x == width - 1) {
						color = blendColors(colorBands[bandIndex], colorBands[0], blendFactor);
					}
					else {
						if ((x % bandWidth) == (bandWidth - 1)) {
							color = blendColors(colorBands[bandIndex], colorBands[(bandIndex + 1) % colorBands.length],
								blendFactor);
						}
						else {
							color = colorBands[bandIndex];
						}
					}
					pixels[px + rowStart] = color;
				}
			}
		}
		// Noise draws from the shared generator rather than random. The HSV pass then brightens
		// the upper rows with a quadratic fade.
		NoiseAdder.addNoise(pixels, 15, XorShiftRandom.DEFAULT_INSTANCE);
		HsvNoiseFilter.applyNoise(pixels, width, height, true);
		// The shadow colour is the top-left pixel after noise, with each channel halved: (200,
		// 120, 60) becomes (100, 60, 30).
		int c = pixels[0];

		int shade = palette.shadowColor = Color.rgb(Color.red(c) / 2, Color.green(c) / 2, Color.blue(c) / 2);
		// The shadow band is 4 rows at scale 1 and 8 at scale 2. It is kept at least 1 row in
		// low-res mode, where 4 * 0.125 truncates to 0.
		int shadowHeight = (int)(4 * scale);
		shadowHeight = Math.max(1, shadowHeight);
		for (int y = 0; y < shadowHeight; y++) {
			int rowStart = y * width;
			for (int x = 0; x < width; x++) {
				pixels[x + rowStart] = shade;
			}
		}

		Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
		if (Logger.verbose) {
			Logger.log("FourPixels", "Generating Hill texture Bitmap - end");
		}
		return b;
	}

	/**
	 * Mixes each channel linearly, weighting c1 by blendFactor, and ignores alpha in favour of an
	 * opaque result. For example, red 200 and 100 at factor 0.25 gives 125.
	 */
	private static int blendColors(int c1, int c2, float blendFactor) {
		float red, green, blue;
		float c1red = (c1 >> 16) & 0xff;
		float c1green = (c1 >> 8) & 0xff;
		float c1blue = c1 & 0xff;
		float c2red = (c2 >> 16) & 0xff;
		float c2green = (c2 >> 8) & 0xff;
		float c2blue = c2 & 0xff;
		red = c1red * blendFactor + c2red * (1f - blendFactor);
		green = c1green * blendFactor + c2green * (1f - blendFactor);
		blue = c1blue * blendFactor + c2blue * (1f - blendFactor);
		red = (int)red & 0xff;
		green = (int)green & 0xff;
		blue = (int)blue & 0xff;
		int color = (255 << 24) + ((int)red << 16);
		color += (int)green << 8;
		color += (int)blue;
		return color;
	}

	public static BitmapDecoder toSource(Bitmap bitmap) {
		return new FixedBitmapSource(bitmap);
	}

	public static TextureEntry createTexture(Bitmap b, TextureLibrary textureLibrary) {
		// Repeats in the S direction only, with 3 mip levels, under the shared textureName.
		return textureLibrary.loadTextureWithMipLevels(textureName, toSource(b), TextureLibrary.TileType.TILE_S_ONLY, 3);
	}

	public static TextureEntry loadTexture(Bitmap b, TextureLibrary textureLibrary) {
		// Throws when no GL10 is available. Releasing first frees the texture already stored under
		// textureName before the new one is registered.
		GL10 gl = GLState.getGL10();
		if (gl == null) {
			throw new IllegalArgumentException("gl null");
		}
		textureLibrary.releaseTexture(gl, textureName);
		TextureEntry hillTexture = createTexture(b, textureLibrary);
		bindGl(textureLibrary);
		return hillTexture;
	}

	public static TextureEntry createHillTexture(ColorPalette palette, Random random, TextureLibrary textureLibrary) {
		return loadTexture(generate(palette, random), textureLibrary);
	}

	/**
	 * Uploads every pending texture, including the one just registered, through the current GL10.
	 */
	static void bindGl(TextureLibrary textureLibrary) {
		GL10 gl = GLState.gl10;
		if (gl == null) {
			throw new IllegalStateException("No gl");
		}
		textureLibrary.loadPendingTextures(gl);
	}
}
