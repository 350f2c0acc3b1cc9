/*
 * Wraps two MediaPlayer objects: a looping background track and a one-shot game-over track. All
 * start and pause calls go through whichever one is currentPlayer. applySettings reads the sound
 * and game-music preferences; turning sound on creates both players, and turning it off releases
 * them. playBackground and playGameOver choose the current player and record resumeType. The pause
 * and suspend requests set flags and call updatePlayback, which starts or pauses the current
 * player. Background music plays only while gameMusicOn is set, and initialize must run before
 * getInstance returns anything but null.
 */
package com.valdatro.slideandflyfull.sounds;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.valdatro.slideandflyfull.R;

import common.PrepareMusicTask;
import common.DelayedResumeTask;

import dk.lantevik.resources.SettingsHolder;

public final class MusicPlayer {
   /**
    * Set only by initialize; destroyInstance releases the players but keeps this reference, so
    * getInstance still returns the same object afterwards.
    */
   private static MusicPlayer instance;
   /**
    * True only while both players exist; every playback path checks it before touching
    * currentPlayer.
    */
   public boolean initialized = false;
   private final float volume = 0.25f;
   private final Context context;
   private final Handler handler = new Handler();
   private MediaPlayer currentPlayer;
   private MediaPlayer gameOverPlayer;
   private MediaPlayer backgroundPlayer;
   /**
    * Starts as null, which updatePlayback treats like NONE.
    */
   private MusicPlayer$MusicTypeForResume resumeType;
   public boolean paused;
   /**
    * resumeDeferred is consumed by the next pause branch of updatePlayback; playback needs both
    * paused and suspended to be false.
    */
   private boolean resumeDeferred, suspended, gameMusicOn;

   private MusicPlayer(Context context) {
      this.context = context;
   }

   public static synchronized void initialize(Context context) {
      if (instance == null) {
         instance = new MusicPlayer(context);
      }
   }

   public static synchronized MusicPlayer getInstance() {
      return instance;
   }

   public static synchronized void destroyInstance() {
      if (instance != null) {
         synchronized (instance) {
            instance.destroy();
         }
      }
   }

   /**
    * switchTo(null) pauses the current track before the players are released, so nothing is
    * playing when release runs.
    */
   private void destroy() {
      if (initialized) {
         Log.w("FourPixels", "MusicPlayer.destroy()");
         if (initialized) {
            switchTo((MediaPlayer) null);
         }
         backgroundPlayer.release();
         gameOverPlayer.release();
         gameOverPlayer = null;
         backgroundPlayer = null;
         currentPlayer = null;
         initialized = false;
      }

   }

   public final void prepareAsync() {
      new PrepareMusicTask(this).execute(null, new Void[0]);
   }

   /**
    * setEnabled runs updatePlayback with the old gameMusicOn; setMusicOn then applies the new
    * value, and if music is now off it drops whatever just started.
    */
   public final synchronized void applySettings() {
      this.setEnabled(SettingsHolder.getInstance().getBoolean(R.string.prefKeySoundOn));
      this.setMusicOn(SettingsHolder.getInstance().getBoolean(R.string.prefKeyGamePlayMusicOn));
   }

   /**
    * Only pauses the old player and rewinds the new one to 0, so a track always restarts from its
    * beginning; it never starts playback, and null means silence.
    */
   private void switchTo(MediaPlayer newPlayer) {
      this.pauseCurrent();
      this.currentPlayer = newPlayer;
      if (this.currentPlayer != null) {
         this.currentPlayer.seekTo(0);
      }
   }

   /**
    * Clears suspended even while paused, so a later requestResume alone is enough to start sound.
    */
   private void startCurrent() {
      this.suspended = false;
      if (!this.paused) {
         // background music only plays when game play music is switched on
         if (this.currentPlayer != null && (this.currentPlayer != this.backgroundPlayer || this.gameMusicOn)) {
            this.currentPlayer.start();
         }
      }
   }

   public final void pauseCurrent() {
      if (this.currentPlayer != null && this.currentPlayer.isPlaying()) {
         this.currentPlayer.pause();
      }
   }

   public final synchronized boolean isBackgroundPlaying() {
      return this.initialized && this.currentPlayer == this.backgroundPlayer && this.currentPlayer.isPlaying();
   }

