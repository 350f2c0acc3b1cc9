/*
 * Sorts the shared pendingTexts list in place so the furthest ghost comes first, then reports
 * whether the local player is level with it or ahead, so a tie counts as winning; an empty list
 * throws IndexOutOfBoundsException at get(0).
 */
package game;

import java.util.ArrayList;
import java.util.Collections;

public class WinStreakChecker {

    public static boolean isWinning() {
        ArrayList<GhostPlayer> list = GameGlobals.pendingTexts;
        Collections.sort(list, new SpriteScoreComparator());
        return GameGlobals.playerEntity.position.getX() >= list.get(0).position.getX();
    }
}
