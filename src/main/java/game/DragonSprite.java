/*
 * Draws a player or ghost flyer through a TwoFrameSprite. The base frame depends on the fast flag,
 * and the attachment frame shows only while the flyer is boosting fast. A ghost behind the
 * camera's left edge is redrawn shrunk at that edge, and a ghost above the camera top is pinned at
 * the top. Both cases add an outline marker. Other flyers are drawn at their own position at scale
 * 1.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

/**
 * Layers and animates the sprites for player and ghost player
 *
 */
public class DragonSprite extends ObjectBase {

    public final PositionedItem layer;

    private TextureEntry frameA;
    private TextureEntry frameB;
    private TextureEntry frameC;

    private final TextureEntry outline;

    private final MutableVector2 tmpPos = new MutableVector2();
    private final TwoFrameSprite animator;


    /**
     * Needs at least three entries: index 0 is the normal frame, 1 is the fast frame, and 2 is the
     * attachment.
     */
    public void setFrames(TextureEntry[] frames) {

        frameA = frames[0];
        frameB = frames[1];
        frameC = frames[2];

        animator.setFrames(frameA,frameC);

    }

    /**
     * Draws at depth 111 on the camera layer.
     */
    public DragonSprite(boolean hires) {
        this(111,
                GLRegistry.camera,
                hires
                        ? ScaledBitmapDefinitions.getFramesLarge()
                        : ScaledBitmapDefinitions.getFrames());

    }

    /**
     * Draws at depth 101 on the given layer.
     */
    public DragonSprite(PositionedItem layer, boolean hires) {
        this(101,
                layer,
                hires
                        ? ScaledBitmapDefinitions.getFramesLarge()
                        : ScaledBitmapDefinitions.getFrames());

    }

    public DragonSprite(final int depth, PositionedItem layer, TextureEntry[] frames) {

        this.layer = layer;

        setPhase(ComponentPhases.DRAW.ordinal());

        frameA = frames[0];
        frameB = frames[1];
        frameC = frames[2];

        outline = ScaledBitmapDefinitions.getTexture(
                ScaledBitmapDefinitions.Drawable.outlineDragon);

        final MutableVector2 hotSpotFraction = new MutableVector2(0, -0.08f);
        final MutableVector2 pivotFraction = new MutableVector2(0.95f, 0.35f);

        this.animator = new TwoFrameSprite(depth, frameA, frameC,
                hotSpotFraction, pivotFraction, layer);

    }


    @Override
    public void update(float dt) {

        // The container must be a Flyer, and the camera must be a ChaseCamera, or these casts
        // throw.
        Flyer flyer = (Flyer) container;
        TextureEntry frame = flyer.fast ? frameB : frameA;


        // The attachment is shown only while the flyer is boosting and its speed is above 25.5.
        animator.setVisible(flyer.boosting && flyer.velocity3.length() > 25.5f);

        animator.setFrameA(frame);

        ChaseCamera cam = ((ChaseCamera) GLRegistry.camera);

        // speedBoost is passed directly as the sprite's rotation.
        animator.setRotation(flyer.speedBoost);


        // The ghost counts as behind the left edge once its frame's right edge (x plus half the
        // width) is left of the camera start.
        if ((flyer instanceof GhostPlayer) &&
                (flyer.position.getX() + (frame.width / 2.0f) < cam.start)) {


            float arrow_dist = cam.start - flyer.position.getX();


            final float MAX_TIGHT = 1000;

            // At 1000 or more behind, neither position nor scale is set this frame, so the
            // animator keeps its previous values.
            if (arrow_dist < MAX_TIGHT) {

                // The scale shrinks with distance. At 0 behind it is 0.85, at 500 it is 0.6, and
                // it approaches 0.35 near 1000.
                float scaling_factor = 0.35f + ((MAX_TIGHT - arrow_dist) / MAX_TIGHT) * 0.5f;

                // x keeps the shrunk sprite just inside the left edge. y is clamped so that the
                // frame's top stays below the camera's maximum top.
                tmpPos.set(cam.start + (frame.width * scaling_factor) / 2 - 5,
                        Math.min(flyer.position.getY(), cam.getMaxTop() - frame.height / 2.0f));

                animator.setPos(tmpPos);
                animator.setScale(scaling_factor);

                DrawableBitmap bpd = GLRegistry.drawableFactory.bitmapPool.acquire();
                bpd.setTexture(outline);
                bpd.setCentered(true);
                bpd.setScale(scaling_factor);

                GLRegistry.spriteRenderer.drawRegion(bpd,
                        tmpPos,
                        109,
                        true);

            }

        } else if (flyer instanceof GhostPlayer) {

            //for ghost players
            float top_of_sprite = flyer.position.getY() + frame.height / 2.0f;

            // If the sprite's top would rise above the camera top, it is pinned there at scale 0.7
            // with the outline rotated -90 degrees.
            if (top_of_sprite > cam.getMaxTop()) {

                tmpPos.set(flyer.position.getX(),
                        cam.getMaxTop() - ((outline.height * 0.7f) / 2));

                animator.setPos(tmpPos);
                animator.setScale(0.7f);

                DrawableBitmap bpd = GLRegistry.drawableFactory.bitmapPool.acquire();

                bpd.setTexture(outline);
                bpd.setCentered(true);
                bpd.setRotation(-90);
                bpd.setScale(0.77f);

                GLRegistry.spriteRenderer.drawRegion(bpd,
                        tmpPos,
                        109,
                        true);

            } else{

                animator.setPos(flyer.position);
                animator.setScale(1);

            }

        } else {

            animator.setPos(flyer.position);
            animator.setScale(1);

        }


        // The animator draws every frame, whichever branch ran.
        animator.update(dt);
    }


}
