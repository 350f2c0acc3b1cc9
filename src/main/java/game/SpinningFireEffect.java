/*
 * Plays one short fire burst at its container's position. initialize takes an instance from the
 * particle pool and resets its lifetime, texture, random start angle and a spin speed from -0.5 up
 * to 0.5. Each update counts the lifetime down and draws a frame that grows, turns and fades. Once
 * the time runs out, the effect removes itself from its container.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

public class SpinningFireEffect extends ObjectBase {

    static float lifetime = 1000f;
    float remainingTime;
    private TextureEntry fireImage;
    private float angleOffset;
    private float spinSpeed;

    public static SpinningFireEffect initialize() {
        final SpinningFireEffect effect = GameGlobals.particlePool.obtain(SpinningFireEffect.class);
        effect.remainingTime = lifetime;
        effect.fireImage = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.fire);
        effect.angleOffset = XorShiftRandom.DEFAULT_INSTANCE.nextInt(360);
        effect.spinSpeed = XorShiftRandom.DEFAULT_INSTANCE.nextFloat() - 0.5f;
        return effect;
    }

    @Override
    public void update(float elapsedTime) {
        super.update(elapsedTime);
        remainingTime -= elapsedTime;
        if (remainingTime <= 0) {
            removeFromContainer();
        } else {
            // delta runs from 0 at the start to 1 at the end; 250 left of 1000 gives 0.75.
            float delta = 1 - remainingTime / lifetime;
            drawFrame(delta);
        }
    }

    private void drawFrame(float delta) {
        // Nothing is drawn in the last fifth of the lifetime.
        if (delta > .8f) {
            return;
        }
        // An ease-out curve: at delta 0.5 it is 1 - 0.25 = 0.75, so most of the growth and fading
        // happen early.
        float fadeOut = 1 - (1 - delta) * (1 - delta);
        MutableVector2 position = ((TransformComponent) container).position;
        DrawableBitmap animation = GLRegistry.drawableFactory.bitmapPool.acquire();
        animation.setTexture(fireImage);
        animation.setCentered(true);
        animation.setRotation(angleOffset + fadeOut * 180f * spinSpeed);
        // The drawn width is 300 times fadeOut. At delta 0.8, fadeOut is 0.96 and the opacity
        // 0.04.
        animation.setScale(2 * 150 * fadeOut / fireImage.width);
        animation.setOpacity(1f-fadeOut);
        GLRegistry.spriteRenderer.drawRegion(animation, position, 110, true);
    }
}
