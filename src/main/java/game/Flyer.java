/*
 * Holds the shared state of player and ghost flyers: target, boost, fuel, flags, velocity and
 * acceleration. Instances are pooled: create() or start() sets the island and state, and reset()
 * clears every field for reuse. Each update zeroes acceleration before the base update runs. A
 * cooldown window, measured on GLRegistry.scaleTimer, blocks repeated missile hits.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

/**
 * Contains state, position data and acceleration for both player
 * and ghost players
 *
 */
public class Flyer extends TransformComponent {


    public final int serial;
    private static int nextSerial = 0;

    public int targetIndex;
    public boolean boosting;


    public float speedBoost;


    IslandTerrain surface;

    public int state;

    public boolean fast;
    private boolean grounded;
    public float fuel;
    public boolean crashed;

    public boolean finished;

    public final MutableVector2 acceleration = new MutableVector2();
    public final MutableVector2 velocity3 = new MutableVector2();

    public boolean inAir;

    public boolean fireBallOdd;

    /**
     * Only the player's own flyer reports checkpoints and collisions to the event handler.
     */
    public boolean reportsEvents;

    private boolean caught;

    float safeUntil;


    public void start(IslandTerrain island1) {

        surface = island1;
        targetIndex = -1;
        finished = false;
        state = 1;
        fireBallOdd = false;
    }

    public Flyer() {
        // Each constructed instance takes the next static serial in construction order. Pool reuse
        // keeps the serial.
        serial = nextSerial++;
    }

    /**
     * Leaves the flyer with no surface and finished already true.
     */
    public void initialize() {
        start(null);
        finished = true;
    }


    public static Flyer create(IslandTerrain initialIsland) {

        Flyer flyer = GameGlobals.particlePool.obtain(Flyer.class);
        flyer.start(initialIsland);
        return flyer;
    }


    @Override
    public void reset() {
        super.reset();
        surface = null;
        targetIndex = -1;
        boosting = false;
        fuel = 0;
        crashed = false;
        speedBoost = 0;
        fast = false;
        grounded = false;
        state = 0;
        finished = false;
        inAir = false;
        fireBallOdd = false;
        reportsEvents = false;
        caught = false;
        safeUntil = 0;
    }

    @Override
    public void update(float dt) {

        if (!(this instanceof GhostPlayer)){

            // Only non-ghost flyers copy the grounded flag into inAir. Ghost flyers keep whatever
            // inAir was set to elsewhere.
            inAir = isGrounded();

        }

        acceleration.zero();
        super.update(dt);
    }

    /**
     * True when state equals the player's island count.
     */
    public boolean isStateActive() {
        return state == GameGlobals.player.getIslandCount();
    }

    public IslandTerrain getSurface() {
        // An explicit surface wins. Otherwise the current island is used only while the state is
        // active, and the result is null in every other case.
        return surface != null ? surface :
                state ==GameGlobals.player.getIslandCount() ?
                        GameGlobals.currentIsland : null;
    }


    /**
     * True only when x is strictly past the x of the surface's initialize() vector. With no
     * surface, the result is false.
     */
    public boolean isAboveSurface() {

        boolean isAbove = false;
        IslandTerrain info = getSurface();

        if (info != null) {

            MutableVector2 startOrigin = info.initialize();

            if (position.getX() > startOrigin.getX()) {
                isAbove = true;

            }
        }
        return isAbove;
    }

    public void setGrounded(boolean theGround) {
        grounded = theGround;
    }

    public boolean isGrounded() {
        return grounded;
    }


    public boolean isCaught() {
        return caught;
    }

    public void setCaught(boolean caught) {
        this.caught = caught;
    }

    public boolean isCoolingDown() {
        // After reset, safeUntil is 0, so there is no cooldown while the timer's scale is
        // non-negative.
        return GLRegistry.scaleTimer.getScale() < safeUntil;
    }

    /**
     * Opens a window of 1500 scale units. For example, at a scale of 200 the flyer is cooling down
     * until the scale reaches 1700.
     */
    public void startCooldown() {
        safeUntil = GLRegistry.scaleTimer.getScale() + 1500;
    }
}
