/*
 * Draws a half-scale ghost dragon in screen space (null layer). Its x grows with the distance
 * between the target flyer and the hill chaser, compressed by a power so that a distance of 110000
 * maps to the right edge of the game width. Optionally, a tinted ring is drawn at the same spot.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class GhostFollower extends ObjectBase {


    private final MutableVector2 drawPos = new MutableVector2();

    private final MutableVector2 anchor = new MutableVector2();
    private final MutableVector2 offset = new MutableVector2();

    boolean showRing = false;

    TextureEntry ringTexture;

    private final int xOffset;
    private final TwoFrameSprite sprite;
    private final float exponent;
    private final Flyer target;

    public void setFrames(TextureEntry[] frames) {
        // Frames 0 and 2 are used; index 1 is ignored.
        sprite.setFrames(frames[0], frames[2]);
    }

    public GhostFollower(TextureEntry[] frames, float xOffset, Flyer target, int serial) {

        // anchor holds the size of the first frame. A quarter of it is used as a margin and as a
        // draw offset.
        anchor.set(frames[0].width,frames[0].height);

        this.xOffset = (int) (offset.getX() * 0.8f + xOffset);

        final MutableVector2 hotSpotFraction = new MutableVector2(0, -0.08f);
        final MutableVector2 pivotFraction = new MutableVector2(0.95f, 0.35f);

        sprite = new TwoFrameSprite(serial, frames[0], frames[2], hotSpotFraction,
                pivotFraction, null);

        sprite.setVisible(true);

        float half_width = anchor.getX() * 0.25f;
        float base_x = GLRegistry.contextParameters.gameWidth - this.xOffset - half_width;

        // Chosen so that pow(110000, exponent) equals base_x. Then drawPos x = base_x + xOffset +
        // anchor.x / 4 = gameWidth. For example, base_x 1000 gives an exponent of about 0.595, and
        // a distance of 10000 maps to about 240.
        exponent = (float) (Math.log(base_x) / Math.log(110000));

        this.target = target;
    }

    public GhostFollower(TextureEntry[] frames, float xOffset, Flyer target, int serial, boolean showRing) {
        this(frames, xOffset, target, serial);
        this.showRing = showRing;
        ringTexture = ScaledBitmapDefinitions.getTexture(
                ScaledBitmapDefinitions.Drawable.circle);
    }

    @Override
    public void update(float dt) {

        MumChaser chaser = GameGlobals.hillController;
        super.update(dt);

        float distance_base = target.position.getX() - chaser.position.getX();
        // When the chaser is level with or ahead of the target, the distance is 0, which also
        // keeps a negative base out of Math.pow.
        float distance = distance_base <= 0 ? 0 : (float) Math.pow(distance_base, exponent);

        drawPos.set(distance + xOffset, 0);
        drawPos.addScaled(0.25f, anchor);

        // The sprite is shown only while the player is flying.
        sprite.setVisible(GameGlobals.player.isFlying());
        sprite.setPos(drawPos);
        sprite.setScale(0.5f);
        // Animates at a quarter of normal speed.
        sprite.update(dt / 4.0f);

        if (showRing) {

            DrawableBitmap bpd = GLRegistry.drawableFactory.bitmapPool.acquire();
            bpd.setTexture(ringTexture);
            bpd.setCentered(true);
            // ARGB colour for the ring; it is drawn at depth 589.
            bpd.setColor(0xFFC1E573);
            GLRegistry.spriteRenderer.drawRegion(bpd,
                    drawPos,
                    589,
                    false);
        }
    }
}
