/*
 * A Runnable that calls MusicPlayer.pauseInstance on its player, but only when that player reports
 * paused and is initialised.
 */
package game;

import dk.lantevik.slideandfly.sounds.MusicPlayer;

public class MusicResumeTask implements Runnable {
	final MusicPlayer player;

	public MusicResumeTask(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (MusicPlayer.isPaused(player) && player.initialised) {
			MusicPlayer.pauseInstance(player);
		}
	}
}
