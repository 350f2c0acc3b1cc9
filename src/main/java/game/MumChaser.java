/*
 * Moves the pursuing mum figure. It starts 240 units behind the player, waits out a start delay,
 * then runs along the terrain top until it gets ahead of the player, which starts a chase. The
 * flags are kept in Secure wrappers. stopped gates all movement until arm, or the update after
 * initialize, clears it. triggered marks the end of the start delay, and chasing switches update
 * to the chase motion. Easy mode adds a speed floor (minSpeed) and banks distance in
 * pendingDistance, which it lets the mum catch up with while off screen.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.FlashToast;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

public class MumChaser extends TransformComponent {

    private float warnTimer;
    private boolean warnedOnce;
    private float delayTimer;
    private final MutableSecureFloat speed = new MutableSecureFloat();
    private final MutableSecureFloat minSpeed = new MutableSecureFloat();

    private final SecureBoolean chasing = new SecureBoolean();
    private final MutableSecureFloat accel = new MutableSecureFloat();
    private final SecureBoolean stopped = new SecureBoolean();
    private final MutableSecureFloat startDelay = new MutableSecureFloat();
    private final SecureBoolean triggered = new SecureBoolean();
    private final SecureBoolean slowDown = new SecureBoolean();
    private final SecureBoolean started = new SecureBoolean();
    private final boolean easyMode;
    private final Flyer dragon;
    public float pendingDistance;
    private final float delayStart;
    private final float halfWidth;

    private final SecureBoolean endRequested = new SecureBoolean();


    /**
     * In normal mode accel and speed start at 25.5 (1.7 * 15). Easy mode calls resetSpeed at once
     * and starts at 51, with minSpeed copied from speed.
     */
    public MumChaser(boolean easyMode) {
        this.easyMode = easyMode;
        float initialAccel = 1.7f * 15;
        accel.setValue(initialAccel);
        speed.setValue(initialAccel);
        if (easyMode)
            resetSpeed();

        minSpeed.setValue(speed.getValue());

        chasing.setValue(false);
        dragon = GameGlobals.playerEntity;
        position.set(dragon.position);
        position.subtractX(1.6f * 150);

        stopped.setValue(true);

        // delayed start of mum chasing

        startDelay.setValue(AchievementLevels.getRewardAmount(easyMode) * 1000);

        if (Logger.enabled)
            Logger.log("GameLog", "Mum startup delay: " + startDelay);

        triggered.setValue(false);
        slowDown.setValue(false);

        // Start value for delayTimer when startDelayTimer is called, in the same units as dt.
        this.delayStart = easyMode ? 4700 : 7700;

        halfWidth = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mum).width / 2f;
    }

    /**
     * Sets endRequested; the next update clears it and stopped, which arms the chaser, and skips
     * the rest of that frame.
     */
    public void initialize() {
        endRequested.setValue(true);
    }

    public boolean isChasing() {
        return chasing.isTrue();
    }

    @Override
    public void update(float dt) {
        if (endRequested.isTrue()) {
            endRequested.reset();
            stopped.reset();
            return;
        }

        // Until resetSpeed has run, collecting two or more speed vials adds 25.5 to accel and
        // speed once. Easy mode has already run it in the constructor, so this never fires there.
        if (!started.isTrue() && GameGlobals.player.getSpeedVials() >= 2) {
            resetSpeed();
        }

        if (chasing.isTrue()) {
            moveChase(dt);
            GameGlobals.player.setChaseActive(true);
        } else if (!stopped.isTrue()) {
            // delayTimer is 0 unless startDelayTimer set it, so updateDelay runs at once by
            // default; a positive timer pauses it.
            if (delayTimer <= 0)
                updateDelay(dt);
            else
                delayTimer -= dt;
        }

        super.update(dt);
    }

    private void resetSpeed() {
        float initialAccel = 1.7f * 15;
        accel.addValue(initialAccel);
        speed.addValue(initialAccel);
        started.setValue(true);
    }

    /**
     * warnTimer starts at 6500 in triggerChase. At 2000 or below the player is stopped every frame
     * and the timer no longer falls.
     */
    private void moveChase(float dt) {

        if (warnTimer <= 2000) {
            GameGlobals.player.stopMovement();
        } else {

            float facX, facY;

            // Once the player is slower than 25.5, slowDown latches. From then on warnTimer falls
            // and fac = warnTimer / 6500 shrinks from 1.
            if (slowDown.isTrue() || GameGlobals.playerEntity.velocity3.length() < 1.7f * 15) {
                warnTimer -= dt;
                facX = facY = warnTimer / 6500f;

                slowDown.setValue(true);
            } else
                facX = facY = 1;

            // The mum is placed 450 * fac ahead of the player, e.g. 225 at warnTimer 3250.
            position.setX(dragon.position.getX() + 3 * 150 * facX);

            float terrainY = GameGlobals.currentIsland.getTopHeightAt(position.getX());
            float myTargetY = terrainY + 110;
            myTargetY *= facY;
            // The height blends terrain top + 110 with the player's height by fac, so the mum
            // closes in on the player as the timer runs down.
            myTargetY += (1 - facY) * dragon.position.getY();
            position.setY(myTargetY);
        }
    }

    public float getProgress() {
        // 1 at warnTimer 6500, 0 at 2000; e.g. 4250 gives 0.5.
        return (warnTimer - 2000) / 4500f;
    }

    public boolean isBehind(Flyer target) {
        // True once the mum's x is more than 450 past the target's x.
        return (position.getX()) > target.position.getX() + 3 * 150;
    }

    private void updateDelay(float dt) {
        if (!triggered.isTrue()) {
            startDelay.addValue(-dt);
            int bonusDelay;
            // The 10000 stealth bonus holds the mum back only when the stealth potion is active
            // outside multiplayer.
            if (GameGlobals.player.isStealthPotionActive() && !GameGlobals.player.loadResult.multiplayer)
                bonusDelay = getDelayBonus();
            else
                bonusDelay = 0;

            if (startDelay.getValue() + bonusDelay < 0) {

                // The overshoot past the delay, e.g. startDelay -10030 with a bonus of 10000 gives
                // 30. Re-entering update with it runs the triggered branch for that time within
                // this frame.
                float timeAfterAlive = -(bonusDelay + startDelay.getValue());
                triggered.setValue(true);
                FlashToast.spawn(GLRegistry.hudTextLibrary.mumTakingOffText);
                GameGlobals.helpOverlay.show(HelpSlideType.MumComing);
                GameGlobals.eventHandler.onMumComing();

                if (timeAfterAlive > 1) {
                    if (Logger.enabled)
                        Logger.log("GameLog", "Mum started 1. move: " + (GLRegistry.scaleTimer.getScale() - GameGlobals.player.getFlyStartTime() - timeAfterAlive) + ", pup alive time " + GameGlobals.player.getFlyStartTime());
                    update(timeAfterAlive);
                }
            } else if (startDelay.getValue() < 0 && (bonusDelay + startDelay.getValue()) > 0 && !warnedOnce) {
                FlashToast.spawn(GLRegistry.hudTextLibrary.stealthText);
                warnedOnce = true;
            }
        } else {
            // accel rises by 0.8 per 1000 time units, and in easy mode minSpeed rises by 0.2 per
            // 1000.
            accel.addValue(0.0008f * dt);

            if (easyMode)
                minSpeed.addValue(0.0002f * dt);

            // accelerate
            float distDelta0 = accel.getValue() * dt * 0.0088f;
            // On screen the mum moves at speed, which grows by 0.0015 per unit. It is bounded by
            // raiseTo and lowerTo against accel / 4 (plus minSpeed in easy mode) and accel. E.g.
            // accel 25.5 and dt 16 give at most about 3.59 units per frame.
            if (isOnScreen()) {
                speed.addValue(0.0015f * dt);
                speed.raiseTo(accel.getValue() / 4f);
                if (easyMode)
                    speed.raiseTo(minSpeed);

                speed.lowerTo(accel);

                float distDelta2 = speed.getValue() * dt * 0.0088f;
                position.addX(distDelta2);
                // Easy mode banks the gap between the accel pace and the slower on-screen pace.
                if (easyMode)
                    pendingDistance = distDelta0 - distDelta2 + pendingDistance;

            } else {
                // Off screen the mum always moves at the full accel pace.
                position.addX(distDelta0);

                if (easyMode) {
                    if (pendingDistance > 0) {
                        float rightBound = GLRegistry.camera.start;
                        float relevantRB = rightBound - halfWidth;
                        // Room left before the mum's centre comes within half its width of the
                        // view's left edge. E.g. start 1000, halfWidth 60 and x 800 give 140, so
                        // 140 of a 200 bank is spent and 60 is kept.
                        float opaqueWidth = relevantRB - position.getX();
                        if (opaqueWidth > 0) {
                            float fill = Math.min(opaqueWidth, pendingDistance);
                            position.addX(fill);
                            pendingDistance -= fill;
                        }
                    } else if (!isOnScreen()) {
                        // With nothing banked and the mum still off screen, speed drops back to
                        // minSpeed.
                        if (speed.getValue() > minSpeed.getValue()) {
                            speed.setFrom(minSpeed);
                        }
                    }

                }
            }

            // The chase starts only after the player has passed the island start.
            if (isBehind(dragon) && GameGlobals.currentIsland.getStartX() < dragon.position.getX())
                triggerChase();

            float terrainY = GameGlobals.currentIsland.getTopHeightAt(position.getX());
            float myTargetY = terrainY + 110;
            position.setY(myTargetY);
        }
    }

    public boolean isOnScreen() {
        // Counts as on screen once x + 300 passes the camera's left edge.
        return position.getX() + 2 * 150 > GLRegistry.camera.start;
    }

    /**
     * Sets the 6500 countdown that moveChase runs down; stopChase removes the FlyerSpeedLimiter
     * added here.
     */
    private void triggerChase() {
        chasing.set();
        warnTimer = 6500;
        dragon.addObject(new FlyerSpeedLimiter());
        GameGlobals.player.setChaseActive(true);
        MusicPlayer.getInstance().playGameOver();

        ContinueDialog.scheduleContinue();
    }

    public void stopChase() {
        chasing.reset();
        warnTimer = 0;

        dragon.removeObjectsOfType(FlyerSpeedLimiter.class);

        GameGlobals.player.setChaseActive(false);
        MusicPlayer.getInstance().loopBackgroundMusic();
        ScreenManager.getInstance().clearScreen();
    }

    public float getDelayRemaining() {
        // Same sum as updateDelay uses, but the bonus is counted whenever the stealth potion is
        // active.
        return (GameGlobals.player.isStealthPotionActive() ? getDelayBonus() : 0) + startDelay.getValue();
    }

    public boolean hasTriggered() {
        return triggered.isTrue();
    }

    public void startDelayTimer() {
        // While delayTimer is positive, updateDelay does not run.
        this.delayTimer = delayStart;
    }

    public void disarm() {
        this.stopped.set();
    }

    public void arm() {
        this.stopped.reset();
    }

    private int getDelayBonus() {
        return 1000 * 10;
    }
}
