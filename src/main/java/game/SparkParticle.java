/*
 * Impact sparks. emitBurst turns a collision point and a speed loss into particles placed around a
 * spot 20 units from the flyer's position along the negated point vector. Each particle is fired
 * along that negated direction within ±30 degrees, at a speed that grows with the force. Each one
 * lives 500 to 1000 time units, fading out while growing to twice its size and spinning with its
 * speed. The static scratch vectors are shared by all calls and hold values only within one
 * emitBurst call.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

/** A particle of dirt that fades out. */
public class SparkParticle extends Particle {
    private static MutableVector2 tmpPos = new MutableVector2();
    private static MutableVector2 tmpDir = new MutableVector2();
    private static MutableVector2 tmpVel = new MutableVector2();
    private static MutableVector2 tmpRot = new MutableVector2();

    /**
     * Lifetime at spawn, kept so that update can turn the remaining timeToLive into progress.
     */
    private int totalLifetime;

    /** Creates a dust particle. */
    public SparkParticle() {
        this.sprite = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.dust);

    }

    public void respawn(float x, float y, float vx, float vy) {
        location.set(x,y);

        momentum.set(vx,vy);

        setLifetime((int) XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(500f, 1000f));
        this.sprite = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.dust);

        layer = 114;

        colorIndex = GameGlobals.currentIsland.noise.pickColor();
        rotation = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(0, (float)Math.PI*2);
    }

    public void setLifetime(int lifetime) {
        timeToLive = lifetime;
        totalLifetime=lifetime;
    }

    public static void emitBurst(MutableVector2 direction, float forceIn, Flyer flyer) {
        // The force is the speed lost raised to 0.85, and 0.4 particles are emitted per unit of
        // force: a loss of 30 gives a force of about 18, so 7 particles plus one more 20% of the
        // time. A negative loss makes pow return NaN, which yields no particles.
        float force = (float)Math.pow(forceIn, 0.85f);
        tmpPos.set(direction).negate();
        tmpDir.set(flyer.position)
                .addScaled(20f, tmpPos);
        tmpPos.normalize();

        float particles = force * 0.4f;
        int numParticles = (int) particles;

        for (int i=0; i<numParticles; i++) {
            emitParticle(force,tmpPos,tmpDir);
        }
        // emit one more particle with the probability of the fractional part
        if (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() < (particles - (float)numParticles)) {
            emitParticle(force,tmpPos,tmpDir);
        }
    }

    private static void emitParticle(float maxForce, MutableVector2 tmpPos, MutableVector2 tmpDir) {
        if (GameGlobals.particleManager.hasCapacity() && !GameGlobals.particleManager.isSlowDevice()) {
            SparkParticle spark = GameGlobals.particlePool.obtain(SparkParticle.class);
            // The deviation is uniform in ±π/6.
            float deviation = (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() -0.5f) * (float)Math.PI/3;
            tmpVel.set(tmpPos).rotate(deviation);

            final float baseForce = 0.003f;
            final float forceDeviation = 0.0035f;
            final float maxForceDeviation = 0.00125f;
            // The speed has a fixed part and a part scaled by the force, so harder impacts throw
            // sparks faster.
            float velocity = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(baseForce, maxForceDeviation)
                    + XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(0.001f, forceDeviation) * maxForce;

            tmpVel.scale(velocity);

            final float positionDeviation = 25f;
            // Each spark is offset by up to 25 units in a random direction; tmpDir is not reset
            // between particles, so the offsets of one burst add up.
            tmpRot.setPolar((float)(XorShiftRandom.DEFAULT_INSTANCE.nextFloat()*2f*Math.PI),
                    XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * positionDeviation);
            tmpDir.add(tmpRot);
            spark.respawn(tmpDir.getX(), tmpDir.getY(), tmpVel.getX(), tmpVel.getY());
            GameGlobals.particleManager.addObject(spark);
        }
    }

    @Override
    public String toString() {
        return "DustParticle.location: " + location + " momentum:" + momentum
                + " TimeTolive: " + timeToLive;
    }

    @Override
    public void update(float dt) {

        rotation += .05f*dt*momentum.length();
        // Progress runs from 0 to 1 over the lifetime: halfway through, alpha is 0.5 and scale is
        // 1.5.
        float progress = (float) (totalLifetime - timeToLive) / totalLifetime;
        alpha = 1f - progress;
        scale = (1f + progress);
        super.update(dt);
    }


}
