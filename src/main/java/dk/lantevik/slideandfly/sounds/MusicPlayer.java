/*
 * Plays the game's music through two Android MediaPlayers: a looping background track and a
 * one-shot game-over track, with at most one of them current at a time. It is a process-wide
 * singleton: initialize creates it and getInstance returns it. The players exist only from
 * setMusicEnabled(true) until they are released. Public calls are synchronized and share the
 * fields that record the activity's pause state, the gameplay-music setting and which track to
 * bring back. They act through switchTo, pauseCurrent and resumeCurrent. updatePlayback brings the
 * players back in line with that state after each lifecycle or settings change.
 */
package dk.lantevik.slideandfly.sounds;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.valdatro.slideandflyfull.R;

import game.Logger;
import game.MusicResumeTask;
import game.MusicStartTask;
import game.PrefsRegistry;
import game.ThreadChecker;

/**
 * MusicPlayer handles all the music in the game.
 * 
 */
public class MusicPlayer {

	/**
	 * Records which track updatePlayback should restart once nothing is current:
	 * loopBackgroundMusic sets BACKGROUND, while playGameOver and stopMusic set NONE.
	 */
	private enum MusicTypeForResume {
		BACKGROUND,
		NONE
	}

	/**
	 * True only between a successful createPlayers and releasePlayers; every method that touches a
	 * player checks it first.
	 */
	public boolean initialised = false;
	/**
	 * Set and cleared by the activity pause and resume callbacks; while it is set, resumeCurrent
	 * and updatePlayback start nothing.
	 */
	private boolean paused;
	private boolean volatilePause;
	/**
	 * Consumed by the next updatePlayback that takes the paused branch, then cleared, so it
	 * affects only one pause.
	 */
	private boolean delayedPauseRequested;
	/**
	 * Gates the background track only: the background track is started only when this is true,
	 * while the game-over track plays either way.
	 */
	private boolean loopGameplayMusic;
	private MusicTypeForResume musicToResume;

	private static MusicPlayer instance;
	private final Context context;

	// we maintain a reference to the handler to allow us to post runnables to it
	// used for queueing a delayed pause on request
	private final Handler handler;

	/**
	 * Applied to both channels of both players, a quarter of full volume.
	 */
	private static final float musicVolume = 0.25f;

	private MediaPlayer backgroundMusic;
	private MediaPlayer gameOverMusic;

	/**
	 * Either null, backgroundMusic or gameOverMusic; identity comparisons against those fields
	 * decide what may start.
	 */
	private MediaPlayer currentMusic;

	private MusicPlayer(final Context c) {
		// The no-argument Handler binds to the creating thread's Looper, so initialize must run on
		// a looper thread, and delayed tasks run there.
		handler = new Handler();
		this.context = c;
	}

	/**
	 * Only the first context is kept; later calls leave the existing instance untouched.
	 */
	public static synchronized void initialize(final Context context) {
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
	}

	/**
	 * Returns null until initialize has run.
	 */
	public static synchronized MusicPlayer getInstance() {
		return instance;
	}

	/**
	 * Stops all players, frees resources.
	 */
	public static synchronized void destroy() {
		if (instance != null) {
			if (Logger.loggingEnabled) {
				Logger.log("FourPixels", "MusicPlayer.destroy()");
			}
			// Holding the instance lock keeps the release from interleaving with the synchronized
			// instance methods.
			synchronized (instance) {
				instance.releasePlayers();
			}
		}
	}

	private void releasePlayers() {
		// release resources
		if (initialised) {
			Logger.logDebug("FourPixels", "MusicPlayer.destroy()");
			if (initialised) {
				// Pauses and clears the current track before both players are released, so no
				// field still points at a released player.
				switchTo(null);
			}
			backgroundMusic.release();
			gameOverMusic.release();
			gameOverMusic = null;
			backgroundMusic = null;
			currentMusic = null;
			initialised = false;
		}

	}

