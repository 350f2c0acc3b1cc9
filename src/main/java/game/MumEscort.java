/*
 * Drawn for a MumChaser. While the chaser is on screen, mum is drawn in the world on the camera
 * layer, flipped while chasing. Once the chaser has triggered, a HUD mum is drawn at a fixed
 * screen position. spawnGhostFollowers adds one GhostFollower child per ghost dragon in
 * emptyState, positioned with the same -15.6 x offset.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.components.ghostdragons.GhostDragon;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class MumEscort extends ObjectBase {

    private final TwoFrameSprite mumSprite, hudSprite, wingSprite;
    private final MutableVector2 wingPos = new MutableVector2();
    private final MutableVector2 hudScale = new MutableVector2();
    private final MutableVector2 drawPos = new MutableVector2();

    public MumEscort() {

        setPhase(ComponentPhases.DRAW.ordinal());

        final MutableVector2 hotSpotFraction = new MutableVector2(0, 0);
        final MutableVector2 pivotFraction = new MutableVector2(0.98f, 0.65f);

        mumSprite = new TwoFrameSprite(110,
                ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mum),
                ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mumWing),
                hotSpotFraction, pivotFraction,
                GLRegistry.camera);

        // A null layer makes TwoFrameSprite draw through the overload that takes false instead of
        // a layer.
        hudSprite = new TwoFrameSprite(500,
                ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mumHud),
                ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mumHudWing),
                hotSpotFraction, pivotFraction,
                null);


        TextureEntry hudFrame = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.mumHud);

        // scale(1) leaves the HUD frame size unchanged.
        hudScale.set(hudFrame.width, hudFrame.height).scale(1);

        final MutableVector2 chf3 = new MutableVector2(0, -0.08f);
        final MutableVector2 chf4 = new MutableVector2(0.95f, 0.35f);


        TextureEntry[] frames = ScaledBitmapDefinitions.getFrames();
        wingPos.set(frames[0].width, frames[0].height);
        wingSprite = new TwoFrameSprite(590, frames[0], frames[2],
                chf3, chf4, null);

        wingSprite.setVisible(true);
        // The HUD sprite sits at (-15.6, 0) plus half the HUD frame size. For example, a 100 by 60
        // frame gives (34.4, 30).
        drawPos.set(initialize(),0).addScaled(0.5f,hudScale);

    }

    /**
     * A constant shared as the HUD x offset and as the followers' xOffset.
     */
    public static float initialize(){
        return -15.6f;
    }


    /**
     * Each call adds a new set of followers, so calling it twice duplicates them. With a null
     * emptyState, nothing is added.
     */
    public void spawnGhostFollowers() {

        for (int i = 0; GameGlobals.emptyState != null &&
                i < GameGlobals.emptyState.getObjectCount(); ++i) {

            // Every object in emptyState must be a GhostDragon, or this cast throws.
            GhostDragon toEscort = (GhostDragon) GameGlobals.emptyState.getObject(i);
            // ChannelFrequencies.getFrequency(i) becomes the follower's serial, which is used as
            // its sprite depth.
            addObject(new GhostFollower(toEscort.sprites, initialize(), toEscort,
                    ChannelFrequencies.getFrequency(i)));
        }

    }


    @Override
    public void update(float dt) {
        super.update(dt);

        // The container must be a MumChaser.
        MumChaser chaser = (MumChaser) container;

        if (chaser.isOnScreen()) {

            mumSprite.setPos(chaser.position);
            mumSprite.setFlipped(chaser.isChasing());
            mumSprite.update(dt);

        }

        drawHud(chaser, dt);
    }


    private void drawHud(MumChaser chaser, float dt) {

        hudSprite.setVisible(chaser.hasTriggered());
        hudSprite.setPos(drawPos);

        hudSprite.setScale(1);

        // The HUD mum animates at a quarter of normal speed.
        hudSprite.update(dt / 4.0f);

    }

}
