/*
 * Draws a tiled background in the draw phase each frame, or turns background drawing off entirely.
 * When GameSettings.isSlowDevice returns false, the constructor builds a one-quad mesh sized from
 * the camera's reference height. update then draws that mesh at an x offset snapped to the camera
 * start. Otherwise the constructor sets GLRegistry.backgroundDisabled and update draws nothing.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class ScrollingBackground extends ObjectBase {
    final int tilesAcross = 2;
    final int tilesDown = 7;

    private final MinZoomCamera camera;
    private final boolean useHardware;
    private final TextureEntry tileBitmap;
    private final int tileSize;
    private final GridMesh tileMesh;

    public ScrollingBackground(MinZoomCamera camera) {
        setPhase(ComponentPhases.DRAW.ordinal());

        this.camera = camera;
        this.useHardware = GameSettings.isSlowDevice();
        if (!useHardware) {
            tileBitmap = ScaledBitmapDefinitions.getBackgroundTile();
            DebugAsserts.check(tileBitmap.width == tileBitmap.height);
            // The tile size comes from the camera, not the bitmap, so the tile's on-screen size
            // follows the reference height.
            tileSize = this.camera.getReferenceHeight();
            tileMesh = new GridMesh(1, 1, true, true, false);
            // With a reference height of 100, the mesh is 700 wide and 100 high.
            float tileSizeX = tileSize * tilesDown;
            tileMesh.setQuadRect(0, 0, -tileSizeX, 0, tileSizeX, tileSize);
            tileMesh.setQuadRect2D(0, 0, -tilesDown, 0, tilesDown, tileBitmap.cropY);
            GLRegistry.backgroundDisabled = false;
        } else { // Don't draw background on slow devices at all
            GLRegistry.backgroundDisabled = true;
            // These placeholders only satisfy the final fields; update skips them in this branch.
            tileSize = 1;
            tileBitmap = null;
            tileMesh = null;
        }
    }

    @Override
    public void update(float elapsedMs) {
        if (!useHardware) {
            int backgroundSize = tileSize * 2;
            // Snaps the offset down to a multiple of two tile sizes, so it changes only in whole
            // steps. With tileSize 100 and camera.start 450, 450 / 200 truncates to 2, giving 400;
            // a start of -450 gives -400.
            int offsetX = backgroundSize * (int) (camera.start / backgroundSize);
            drawTiles(offsetX, 0);
        }
    }

    public void drawTiles(float offsetX, float offsetY) {
        DrawableGrid tempDrawable = GLRegistry.drawableFactory.gridPool.acquire();
        tempDrawable.setGrid(tileMesh);
        tempDrawable.setTexture(tileBitmap, false);
        GLRegistry.spriteRenderer.drawTextureWithShader(tempDrawable, offsetX, offsetY, -10, camera);
    }
}
