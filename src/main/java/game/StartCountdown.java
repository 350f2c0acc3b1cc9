/*
 * Holds the flyer at the start until every opponent is ready or more than 15000 ms have elapsed,
 * then counts 3000 ms down on screen and launches. The launch sets the player flying, gives the
 * flyer a speed of 25 (250 with Stealth) along (0.8, 1), removes this component and adds a delay
 * and a BabyDragonMover. In a multiplayer game whose room is no longer listed, each update posts a
 * LeaveGameTask instead.
 */
package game;

import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.potions.Potions.PotionType;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

/**
 * Counts down before the start and then sends the flyer off.
 */
public class StartCountdown extends ObjectBase {

	private static final int PRETIMER_DURATION = 15000;
	private boolean timerStarted;
	private float countdown = -1;

	public StartCountdown() {
		setPhase(ComponentPhases.MOVEMENT.ordinal());
	}

	public StartCountdown startWith(Flyer flyer) {
		reset();
		// Velocity (1, 0) during the wait.
		flyer.velocity3.set(1f, 0);
		return this;
	}

	@Override
	public void reset() {
		super.reset();
		countdown = 3000f;
		timerStarted = false;
	}

	@Override
	public void update(float dt) {
		Flyer flyer = (Flyer) container;
		if (GameGlobals.player.loadResult.multiplayer && !GameGlobals.lastLayout.isInRoom(GameGlobals.player.loadResult.roomId)) {
			initialize();
		} else {
			// The elapsed-time limit starts the timer whether or not opponents are ready.
			if (!timerStarted && GameGlobals.lastLayout.allOpponentsReady() || GLRegistry.scaleTimer.getElapsedTime() > PRETIMER_DURATION) {
				timerStarted = true;
			}
			if (timerStarted) {
				countdown = countdown - dt;
				if (countdown <= 0) {

					GameGlobals.hillController.initialize();
					GameGlobals.player.setFlying(true);
					flyer.position.translate(0, 1);
					float initialSpeed = 25F;
					if (GameGlobals.player.isPotionActive(PotionType.Stealth)) {
						initialSpeed += 225f;
						GameGlobals.lastLayout.sendPositionUpdate(GameGlobals.player.loadResult.roomId);
					}
					// Scaled to 25, the direction (0.8, 1) gives about (15.6, 19.5).
					flyer.velocity3.set(0.8f, 1f);
					flyer.velocity3.setLength(initialSpeed);
					// Removing itself makes the launch run only once.
					removeFromContainer();
					flyer.addObject(new DelayComponent().setDelay(300L));
					flyer.addObject(GameGlobals.particlePool.obtain(BabyDragonMover.class));

					MusicPlayer instance = MusicPlayer.getInstance();
					if (instance != null) {
						instance.loopBackgroundMusic();
					}
					MumEscort escort = GameGlobals.hillController.getFirstOfType(MumEscort.class);
					if (escort != null) {
						escort.spawnGhostFollowers();
					}

				} else {
					// Shows whole seconds rounded up: 2500 ms left shows 3, and 1 ms shows 1.
					final int displaySeconds = (int) Math.ceil((double) (countdown / 1000f));
					final float x = GLRegistry.contextParameters.gameWidth / 2f;
					final float y = GLRegistry.contextParameters.gameHeight * 1f / 4f;
					GLRegistry.bitmapFont.draw(displaySeconds, x, y, 599, -4070029, false).setAlign(Paint.Align.CENTER);
				}
			} else {
				final float x = GLRegistry.contextParameters.gameWidth / 2f;
				final float y = GLRegistry.contextParameters.gameHeight * 1f / 4f;
				GLRegistry.hudTextLibrary.createSprite(GLRegistry.hudTextLibrary.waitingText, x, y, 599, -1, false).setCentered(true);
			}

		}
	}

	private void initialize() {
		// Posts a new task on every call.
		ScreenManager.getInstance().postTask(new LeaveGameTask(this));
	}

}