	private void createPlayers() {
		if (!initialised) {
			try {
				// MediaPlayer.create returns null when it fails, so the setVolume call below would
				// throw and land in the catch, leaving initialised false so a later enable can
				// retry.
				gameOverMusic = MediaPlayer.create(context, R.raw.music_gameover);
				gameOverMusic.setVolume(musicVolume, musicVolume);
				gameOverMusic.setLooping(false);

				backgroundMusic = MediaPlayer.create(context, R.raw.music_background);
				backgroundMusic.setVolume(musicVolume, musicVolume);
				backgroundMusic.setLooping(true);

				initialised = true;

			} catch (Exception e) {
				Logger.log("FourPixels", "error initing music: " + e);
				if (gameOverMusic != null) {
					gameOverMusic.release();
					gameOverMusic = null;
				}
				initialised = false;
			}
		}
	}

	public void loadMusicAsync() {
		final MusicStartTask loadTask = new MusicStartTask(this);
		// Runs a MusicStartTask for this player on the serial executor, with no activity attached.
		loadTask.executeSerial((Activity) null, new Void[0]);
	}

	public synchronized void initializeFromSettings() {
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels", "MusicPlayer.initializeMusicPlayerFromSettings");
		}
		// Order matters: enabling sound creates the players first, so the loop setting below can
		// act on them; with sound off the players are released and the flag is only stored.
		setMusicEnabled(PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn));
		setLoopGameplayMusic(PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyGamePlayMusicOn));
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels", "MusicPlayer.initializeMusicPlayerFromSettings - done");
		}
	}

	/**
	 * Pauses the old track and rewinds the new one to position 0 without starting it; callers
	 * decide whether to start it.
	 */
	private void switchTo(final MediaPlayer newMusic) {
		pauseCurrent();
		currentMusic = newMusic;
		if (currentMusic != null) {
			currentMusic.seekTo(0);
		}
	}

	private void resumeCurrent() {
		volatilePause = false;
		// Example: with the background track current and loopGameplayMusic false, nothing starts;
		// with the game-over track current, it starts unless the activity is paused.
		if (!paused && (currentMusic != null)) {
			if ((currentMusic != backgroundMusic) || loopGameplayMusic) {
				currentMusic.start();
			}
		}
	}

	private void pauseCurrent() {
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels",
					"MusicPlayer.pauseCurrent - (currentlyPlaying=" + ((currentMusic == null) ? "null" : "" + currentMusic.isPlaying()) + ")");
		}
		// Only a playing track is paused, so a finished or never-started player is left as it is.
		if ((currentMusic != null) && currentMusic.isPlaying()) {
			currentMusic.pause();
		}
	}

	public synchronized boolean isPlayingTitle() {
		// True only when the background track is current and actually audible.
		final boolean isCurrentlyPlayingTitle = initialised && (currentMusic == backgroundMusic) && currentMusic.isPlaying();
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels", "MusicPlayer.isCurrentlyPlayingTitle: " + isCurrentlyPlayingTitle);
		}
		return isCurrentlyPlayingTitle;
	}

	public synchronized void playGameOver() {
		if (Logger.loggingEnabled) {
			Logger.log(
					"FourPixels",
					"MusicPlayer.playGameOver - (initialised=" + initialised + ", paused=" + paused + ", volatilePause=" + volatilePause
							+ ", isGamePlayAndTitleMusicEnabled=" + loopGameplayMusic + ")");
		}
		if (initialised) {
			switchTo(gameOverMusic);
			resumeCurrent();
		}
		// Set even when the players are missing, so a later resume does not bring the background
		// track back after game over.
		musicToResume = MusicTypeForResume.NONE;
	}

	public synchronized void loopBackgroundMusic() {
		if (Logger.loggingEnabled) {
			Logger.log(
					"FourPixels",
					"MusicPlayer.loopBackgroundMusic - (initialised=" + initialised + ", paused=" + paused + ", volatilePause=" + volatilePause
							+ ", isGamePlayAndTitleMusicEnabled=" + loopGameplayMusic + ")");
		}
		if (initialised) {
			pauseCurrent();
			switchTo(backgroundMusic);
			// The background track is rewound and made current even when looping is off, but it is
			// only started if loopGameplayMusic is true.
			if (loopGameplayMusic) {
				resumeCurrent();
			}
		}
		musicToResume = MusicTypeForResume.BACKGROUND;
	}

	public synchronized void setMusicEnabled(final boolean enabled) {
		// Creating the players loads the media, so this must be called off the UI thread.
		ThreadChecker.assertNotOnUiThread();
		if (enabled) {
			createPlayers();
			updatePlayback();
		} else {
			releasePlayers();
		}
	}

	public synchronized void requestDelayedPause() {
		// Makes the next pause defer its work by 500 ms instead of pausing at once.
		delayedPauseRequested = true;
	}

	public synchronized void onActivityPause() {
		if (Logger.loggingEnabled) {
			Logger.log(
					"FourPixels",
					"MusicPlayer.onActivityPause (initialised=" + initialised + ", paused=" + paused + ", volatilePause=" + volatilePause
							+ ", isGamePlayAndTitleMusicEnabled=" + loopGameplayMusic + ")");
		}
		// The flag is set before reconciling, so updatePlayback takes the paused branch.
		paused = true;
		updatePlayback();
	}

	public synchronized void onActivityResume() {
		if (Logger.loggingEnabled) {
			Logger.log(
					"FourPixels",
					"MusicPlayer.onActivtiyResume (initialised=" + initialised + ", paused=" + paused + ", volatilePause=" + volatilePause
							+ ", isGamePlayAndTitleMusicEnabled=" + loopGameplayMusic + ")");
		}
		// Clearing the flag lets updatePlayback restart the current track or the remembered
		// background track.
		paused = false;
		updatePlayback();
	}

	/**
	 * Ensures state consistency.
	 */
	private void updatePlayback() {
		if (initialised) {
			if (paused || volatilePause) {
				// will be resumed at/after resume/unpause
				if (delayedPauseRequested) {
					// Rather than pausing now, posts a MusicResumeTask to the handler's thread 500
					// ms later.
					handler.postDelayed(new MusicResumeTask(this), 500);
				} else {
					pauseCurrent();
				}
				delayedPauseRequested = false;
			} else {
				if ((currentMusic == null)) {
					// With nothing current, the background track is restarted only if it was the
					// last one requested; after game over or stopMusic, nothing restarts.
					if (musicToResume == MusicTypeForResume.BACKGROUND) {
						loopBackgroundMusic();
					}
				} else if ((currentMusic != null) && ((currentMusic != backgroundMusic) || loopGameplayMusic)
						&& ((currentMusic.getCurrentPosition() < currentMusic.getDuration()) || currentMusic.isLooping())) {
					// Reached only if the track has not reached its end (position below duration)
					// or loops, and is not the background track with looping off; a finished
					// game-over track is therefore not replayed.
					if (!currentMusic.isPlaying()) {
						currentMusic.start();
					}
				}
			}
		}
	}

	/**
	 * Turning looping off clears the current track (the game-over track too) but keeps
	 * musicToResume. Example: turning it back on with musicToResume BACKGROUND and the activity
	 * not paused makes updatePlayback call loopBackgroundMusic.
	 */
	public synchronized void setLoopGameplayMusic(final boolean doLoop) {
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels", "MusicPlayer.setLoopGameplayMusic - doLoop=" + doLoop);
		}
		loopGameplayMusic = doLoop;
		if (initialised) {
			if (!doLoop) {
				switchTo(null);
			} else {
				updatePlayback();
			}
		}
	}

	public synchronized void stopMusic() {
		if (Logger.loggingEnabled) {
			Logger.log("FourPixels", "MusicPlayer.stopMusic");
		}
		if (initialised) {
			switchTo(null);
		}
		// Cleared even when uninitialised, so a later resume will not restart background music.
		musicToResume = MusicTypeForResume.NONE;
	}

	public static boolean isPaused(final MusicPlayer musicPlayer) {
		return musicPlayer.paused;
	}

	/**
	 * Pauses the current track directly, without setting paused, so a later updatePlayback may
	 * start it again.
	 */
	public static void pauseInstance(final MusicPlayer musicPlayer) {
		musicPlayer.pauseCurrent();
	}
}
