/*
 * Works out, each frame, the world window that follows the player entity. The vertical range runs
 * from a terrain floor near the player up to at least one screen height above it. The zoom
 * (referenceSize) is the screen height divided by that range, and the horizontal window puts the
 * player near its left edge. update reads the current island and the player position from
 * GameGlobals and gets the floor through computeFloor. It keeps that floor and the top for
 * getLowestBound, getMaxTop and its own next frame, and onDragonMoved shifts the kept floor by a
 * vertical displacement.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class ChaseCamera extends PositionedItem {

    /**
     * Both gaps scale with the screen width, e.g. a width of 1600 gives a minGap of 100 and a
     * maxGap of 4000; maxGap also sizes the two springs below.
     */
    private static float minGap = GLRegistry.contextParameters.gameWidth / 16;
    private static float maxGap = GLRegistry.contextParameters.gameWidth * 2.5f;

    /**
     * These hold the floor of the previous frame and the player's height above it; the
     * left-of-island and right-of-island branches of update read them back.
     */
    private float lowestBound = Float.MAX_VALUE;
    private float lastSpan = Float.MIN_VALUE;

    private final MutableVector2 smoothPos = new MutableVector2();
    private final HeightTracker lowerSpring = new HeightTracker(-100, maxGap);
    private final HeightTracker upperSpring = new HeightTracker(-100, maxGap);

    private float maxTop = Float.MAX_VALUE;

    @Override
    public void update(float dt) {

        float dW = GLRegistry.contextParameters.gameWidth;
        float dH = GLRegistry.contextParameters.gameHeight;

        if (dW == 0 || dH == 0)
            throw new IllegalStateException("dW=" + dW + ", dH=" + dH);

        MutableVector2 entityPos = GameGlobals.playerEntity.position;

        float dragonTopY = entityPos.getY() + 120;

        float bot;

        float startX = GameGlobals.currentIsland.getStartX();
        float endX = GameGlobals.currentIsland.getEndX();

        // There are three floor cases: left of the island it comes from the island start, right of
        // it it follows the player, and over the island it is sampled under the player.
        if (entityPos.getX() > endX || entityPos.getX() < startX) {

            if (entityPos.getX() < startX) {
                float bot2 = computeFloor(startX);
                bot = bot2;

                // More than 1500 units left of the start, the floor comes from
                // MathUtils.lerpValue. It gets the player x and two pooled points: (last x, last
                // floor) and (startX - 1500, floor at startX). Both points go back to the pool
                // afterwards.
                if (entityPos.getX() < startX - 1500) {
                    MutableVector2 p1 = GameGlobals.entities.acquire();
                    MutableVector2 p2 = GameGlobals.entities.acquire();
                    p1.set(smoothPos.getX(), lowestBound);
                    p2.set(startX - 1500, bot2);
                    bot = MathUtils.lerpValue(entityPos.getX(), p1, p2);
                    GameGlobals.entities.release(p2);
                    GameGlobals.entities.release(p1);
                }
            }
            else
                bot = entityPos.getY() - lastSpan;
        } else {
            bot = computeFloor(entityPos.getX());
        }

        // top - bot is never less than dH, so with a positive dH the zoom below never exceeds 1.
        float top = Math.max(dragonTopY, bot + dH);

        // Example: dH 1000, floor -200 and player y 900 give top = max(1020, 800) = 1020, a range
        // of 1220 and a referenceSize of about 0.82.
        referenceSize = dH / (1f * (top - bot));

        if (referenceSize <= 0)
            throw new IllegalArgumentException("non positive zoom3: " + referenceSize + "," + dH + ", top=" + top + ", bot=" + bot + ",1" + ", dragonTopY" + dragonTopY);

        size = bot + (top - bot) / 2;

        float worldVisibleWidth = dW / referenceSize;
        // The centre is 0.4 of a view width right of the player, so the player sits 0.1 of the
        // width from the left edge; a width of 2000 gives start = x - 200.
        center = entityPos.getX() + 0.4f * worldVisibleWidth;
        start = center - worldVisibleWidth / 2;
        end = worldVisibleWidth / 2 + center;

        lowestBound = bot;
        maxTop = top;

        // This span is what the past-the-end branch reuses next frame.
        lastSpan = entityPos.getY() - lowestBound;

        smoothPos.set(entityPos);
    }

    /**
     * Returns the lower of two sampled floors: one behind pos and one ahead of it. The lowerSpring
     * is seeded at pos with the terrain bottom minus 100.
     */
    private float computeFloor(float pos) {

        IslandTerrain island = GameGlobals.currentIsland;
        float topMin = island.initialize().getX();

        float bot2 = island.getBottomHeightAt(pos) - 100;

        lowerSpring.begin(pos, bot2);

        float bot = island.sampleBottomProfile(pos - maxGap, pos, lowerSpring);

        // The forward window ends minGap past the later of pos and the island's initialize x, but
        // never more than maxGap ahead. For example, pos 500, that x 2000, minGap 100 and maxGap
        // 4000 give min(4500, 2100) = 2100.
        float sampleEnd = Math.min(pos + maxGap, Math.max(topMin, pos) + minGap);
        upperSpring.reset();
        bot = Math.min(bot, island.sampleBottomProfile(pos, sampleEnd, upperSpring));
        return bot;
    }

    public float getLowestBound() {
        return lowestBound;
    }

    public float getMaxTop() {
        return maxTop;
    }

    /**
     * Only the vertical part of the move is applied; x changes leave the kept floor alone.
     */
    public void onDragonMoved(MutableVector2 pos1, MutableVector2 pos2) {

        float dy = pos2.getY() - pos1.getY();
        lowestBound += dy;
    }
}
