/*
 * Holds the measured screen sides, the game-area size and the pixel-to-game scale for one
 * configured orientation, plus GL capability values filled in by other code. setViewSize maps a
 * view's width and height into the configured orientation and derives gameWidth, gameHeight and
 * scale from referenceSize. The renderer-name, version and mipmap setters also persist their
 * values in the non-backup preference store.
 */
package dk.lantevik.opengl;

import game.CrashReporter;
import game.CrashReporter2;
import game.PrefsRegistry;

public class ContextParameters {
	/** screen width in the configured orientation (android pixels) */
	public int shortSide;

	/** screen height in the configured orientation (android pixels) */
	public int longSide;

	/** width of the game area (game world units) */
	public float gameWidth;

	/** height of the game area (game world units) */
	public float gameHeight;

	/**
	 * ratio of android pixels to game units<br>
	 * value>1 -> screen is larger than the pixel level
	 */
	public float scale;

	public boolean supportsDrawTexture;
	public boolean hasVbo;
	public boolean supportsNonPowerOfTwo;
	public boolean largeCallOverhead;

	public String rendererName;
	public String versionName;

	public boolean overrideMipmap;
	private boolean mipmapEnabled;

	public String eglConfigInfoString;

	public int maxTextureSize;
	public int maxTextureUnits;

	public boolean texCombAllowed;

	public boolean glCapabilitiesPresent = false;

	/**
	 * Game-unit length given to the shorter view side, so whichever of gameWidth and gameHeight
	 * comes from that side ends up equal to it.
	 */
	private final int referenceSize;
	public final Orientation orientation;

	public volatile boolean volatileFlag;

	public boolean customViewport;

	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	public ContextParameters(int referenceSize, Orientation orientation) {
		this.referenceSize = referenceSize;
		this.orientation = orientation;
	}

	public void setRendererName(String rendererName) {
		this.rendererName = rendererName;
		PrefsRegistry.getNonBackupStore().putString("gl_renderer_key", rendererName);
		CrashReporter2.setCustomInfo(rendererName);
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
		PrefsRegistry.getNonBackupStore().putString("gl_version_key", versionName);
	}

	public void setMipmapEnabled(boolean mipmapEnabled) {
		this.mipmapEnabled = mipmapEnabled;
		PrefsRegistry.getNonBackupStore().putBoolean("gl_mipmap_key", mipmapEnabled);
	}

	/**
	 * With overrideMipmap set, the in-memory value wins; otherwise the persisted "gl_mipmap_key"
	 * is read, defaulting to false when it was never stored.
	 */
	public boolean isMipmapEnabled() {
		return overrideMipmap ? mipmapEnabled : PrefsRegistry.getNonBackupStore().getBoolean2("gl_mipmap_key", false);
	}

	public void setViewSize(int width, int height) {
		float oldShortSide = shortSide;
		float oldLongSide = longSide;

		try {
			Orientation orientation = width > height ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
			int newLongSide;
			int newShortSide;
			// When the view's own orientation differs from the configured one, the sides swap:
			// configured LANDSCAPE with a 720x1280 view gives shortSide 1280 and longSide 720.
			if (orientation != this.orientation) {
				newLongSide = width;
				newShortSide = height;
			} else {
				newLongSide = height;
				newShortSide = width;
			}

			// With referenceSize 480 and a 720x1280 portrait view, scale is 720/480=1.5, gameWidth
			// 480 and gameHeight about 853.3.
			float shortScale = (float) Math.min(newShortSide, newLongSide) / referenceSize;

			this.shortSide = newShortSide;
			this.longSide = newLongSide;
			this.gameWidth = newShortSide / shortScale;
			this.gameHeight = newLongSide / shortScale;
			this.scale = shortScale;
			CrashReporter.setIntValue("viewWidth", width);
			CrashReporter.setIntValue("viewHeight", height);
			CrashReporter.setFloatValue("gameWidth", gameWidth);
			CrashReporter.setFloatValue("gameHeight", gameHeight);

			if (oldShortSide != width || oldLongSide != height) {
				CrashReporter.logMessage("viewSize:" + newShortSide + "x" + newLongSide);
			}
		} catch (RuntimeException re) {
			// The local orientation is out of scope here, so the message reports the configured
			// orientation field with the raw inputs.
			throw new RuntimeException("Init failed: " + width + "," + height + "," + referenceSize + "," + orientation, re);
		}
	}
}
