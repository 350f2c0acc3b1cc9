/*
 * Raw Comparator that orders GhostPlayers by descending x, so the furthest ahead sorts first; an
 * argument that is not a GhostPlayer throws ClassCastException at the cast.
 */
package game;

import java.util.Comparator;

final class SpriteScoreComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return compareSprites((GhostPlayer) a, (GhostPlayer) b);
    }
    
    public int compareSprites(GhostPlayer a, GhostPlayer b)
    {
        // b comes before a to reverse the order, e.g. x of 10 and 20 sorts 20 first.
        return Double.compare(b.position.getX(), a.position.getX());
    }
}
