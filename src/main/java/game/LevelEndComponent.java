/*
 * Holds a flyer at the end of a level in the MOVEMENT phase until the player touches. It then
 * launches the flyer and hands it over to a short delay and a baby-dragon mover. Until that touch,
 * it flashes the start text every 6000 time units.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.components.FlashToast;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

public class LevelEndComponent extends ObjectBase {
	private float timeLeft;

	public LevelEndComponent() {
		setPhase(ComponentPhases.MOVEMENT.ordinal());
		timeLeft = 6000f;
	}

	public LevelEndComponent launchDragon(Flyer dragon) {
		dragon.velocity3.set(1, 0);
		return this;
	}

	@Override
	public void update(float dt) {
		Flyer dragon = (Flyer) container;

		if (GameGlobals.player.touching) {
			GameGlobals.hillController.initialize();
			GameGlobals.player.setFlying(true);
			dragon.position.translate(0, 1);
			// The launch direction is (0.8, 1) scaled to a speed of 25, applied after the 1-unit
			// lift above.
			dragon.velocity3.set(.8f, 1).setLength(25);
			// Removes itself before adding the delay, which keeps the dragon from going fast for
			// the first 300 time units.
			removeFromContainer();
			dragon.addObject(new DelayComponent().setDelay(300));
			dragon.addObject(GameGlobals.particlePool.obtain(BabyDragonMover.class));

			MusicPlayer musicPLayer = MusicPlayer.getInstance();
			if (musicPLayer != null) {
				musicPLayer.loopBackgroundMusic();
			}

			MumEscort mum = GameGlobals.hillController.getFirstOfType(MumEscort.class);
			if (mum != null) {
				mum.spawnGhostFollowers();
			}

			if (Logger.debugEnabled) {
				BackgroundGameUtil.resetOverlay();
			}
		} else {
			timeLeft -= dt;
			if (timeLeft <= 0) {
				timeLeft = 6000f;
				FlashToast.spawn(GLRegistry.hudTextLibrary.startText);
			}
		}
	}

}
