/*
 * Leaf particles start at a point with a random size, speed and heading, and then drift. update
 * sometimes picks a new tiny random drift, keeps the speed at no less than 0.2, and spins the leaf
 * faster as it moves faster. Their time to live is set to Integer.MAX_VALUE, so time alone does
 * not remove them. spawn creates nothing when the particle manager is full or the device is slow.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

/** A leaf particle drifting across the screen. */
public class LeafParticle extends Particle {

	/** The velocity vector. */
	private final MutableVector2 velocity = new MutableVector2();

	/** Creates a leaf particle. */
	public LeafParticle() {
		this.sprite = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.dust);

	}

	public void respawn(float x, float y) {
		location.set(x, y);

		scale = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(0.55f, 1f);
		// Leaves with scale under 0.82 go on layer 90 and larger ones on 115.
		layer = scale < 0.82f ? 90 : 115;
		// move slower if we are small
        float speed = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(0.2f, 1.5f) * scale;
        // The heading lies between 0.625π and 1.25π, that is 112.5 to 225 degrees, where the
        // cosine is negative, so leaves start out moving toward lower x.
        float angle = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange((float) (Math.PI * 0.625),
                (float) (Math.PI * 1.25));
		momentum.setPolar(angle, speed);
		randomizeVelocity();
		this.sprite = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.leaf);

		this.timeToLive = Integer.MAX_VALUE;
		colorIndex = GameGlobals.currentIsland.noise.pickColor();
		this.rotation = XorShiftRandom.DEFAULT_INSTANCE.nextFloatInRange(0, (float) Math.PI * 2);

	}

	private void randomizeVelocity() {
		velocity.setPolar((float) (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * Math.PI * 2),
				XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * .00045f);
	}

	public static void spawn(float x, float y) {
		if (GameGlobals.particleManager.hasCapacity()
				&& !GameGlobals.particleManager.isSlowDevice()) {
			LeafParticle leaf = GameGlobals.particlePool.obtain(LeafParticle.class);
			leaf.respawn(x, y);
			GameGlobals.particleManager.addObject(leaf);
		}
	}

	@Override
	public String toString() {
		return "DustParticle.location: " + location + " momentum:" + momentum
				+ " TimeTolive: " + timeToLive;
	}

	@Override
	public void update(float dt) {
		// The chance of a new drift grows with dt: at dt 16 it is about 1.4% per update.
		if (XorShiftRandom.DEFAULT_INSTANCE.nextFloat()<0.0009f*dt){
			randomizeVelocity();
		} 
		// The drift is applied only if it leaves momentum's x below 0.
		if (momentum.getX()+velocity.getX()*dt<0){
			momentum.addScaled(dt, velocity);
		}
		// Keeps a leaf from stalling.
		if (momentum.length()<0.2f){
			momentum.setLength(0.2f);
		}
		super.update(dt);
		rotation += .01f*dt*momentum.length();
	}

}
