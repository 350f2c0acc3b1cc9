/*
 * Process-wide static registry for shared rendering objects, the ContextParameters, and the run,
 * pause and low-memory state. init stores the activity and handler, derives the running and paused
 * flags and restores the low-memory level from the non-backup preference store. Memory-level
 * changes go through one lock and persist up to level 6. contextParameters must be assigned before
 * getDensityScale, setTexCombAllowed or getTextSize, and initTextCache must run before
 * getTextSize.
 */
package dk.lantevik.opengl;

import android.content.res.Configuration;

import game.AllocGuard;
import game.ArbitraryTextSystem;
import game.BitmapFont;
import game.DrawableFactory;
import game.EventHandler;
import game.EventLogger2;
import game.HudTextLibrary;
import game.PoolRegistry;
import game.PositionedItem;
import game.PrefsRegistry;
import game.ResourceUtil;
import game.ScaleTimer;
import game.SpriteRenderer;
import game.TextureManager;
import game.ThreadChecker;
import game.VboList;

import dk.lantevik.views.GameEventActivity;

public class GLRegistry {
	private static boolean initialized;

	public static ContextParameters contextParameters;
	public static DrawableFactory drawableFactory;
	public static SpriteRenderer spriteRenderer;
	public static PoolRegistry poolRegistry;
	public static TextureManager textureManager;
	public static VboList vboList;
	public static VboList extraVboList;
	public static VboList overlayVboList;
	public static TextureLibrary mainTextureLibrary;
	public static TextureLibrary secondaryTextureLibrary;
	public static TextureLibrary extraTextureLibrary;
	public static TextureLibrary fontTextureLibrary;
	public static HudTextLibrary hudTextLibrary;
	public static BitmapFont bitmapFont;
	public static BitmapFont altBitmapFont;
	public static PositionedItem camera;
	public static ScaleTimer scaleTimer;

	public static EventHandler renderThreadActivityRef;
	public static GameEventActivity activity;

	/**
	 * Set only in init; later level changes are seen through isLowMemory instead.
	 */
	public static boolean lowMemoryFlag;

	private static int lowMemoryLevel;

	private static float highDensityScale = 0.90f;
	private static float midDensityScale = 0.87f;
	private static float lowDensityScale = 0.70f;

	private static boolean outOfMemoryFlag;

	private static Object lock = new Object();

	public static boolean redrawAll = false;

	public static boolean backgroundDisabled;

	private static volatile boolean runningFlag = false;
	private static volatile boolean renderStateFlag;
	private static volatile boolean pausedFlag;

	public static void init(GameEventActivity activity, EventHandler eventHandler) {
		GLRegistry.activity = activity;
		GLRegistry.renderThreadActivityRef = eventHandler;
		runningFlag = ResourceUtil.fullVersion;
		renderStateFlag = false;

		// A build without fullVersion starts not running and paused; setRenderState later rewrites
		// these flags.
		pausedFlag = !runningFlag;

		AllocGuard.enabled = false;

		synchronized (GLRegistry.lock) {
			// Clamped to 6, the highest level that incrementLowMemoryLevel persists; a missing key
			// gives 0.
			GLRegistry.lowMemoryLevel = Math.min(6, PrefsRegistry.getNonBackupStore().getInt2("lowMemoryLevel", 0));
			GLRegistry.lowMemoryFlag = GLRegistry.lowMemoryLevel > 0;
		}
	}

