package game;

import android.graphics.Bitmap;

import com.google.common.util.concurrent.Uninterruptibles;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.util.MersenneTwisterRandom;

import java.util.ArrayList;
import java.util.Random;

/**
 * Produces the realms: the main island, then each next island, built on a background thread when
 * the settings ask for it. Textures and stripes are made on the GL thread when an island is
 * activated. In multiplayer the seed is shared by the room, so every player gets the same islands.
 */
public class IslandChanger extends ObjectBase {
    /** Distance of the dragon's path above the surface. */
    private static final float SPRITE_WIDTH = 24f;
    private static TextureEntry islandTexture;

    private final boolean background;
    private final boolean createInBackground;
    private final Random random;
    private final MutableVector2 endPoint = new MutableVector2();
    private float nextStartX;
    private boolean cancelled;
    private volatile Thread generator;
    private Bitmap pendingBitmap;
    private int pendingRowIndex;
    private float pendingStartX;
    private ArrayList<MutableVector2> pendingHills;
    private Random pendingRandom;
    private ColorPalette pendingPalette;

    public IslandChanger(boolean background, boolean multiplayer) {
        this.background = background;
        createInBackground = GameSettings.isCreateNextRealmInBackground();
        random = multiplayer
                ? new MersenneTwisterRandom(GameGlobals.lastLayout.creationTimestamp + GameGlobals.lastLayout.getMaxParticipantIdHash())
                : new MersenneTwisterRandom();
    }

    public static TextureEntry getIslandTexture() {
        return islandTexture;
    }

    /** The flyer starts at the top of the main island's first hill. */
    public MutableVector2 getEndPoint() {
        return endPoint;
    }

    public MutableVector2 getStartPosition() {
        return endPoint;
    }

    public IslandTerrain createMainIsland() {
        generateIsland(0f);
        IslandTerrain island = activatePendingIsland();
        endPoint.set(island.getOriginPoint());
        return island;
    }

    /** The same hills, drawn on another layer without pickups. */
    public IslandTerrain buildIslandView(IslandTerrain island, PositionedItem layer, float scaleFactor) {
        MutableVector2 origin = island.getOriginPoint();
        IslandTerrain view = new IslandTerrain(origin.getX(), origin.getY(), island.width, island.points, false, random, island.noise);
        view.addObject(IslandStripe.create(view, layer, islandTexture, GameGlobals.frameIndex, GLRegistry.vboList, scaleFactor));
        return view;
    }

    /** Starts building the next island once the current one is active. */
    @Override
    public void update(float dt) {
        if (createInBackground && !cancelled && generator == null && pendingBitmap == null) {
            final float startX = nextStartX;
            generator = new Thread(new Runnable() {
                @Override
                public void run() {
                    generateIsland(startX);
                    generator = null;
                }
            }, "NextRealm");
            generator.start();
        }
    }

    /** Waits for a background build, or builds the next island now if none was started. */
    public void runGeneration() {
        Thread thread = generator;
        if (thread != null) {
            Uninterruptibles.joinUninterruptibly(thread);
        }
        if (pendingBitmap == null) {
            generateIsland(nextStartX);
        }
    }

    /** Must run on the GL thread: loads the island's hill texture and gives it its stripe. */
    public IslandTerrain activatePendingIsland() {
        // The island is built here, on the GL thread, because its pickups load their textures.
        IslandTerrain island = new IslandTerrain(pendingStartX, 0f, SPRITE_WIDTH, pendingHills, !background, pendingRandom, pendingPalette);
        islandTexture = HillTextureGenerator.loadTexture(pendingBitmap, GLRegistry.secondaryTextureLibrary);
        GameGlobals.frameIndex = pendingRowIndex;
        island.addObject(IslandStripe.create(island, islandTexture, pendingRowIndex));
        // The next island's lead-in starts where this island ends.
        nextStartX = island.getEndX() + 600f;
        pendingBitmap = null;
        return island;
    }

    public boolean isGenerating() {
        return generator != null;
    }

    public void cancelGeneration() {
        cancelled = true;
        generator = null;
    }

    /** Each island gets its own seed, so the islands after it never depend on its pickups. */
    private void generateIsland(float startX) {
        Random islandRandom = new MersenneTwisterRandom(random.nextLong());
        ArrayList<MutableVector2> hills = createHills(islandRandom);
        ColorPalette palette = ColorPalette.randomPalette(islandRandom);
        Bitmap bitmap = HillTextureGenerator.generate(palette, islandRandom);
        pendingRowIndex = islandRandom.nextInt(palette.colors.length);
        pendingStartX = startX;
        pendingHills = hills;
        pendingRandom = islandRandom;
        pendingPalette = palette;
        pendingBitmap = bitmap;
    }

    /**
     * Arcs as (width, height): each hill is a downhill and a lower uphill, so the island starts
     * at the top of its first hill and ends lower than it starts, but no more than 80 per hill, so
     * the slope stays well above the depth at which a flyer counts as lost (-2000).
     */
    private static ArrayList<MutableVector2> createHills(Random random) {
        int hillCount = 6 + random.nextInt(6);
        ArrayList<MutableVector2> hills = new ArrayList<MutableVector2>(hillCount * 2);
        for (int i = 0; i < hillCount; i++) {
            float depth = ColorPalette.randomInRange(random, 100f, 400f);
            hills.add(new MutableVector2(ColorPalette.randomInRange(random, 300f, 800f), -depth));
            hills.add(new MutableVector2(ColorPalette.randomInRange(random, 300f, 800f), depth * ColorPalette.randomInRange(random, 0.8f, 0.95f)));
        }
        return hills;
    }
}
