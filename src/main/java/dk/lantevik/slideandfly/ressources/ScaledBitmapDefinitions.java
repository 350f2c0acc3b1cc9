/*
 * Maps every Drawable and every dragon frame to a texture in the main texture library. Definitions
 * with sized resources go through loadTexture, which looks the texture up by id and loads it only
 * when it is absent. Drawables without a definition get an asset GraphicResource, cached in
 * assetDefs until clear and created through ScaledBitmapFactory. loadAll walks every Drawable,
 * then the eleven-by-three dragon frames, then clouds and background, and labels each entry's
 * debugInfo. Dragon frame triples come from loadTextures, which throws IllegalStateException when
 * a frame cannot be found.
 */
package dk.lantevik.slideandfly.ressources;

import com.valdatro.slideandflyfull.R;

import game.AchievementLevels;
import game.DisplayMetricsManager;
import game.GraphicResource;
import game.TextureEntry;
import game.UvRect;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.resources.ScaledBitmapFactory;
import dk.lantevik.util.XorShiftRandom;

import java.util.Arrays;

/**
 * Static texture definitions for the game. They are built once in the static initializer and
 * loaded through GLRegistry.mainTextureLibrary; Drawables without a definition are loaded from the
 * graphics asset named like the constant.
 */
public final class ScaledBitmapDefinitions {

	/* Available drawables */
	public static final ScaledBitmapDef[] drawableDefs = new ScaledBitmapDef[Drawable.values().length];
	
	/* Dragons */
	private static final int[][] raw480Ids = new int[][] {
		{R.raw.dragon_red_480, R.raw.dragon_red_diving_480, R.raw.dragon_red_wing_480},
		{R.raw.dragon_green_480, R.raw.dragon_green_diving_480, R.raw.dragon_green_wing_480},
		{R.raw.dragon_blue_480, R.raw.dragon_blue_diving_480, R.raw.dragon_blue_wing_480},
		{R.raw.dragon_purple_480, R.raw.dragon_purple_diving_480, R.raw.dragon_purple_wing_480},
		{R.raw.dragon_cyan_480, R.raw.dragon_cyan_diving_480, R.raw.dragon_cyan_wing_480},
		{R.raw.dragon_pink_480, R.raw.dragon_pink_diving_480, R.raw.dragon_pink_wing_480},
		{R.raw.dragon_orange_480, R.raw.dragon_orange_diving_480, R.raw.dragon_orange_wing_480},
		{R.raw.dragon_violet_480, R.raw.dragon_violet_diving_480, R.raw.dragon_violet_wing_480},
		{R.raw.dragon_bronze_480, R.raw.dragon_bronze_diving_480, R.raw.dragon_bronze_wing_480},
		{R.raw.dragon_silver_480, R.raw.dragon_silver_diving_480, R.raw.dragon_silver_wing_480},
		{R.raw.dragon_gold_480, R.raw.dragon_gold_diving_480, R.raw.dragon_gold_wing_480}
	};
	
	/**
	 * Same rows and columns as raw480Ids at 720. The static initializer pairs entry [i][j] of both
	 * arrays into dragonDefs[i][j], with columns in the order plain, diving, wing.
	 */
	public static final int[][] raw720Ids = new int[][] {
		{R.raw.dragon_red_720, R.raw.dragon_red_diving_720, R.raw.dragon_red_wing_720},
		{R.raw.dragon_green_720, R.raw.dragon_green_diving_720, R.raw.dragon_green_wing_720},
		{R.raw.dragon_blue_720, R.raw.dragon_blue_diving_720, R.raw.dragon_blue_wing_720},
		{R.raw.dragon_purple_720, R.raw.dragon_purple_diving_720, R.raw.dragon_purple_wing_720},
		{R.raw.dragon_cyan_720, R.raw.dragon_cyan_diving_720, R.raw.dragon_cyan_wing_720},
		{R.raw.dragon_pink_720, R.raw.dragon_pink_diving_720, R.raw.dragon_pink_wing_720},
		{R.raw.dragon_orange_720, R.raw.dragon_orange_diving_720, R.raw.dragon_orange_wing_720},
		{R.raw.dragon_violet_720, R.raw.dragon_violet_diving_720, R.raw.dragon_violet_wing_720},
		{R.raw.dragon_bronze_720, R.raw.dragon_bronze_diving_720, R.raw.dragon_bronze_wing_720},
		{R.raw.dragon_silver_720, R.raw.dragon_silver_diving_720, R.raw.dragon_silver_wing_720},
		{R.raw.dragon_gold_720, R.raw.dragon_gold_diving_720, R.raw.dragon_gold_wing_720}
	};
	
