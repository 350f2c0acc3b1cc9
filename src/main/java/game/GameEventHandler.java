/*
 * Turns per-frame player state and collision callbacks into achievement events, sounds, toasts and
 * player-state changes. update polls height, takeoff and downhill conditions each frame, and
 * onCollision sorts landings into good and failed. When the dragon starts boosting away from a
 * flagged hill point, handleFlownAway may award a swoosh, which feeds fire fuel toward fire mode
 * or autopilot. The two onCheckpoint overloads swap the dragon's mover between BabyDragonMover and
 * FlightPhysics and set player.gameOver to match, and nextIsland replaces the current island. Edge
 * flags such as wasAirborne and wasDownhill make events fire once per transition rather than every
 * frame.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.achievements.AchievementSystem;
import dk.lantevik.slideandfly.components.FlashToast;

/**
 * GameEventHandlingSystem objects are responsible for handing off
 * events that are relevant to the persistent global game state.
 */
public class GameEventHandler extends ContainedObject implements
		CollisionListener {

	/**
	 * Landings counted since the last hill takeoff; handleFlownAway reads both counters and then
	 * sets them back to zero.
	 */
	public int failedLandings;
	public int goodLandings;
    /**
     * Boosting state from the previous frame; comparing it with the current one detects the frame
     * a boost starts.
     */
    boolean wasAirborne;
	/**
	 * Set every frame while player.gameOver holds and cleared by each player collision; while set,
	 * it blocks the sky-fly and above-clouds triggers.
	 */
	boolean impacted;

	/**
	 * One-shot guards, each cleared whenever the dragon stops boosting, so each height trigger
	 * fires at most once per boost.
	 */
	private boolean skyFlyTriggered;
    private boolean aboveCloudsTriggered;

    /**
     * True once the dragon has been at a flagged target point on the current island since the last
     * takeoff.
     */
    private boolean hillVisited;
    private boolean wasDownhill;
    public boolean firstLandingDone=false;

    @Override
    public void update(float dt) {
        Flyer pi = GameGlobals.playerEntity;
        checkAboveClouds(pi);
        checkSkyFlyHeight(pi);
        checkHillTakeoff(pi);
        checkDownhillStart(pi);
        if (GameGlobals.player.gameOver) {
            impacted = true;
        }
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.Void);
    }

    private void checkDownhillStart(Flyer pi) {
        boolean aboveSurface = pi.isAboveSurface();
        // Rising edge only: the event and the hill controller's delay timer start on the first
        // frame above the surface, not on every frame the dragon stays there.
        if (aboveSurface && !wasDownhill) {
            GameGlobals.achievements
                    .dispatchEvent(AchievementSystem.Event.EndOfIslandDownHillStart);
            GameGlobals.hillController.startDelayTimer();
        }
        wasDownhill = aboveSurface;
    }

    private void checkHillTakeoff(Flyer pi) {
        int targetIndex = pi.targetIndex;
        // Guards against an index of -1 and against one past the flag array; the flag is OR-ed in,
        // so touching one flagged point is enough.
        if (targetIndex > -1 && GameGlobals.currentIsland.flags.length>targetIndex) {
            hillVisited |= GameGlobals.currentIsland.flags[targetIndex];
        }
        // A boost that starts this frame counts as a takeoff.
        if (pi.boosting && !wasAirborne) {
            handleFlownAway(pi);
        }
        wasAirborne = pi.boosting;
    }

    /**
     * Sets the sky-fly flag and shows the icon if the player is sufficiently
     * high up.
     */
    private void checkSkyFlyHeight(Flyer pi) {
        if (GameGlobals.player.gameOver) {
            return;
        }
        if (!pi.boosting) {
            skyFlyTriggered = false;
        }
        // The threshold is 1000 here and 1700 in checkAboveClouds, so a flight above 1700
        // dispatches both events during the same boost.
        if (GameGlobals.playerEntity.position.getY() > 1000f) {
            triggerSkyFly(pi);
        }
    }

    /**
     * Sets the above clouds flag if the player is sufficiently high up.
     */
    private void checkAboveClouds(Flyer pi) {
        if (GameGlobals.player.gameOver) {
            return;
        }
        if (!pi.boosting) {
            aboveCloudsTriggered = false;
        }
        if (GameGlobals.playerEntity.position.getY() > 1700) {
            triggerAboveClouds(pi);
        }
    }


	private void triggerSkyFly(Flyer pi) {
		// Besides the events, a sky fly grants a speed vial, and addSpeedVial also credits 75
		// distance.
		if (pi == GameGlobals.playerEntity && !skyFlyTriggered && !impacted) {

			skyFlyTriggered = true;
			GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.SkyFly);
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.SkyFlyOrNewIsland);
			SoundManager.play(SoundManager.SOUND_SKY_FLY);
            GameGlobals.player.addSpeedVial();
			FlashToast.spawn( GLRegistry.hudTextLibrary.skyFlyText);
		}
	}

    private void triggerAboveClouds(Flyer pi) {
        if (pi == GameGlobals.playerEntity && !aboveCloudsTriggered && !impacted) {
            aboveCloudsTriggered = true;
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.SkyFlyAboveClouds);
        }
    }


    /**
     * The player's dragon passed the island's finish point and takes off.
     */
    @Override
    public void onCheckpoint(Flyer pi, BabyDragonMover hitObstacle) {
        if (pi == GameGlobals.playerEntity) {
        	// Swaps the obstacle-side mover for fresh flight physics; the other onCheckpoint
        	// overload swaps it back when the dragon lands.
        	hitObstacle.removeFromContainer();

            // Only the player's own dragon counts; other flyers are ignored.
            pi.addObject(FlightPhysics.initialize());
			GameGlobals.player.gameOver = true;
		}
    }

    @Override
    public void onCollision(Flyer dragon, BabyDragonMover obstacle,
                                  MutableVector2 point, float oldSpeed, float newSpeed) {
        if (dragon == GameGlobals.playerEntity) {
            // The size of the spark burst follows the speed lost in the impact.
            SparkParticle.emitBurst(point, oldSpeed - newSpeed, dragon);
            // Only contact while not above the surface counts as a landing. A landing is good when
            // it keeps more than 85% of its speed and was faster than 55: 60 to 54 keeps 0.9 and
            // is good, while 40 to 38 fails on speed and breaks the swoosh chain through
            // onSwoosh(false).
            if (!dragon.isAboveSurface()) {
                boolean fireMode = GameGlobals.player.isFireMode();
                if (newSpeed / oldSpeed > 0.85f && oldSpeed > 55f && !dragon.isAboveSurface()) {
                    goodLandings++;
                } else {
                    failedLandings++;
                    onSwoosh(false);
                }
                // Losing more than 70% of the speed plays the bad impact sound, unless fire mode
                // was on before this collision.
                if (newSpeed / oldSpeed < 0.3f && !fireMode) {
                    SoundManager.play(SoundManager.SOUND_BAD_IMPACT);
                }
            }
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.Impact);
            // Each player collision clears impacted, which allows the height triggers again.
            impacted = false;
        }
	}

    /**
     * With true, fuel is incremented in applySwoosh before the check, so the third swoosh in a row
     * (second with the Fire potion) reaches getFlightTimeLimit. It then turns on autopilot when
     * loadResult.multiplayer, otherwise fire mode. Otherwise, including when already in fire mode, the
     * not-enough-fuel toast shows.
     */
    private void onSwoosh(boolean swoosh) {
        if (swoosh) {
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.Swoosh);
            GameGlobals.player.applySwoosh(true);
            if (!GameGlobals.player.isFireMode() && GameGlobals.player.getFireFuel() >= GameGlobals.player.getFlightTimeLimit()){
                if (GameGlobals.player.loadResult.multiplayer){
                    GameGlobals.player.setAutoPilot(true);
                    // Autopilot empties the fuel tank, while fire mode leaves it full.
                    GameGlobals.player.clearFireFuel();

                } else {
                    GameGlobals.player.setFireMode(true);
                    FlashToast.spawn( GLRegistry.hudTextLibrary.fireModeText);
                    GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.FireModeOn);
                }

                // The fire-mode sound plays for autopilot as well.
                SoundManager.play(SoundManager.SOUND_FIREMODE_ON);
            } else {
                SoundManager.play(SoundManager.SOUND_SWOOSH);
                FlashToast.spawn( GLRegistry.hudTextLibrary.swooshText);
            }
        } else {
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.NonSwoosh);
            GameGlobals.player.applySwoosh(false);
            if (GameGlobals.player.isFireMode()) {
                GameGlobals.player.setFireMode(false);
                SoundManager.play(SoundManager.SOUND_FIREMODE_OFF);
                GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.FireModeOff);
            }
        }
	}

	@SuppressWarnings("boxing")
	@Override
	public void onLaunch() {
		if (Logger.traceIslands) {
			Logger.debug("GameLog",
					"GameEventHandlingSystem.removeOldIsland ");
		}
        // Detaches the current island from its container; the GameGlobals.currentIsland reference
        // itself is not changed here.
        GameGlobals.currentIsland.removeFromContainer();
	}

    @Override
	public IslandTerrain nextIsland() {
		
		if (Logger.traceIslands) {
			Logger.debug("GameLog",
					"GameEventHandlingSystem.Spawn new island");
		}
		// currentIsland is null while the new island is generated and is set again only after the
		// island has been added to the world state.
		GameGlobals.currentIsland=null;
		GameGlobals.islandFactory.runGeneration();
        IslandTerrain island = GameGlobals.islandFactory.activatePendingIsland();
        GameGlobals.worldState.addObject(island);
        GameGlobals.currentIsland = island;
        // The pickup spawner is initialized only after currentIsland points at the new island.
        GameGlobals.islandSpawner.initialize();
        onNewIsland();
        return island;
    }

    private void onNewIsland() {
        // resetIslandCount increments the island count rather than setting it back.
        GameGlobals.player.resetIslandCount();
        FlashToast.showNew();
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.NewIsland);
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.SkyFlyOrNewIsland);
        SoundManager.play(SoundManager.SOUND_NEW_ISLAND);
    }


    @Override
    public void onCheckpoint(Flyer flyer, FlightPhysics bonus) {
        bonus.removeFromContainer();
        flyer.addObject(new BabyDragonMover());

        // Landing on the next island clears gameOver, which is set while airborne.
        GameGlobals.player.gameOver = false;
	}


    private void handleFlownAway(Flyer pi) {
        // Nothing happens unless a flagged hill point was reached since the last takeoff. A swoosh
        // needs at least one good landing, no failed ones, and the dragon not above the surface at
        // takeoff; for example, goodLandings 2 with failedLandings 0 qualifies.
        if (hillVisited) {
            // the first takeoff only arms the swoosh check
            if (firstLandingDone){
                if (!pi.isAboveSurface() && goodLandings > 0 && failedLandings == 0 ) {
                    onSwoosh(true);
                }
            } else {
                firstLandingDone = true;
            }
            // The counters and the hill flag are reset after every qualifying takeoff, whether or
            // not it was a swoosh.
            failedLandings = 0;
            goodLandings = 0;
            hillVisited = false;
            GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.FlownAwayFromHill);
        }
    }

    /**
     * These listener hooks only forward the matching achievement event.
     */
    @Override
    public void recordSpeedVial() {
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.TookSpeedVial);
    }

    @Override
    public void recordDiamond() {
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.TookDiamond);
    }


    @Override
    public void onMumComing() {
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.MumTookOff);
    }

    @Override
    public void onEnd() {
        GameGlobals.achievements.dispatchEvent(AchievementSystem.Event.GameOver);
    }

}
