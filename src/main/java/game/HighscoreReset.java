/*
 * Sets the stored highscore rank value back to zero.
 */
package game;

import dk.lantevik.highscore.HighscorePreferenceManager;

public class HighscoreReset {
	public static void reset() {
		HighscorePreferenceManager.setRankValue(0);
	}
}