   public final synchronized void playGameOver() {
      if (this.initialized) {
         this.switchTo(this.gameOverPlayer);
         this.startCurrent();
      }

      // Set even when not initialized, so updatePlayback will never bring the background back
      // after game over.
      this.resumeType = MusicPlayer$MusicTypeForResume.NONE;
   }

   public final synchronized void playBackground() {
      if (this.initialized) {
         this.pauseCurrent();
         this.switchTo(this.backgroundPlayer);
         if (this.gameMusicOn) {
            this.startCurrent();
         }
      }

      // Recorded even when music is off. If setMusicOn(false) has cleared currentPlayer, a later
      // setMusicOn(true) finds it null with BACKGROUND recorded and calls playBackground again.
      this.resumeType = MusicPlayer$MusicTypeForResume.BACKGROUND;
   }

   private synchronized void setEnabled(boolean enabled) {
      if (enabled) {
         if (!this.initialized) {
            try {
               // MediaPlayer.create returns null when it fails, so the following setVolume throws
               // and lands in the catch, which releases any game-over player already built.
               this.gameOverPlayer = MediaPlayer.create(this.context, R.raw.music_gameover);
               this.gameOverPlayer.setVolume(0.25f, 0.25f);
               this.gameOverPlayer.setLooping(false);
               this.backgroundPlayer = MediaPlayer.create(this.context, R.raw.music_background);
               this.backgroundPlayer.setVolume(0.25f, 0.25f);
               this.backgroundPlayer.setLooping(true);
               this.initialized = true;
            } catch (Exception e) {
               Log.e("FourPixels", "error initing music: " + e);
               if (this.gameOverPlayer != null) {
                  this.gameOverPlayer.release();
                  this.gameOverPlayer = null;
               }
               this.initialized = false;
            }
         }

         // Runs even after a failed init; it then does nothing because initialized is false.
         this.updatePlayback();
      } else {
         this.destroy();
      }

   }

   public final synchronized void deferNextResume() {
      this.resumeDeferred = true;
   }

   public final synchronized void suspend() {
      this.suspended = true;
      this.updatePlayback();
   }

   public final synchronized void unsuspend() {
      this.suspended = false;
      this.updatePlayback();
   }

   public final synchronized void requestPause() {
      this.paused = true;
      this.updatePlayback();
   }

   public final synchronized void requestResume() {
      this.paused = false;
      this.updatePlayback();
   }

   /**
    * Example: game-over track at position 30000 of 30000, not looping, so position < duration
    * fails and it stays silent instead of replaying; the looping background always passes. When
    * currentPlayer is null, playBackground re-enters through the same lock.
    */
   private void updatePlayback() {
      if (this.initialized) {
         if (!this.paused && !this.suspended) {
            if (this.currentPlayer == null) {
               if (this.resumeType == MusicPlayer$MusicTypeForResume.BACKGROUND) {
                  this.playBackground();
               }
            } else if (this.currentPlayer != null && (this.currentPlayer != this.backgroundPlayer || this.gameMusicOn) && (this.currentPlayer.getCurrentPosition() < this.currentPlayer.getDuration() || this.currentPlayer.isLooping()) && !this.currentPlayer.isPlaying()) {
               this.currentPlayer.start();
            }
         } else {
            // a deferred pause is handed to the handler instead of pausing right away
            if (this.resumeDeferred) {
               // new Handler() is bound to the constructing thread's Looper; the current track
               // keeps playing until DelayedResumeTask runs 500 ms later.
               this.handler.postDelayed(new DelayedResumeTask(this), 500L);
            } else {
               this.pauseCurrent();
            }

            // Cleared in both branches, so a deferral covers exactly one pause.
            this.resumeDeferred = false;
         }
      }

   }

   private synchronized void setMusicOn(boolean gameMusicOn) {
      this.gameMusicOn = gameMusicOn;
      if (this.initialized) {
         // Turning music off drops even the game-over track, not just the background.
         if (!gameMusicOn) {
            this.switchTo((MediaPlayer) null);
         } else {
            this.updatePlayback();
         }
      }

   }

   public final synchronized void stop() {
      if (this.initialized) {
         this.switchTo((MediaPlayer) null);
      }

      // With NONE, later pause and resume cycles stay silent until a play method is called.
      this.resumeType = MusicPlayer$MusicTypeForResume.NONE;
   }
}
