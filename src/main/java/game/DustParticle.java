/*
 * Pooled dust particles. spawn checks layer capacity, thins out spawns on slow devices, derives a
 * momentum from the given direction and adds the particle to the shared particle layer. Each
 * update slows the particle, turns it, fades it over 1000 time units and, if fadeOut is set, grows
 * it before the base class moves and draws it.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

public class DustParticle extends Particle {

    private static MutableVector2 tmpMomentum = new MutableVector2();
    private int maxLifetime;
    private boolean fadeOut;

    public DustParticle() {
        sprite = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.fire);
    }

    public void initialize(float x, float y, float vx, float vy, boolean fadeOut) {
        location.set(x, y);
        momentum.set(vx, vy);
        maxLifetime = 1000;
        timeToLive = maxLifetime;
        colorIndex = -1;
        layer = 110;
        rotation = (float) (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * Math.PI);
        this.fadeOut = fadeOut;
    }

    public static void spawn(MutableVector2 location, MutableVector2 direction, boolean fadeOut) {
        if (!GameGlobals.particleManager.hasCapacity()) {
            return;
        }
        // When isSlowDevice() is true, only two of three calls spawn a particle (nextInt(3) is 1 or
        // 2).
        if (!GameGlobals.particleManager.isSlowDevice() || XorShiftRandom.DEFAULT_INSTANCE.nextInt(3) != 0) {
            DustParticle dust = GameGlobals.particlePool.obtain(DustParticle.class);

            tmpMomentum.set(direction);
            // A zero-length direction adds no particle to the layer.
            if (tmpMomentum.lengthSquared() > 0) {
                float sp = XorShiftRandom.DEFAULT_INSTANCE.nextFloat();
                // A direction of length 30 becomes 100, then 0.88 after scaling, and the turn lies
                // above 0.05 and up to 0.25.
                tmpMomentum.setLength(tmpMomentum.length() + 70f);
                tmpMomentum.scale(0.0088f);
                tmpMomentum.rotate(0.25f - sp * 0.2f);
                dust.initialize(location.getX(), location.getY(), tmpMomentum.getX(), tmpMomentum.getY(), fadeOut);
                GameGlobals.particleManager.addObject(dust);
            }
        }
    }

    @Override
    public String toString() {
        return "DustParticle.location: " + location + " momentum:" + momentum + " TimeTolive: " + timeToLive;
    }

    @Override
    public void update(float dt) {
        // Drag grows with the square of speed: a length of 1 becomes 0.92, and a length of 0.5
        // becomes 0.48.
        float f = momentum.lengthSquared() * 0.08f;
        momentum.setLength(momentum.length() - f);
        rotation += 0.0005f * dt;
        // Over the lifetime, alpha falls from 0.5 to 0, and a fading particle's scale rises from
        // 0.15 to 4.15.
        float progress = (maxLifetime - timeToLive) / (float) maxLifetime;
        alpha = 0.5f - 0.5f * progress;
        if (fadeOut) {
            scale = 0.15f + progress * 4;
        }
        super.update(dt);
    }
}
