/*
 * Orders ghost players by descending x position. Equal positions compare as 0, so the stable
 * Collections.sort keeps their order.
 */
package game;

import java.util.Comparator;

/**
 * Implements score-descending order
 */
final class ScoreOrderComparator implements Comparator {
	public int compareScores(GhostPlayer a, GhostPlayer b) {
		return a.position.getX() > b.position.getX() ? -1 : (a.position.getX() < b.position.getX() ? 1 : 0);
	}
	@Override
	public int compare(Object ac, Object bc) {
		return compareScores((GhostPlayer) ac, (GhostPlayer)bc);
	}
}
