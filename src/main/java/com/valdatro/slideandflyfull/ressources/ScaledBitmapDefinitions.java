package com.valdatro.slideandflyfull.ressources;

import com.valdatro.slideandflyfull.R;

import common.AchievementManager;
import common.ScaledBitmapLoader;
import common.GameRegistry;
import common.TextureInfo;
import common.ResourceBitmapLoader;
import common.ViewportUtils;
import common.SizedResource;
import common.ScaledBitmapDef;

import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.resources.ScaledBitmapFactory;
import dk.lantevik.util.XorShiftRandom;

/**
 * Static texture definitions for the game. They are built once in the static initializer and
 * loaded through GameRegistry.textureLibrary.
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
	 * Each row is one dragon colour, and the columns are body, diving and wing. The rows must
	 * match raw480Ids and dragonDrawableIds in count and order, because dragonDefs is sized from
	 * raw480Ids and reads both raw tables with the same index.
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
	 * This uses the same colour order as the raw id rows.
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
	 * Index i is the colour row and j the pose column; loadAll tags each texture as
	 * "dragon"+i+","+j.
	 */
	public static final ScaledBitmapDef[][] dragonDefs = new ScaledBitmapDef[raw480Ids.length][3];
	
	static {
		// Every Drawable value needs an entry here; a missing one stays null and loadAll fails on
		// it. Each SizedResource pairs a size (320, 480 or 720) with a resource, and some entries
		// carry only the 480 one.
		drawableDefs[Drawable.flower.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_flower_480), 
				new SizedResource(720, R.raw.hillobject_flower_720), 
				new SizedResource(320, R.raw.hillobject_flower_320));
			drawableDefs[Drawable.mushroom.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_mushroom_480), 
				new SizedResource(720, R.raw.hillobject_mushroom_720), 
				new SizedResource(320, R.raw.hillobject_mushroom_320));
			drawableDefs[Drawable.tree.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_tree_480), 
				new SizedResource(720, R.raw.hillobject_tree_720), 
				new SizedResource(320, R.raw.hillobject_tree_320));
			drawableDefs[Drawable.leaf.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.leaf_480));
			drawableDefs[Drawable.pumpkin.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_pumpkin_480), 
				new SizedResource(720, R.raw.hillobject_pumpkin_720), 
				new SizedResource(320, R.raw.hillobject_pumpkin_320));
			drawableDefs[Drawable.diamond.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_diamond_480), 
				new SizedResource(720, R.raw.hillobject_diamond_720), 
				new SizedResource(320, R.raw.hillobject_diamond_320));
			drawableDefs[Drawable.speedvial.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
				new SizedResource(480, R.raw.hillobject_speedpotion_480), 
				new SizedResource(720, R.raw.hillobject_speedpotion_720), 
				new SizedResource(320, R.raw.hillobject_speedpotion_320));
			
			drawableDefs[Drawable.dust.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.dust_480));
			drawableDefs[Drawable.fire.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.MIPMAP_FAST,
					new SizedResource(480, R.raw.fire_480));
			drawableDefs[Drawable.pokal.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.drawable.pokalgold));
			drawableDefs[Drawable.mum.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.mum_480), new SizedResource(720, R.raw.mum_720));
			drawableDefs[Drawable.mumWing.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.mum_wing_480), new SizedResource(720, R.raw.mum_wing_720));
			drawableDefs[Drawable.mumHud.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.hud_mum_480), new SizedResource(720, R.raw.hud_mum_720));
			drawableDefs[Drawable.mumHudWing.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.hud_mum_wing_480), new SizedResource(720, R.raw.hud_mum_wing_720));
			
			drawableDefs[Drawable.questCounter1.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter1_480), new SizedResource(720, R.raw.questcounter1_720));
			drawableDefs[Drawable.questCounter2.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter2_480), new SizedResource(720, R.raw.questcounter2_720));
			drawableDefs[Drawable.questCounter3.ordinal()] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, TextureLibrary.RenderType.DEFAULT_NICE,
					new SizedResource(480, R.raw.questcounter3_480), new SizedResource(720, R.raw.questcounter3_720));
			
			// do dragons
			for (int i = 0; i < dragonDefs.length; i++) {
				for (int j = 0; j < dragonDefs[i].length; j++) {
					// Dragons pass a numeric render mode instead of a RenderType, and loadTexture
					// handles both kinds.
					dragonDefs[i][j] = new ScaledBitmapDef(ScaledBitmapFactory.Scale.HEIGHT, 3,
							new SizedResource(480, raw480Ids[i][j]), new SizedResource(720, raw720Ids[i][j]));
				} 
			}
	}

	/* Allocates all the available textures. */
	public static void loadAll() {
		// Loading runs in this order: drawables, dragons, cloud, background. The tags let later
		// code find a texture by its Drawable or by its name.
		TextureLibrary manager = GameRegistry.textureLibrary;
		
		// do drawables first
		for (int i = 0; i < Drawable.values().length; i++) {
			try {
				Drawable d = Drawable.values()[i];
				// A null definition throws NullPointerException inside loadTexture, which is
				// rethrown with the index of the failing entry.
				TextureInfo info = loadTexture(manager, drawableDefs[d.ordinal()]);
				info.tag = d;
			} catch (NullPointerException npe) {
				throw new RuntimeException("Couldnt alloc texture: "+i, npe);
			}
		}
		
		// do dragons. 
		for (int i = 0; i < dragonDefs.length; i++) {
			for (int j = 0; j < dragonDefs[i].length; j++) {
				try {
					TextureInfo info = loadTexture(manager, dragonDefs[i][j]);
					// For example, blue (row 2) diving (column 1) becomes "dragon2,1".
					String name = "dragon" + i+","+j;
					info.tag = name;
				} catch (NullPointerException npe) {
					throw new RuntimeException("Couldnt alloc texture: "+i+","+j, npe);
				}
			} 
		}
		
		// do clouds
		manager.allocateTexture(TextureLibrary.TileType.TILED, cloudRenderType).tag = "cloud";
		
		// do background
		loadBackground().tag = "background";
	}
	
	public static final TextureLibrary.RenderType cloudRenderType = TextureLibrary.RenderType.MIPMAP_FAST;
	
	public static TextureInfo[] loadCurrentDragon() {
		return loadDragon(AchievementManager.getCurrentDragon());
	}
	
	public static TextureInfo[] loadRandomDragon() {
		// The pick is uniform from 0 to dragonDefs.length - 1, that is 0 to 10.
		int currentDragon = XorShiftRandom.instance.nextInt(dragonDefs.length);
		return loadDragon(currentDragon);
	}
	
	private static TextureInfo[] loadDragon(int currentDragon) {
		// This needs at least three definitions: body, diving and wing. loadRequiredTexture throws
		// rather than returning null.
		ScaledBitmapDef[] defs = AchievementManager.getDragonDefinitions(currentDragon);
		TextureLibrary manager = GameRegistry.textureLibrary;
		return new TextureInfo[] 
				{
				loadRequiredTexture(manager, defs[0]),
				loadRequiredTexture(manager, defs[1]),
				loadRequiredTexture(manager, defs[2])
				};
	}
	
	public static TextureInfo loadBackground() {
		// Screens taller than 400 pixels get the full background at scale 1; a height of 320, for
		// example, gets the 512x512 bitmap at scale 0.5. Either way the texture is registered
		// under the R.raw.background id.
		boolean hiResBackground = ViewportUtils.getScreenHeight() > 400;
		int backgroundId = hiResBackground ? R.raw.background : R.raw.background512x512;
		float scale = hiResBackground ? 1.0f : 0.5f;
		return GameRegistry.textureLibrary.loadTexture(R.raw.background, new ResourceBitmapLoader(backgroundId, 1.0f, scale), 
				TextureLibrary.TileType.TILED, 3);
	}
	
	private static TextureInfo loadTexture(TextureLibrary manager, ScaledBitmapDef def) {
		ScaledBitmapLoader init = new ScaledBitmapLoader(def.scale, def.sizes);
		// An already loaded texture with the same id is reused instead of being loaded again.
		TextureInfo texture = manager.getTexture(def.textureId);
		if (texture == null) {
			// not loaded yet, load it now
			if (def.renderType != null) {
				texture = manager.loadTexture(def.textureId, init, TextureLibrary.TileType.UNTILED, def.renderType);
			} else {
				texture = manager.loadTexture(def.textureId, init, TextureLibrary.TileType.UNTILED, def.renderMode);
			}
		}
		return texture;
	}

	public static TextureInfo loadDrawable(Drawable drawable) {
		// There is no null check here; requireDrawable is the variant that throws a descriptive
		// exception when no texture is produced.
		TextureInfo texture = ScaledBitmapFactory.createTexture(GameRegistry.textureLibrary, drawableDefs[drawable.ordinal()]);
		texture.tag = drawable;
		return texture;
	}
	
	private static TextureInfo loadRequiredTexture(TextureLibrary manager, ScaledBitmapDef def) {
		TextureInfo drawable = ScaledBitmapFactory.createTexture(manager, def);
		if (drawable == null) {
			throw new IllegalStateException("Unable to locate texture for resourceDef: "+def);
		}
		return drawable;
	}

	public static TextureInfo requireDrawable(Drawable drawable) {
		TextureInfo drawable2 = ScaledBitmapFactory.createTexture(GameRegistry.textureLibrary, drawableDefs[drawable.ordinal()]);
		if (drawable2 == null) {
			throw new IllegalStateException("Unable to locate texture for drawable: "+drawable);
		}
		return drawable2;
	}

	/**
	 * Order does not matter for drawableDefs, which is indexed by ordinal, but loadAll loads every
	 * value, so each one needs a definition.
	 */
	public enum Drawable {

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
		questCounter3
	}

}
