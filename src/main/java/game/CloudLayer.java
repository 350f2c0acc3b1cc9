/*
 * Loads the tiled cloud texture once and builds a single-quad mesh twenty texture widths wide.
 * Each update queues one draw of that quad at height 1000, at an x snapped down to a multiple of
 * seven texture widths from the camera start.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.slideandfly.components.ComponentPhases;

/**
 * Draws the cloud texture layer
 *
 */
public class CloudLayer extends ObjectBase {


    private final TextureEntry texture;
    private final GridMesh mesh;


    public CloudLayer() {

        setPhase(ComponentPhases.DRAW.ordinal());

        texture = GLRegistry.mainTextureLibrary.loadTexture("graphics/720/clouds.png", TextureLibrary.TileType.TILED, TextureLibrary.RenderType.DEFAULT_NICE);

        // A failed load stops construction with an exception, so every later update can rely on
        // the texture.
        if (texture == null) {

            throw new IllegalStateException("No cloud text");

        }


        mesh = new GridMesh(1, 1, true, true, false);

        float my_height = texture.height;
        float my_half_width = 10 * texture.width;

        mesh.setQuadRect(0, 0, -my_half_width, 0, my_half_width, my_height);
        // Texture coordinates run from -10 to 10, so the tiled texture repeats twenty times across
        // the quad.
        mesh.setQuadRect2D(0, 0, -10, 0, 10, texture.cropY);

    }

    @Override
    public void update(float dt) {

        int dist = (int) (texture.width * 7);

        int pos_index = 0;

        // The int cast truncates. For example, a width of 128 gives dist 896, and a camera start
        // of 2000 gives 2000/896 = 2, so base is 1792.
        int base = dist * (int) (GLRegistry.camera.start / dist);

        int pos_layer = base + pos_index;

        drawAt(pos_layer, 1000.0f);

    }


    private void drawAt(float xpos, float ypos) {

        // A grid drawable is taken from the pool on every call.
        DrawableGrid sp = GLRegistry.drawableFactory.gridPool.acquire();

        sp.setGrid(mesh);
        sp.setUniformScale(7);
        sp.setTexture(texture, false);
        GLRegistry.spriteRenderer.drawTexture(sp, xpos, ypos, 200, true);

    }
}
