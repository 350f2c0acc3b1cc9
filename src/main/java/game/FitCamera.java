/*
 * Simpler camera that frames the player over the terrain. The floor is the terrain bottom under
 * the player, capped at 0, or 0 off the island. The top is at least one screen above the floor,
 * and the zoom is scaled by 0.3 so that a wider stretch of world is shown.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class FitCamera extends PositionedItem {
    @Override
    public void update(float dt) {

        float dW = GLRegistry.contextParameters.gameWidth;
        float dH = GLRegistry.contextParameters.gameHeight;

        if (dW == 0 || dH == 0)
            throw new IllegalStateException("dW=" + dW + ", dH=" + dH);

        MutableVector2 entityPos = GameGlobals.playerEntity.position;

        float dragonTopY = entityPos.getY() + 40;

        float bot;
        if (GameGlobals.currentIsland.containsX(entityPos.getX())) {
            // Positive terrain bottoms are clamped to 0, so the floor never rises above world
            // height 0.
            bot = Math.min(0f, GameGlobals.currentIsland.getBottomHeightAt(entityPos.getX()));
        } else {
            bot = 0f;
        }

        float top = Math.max(dragonTopY, bot + dH);

        final float zFac = 0.3F;

        // top - bot is at least dH, so referenceSize is at most 0.3; a range of exactly dH gives
        // 0.3, a visible width of about 3.3 screens.
        referenceSize = zFac * dH / (1f * (top - bot));

        if (referenceSize <= 0)
            throw new IllegalArgumentException("non positive zoom2: " + referenceSize + "," + dH + ", top=" + top + ", bot=" + bot + ",1" + ", dragonTopY=" + dragonTopY + ", zFac="+zFac);

        size = bot + (top - bot) / 2;

        float worldVisibleWidth = dW / referenceSize;

        // With the centre 0.4 widths right of the player, the player sits a tenth of the view
        // width from its left edge.
        center = entityPos.getX() + 0.4f * worldVisibleWidth;
        start = center - worldVisibleWidth / 2;
        end =  worldVisibleWidth /2 + center;
    }
}
