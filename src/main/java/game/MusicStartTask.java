package game;

import dk.lantevik.slideandfly.sounds.MusicPlayer;

/**
 * Initialises the music player from saved settings inside doInBackground.
 */
public class MusicStartTask extends SimplerAsyncTask<Void, Void> {
	final MusicPlayer player;

	public MusicStartTask(MusicPlayer player) {
		this.player = player;
	}

	@Override
	protected Void doInBackground(Void... params) {
		player.initializeFromSettings();
		return null;
	}
}
