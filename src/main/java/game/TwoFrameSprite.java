/*
 * Draws a base frame centred at pos with scale, rotation and flip, then an attachment frame one
 * depth above it. The attachment is anchored at a hot spot that turns and mirrors with the base
 * and is pinned by its pivot fraction. A WaveAnimator adds a wobble angle and squashes the
 * attachment vertically by its alpha. The visible flag only gates the wobble's progress; both
 * frames are drawn on every update.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

/**
 * Draws an "attachment" layered over the base frame, and controls
 * the addition of wobble effects
 *
 */
public class TwoFrameSprite extends ContainedObject {

    private TextureEntry frameA;

    private TextureEntry frameB;
    private boolean flipped;
    private float rotation;

    private final MutableVector2 pos = new MutableVector2();
    private final MutableVector2 drawPos = new MutableVector2();
    private final MutableVector2 tmp = new MutableVector2();

    private final WaveAnimator wobble = new WaveAnimator();

    public final MutableVector2 frameOffset = new MutableVector2();
    public final MutableVector2 pivotFraction = new MutableVector2();

    private final PositionedItem layer;
    private final int depth;

    private boolean visible = true;

    private float scale = 1f;

    public TwoFrameSprite(int depth, TextureEntry frameA, TextureEntry frameB,
                          MutableVector2 hotSpotFraction, MutableVector2 pivotFraction, PositionedItem layer) {


        // frameOffset comes from the first base frame only. Later calls to setFrameA or setFrames
        // leave it unchanged.
        this.layer = layer;
        // The hot-spot offset is the frame size times hotSpotFraction. A 200×100 frame with
        // (0, -0.08) gives (0, -8).
        frameOffset.set(frameA.width, frameA.height).multiply(hotSpotFraction);

        this.pivotFraction.set(pivotFraction);

        setFrames(frameA, frameB);

        this.depth = depth;

    }

    void setFrames(TextureEntry frameA, TextureEntry frameB) {
        this.frameB = frameB;
        this.frameA = frameA;
    }

    public void setPos(MutableVector2 pos2) {
        pos.set(pos2);
    }

    public void setFlipped(boolean facingLeft) {
        this.flipped = facingLeft;
    }

    public void setRotation(float boost) {
        this.rotation = boost;
    }

    public void setFrameA(TextureEntry frame) {
        this.frameA = frame;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    @Override
    public void update(float dt) {

        if (visible)
            wobble.update(dt);

        //draw base frame
        DrawableBitmap bpd = GLRegistry.drawableFactory.bitmapPool.acquire();
        bpd.setScale(scale);
        bpd.setTexture(frameA);
        bpd.setRotationDegrees(rotation);
        bpd.setCentered(true);
        bpd.setFlips(flipped, false);
        drawSelf(bpd, pos, depth);

        //find rotated position of hot spot
        tmp.set(frameOffset);
        // Flipping mirrors the hot spot in x.
        if (flipped)
            tmp.scaleX(-1);

        // The pivot also mirrors when flipped; for example, 0.95 becomes 0.05.
        float px = flipped ? 1 - pivotFraction.getX() : pivotFraction.getX();
        float py = pivotFraction.getY();

        // The hot-spot offset is rotated by the negated base rotation, so it follows the turned
        // base frame.
        tmp.rotate(-rotation);

        int flip_scale = flipped ? -1 : 1;

        // The wobble direction is mirrored along with the sprite.
        float animTwist = flip_scale * wobble.angle;
        float animOpacity = wobble.alpha;

        float rotTw = rotation + animTwist;

        //draw scaled second frame
        DrawableBitmap attachment = GLRegistry.drawableFactory.bitmapPool.acquire();
        attachment.setTexture(frameB);
        // Alpha runs from 0.5 to 1, so it squashes the attachment vertically rather than fading
        // it.
        attachment.setScaleXY(1 * scale, animOpacity * scale);
        attachment.setRotationDegrees(rotTw);
        attachment.setOrigin(px, py);
        attachment.setCentered(false);
        attachment.setFlips(flipped, false);

        drawPos.set(pos);
        drawPos.add(tmp);
        // Moves the draw point back by the pivot fraction of the scaled attachment, so the pivot
        // lands on the hot spot. For example, a 100 by 50 frame with pivot (0.95, 0.35), scale 1
        // and alpha 1 shifts by (-95, -17.5).
        drawPos.addScaledComponents(scale, px * -frameB.width,
                py * -frameB.height * animOpacity);

        drawSelf(attachment, drawPos, depth + 1);

    }

    private void drawSelf(LayoutElement element, MutableVector2 position, int drawDepth) {

        // With no layer, drawing uses the overload that takes false instead of a layer.
        if (layer == null)
            GLRegistry.spriteRenderer.drawRegion(element, position, drawDepth, false);
        else GLRegistry.spriteRenderer.drawRegion(element, position, drawDepth, layer);

    }
}