	/**
	 * Rank images, one per dragon row in the same colour order. Each gets a 480-only DEFAULT_NICE
	 * definition under its dragonDrawables entry.
	 */
	public static final int[] dragonDrawableIds = new int[] {
		R.drawable.dragon_red,
		R.drawable.dragon_green,
		R.drawable.dragon_blue,
		R.drawable.dragon_purple,
		R.drawable.dragon_cyan,
		R.drawable.dragon_pink,
		R.drawable.dragon_orange,
		R.drawable.dragon_violet,
		R.drawable.dragon_bronze,
		R.drawable.dragon_silver,
		R.drawable.dragon_gold
	};
	
	/**
	 * Eleven rows, one per colour in raw480Ids, each with three frames; the static initializer
	 * fills them.
	 */
	public static final ScaledBitmapDef[][] dragonDefs = new ScaledBitmapDef[raw480Ids.length][3];

	/**
	 * Another name for dragonDefs, not a copy, so writes through either name show in both.
	 */
	public static final ScaledBitmapDef[][] dragonGraphics = dragonDefs;

	/**
	 * The Drawables of dragonDrawableIds, in the same order.
	 */
	public static final Drawable[] dragonDrawables = Arrays.copyOfRange(Drawable.values(), Drawable.dragon_red.ordinal(), Drawable.dragon_gold.ordinal() + 1);
	
