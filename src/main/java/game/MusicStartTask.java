package game;

import dk.lantevik.slideandfly.sounds.MusicPlayer;

/**
 * Initialises the music player from saved settings inside runInBackground.
 */
public class MusicStartTask extends SimplerAsyncTask<Void, Void> {
	final MusicPlayer player;

	public MusicStartTask(MusicPlayer player) {
		this.player = player;
	}

	@Override
	protected Void runInBackground(Void... params) {
		player.initializeFromSettings();
		return null;
	}
}
