/*
 * Draws one island each frame in the DRAW phase: a textured mesh built from the terrain path, an
 * outline mesh whose width is scaled to the screen, and then the island's objects near the camera.
 * Both meshes are built once in the constructor and freed in reset, while the drawables come fresh
 * from a shared pool on every frame. cullIslands keeps a start index between frames, so each
 * object scan begins near where the camera was last.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.components.islands.IslandObject;

/**
 * Draws the surface grid of a single island, an outline grid on top of it, and the island objects in view.
 */
public class IslandStripe extends ObjectBase {
	IslandMesh mainGrid;
	IslandMesh shadowGrid;
	/** Whether the outline grid is built and drawn too. */
	final boolean hasShadow = true;
	private int rowIndex;
	private final VboList tint;
	private final float scaleFactor;
	private final IslandTerrain terrain;
	/** The layer to render at. */
	private final PositionedItem renderLayer;
	private final int zOrder;
	private int firstVisibleIndex;
	float fadeDistance;
	private TextureEntry texture;

	/**
	 * Factories that take no layer draw on the camera at z order 97's neighbour 107; the factory
	 * that takes a layer uses z order 97. This one leaves the texture unset.
	 */
	public static IslandStripe create(IslandTerrain terrain, int rowIndex, VboList listTint) {
		float scaleFactor = 1f;
		return new IslandStripe(terrain, GLRegistry.camera, 107, rowIndex, listTint, scaleFactor);
	}
	
	public static IslandStripe create(IslandTerrain terrain, TextureEntry tex, int rowIndex, VboList listTint) {
		float scaleFactor = 1f;
		return new IslandStripe(terrain, GLRegistry.camera, 107, tex, rowIndex, listTint, scaleFactor);
	}
	
	public static IslandStripe create(IslandTerrain terrain, TextureEntry tex, int rowIndex) {
		float scaleFactor = 1f;
		return new IslandStripe(terrain, GLRegistry.camera, 107, tex, rowIndex, GLRegistry.vboList, scaleFactor);
	}

	public static IslandStripe create(IslandTerrain terrain, PositionedItem renderLayer,
			TextureEntry tex, int rowIndex, VboList listTint, float scaleFactor) {
		return new IslandStripe(terrain, renderLayer, 97, tex, rowIndex, listTint, scaleFactor);
	}
	
	/**
	 * Grids are built here, so tint, scaleFactor, renderLayer and rowIndex must all be assigned
	 * before buildGrids runs.
	 */
	private IslandStripe(IslandTerrain terrain, PositionedItem renderLayer, int zOrder, int rowIndex, VboList listTint, float scaleFactor) {
		this.rowIndex = rowIndex;
		this.tint = listTint;
		this.scaleFactor = scaleFactor;
		setPhase(ComponentPhases.DRAW.ordinal());
		this.terrain = terrain;
		this.renderLayer = renderLayer;
		this.zOrder = zOrder;
		firstVisibleIndex = 0;
		buildGrids(terrain);
		fadeDistance = 300;
	}
	
	private IslandStripe(IslandTerrain terrain, PositionedItem renderLayer, int zOrder,
			TextureEntry tex, int rowIndex, VboList listTint, float scaleFactor) {
		this(terrain, renderLayer, zOrder, rowIndex, listTint, scaleFactor);
		this.texture = tex;
	}
	
	public PositionedItem getRenderLayer() {
		return renderLayer;
	}
	
	public void setTexture(TextureEntry tex) {
		if (tex == null) {
			throw new IllegalArgumentException("null texture");
		}
		this.texture = tex;
	}

	/**
	 * Also recolors the outline mesh, and throws IllegalStateException if that mesh has not been
	 * built.
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
		if (hasShadow) {
			if (shadowGrid != null) {
				shadowGrid.setColor(rowIndex);
			} else {
				throw new IllegalStateException("aaGrid was null");
			}
		}
	}

	private void buildGrids(IslandTerrain terrain) {
		mainGrid = IslandMesh.createFromPath(terrain, renderLayer, tint);
		if (hasShadow) {
			// outline width scales with the screen height
			float shadowScale = 1.5f * GLRegistry.contextParameters.gameHeight / DisplayMetricsManager.getHeightPx() * scaleFactor;
			// For example, gameHeight 480 on a display 960 pixels high with scaleFactor 1 gives
			// 1.5 * 480 / 960 = 0.75.
			shadowGrid = IslandMesh.createTextured(terrain, renderLayer, shadowScale, rowIndex, tint);
		}
	}
	
	/**
	 * Frees both meshes. Nothing outside the constructor rebuilds them, so they are gone for any
	 * later update.
	 */
	@Override
	public void reset() {
		super.reset();
		mainGrid.release();
		if (hasShadow) {
			shadowGrid.release();
		}
	}
	
	/**
	 * Each call acquires new drawables from the pool and hands them to the sprite renderer,
	 * centred on each mesh's centerX at the stripe's layer and z order.
	 */
	@Override
	public void update(float dt) {
		DrawableGrid drawGrid = GLRegistry.drawableFactory.gridPool.acquire();
		drawGrid.setGrid(mainGrid);
		drawGrid.setTexture(texture, false);
		GLRegistry.spriteRenderer.drawTextureWithShader(drawGrid, mainGrid.centerX, 0, zOrder, renderLayer);
		if (hasShadow) {
			DrawableGrid drawShadow = GLRegistry.drawableFactory.gridPool.acquire();
			drawShadow.setGrid(shadowGrid);
			GLRegistry.spriteRenderer.drawTextureWithShader(drawShadow, shadowGrid.centerX, 0, zOrder, renderLayer);
		}
		cullIslands();
	}

	/**
	 * Draws the objects whose x lies from 50 units left of the camera start to 100 units right of
	 * its end; a start of 1000 and an end of 1800 give 950 to 1900.
	 */
	private void cullIslands() {
		IslandObject[] objects = terrain.islandObjects;

		float visibleFromX = GLRegistry.camera.start - 50f;
		float visibleToX = 100f + GLRegistry.camera.end;

		// Walks back from the saved index, drawing earlier objects until one lies left of the
		// range.
		for (int m = firstVisibleIndex - 1; m >= 0; m--) {
			if (objects[m].position.getX() < visibleFromX) {
				break;
			}
			objects[m].draw(this.renderLayer);
		}

		if (objects != null) {
			// Walks forward, drawing until the first object past the right edge. That object's
			// index minus one becomes the next frame's start index, clamped to 0.
			for (int j = firstVisibleIndex; j < objects.length; j++) {
				if (objects[j].position.getX() > visibleToX) {
					firstVisibleIndex = j - 1;
					if (firstVisibleIndex == -1) {
						firstVisibleIndex = 0;
					}
					break;
				}
				objects[j].draw(this.renderLayer);
			}
		}
	}
}
