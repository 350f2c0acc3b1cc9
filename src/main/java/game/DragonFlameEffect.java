/*
 * Draws a dragon outline with fire over it at the screen edge when its missile is outside the
 * camera view, and spawns fire bursts while the missile is in view. Instances come from the
 * particle pool and must be set up through initialize, which loads both textures and zeroes the
 * spawn countdown. Each update copies the container's position and casts the container to Missile
 * and the camera to ChaseCamera, so both must have those types.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class DragonFlameEffect extends TransformComponent {
    private TextureEntry dragonOutline;
    private TextureEntry fireFrame;
    private int countdown;
    private final MutableVector2 flamePosition = new MutableVector2();

    public static DragonFlameEffect initialize() {
        final DragonFlameEffect fireEffect = GameGlobals.particlePool.obtain(DragonFlameEffect.class);
        fireEffect.loadImages();
        return fireEffect;
    }

    private void loadImages() {
        dragonOutline = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.outlineDragon);
        fireFrame = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.fire);
        countdown = 0;
    }

    @Override
    public void update(float elapsedTimeMs) {
        super.update(elapsedTimeMs);
        position.set(((TransformComponent)container).position);
        final Missile missile = (Missile)container;
        final ChaseCamera camera = (ChaseCamera)GLRegistry.camera;
        // The missile counts as left of the view only when it is more than 150 behind the camera
        // start, and the marker is drawn only while that distance is under 8750.
        if (missile.position.getX() + 150f < camera.start) {
            float distance = camera.start - missile.position.getX();
            if (distance < 8750f) {
                // Scale falls linearly with distance, from 0.85 down toward 0.35. At distance 4375
                // it is (8750 - 4375) / 8750 * 0.5 + 0.35 = 0.6.
                float scale = (8750f - distance) / 8750f * .5f + .35f;
                // x sits half the scaled outline width in from the camera start, minus 5. y
                // follows the missile but is capped at 150 below the maximum top.
                flamePosition.set(camera.start + dragonOutline.width * scale / 2f - 5f, Math.min(missile.position.getY(), camera.getMaxTop() - 150f));
                drawFlame(scale, 0);
            }
        } else {
            // Above the top by more than 150, the marker is placed at the missile's x, just under
            // the top, and rotated by -90.
            if (missile.position.getY() - 150f > camera.getMaxTop()) {
                flamePosition.set(missile.position.getX(), camera.getMaxTop() - dragonOutline.height * .7f / 2f);
                drawFlame(.77f, -90);
            } else {
                // countdown is an int, so the compound subtraction truncates; for example 100 -
                // 16.7 leaves 83. A new burst is added each time it reaches zero.
                countdown -= elapsedTimeMs;
                if (countdown <= 0) {
                    countdown = 100;
                    addObject(SpinningFireEffect.initialize());
                }
            }
        }
    }

    private void drawFlame(float scale, int rotation) {
        DrawableBitmap dragon = GLRegistry.drawableFactory.bitmapPool.acquire();
        dragon.setTexture(dragonOutline);
        dragon.setCentered(true);
        dragon.setRotation(rotation);
        dragon.setScale(scale);
        GLRegistry.spriteRenderer.drawRegion(dragon, flamePosition, 109, true);

        DrawableBitmap animation = GLRegistry.drawableFactory.bitmapPool.acquire();
        animation.setTexture(fireFrame);
        animation.setCentered(true);
        animation.setRotation(rotation);
        // The fire is scaled to 0.8 of the outline's height and then by the same scale, so both
        // sprites grow together.
        animation.setScale(dragonOutline.height * .8f / fireFrame.height * scale);
        GLRegistry.spriteRenderer.drawRegion(animation, flamePosition, 109, true);
    }
}
