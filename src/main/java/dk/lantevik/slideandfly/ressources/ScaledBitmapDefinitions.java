package dk.lantevik.slideandfly.ressources;

import game.GraphicResource;
import game.TextureEntry;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.resources.ScaledBitmapFactory;

import java.util.Arrays;

/**
 * Texture definitions for the game, one per Drawable, read from the graphics asset named like the
 * constant. A definition is built on first use, for the current screen size, and its texture is
 * loaded through GLRegistry.mainTextureLibrary.
 */
public final class ScaledBitmapDefinitions {

	public static final TextureLibrary.RenderType textRenderType = TextureLibrary.RenderType.DEFAULT_NICE;

	/* Available drawables */
	private static final GraphicResource[] drawableDefs = new GraphicResource[Drawable.values().length];

	/**
	 * Drops the definitions, so the next use builds them again for the current screen size.
	 */
	public static void clear() {
		Arrays.fill(drawableDefs, null);
	}

	private static GraphicResource getResource(Drawable drawable) {
		GraphicResource def = drawableDefs[drawable.ordinal()];
		if (def == null) {
			def = new GraphicResource(ScaledBitmapFactory.LibraryType.SHORT, drawable.renderType, TextureLibrary.TileType.UNTILED, drawable.name());
			drawableDefs[drawable.ordinal()] = def;
		}
		return def;
	}

	/**
	 * An already loaded texture of the same definition is reused instead of being loaded again.
	 */
	public static TextureEntry getTexture(Drawable drawable) {
		return ScaledBitmapFactory.createTexture(GLRegistry.mainTextureLibrary, getResource(drawable));
	}

	/**
	 * The hill objects and the fire are drawn scaled and rotated, so they are mipmapped; the rest
	 * are drawn at their own size.
	 */
	public enum Drawable {

		flower(true),
		mushroom(true),
		diamond(true),
		speedvial(true),
		dust,
		tree(true),
		leaf(true),
		pokal,
		mum,
		mumWing,
		fire(true),
		pumpkin(true),
		mumHud,
		mumHudWing, 
		questCounter1, 
		questCounter2, 
		questCounter3,
		slowvial(true),
		backgroundDarkGreen, barBackground, barForeground, btn3_outline, btn_music_off, btn_music_on, btn_outline,
		btn_sound_off, btn_sound_on, buttonAchievements, buttonBack, buttonCloud, buttonDiamond, buttonDown, buttonGift,
		buttonHelp, buttonHighscores, buttonLeft, buttonMenu, buttonOffer, buttonPlay, buttonPlayServices, buttonPotions,
		buttonRestart, buttonRight, buttonSettings, buttonUnlock, buttonUnlockOneWithDiamonds, buttonUp, button_background,
		circle, diamondForButtons, diamondForBuyButton, diamondForBuyButton2, diamondForBuyButton3, diamondForCounter,
		friend, gift, launcFireBallButton, launcFireBallButtonTV, miniChest, mushroom_frame, orangeSquare, outlineDragon,
		pauseButton, playButtonLarge, pokalGold, pokalGrey1, pokalGrey2, pokalGrey3, potionDiamond, potionFire,
		potionQuest, potionSpeed, potionStealth, toastBackground;

		final TextureLibrary.RenderType renderType;

		Drawable() {
			this(false);
		}

		Drawable(boolean mipmap) {
			renderType = mipmap ? TextureLibrary.RenderType.MIPMAP_FAST : TextureLibrary.RenderType.DEFAULT_NICE;
		}
	}

}
