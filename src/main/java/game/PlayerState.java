/*
 * Holds one round's player values: island count, distances, swoosh and fire fuel counters,
 * pickups, fire mode, autopilot, potions and tutorial step, mostly in the Secure wrapper types.
 * update runs each frame and turns the dragon's x movement into distance divided by 60; distance
 * earned in fire mode is also added to bonusDistance, so it counts twice in the score.
 * GameEventHandler drives applySwoosh, fire mode and autopilot from landings, and the HUD reads
 * the score, diamonds and island count. checkLastPlayer must run on the surface thread.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * This class holds instances of persistent values for the game. These contain
 * the player's state.
 */
public class PlayerState extends ContainedObject {

	/**
	 * Scale timer value captured by setFlying and returned by getFlyStartTime.
	 */
	private float startTime;

	public boolean gameOver;
	public boolean touching;
	/**
	 * Reported through isLocked.
	 */
	private boolean chaseActive;
	private int continueCount;

	/**
	 * Counted down and clamped at 0 by tickCooldown.
	 */
	private float cooldownTimer;

	/**
	 * Player starts boosting/digging.
	 */
	private final SecureBoolean boostRequested = new SecureBoolean();
	private final SecureBoolean swooshPending = new SecureBoolean();

    private final MutableSecureInt islandCount = new MutableSecureInt();
    private final MutableSecureInt swooshCount = new MutableSecureInt();
    /**
	 * Current level of fire tank.
	 */
	private final MutableSecureInt fireFuel = new MutableSecureInt();
    private final MutableSecureInt speedVials = new MutableSecureInt();
    private final MutableSecureInt mumCount = new MutableSecureInt();
    private final MutableSecureInt stealthCount = new MutableSecureInt();
	/**
	 * Score bonus in percent, taken from AchievementLevels.getTargetScore at construction; 25
	 * turns a distance of 400 into a score of 500.
	 */
	private final MutableSecureInt multiplierPercent = new MutableSecureInt();
	private final MutableSecureInt tutorialStep = new MutableSecureInt();
    private final MutableSecureFloat distance = new MutableSecureFloat();
    private final MutableSecureFloat bonusDistance = new MutableSecureFloat();
	private final MutableSecureFloat totalDistance = new MutableSecureFloat();

	/**
	 * Fire mode state.
	 */
    private final SecureBoolean fireModeActive = new SecureBoolean();
    private final SecureBoolean autoPilotActive = new SecureBoolean();
    private final SecureBoolean flyingActive = new SecureBoolean();

	/**
	 * One flag per PotionType, indexed by ordinal; this class only ever sets flags, never clears
	 * them.
	 */
	private final boolean[] potionActive = new boolean[Potions.PotionType
			.values().length];

    public final LoadResult loadResult;
    public int frameCount;
    public float elapsedTime;
    /**
     * Holds the dragon's x from the previous update, or the value given to setPrevTime; update
     * measures movement from it.
     */
    private float lastTime;
    private boolean endingStarted;

    public PlayerState(LoadResult loadResult) {
        this.loadResult = loadResult;
		frameCount=0;
        elapsedTime = 0f;
        // The island count starts at 1 for the first island.
        islandCount.setValue(1);
        lastTime = 0f;
        totalDistance.setValue( 0f);
        fireFuel.setValue(0);
        swooshCount.setValue(0);
        speedVials.setValue(0);
        mumCount.setValue(0);
        stealthCount.setValue(0);
        boostRequested.setValue(false);
        fireModeActive.setValue(false);
        bonusDistance.setValue(0f);
        distance.setValue( 0f);
        multiplierPercent.setValue( AchievementLevels.getTargetScore());
        tutorialStep.setValue( 0);
        flyingActive.reset();
        endingStarted = false;
    }

    public void setPrevTime(float v) {
		lastTime= v;
	}

    @Override
	public void update(float dt) {
		frameCount++;
		elapsedTime += dt;
		// Moving from x 120 to 240 adds 2 to distance and to totalDistance. Since lastTime starts
		// at 0, an update before setPrevTime counts the whole x.
		float newDistance = (GameGlobals.playerEntity.position.getX() - lastTime)/60f;
		accumulateDistance(newDistance);
        totalDistance.addValue(newDistance);
		lastTime = GameGlobals.playerEntity.position.getX();
	}

    public boolean isSwooshPending() {
        return  swooshPending.isTrue();
    }

    public void markSwooshPending() {
		swooshPending.setValue( true);
	}

    public void resetIslandCount() {
		islandCount.increment();
	}

	public int getIslandCount() {
		return islandCount.getValue();
	}

	public int getDistance() {
		return (int) totalDistance.getValue();
	}

	@SuppressWarnings("boxing")
	public void applySwoosh(boolean swoosh) {

        // A swoosh adds one fuel, one to the swoosh count and 20 distance, which is doubled in
        // fire mode through bonusDistance; a non-swoosh empties the tank.
        if (swoosh) {
			GameGlobals.helpOverlay.show(HelpSlideType.Swoosh);
            swooshCount.increment();
			fireFuel.increment();
			accumulateDistance(20f);
		} else {
            fireFuel.setValue(0);
		}

	}

    public void clearFireFuel() {
        fireFuel.setValue(0);
    }

    private void accumulateDistance(float newDistance) {
        distance.addValue(newDistance);
        if (fireModeActive.isTrue()){
            bonusDistance.addValue(newDistance);
        }

    }


    /**
     * Sum of distance and bonusDistance, truncated; getDistance instead returns totalDistance,
     * which has no pickup or fire-mode bonus.
     */
    public int getTotalDistance() {
		return (int) (this.distance.getValue() + this.bonusDistance.getValue());
	}

