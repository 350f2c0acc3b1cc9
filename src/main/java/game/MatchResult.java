/*
 * Bundles the round's settings and player state for the end screens; randomSeed takes
 * FpsCounter2's average FPS at construction.
 */
package game;

public class MatchResult implements Payload {

    public final LoadResult settings;
    public final PlayerState gamePlay;
    public final int randomSeed;

    public MatchResult(LoadResult settings, PlayerState gamePlay) {
        this.settings = settings;
        this.gamePlay = gamePlay;
        this.randomSeed = FpsCounter2.getAverageFps();
    }
}
