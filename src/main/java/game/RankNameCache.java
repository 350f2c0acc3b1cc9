/*
 * Exposes one shared static map from integer keys to rank name strings.
 */
package game;

import dk.lantevik.highscore.StaticRankCache$1;

import java.util.Map;

public class RankNameCache {
	public static final Map<Integer, String> names = new StaticRankCache$1();
}
