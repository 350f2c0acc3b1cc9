/*
 * Secondary camera driven by the main ChaseCamera. It scrolls at a third of that camera's centre,
 * and its zoom moves halfway back toward 1 but not below a minimum tied to a 1120-unit reference
 * height.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class MinZoomCamera extends PositionedItem {

    private final float minZoom;

    public MinZoomCamera() {
        if (ScaledBitmapDefinitions.getTexture() == null)
            throw new RuntimeException("no texture");

        // Example: a game height of 2240 gives a minZoom of 2.
        minZoom = GLRegistry.contextParameters.gameHeight / (float)getReferenceHeight();
    }

    public int getReferenceHeight() {
        return 1120;
    }

    @Override
    public void update(float dt) {
        // GLRegistry.camera must be a ChaseCamera here or the cast fails.
        float chaseZoom = ((ChaseCamera) GLRegistry.camera).center;
        float targetZoom = chaseZoom * 0.33f;
        center = targetZoom;

        // Halves the main camera's distance from zoom 1: a main zoom of 0.6 gives 0.8.
        referenceSize = 1f - (1f - GLRegistry.camera.referenceSize) * 0.5f;

        if (referenceSize < minZoom) {
            referenceSize = minZoom;
        }

        // size ends up as half the visible world height.
        size = GLRegistry.contextParameters.gameHeight / referenceSize / 2f;

        float worldVisibleWidth = GLRegistry.contextParameters.gameWidth / referenceSize;

        start = center - worldVisibleWidth / 2;
        end =  worldVisibleWidth /2 + center;
    }
}