	public int getScoreWithBonus() {
		// Uses integer division: 333 with a multiplier of 10 gives 333*10/100 = 33, so the score
		// is 366.
		return getTotalDistance() + (this.getTotalDistance()*this.multiplierPercent.getValue()/100);
	}

	public int getMultiplier() {
		return this.multiplierPercent.getValue();
	}

    public int getStealthCount() {
		return stealthCount.getValue();
	}

    public int getSpeedVials() {
		return speedVials.getValue();
	}

    public void setFireMode(boolean z1) {
        this.fireModeActive.setValue( z1);
		if (z1) {
			GameGlobals.helpOverlay.show(HelpSlideType.FireMode);
		}
	}

	public boolean isFireMode() {
        return this.fireModeActive.isTrue();
	}

    public void setAutoPilot(boolean z1) {
        this.autoPilotActive.setValue( z1);
	}

	public boolean isAutoPilot() {
        return this.autoPilotActive.isTrue();
	}

	@SuppressWarnings("boxing")
	public void setBoosting(boolean b) {
        this.boostRequested.setValue(b);
		// Boosting also sets the dragon's grounded state to the same value.
		GameGlobals.playerEntity.setGrounded( b);
	}

    public boolean isBoosting() {
        return this.boostRequested.isTrue();
	}

	@SuppressWarnings("boxing")
	public void addMumTakeoff() {
        this.mumCount.increment();
	}

	@SuppressWarnings("boxing")
	public void addSpeedVial() {
        this.speedVials.increment();
		// A vial credits 75 distance; a diamond (addDiamond) credits 10.
		accumulateDistance(75f);
	}

	@SuppressWarnings("boxing")
	public void addDiamond() {
        this.stealthCount.increment();
        accumulateDistance(10f);
	}

	public int getBonusDistance() {
		return (int) bonusDistance.getValue();
	}

	public int getSwooshCount() {
		return swooshCount.getValue();
	}

	public int getFireFuel() {
		return fireFuel.getValue();
	}

	// //////////////////////////////////////////////////////////
	//
	// Potion methods start /////
	//
	// //////////////////////////////////////////////////////////

	public void activatePotion(Potions.PotionType potion) {
		potionActive[potion.ordinal()] = true;
	}

	public boolean isPotionActive(Potions.PotionType potion) {
		return potionActive[potion.ordinal()];
	}

	public boolean[] getPotionStates() {
		// copy to preserve immutability
		return potionActive.clone();
	}

	public int getFlightTimeLimit() {
		// GameEventHandler.onSwoosh compares this against fireFuel.
		return potionActive[Potions.PotionType.Fire.ordinal()] ? 2 : 3;
	}

    public boolean isSpeedPotionActive() {
        return potionActive[Potions.PotionType.Speed.ordinal()];
    }

    public boolean isDiamondPotionActive() {
        return potionActive[Potions.PotionType.Diamond.ordinal()];
    }

    public boolean isStealthPotionActive() {
        return potionActive[Potions.PotionType.Stealth.ordinal()];
    }

    // //////////////////////////////////////////////////////////
	//
	// Potion methods end /////
	//
	// //////////////////////////////////////////////////////////

	public void setFlying(boolean b) {
		this.flyingActive.setValue(b);
		// Every call, with true or false, stamps a new start time.
		this.startTime = GLRegistry.scaleTimer.getScale();
	}

    public float getFlyStartTime() {
		return startTime;
	}

	public boolean isFlying() {
		return this.flyingActive.isTrue();
	}

    public boolean isLocked() {
        return chaseActive;
    }

    public void setChaseActive(boolean active) {
        chaseActive = active;
    }

    public int getContinueCount() {
        return continueCount;
    }

    public void incrementContinueCount() {
        continueCount++;
    }

    /**
     * The player is caught, which ends the round.
     */
    public void stopMovement() {
        GameGlobals.playerEntity.setCaught(true);
        markSwooshPending();
    }

    public boolean isEndingStarted() {
        return this.endingStarted;
    }


    public void checkLastPlayer() {
        // Asserts that it runs on the surface thread before it touches the state stack.
        ThreadChecker.assertOnSurfaceThread();
		// Only a flying player gets this ending, and endingStarted then stays true.
		if (isFlying()) {

            endingStarted = true;

			ContainerWidget lastPersonStanding = ToastFactory2
					.buildPlainToast(new String[] { "You are the only player left!" });

			DelayedAction firstAction = new DelayedAction();
			DelayedAction secondAction = new DelayedAction();

			// The toast action waits 2f*1000f before it fires, and the win trigger action waits
			// 3f*1000f.
			firstAction.schedule(2f*1000f, new AchievementPopupRunnable(this, lastPersonStanding, secondAction));
			secondAction.schedule(3f*1000f, new OpenMenuRunnable(this));
			
			// Only the first action is pushed here; AchievementPopupRunnable pushes the second
			// when the toast shows, so the win trigger is not on the stack before then.
			GameGlobals.stateStack.addObject(firstAction);
		}

	}

    public boolean tickCooldown(float dt) {
        // Returns true while time remains: 50 left with dt 16 leaves 34 and true, while dt 60
        // clamps to 0 and returns false.
        cooldownTimer = Math.max(0, cooldownTimer - dt);
        return cooldownTimer > 0;
    }

    public int getTutorialStep() {
		return this.tutorialStep.getValue();
	}

    public void advanceTutorial() {
        tutorialStep.add(1);
    }
}
