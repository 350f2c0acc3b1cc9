/*
 * An object manager for particles with a hard capacity. addObject throws when the layer is full,
 * so callers check hasCapacity first. isSlowDevice is read once at construction so spawners can
 * thin their output.
 */
package game;

public class ParticleLayer extends ObjectManager {

    private final int capacity;
    private final boolean slowDevice;

    public ParticleLayer(int capacity) {
        super(capacity, capacity / 4, capacity / 4, 1);
        this.capacity = capacity;
        this.slowDevice = GameSettings.isSlowDevice();
    }

    public boolean isSlowDevice() {
        return slowDevice;
    }

    public boolean hasCapacity() {
        return getTotalCount() < capacity;
    }

    @Override
    public void addObject(ContainedObject particle) {
        if (!hasCapacity()) {
            throw new RuntimeException("errror: 0" + getObjectCount() + "," + capacity);
        }
        super.addObject(particle);
    }

    /**
     * Moves all particles in this layer by the given offset.
     *
     * @param force The distance to move the particles.
     */
    public void applyForce(MutableVector2 force) {
        // Walks the whole backing array, and the instanceof check skips null slots and objects
        // that are not particles.
        ContainedObject[] particles = getObjects().getArray();
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] instanceof Particle) {
                Particle p = (Particle) particles[i];
                p.location.add(force);
            }
        }
    }

}
