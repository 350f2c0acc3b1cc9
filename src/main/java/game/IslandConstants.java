/*
 * Static level data: point lists for the start island and the main island, whose y falls from 14.5
 * to 0 as x goes from 300 to 1600, plus a spawn delay of 15000 milliseconds.
 */
package game;

/**
 * Some configuration fields relating to levels
 */
public class IslandConstants {

    public static final MutableVector2[] startIslandPoints = new MutableVector2[] {
            new MutableVector2(30, 0),
            new MutableVector2(30 + 70, 0.5f)
    };

    public static final MutableVector2[] mainIslandPoints = new MutableVector2[] {
            new MutableVector2(300, 14.5f),
            new MutableVector2(800, 13),
            new MutableVector2(1200, 11),
            new MutableVector2(1600, 0)
    };

    
    public static int spawnDelayMs = 15 * 1000;
}
