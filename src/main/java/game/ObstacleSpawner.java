/*
 * Spawns leaf particles in world space newly revealed as the camera's right edge moves forward.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.util.XorShiftRandom;

public class ObstacleSpawner extends ContainedObject{

    private final float screenHeight = GLRegistry.contextParameters.gameHeight;
    float spawnChance = 0.0025f;
    float lastScrollX = GLRegistry.camera.end;

    @Override
    public void update(float dt) {

        float scrollX = GLRegistry.camera.end;

        // When the edge moves back, lastScrollX is not updated, so spawning resumes only once the
        // edge passes its furthest point.
        if (scrollX < lastScrollX)
            return;

        float dx = scrollX - lastScrollX;

        // The chance grows with the distance scrolled, e.g. dx 40 gives 10%.
        boolean spawn = XorShiftRandom.DEFAULT_INSTANCE.nextFloat() < spawnChance * dx;

        if (spawn) {
            float y = GameGlobals.getGameRenderer().getLowestBound();
            // x falls within the strip revealed since last frame; y runs from the renderer's
            // lowest bound up to one screen height above it.
            float x = dx * XorShiftRandom.DEFAULT_INSTANCE.nextFloat() + lastScrollX;
            float yd = XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * screenHeight;
            LeafParticle.spawn(x, y + yd);
        }

        lastScrollX = scrollX;
    }
}