	public static void setInitialized() {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isLowMemory() {
		synchronized (lock) {
			return lowMemoryLevel > 0;
		}
	}

	public static int getLowMemoryLevel() {
		synchronized (lock) {
			return lowMemoryLevel;
		}
	}

	public static void raiseLowMemoryLevel(boolean raise) {
		synchronized (lock) {
			// Only a level below 1 is lifted to 1 and written; raise=false or a higher level
			// leaves everything unchanged.
			if (raise && lowMemoryLevel < 1) {
				lowMemoryLevel = 1;
				PrefsRegistry.getNonBackupStore().putInt("lowMemoryLevel", lowMemoryLevel);
			}
		}
	}

	public static void onOutOfMemory(boolean earlygame) {
		synchronized (lock) {
			// Once an early-game failure is seen the flag stays true; the nested call reenters the
			// same monitor, and the event is logged after the lock is released.
			outOfMemoryFlag = outOfMemoryFlag || earlygame;
			raiseLowMemoryLevel(earlygame);
		}
		EventLogger2.instance.logEventSilently(EventLogger2.getPrefix() + "LowMem_OutOfMem", 1);
	}

	public static boolean incrementLowMemoryLevel() {
		synchronized (lock) {
			// Climbs to 10 in memory but persists only through 6, so going from 6 to 7 returns
			// true while the store keeps 6; at 10 it returns false.
			if (lowMemoryLevel < 10) {
				lowMemoryLevel++;
				if (lowMemoryLevel <= 6) {
					PrefsRegistry.getNonBackupStore().putInt("lowMemoryLevel", lowMemoryLevel);
				}
				return true;
			}
			return false;
		}
	}

	public static void setRenderState(boolean runningFlag, boolean volatileFlag) {
		ThreadChecker.assertOnUiThread();
		GLRegistry.runningFlag = runningFlag;
		renderStateFlag = volatileFlag;
		pausedFlag = !runningFlag;
	}

	public static boolean isPaused() {
		return pausedFlag;
	}

	public static void setPaused(boolean pausedFlag) {
		ThreadChecker.assertOnUiThread();
		// While running, a pause request is dropped, so pausedFlag becomes true only when
		// runningFlag is false.
		GLRegistry.pausedFlag = pausedFlag && !isRunning();
	}

	public static boolean isRunning() {
		return runningFlag;
	}

	public static ArbitraryTextSystem[] textCache;

	public static ArbitraryTextSystem getTextSizeByIndex(int index) {
		// Index is one-based: 1 gives Small and 6 gives XXL, while 0 or 7 throws
		// ArrayIndexOutOfBoundsException.
		return getTextSize(TextSize.values()[index - 1]);
	}

	public static ArbitraryTextSystem getTextSize(TextSize textSize) {
		// The scaled size is used only when a size is first built, so later density changes leave
		// cached systems as they were; Medium at 0.87 builds with 15.66.
		float textSizeGl = textSize.size * getDensityScale();
		int index = textSize.ordinal();
		if (textCache[index] == null) {
			textCache[index] = new ArbitraryTextSystem(fontTextureLibrary, textSizeGl);
		}
		return textCache[index];
	}

	public static float getDensityScale() {
		// For example, 1280 over 720 is about 1.78, giving 1; 1500 over 1000 is 1.5, giving 0.87;
		// when shortSide is the smaller number, the ratio is under 1.45, giving 0.70.
		float aspect = (float) contextParameters.shortSide / (float) contextParameters.longSide;
		float densityScale;
		if (aspect < 1.45f) {
			densityScale = lowDensityScale;
		} else if (aspect < 1.53f) {
			densityScale = midDensityScale;
		} else if (aspect < 1.6f) {
			densityScale = highDensityScale;
		} else {
			densityScale = 1f;
		}
		return densityScale;
	}

	public static void initTextCache() {
		textCache = new ArbitraryTextSystem[TextSize.values().length];
	}

	public static void setTexCombAllowed(boolean allowed) {
		// ANDing keeps the in-memory flag false once cleared, while the store records the raw
		// argument; isTexCombAllowed reads only the store, defaulting to true.
		contextParameters.texCombAllowed = contextParameters.texCombAllowed & allowed;
		PrefsRegistry.getNonBackupStore().putBoolean("GlTexCombAllowed", allowed);
	}

	public static boolean isTexCombAllowed() {
		return PrefsRegistry.getNonBackupStore().getBoolean2("GlTexCombAllowed", true);
	}

	public static volatile boolean signedIn;

	public static boolean isLevelLockDisabled() {
		return renderStateFlag;
	}

	public static boolean isSmallScreen() {
		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public enum TextSize {
		Small(14), Medium(18), Large(22), LL(26), XL(32), XXL(40);

		public final float size;

		TextSize(float size) {
			this.size = size;
		}
	}
}
