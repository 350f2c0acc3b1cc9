/*
 * Pooled missiles fired in volleys of three. Each frame a missile speeds up in x to a limit,
 * moves, and stops drifting vertically once it passes its lane. It tests hits along the segment it
 * just swept and is removed once it is 2000 past the furthest racer. Volleys from fireVolley pass
 * fromEnemy true; missiles with that flag test against ghost players, and missiles without it test
 * against the player.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.util.XorShiftRandom;

public class Missile extends TransformComponent {

    boolean fromEnemy;
    private float baseY;
    public final MutableVector2 velocity2 = new MutableVector2();
    MutableVector2 origin= new MutableVector2();
    static MutableVector2 scratchDirection= new MutableVector2();


    /**
     * Returns the player's auto-pilot flag.
     */
    public static boolean initialize(){

        return GameGlobals.player.isAutoPilot();

    }


    public static void tryFire(){

        if (initialize()){

            // Clearing the flag means one volley per time the flag is set.
            GameGlobals.player.setAutoPilot(false);

            fireVolley();

        }
    }

    /**
     * Fires a volley of three missiles from the player
     */
    public static void fireVolley(){

        MutableVector2 pos = GameGlobals.playerEntity.position;

        float speed=GameGlobals.playerEntity.velocity3.getX();


        spawnVolley(pos.getX(), pos.getY(), speed, true);


        // Toggles fireBallOdd on each volley.
        GameGlobals.playerEntity.fireBallOdd = !GameGlobals.playerEntity.fireBallOdd;
        SoundManager.play(SoundManager.SOUND_FIREMODE_ON);

    }

    public static void spawnVolley(float sx, float sy, float vx, boolean fromEnemy) {

        // Three lanes: the start y, 200 above it and 200 below it.
        spawnMissile(sx, sy, vx, fromEnemy, 0);
        spawnMissile(sx, sy, vx, fromEnemy, 200);
        spawnMissile(sx, sy, vx, fromEnemy, -200);

    }

    private static void spawnMissile(float sx, float sy, float vx, boolean fromEnemy, int yOffset) {

        Missile missile = GameGlobals.particlePool.obtain(Missile.class);
        missile.position.set(sx,sy);

        if (yOffset!=0){

            // Side missiles climb or dive at a quarter of vx. For example, vx 100 and offset 200
            // give (100, 25), which the scaling below turns into (0.88, 0.22).
            missile.velocity2.set(vx, 0.25f*vx* signOf(yOffset));

        }else{

            missile.velocity2.set(vx, 0);

        }


        missile.velocity2.scale(0.0088f);

        missile.fromEnemy = fromEnemy;
        // baseY is the target lane where vertical motion stops.
        missile.baseY = (sy+yOffset);
        missile.addObject(DragonFlameEffect.initialize());

        GameGlobals.stateStack.addObject(missile);


    }

    private static int signOf(float inp){

        return inp < 0? -1: 1;

    }


    @Override
    public void reset() {
        super.reset();
        velocity2.zero();
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        //accelerate until the x speed reaches the limit
        if (velocity2.getX() < 3.2999997f) {
            // Adds 0.000704 per unit of dt while x speed is below about 3.3. The last step can
            // overshoot the limit.
            velocity2.set(velocity2.getX() + 0.000704f * dt, velocity2.getY());
        }

        // The pre-move position is saved so that hit tests cover the whole swept segment, not only
        // the end point.
        origin.set(position);
        position.addScaled(dt,velocity2);

        // signOf(0) returns 1, so the centre missile compares with baseY < y. Its vertical speed
        // is already 0.
        int my_sig = signOf(velocity2.getY());

        // Once y passes baseY in the direction of travel, vertical speed is zeroed and the missile
        // levels off near its lane.
        if (my_sig*baseY < (my_sig*position.getY()))
            velocity2.setY(0);


        checkHits();
        cullIfOutOfRange();
    }

    public void checkHits() {


        // Check hit against player
        Flyer target =GameGlobals.playerEntity;
        if (!fromEnemy) {


            float distSquared = Geometry.pointSegmentDistanceSquared(
                    origin, position, target.position);

            // Hit radius is 150. A hit spawns dust, halves the player's speed, shows the burnt
            // text and starts the cooldown, which blocks repeat hits for 1500 scale units.
            if ((distSquared < 150f*150f) && !target.isCoolingDown()) {
                spawnAt(target);

                target.velocity3.setLength(target.velocity3.length() / 2.0f);

                SoundManager.play(SoundManager.SOUND_FIREMODE_ON);
                TrophyAnimation.show(GLRegistry.hudTextLibrary.burntText, true);
                target.startCooldown();

            }
        }

        // Check hit against targets
        if (fromEnemy) {

                // Ghost hits show text and report an achievement but leave the ghost's speed
                // unchanged.
                for (int i = 0; i<GameGlobals.pendingTexts.size(); ++i) {
                    GhostPlayer gp = GameGlobals.pendingTexts.get(i);

                    // Check hit
                    float distSquared = Geometry.pointSegmentDistanceSquared(origin, position, gp.position);
                    if ((distSquared < 150 * 150) && !gp.isCoolingDown()) {

                        TrophyAnimation.show(GLRegistry.hudTextLibrary.fireballHitText, true);
                        AchievementReporter.reportNaughty();

                        gp.startCooldown();

                    }
            }
        }


    }

    private void cullIfOutOfRange() {

        float furthest = 0;

        // The loop is skipped when the list is null.
        for (int i = 0; GameGlobals.pendingTexts !=null && i< GameGlobals.pendingTexts.size(); ++i){

            float xpos = GameGlobals.pendingTexts.get(i).position.getX();
            if (xpos> furthest){furthest=xpos;}

        }

        // last_point is the largest x among the player and all ghosts, and never less than 0.
        float last_point = GameGlobals.playerEntity.position.getX()>furthest?
                GameGlobals.playerEntity.position.getX():furthest;

        // Check if out of range
        if (position.getX() > (last_point + 2000)) {
            removeFromContainer();
        }
    }

    public static void spawnAt(Flyer flyer) {

        // Eight particles move in random directions at a speed of 0.5. Each is added only while
        // the particle manager has capacity.
        for (int i = 0; i<8; ++i) {

            scratchDirection.setPolar(
                    (float)(Math.PI * 2.0 * XorShiftRandom.DEFAULT_INSTANCE.nextFloat()),0.5f);

            DustParticle particle = GameGlobals.particlePool.obtain(DustParticle.class);

            particle.initialize(
                    flyer.position.getX(), flyer.position.getY(),
                    scratchDirection.getX(), scratchDirection.getY(), true);

            if (GameGlobals.particleManager.hasCapacity()) {
                GameGlobals.particleManager.addObject(particle);
            }
        }
    }




}
