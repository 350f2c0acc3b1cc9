package dk.lantevik.slideandfly.ressources;

import game.DisplayMetricsManager;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.resources.ScaledBitmapFactory;

/**
 * Loads the size whose pixel height is nearest the screen height, shrunk to the screen, so the
 * texture takes the same share of the game height on every screen.
 */
public class ScaledBitmapLoader extends ResourceBitmapLoader {

	public ScaledBitmapLoader(ScaledBitmapFactory.LibraryType scale, SizedResource[] sizes) {
		this(nearest(sizes, DisplayMetricsManager.getHeightPx()));
	}

	private ScaledBitmapLoader(SizedResource size) {
		super(size.resId, Math.min(1f, DisplayMetricsManager.getHeightPx() / (float) size.px),
				size.px / GLRegistry.contextParameters.gameHeight);
	}

	private static SizedResource nearest(SizedResource[] sizes, int px) {
		SizedResource best = sizes[0];
		for (SizedResource size : sizes) {
			if (Math.abs(size.px - px) < Math.abs(best.px - px)) {
				best = size;
			}
		}
		return best;
	}
}