	static {
		// A Drawable value without an entry here is loaded by its asset name in getTexture. Each
		// SizedResource pairs a size (320, 480 or 720) with a resource, and some entries carry
		// only the 480 one.
		drawableDefs[Drawable.flower.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_flower_480), 
				new SizedResource(720, R.raw.hillobject_flower_720), 
				new SizedResource(320, R.raw.hillobject_flower_320));
			drawableDefs[Drawable.mushroom.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_mushroom_480), 
				new SizedResource(720, R.raw.hillobject_mushroom_720), 
				new SizedResource(320, R.raw.hillobject_mushroom_320));
			drawableDefs[Drawable.tree.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_tree_480), 
				new SizedResource(720, R.raw.hillobject_tree_720), 
				new SizedResource(320, R.raw.hillobject_tree_320));
			drawableDefs[Drawable.leaf.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.leaf_480));
			drawableDefs[Drawable.pumpkin.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_pumpkin_480), 
				new SizedResource(720, R.raw.hillobject_pumpkin_720), 
				new SizedResource(320, R.raw.hillobject_pumpkin_320));
			drawableDefs[Drawable.diamond.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_diamond_480), 
				new SizedResource(720, R.raw.hillobject_diamond_720), 
				new SizedResource(320, R.raw.hillobject_diamond_320));
			// getTexture gives the asset-loaded slowvial this same MIPMAP_FAST render type.
			drawableDefs[Drawable.speedvial.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_speedpotion_480), 
				new SizedResource(720, R.raw.hillobject_speedpotion_720), 
				new SizedResource(320, R.raw.hillobject_speedpotion_320));
			
			drawableDefs[Drawable.dust.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.dust_480));
			drawableDefs[Drawable.fire.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.MIPMAP_FAST,
					new SizedResource(480, R.raw.fire_480));
			// Unlike the other entries, this definition points at a drawable resource rather than
			// a raw one.
			drawableDefs[Drawable.pokal.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.drawable.pokalgold));
			// The mum sprites have 480 and 720 versions, but no 320 one.
			drawableDefs[Drawable.mum.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.mum_480), new SizedResource(720, R.raw.mum_720));
			drawableDefs[Drawable.mumWing.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.mum_wing_480), new SizedResource(720, R.raw.mum_wing_720));
			drawableDefs[Drawable.mumHud.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.hud_mum_480), new SizedResource(720, R.raw.hud_mum_720));
			drawableDefs[Drawable.mumHudWing.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.hud_mum_wing_480), new SizedResource(720, R.raw.hud_mum_wing_720));
			
			drawableDefs[Drawable.questCounter1.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter1_480), new SizedResource(720, R.raw.questcounter1_720));
			drawableDefs[Drawable.questCounter2.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter2_480), new SizedResource(720, R.raw.questcounter2_720));
			drawableDefs[Drawable.questCounter3.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter3_480), new SizedResource(720, R.raw.questcounter3_720));
			
			// do dragons
			for (int i = 0; i < dragonDefs.length; i++) {
				for (int j = 0; j < dragonDefs[i].length; j++) {
					// Each of the 33 frames pairs its 480 and 720 resources from the same [i][j].
					// The third argument is an int here, where the Drawable definitions pass a
					// RenderType.
					dragonDefs[i][j] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, 3,
							new SizedResource(480, raw480Ids[i][j]), new SizedResource(720, raw720Ids[i][j]));
				} 
			}
			
			for (int i = 0; i < dragonDrawables.length; i++) {
				// Stored by ordinal in drawableDefs, so getTexture and loadAll load the rank
				// images like any other defined Drawable.
				drawableDefs[dragonDrawables[i].ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.LibraryType.SHORT, TextureLibrary.RenderType.DEFAULT_NICE,
						new SizedResource(480, dragonDrawableIds[i]));
			}
	}

	/* Allocates all the available textures. */
	public static void loadAll() {
		// Used only for the dragon frames and clouds below; Drawables go through getTexture.
		TextureLibrary manager = GLRegistry.mainTextureLibrary;
		
		// do drawables first
		for (int i = 0; i < Drawable.values().length; i++) {
			try {
				// getTexture covers both kinds of Drawable, those with and those without an entry
				// in drawableDefs.
				Drawable d = Drawable.values()[i];
				// A NullPointerException while loading is rethrown with the index of the failing
				// entry.
				TextureEntry info = getTexture(d);
				info.debugInfo = d;
			} catch (NullPointerException npe) {
				// i in the message is the failing Drawable's ordinal.
				throw new RuntimeException("Couldnt alloc texture: "+i, npe);
			}
		}
		
		// do dragons. 
		for (int i = 0; i < dragonDefs.length; i++) {
			for (int j = 0; j < dragonDefs[i].length; j++) {
				try {
					// The label, for example "dragon2,1" for row 2, column 1, records which frame
					// the entry holds.
					TextureEntry info = loadTexture(manager, dragonDefs[i][j]);
					String name = "dragon" + i+","+j;
					info.debugInfo = name;
				} catch (NullPointerException npe) {
					throw new RuntimeException("Couldnt alloc texture: "+i+","+j, npe);
				}
			} 
		}
		
		// do clouds
		manager.loadTexture("graphics/720/clouds.png", TextureLibrary.TileType.TILED, cloudRenderType).debugInfo = "cloud";
		
		// do background
		loadBackground().debugInfo = "background";
	}
	
	public static final TextureLibrary.RenderType cloudRenderType = TextureLibrary.RenderType.MIPMAP_FAST;
	
	public static TextureEntry[] loadCurrentDragon() {
		// getDrawablesForLevel must yield at least three definitions, since loadTextures reads
		// indexes 0 to 2.
		return loadTextures(AchievementLevels.getDrawablesForLevel(AchievementLevels.getCurrentLevel()));
	}
	
	public static TextureEntry[] loadRandomDragon() {
		// The index goes straight to getFrameSet, so it must fall within the eleven rows of
		// dragonDefs.
		int currentDragon = XorShiftRandom.DEFAULT_INSTANCE.nextInt(dragonDefs.length);
		return getFrameSet(currentDragon);
	}
	
	/**
	 * A row index outside 0 to 10 throws ArrayIndexOutOfBoundsException.
	 */
	public static TextureEntry[] getFrameSet(int currentDragon) {
		return loadTextures(dragonDefs[currentDragon]);
	}
	
	public static TextureEntry[] loadTextures(ScaledBitmapDef[] defs) {
		TextureLibrary manager = GLRegistry.mainTextureLibrary;
		// Always returns three entries in definition order. Definitions past index 2 are ignored,
		// and fewer than three throw.
		return new TextureEntry[] 
				{
				loadRequiredTexture(manager, defs[0]),
				loadRequiredTexture(manager, defs[1]),
				loadRequiredTexture(manager, defs[2])
				};
	}
	
	public static TextureEntry loadBackground() {
		// For example, a height of 320 px picks the 512x512 image at scale 0.5, and 720 px picks
		// the full image at 1.0.
		boolean hiResBackground = DisplayMetricsManager.getHeightPx() > 400;
		int backgroundId = hiResBackground ? R.raw.background : R.raw.background512x512;
		float scale = hiResBackground ? 1.0f : 0.5f;
		// The key is always built from R.raw.background, so both resolutions occupy the same
		// library entry.
		return GLRegistry.mainTextureLibrary.loadTextureWithMipLevels(String.valueOf(R.raw.background), new ResourceBitmapLoader(backgroundId, 1.0f, scale), 
				TextureLibrary.TileType.TILED, 3);
	}
	
	private static TextureEntry loadTexture(TextureLibrary manager, ScaledBitmapDef def) {
		ScaledBitmapLoader init = new ScaledBitmapLoader(def.scale, def.sizes);
		// An entry already in the library under def.textureId is returned as it is, so each
		// definition is loaded once.
		TextureEntry texture = manager.getTexture(def.textureId);
		if (texture == null) {
			// not loaded yet, load it now
			if (def.renderType != null) {
				texture = manager.loadTextureWithDecoder(def.textureId, init, TextureLibrary.TileType.UNTILED, def.renderType);
			} else {
				texture = manager.loadTextureWithMipLevels(def.textureId, init, TextureLibrary.TileType.UNTILED, def.renderMode);
			}
		}
		return texture;
	}

	public static TextureEntry loadDrawable(Drawable drawable) {
		// The Drawable must have an entry in drawableDefs; getTexture checks this before calling.
		TextureEntry texture = loadTexture(GLRegistry.mainTextureLibrary, drawableDefs[drawable.ordinal()]);
		texture.debugInfo = drawable;
		return texture;
	}
	
	private static TextureEntry loadRequiredTexture(TextureLibrary manager, ScaledBitmapDef def) {
		TextureEntry drawable = loadTexture(manager, def);
		// Turns a missing texture into an IllegalStateException that names the definition, so a
		// frame set never holds a null slot.
		if (drawable == null) {
			throw new IllegalStateException("Unable to locate texture for resourceDef: "+def);
		}
		return drawable;
	}

	public static TextureEntry requireDrawable(Drawable drawable) {
		// Same lookup as loadDrawable, but it sets no debugInfo and throws an
		// IllegalStateException naming the Drawable when nothing is found.
		TextureEntry drawable2 = loadTexture(GLRegistry.mainTextureLibrary, drawableDefs[drawable.ordinal()]);
		if (drawable2 == null) {
			throw new IllegalStateException("Unable to locate texture for drawable: "+drawable);
		}
		return drawable2;
	}

	public static final TextureLibrary.RenderType textRenderType = TextureLibrary.RenderType.DEFAULT_NICE;

	/* Definitions of the Drawables loaded by asset name, built on first use for the current screen */
	private static final GraphicResource[] assetDefs = new GraphicResource[Drawable.values().length];

	/**
	 * Drops the asset definitions, so the next use builds them again for the current screen size.
	 */
	public static void clear() {
		// Only the asset cache is reset; entries in drawableDefs stay as built by the static
		// initializer.
		Arrays.fill(assetDefs, null);
	}

	/**
	 * An already loaded texture of the same definition is reused instead of being loaded again.
	 */
	public static TextureEntry getTexture(Drawable drawable) {
		// Defined Drawables, including the dragon rank images, never touch assetDefs.
		if (drawableDefs[drawable.ordinal()] != null) {
			return loadDrawable(drawable);
		}
		GraphicResource def = assetDefs[drawable.ordinal()];
		if (def == null) {
			// slowvial stands in for speedvial on the hills, so it is mipmapped like it
			def = new GraphicResource(ScaledBitmapFactory.LibraryType.SHORT, drawable == Drawable.slowvial ? TextureLibrary.RenderType.MIPMAP_FAST : TextureLibrary.RenderType.DEFAULT_NICE,
					TextureLibrary.TileType.UNTILED, drawable.name());
			// Caching lets later calls reuse the definition. The asset is named by the constant
			// itself, for example buttonPlay, and is untiled.
			assetDefs[drawable.ordinal()] = def;
		}
		// The definition is rebuilt only after clear, but every call hands it to
		// ScaledBitmapFactory.createTexture.
		return ScaledBitmapFactory.createTexture(GLRegistry.mainTextureLibrary, def);
	}

	/**
	 * Without an argument this returns the background texture, the same as getBackgroundTile.
	 */
	public static TextureEntry getTexture() {
		return loadBackground();
	}

	public static TextureEntry getBackgroundTile() {
		return loadBackground();
	}

	/**
	 * Same result as getTextureEntries: the current level's dragon frames from loadCurrentDragon.
	 */
	public static TextureEntry[] getFrames() {
		return loadCurrentDragon();
	}

	public static TextureEntry[] getTextureEntries() {
		return loadCurrentDragon();
	}

	/**
	 * The dragons flying in the background get a random colour.
	 */
	public static TextureEntry[] getFramesLarge() {
		return loadRandomDragon();
	}

	/**
	 * One shared instance is returned for every nine-patch Drawable.
	 */
	private static final UvRect ninePatch = new UvRect(0.25f, 0.75f, 0.25f, 0.75f);

	/**
	 * The stretchable middle of a panel background, or null when the Drawable is drawn unstretched.
	 */
	public static UvRect getNinePatch(Drawable drawable) {
		// The nine listed panel and button backgrounds share the rect; every other value, such as
		// dragons and hill objects, gets null.
		switch (drawable) {
			case orangeSquare:
			case mushroom_frame:
			case btn_outline:
			case barBackground:
			case btn3_outline:
			case button_background:
			case backgroundDarkGreen:
			case buttonPlayServices:
			case toastBackground:
				return ninePatch;
			default:
				return null;
		}
	}

	/**
	 * Indexed by HelpSlideType ordinal; a null entry is a slide with text only.
	 */
	public static final Drawable[] helpSlideImages = new Drawable[] {
		null, // HowToFlyTV
		null, // HowToFly
		Drawable.mum, // MumComing
		null, // Swoosh
		Drawable.fire, // FireMode
		Drawable.speedvial, // SpeedPotion
		Drawable.potionSpeed, // Potions
		Drawable.friend, // Multiplayer
		Drawable.pokalGold, // Winstreak
		Drawable.launcFireBallButton, // Burn
		Drawable.slowvial, // Poison
		Drawable.potionStealth, // PotionsMultiplayer
		Drawable.gift, // WheelOfFortune
		Drawable.buttonPlayServices, // SignInToGoogle
		Drawable.outlineDragon // MultiplayerOpponents
	};

	/**
	 * Order does not matter for drawableDefs, which is indexed by ordinal. The values from slowvial
	 * on are the program's own, and the dragon ones are the rank images of dragonDrawableIds.
	 */
	public enum Drawable {

		/**
		 * Values up to questCounter3 have explicit definitions in the static initializer. Renaming
		 * a value without a definition changes the asset name that getTexture loads.
		 */
		flower,
		mushroom,
		diamond,
		speedvial,
		dust,
		tree,
		leaf,
		pokal,
		mum,
		mumWing,
		fire,
		pumpkin,
		mumHud,
		mumHudWing, 
		questCounter1, 
		questCounter2, 
		questCounter3,
		/**
		 * The first value without an explicit definition, and the only asset-loaded one given
		 * MIPMAP_FAST.
		 */
		slowvial,
		backgroundDarkGreen, barBackground, barForeground, btn3_outline, btn_music_off, btn_music_on, btn_outline,
		btn_sound_off, btn_sound_on, buttonAchievements, buttonBack, buttonCloud, buttonDiamond, buttonDown, buttonGift,
		buttonHelp, buttonHighscores, buttonLeft, buttonMenu, buttonOffer, buttonPlay, buttonPlayServices, buttonPotions,
		buttonRestart, buttonRight, buttonSettings, buttonUnlock, buttonUnlockOneWithDiamonds, buttonUp, button_background,
		circle, diamondForButtons, diamondForBuyButton, diamondForBuyButton2, diamondForBuyButton3, diamondForCounter,
		friend, gift, launcFireBallButton, launcFireBallButtonTV, miniChest, mushroom_frame, orangeSquare, outlineDragon,
		pauseButton, playButtonLarge, pokalGold, pokalGrey1, pokalGrey2, pokalGrey3, potionDiamond, potionFire,
		potionQuest, potionSpeed, potionStealth, toastBackground,
		/**
		 * These values must stay contiguous from dragon_red to dragon_gold and in
		 * dragonDrawableIds order, because dragonDrawables copies that ordinal range.
		 */
		dragon_red, dragon_green, dragon_blue, dragon_purple, dragon_cyan, dragon_pink, dragon_orange, dragon_violet,
		dragon_bronze, dragon_silver, dragon_gold
	}

}
