/*
 * Loads the game's sound effects into one SoundPool and plays them by index while sound is on.
 * init stores the context and rebuilds the pool, releasing any earlier one, so it must run before
 * play. The sound setting is read from preferences at load time and can be changed later with
 * setSoundOn. Each sound constant is also the index into the parallel arrays of sample ids,
 * priorities, playing stream ids and last play times.
 */
package game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import com.valdatro.slideandflyfull.R;

public class SoundManager {
	/**
	 * Numbers the constants below 0 to 10 in declaration order, and afterwards holds 11, the size
	 * of every per-sound array. An array declared above the constants would be sized 0.
	 */
	private static int soundCount = 0;
	public static final int SOUND_CONSUME_POTION = soundCount++;
	public static final int SOUND_SPEED_EGG = soundCount++;
	public static final int SOUND_GOLD_EGG = soundCount++;
	public static final int SOUND_BUTTON = soundCount++;
	public static final int SOUND_BAD_IMPACT = soundCount++;
	public static final int SOUND_SWOOSH = soundCount++;
	public static final int SOUND_SKY_FLY = soundCount++;
	public static final int SOUND_FIREMODE_ON = soundCount++;
	public static final int SOUND_FIREMODE_OFF = soundCount++;
	public static final int SOUND_NEW_ISLAND = soundCount++;
	public static final int SOUND_ACHIEVEMENT = soundCount++;

	private SoundManager() {
	}

	private static Context context;

	private static final int[] loopCounts;
	static {
		// These values are passed to SoundPool.play as the priority, not as a loop count. The
		// consume-potion sound stays at 0, the lowest.
		loopCounts = new int[soundCount];
		loopCounts[SOUND_SPEED_EGG] = 1;
		loopCounts[SOUND_GOLD_EGG] = 1;
		loopCounts[SOUND_BUTTON] = 2;
		loopCounts[SOUND_BAD_IMPACT] = 2;
		loopCounts[SOUND_SWOOSH] = 2;
		loopCounts[SOUND_SKY_FLY] = 2;
		loopCounts[SOUND_FIREMODE_OFF] = 3;
		loopCounts[SOUND_FIREMODE_ON] = 3;
		loopCounts[SOUND_NEW_ISLAND] = 4;
		loopCounts[SOUND_ACHIEVEMENT] = 4;
	}

	/**
	 * Sample ids returned by SoundPool.load, looked up by sound constant when playing.
	 */
	private static final int[] streamIds = new int[soundCount];
	private static final long[] lastPlayTimes = new long[soundCount];
	/**
	 * Stream ids from the latest play call of each sound, where 0 means that call failed.
	 */
	private static final int[] playingStreams = new int[soundCount];
	private static SoundPool soundPool;
	private static boolean soundOn;
	private static final float[] pitches = new float[soundCount];
	private static final float[] volumes = new float[soundCount];

	public static synchronized void init(Context context) {
		SoundManager.context = context;
		reload(context);
	}

	public static synchronized void setSoundOn(boolean soundOn) {
		SoundManager.soundOn = soundOn;
	}

	private static void reload(Context context) {
		soundOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);
		if (soundPool != null) {
			soundPool.release();
		}
		// Allows up to 6 streams at once on the music stream. The last argument is the sample-rate
		// converter quality.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 1);
		loadSounds(context);
	}

	private static void loadSounds(Context context) {
		streamIds[SOUND_BUTTON] = soundPool.load(context, R.raw.audio_button, 1);
		streamIds[SOUND_NEW_ISLAND] = soundPool.load(context, R.raw.audio_newisland, 1);
		streamIds[SOUND_SWOOSH] = soundPool.load(context, R.raw.audio_swoosh, 1);
		streamIds[SOUND_SKY_FLY] = soundPool.load(context, R.raw.audio_skyfly, 1);
		streamIds[SOUND_BAD_IMPACT] = soundPool.load(context, R.raw.audio_bad_impact, 1);
		streamIds[SOUND_SPEED_EGG] = soundPool.load(context, R.raw.audio_speedegg, 1);
		streamIds[SOUND_GOLD_EGG] = soundPool.load(context, R.raw.audio_goldegg, 1);
		streamIds[SOUND_ACHIEVEMENT] = soundPool.load(context, R.raw.audio_achievement_achieved, 1);
		streamIds[SOUND_FIREMODE_ON] = soundPool.load(context, R.raw.audio_firemode_on, 1);
		streamIds[SOUND_FIREMODE_OFF] = soundPool.load(context, R.raw.audio_firemode_off, 1);
		streamIds[SOUND_CONSUME_POTION] = soundPool.load(context, R.raw.audio_consumepotion, 1);
	}

	public static synchronized boolean play(int soundId, boolean loop, float pitchShift) {
		if (soundOn) {
			// SoundPool treats -1 as looping until stopped and 0 as playing once.
			int loopCount = loop ? -1 : 0;
			float volume;
			if (soundId == SOUND_BUTTON) {
				// The button plays at 0.16 and every other sound at 0.2, equally on both channels.
				volume = 0.2f * 0.8f;
			}
			else {
				volume = 0.2f;
			}

			// pitchShift becomes the playback rate, which SoundPool accepts from 0.5 to 2.0.
			float pitch = 1.0f * pitchShift;
			playingStreams[soundId] = soundPool.play(streamIds[soundId], volume, volume, loopCounts[soundId],
				loopCount, pitch);
			lastPlayTimes[soundId] = SystemClock.uptimeMillis();
			if (playingStreams[soundId] == 0) {
				Logger.log("FourPixels", "error playing sound: " + soundId);
			}
		}
		return playingStreams[soundId] != 0;
	}

	public static synchronized void play(int soundId) {
		play(soundId, false, 1.0f);
	}
}
