/*
 * Shows a badge icon that slides to a target height, optionally with a trophy beside it and a
 * badge number, and removes itself once 3500 of elapsed time has passed. show takes an instance
 * from the particle pool, configures it through startSlidingOut and adds it to the state stack.
 * start assigns every field, so a reused pooled instance carries nothing over. Each update moves
 * position.y, converts it to a drawing y, draws the sprites, then counts down.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class TrophyAnimation extends ObjectBase {
    private float remainingTime;
    private int layer;
    private float targetY;
    private int slideDirection;
    private boolean showTrophy;
    private final MutableVector2 position = new MutableVector2();
    private TextureEntry icon;
    private TextureEntry trophyIcon;

    private int badgeNumber;

    public TrophyAnimation() {
        setPhase(ComponentPhases.DRAW.ordinal());
    }

    public void start(TextureEntry icon, int badgeNumber) {
        remainingTime = 3500f;
        layer = 599;
        this.icon = icon;

        // The icon is centred horizontally.
        position.set(GLRegistry.contextParameters.gameWidth / 2f - this.icon.width / 2f, 0);
        // targetY is one icon height beyond the start, so a 64-high icon slides from 0 to 64.
        targetY = position.getY() + this.icon.height;

        this.badgeNumber = badgeNumber;

        slideDirection = -1;
        trophyIcon = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.pokal);
        showTrophy = false;
    }

    public void startSlidingOut(TextureEntry icon, boolean showTrophy) {
        // A badge number of -1 hides the number.
        start(icon, -1);
        // When the argument is false, the slide reverses, running from one icon height to 0, and
        // the trophy sprite is drawn. When it is true, the settings from start stay.
        if (!showTrophy) {
            slideDirection = 1;
            position.setY(this.icon.height);
            targetY = 0f;
            this.showTrophy = true;
        }
    }

    @Override
    public void update(float elapsedTime) {
        // For the first 2334 ms, y slides toward targetY, against slideDirection, and stops there.
        // After that it moves freely in slideDirection at 0.06 per ms, which is 60 per second.
        if (remainingTime > 3500f - 2334f) {
            if (slideDirection == -1) {
                position.setY(Math.min(targetY, position.getY() + elapsedTime * .06f));
            } else {
                position.setY(Math.max(targetY, position.getY() - elapsedTime * .06f));
            }
        } else {
            position.setY(position.getY() + slideDirection * elapsedTime * .06f);
        }

        // Example: with gameHeight 800, y 50 and an icon height of 64, the sprite is drawn at 686.
        float drawY = GLRegistry.contextParameters.gameHeight - position.getY() - icon.height;

        GLRegistry.hudTextLibrary.createSprite(icon, position.getX(), drawY, layer, -1);
        if (showTrophy) {
            // The trophy sits directly left of the icon, at the same drawing y.
            GLRegistry.hudTextLibrary.createSprite(trophyIcon, position.getX() - trophyIcon.width, drawY, layer, 0xFF000000);
        }

        if (badgeNumber > -1) {
            // The number starts 5 to the right of the icon.
            GLRegistry.bitmapFont.draw(badgeNumber, position.getX() + icon.width + 5, position.getY(), layer, 0xFFC1E573, false);
        }

        remainingTime -= elapsedTime;
        // Removal comes after drawing, so the final frame still shows.
        if (remainingTime < 0f) {
            removeFromContainer();
        }
    }

    public static void show(final TextureEntry texture, boolean scroll) {
        TrophyAnimation badgesAnimation = GameGlobals.particlePool.obtain(TrophyAnimation.class);
        badgesAnimation.startSlidingOut(texture, scroll);
        GameGlobals.stateStack.addObject(badgesAnimation);
    }
}
