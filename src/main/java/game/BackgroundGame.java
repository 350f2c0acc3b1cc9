/*
 * Builds and runs the scene shown behind menus: a generated island with a back view, cameras, a
 * scrolling backdrop, particles, and a Flyer followed by a ScrollTracker. onResize does all of the
 * construction and must run before onDraw, which only advances the scene. The islands and their
 * first IslandStripe objects are kept in GameGlobals (previousIsland, nextIsland, pauseMenu,
 * deathMenu, camera). A later instance reuses them instead of generating new ones, and falls back
 * to generating if reuse throws a NullPointerException. getScene returns EmptyRenderable.INSTANCE
 * instead of a touch handler.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

/**
 * Game phase that shows a generated island in the background.
 */
public class BackgroundGame implements GameLoop {


    /**
     * Root container, built in onResize and null before it, so onDraw must not run first.
     */
    ObjectManager scene;
    /**
     * Main island and its back view, either created fresh or taken back from GameGlobals.
     */
    IslandTerrain island;
    IslandTerrain backIsland;
    /**
     * Point the ScrollTracker follows; it is the same object as GameGlobals.camera.
     */
    MutableVector2 islandPoint;

    public final LoadResult settings;

    public BackgroundGame(LoadResult settings) {
        this.settings = settings;
    }


    /**
     * Returns true only when forward is false.
     */
    @Override
    public boolean onBack(boolean forward) {
        return !forward;
    }

    @Override
    public void onDraw(float interval, boolean paused) {
        // paused is not consulted, so the scene always advances by the full interval.
        scene.update(interval);
        GLRegistry.spriteRenderer.setBatchSize(-2624513);
    }


    @Override
    public void onResize(float width, float height) {
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize");
        LogTimer.startTimer(ProfileSection.BACKGROUND_INIT);
        // Uses the same pool registration as game play, and the assertion then requires that no
        // pooled object is still in use.
        GamePlayScreen.registerComponents(GameGlobals.particlePool);
        DebugAsserts.checkWithMessage(GameGlobals.particlePool.allPoolsReleased(),
            "Pool should be unused at this point" +
            " - check log to see which object classes where still allocated from the pool");
        ObjectManager scene = new ObjectManager(16, 16, 16, 0);
        this.scene = scene;
        GameGlobals.currentScreen = scene;

        GLRegistry.scaleTimer = new ScaleTimer();
        scene.addObject(GLRegistry.scaleTimer);
        GameGlobals.stateStack = new ObjectManager(64, 32, 32, 8);
        scene.addObject(GameGlobals.stateStack);

        PositionedItem dummyEntity;
        // previousIsland is set only by createIsland, so null means no island exists yet and a new
        // ChaseCamera and FitCamera are made. Otherwise the render layers of the stored stripes
        // serve as camera and dummy entity.
        if (GameGlobals.previousIsland == null) {
            GLRegistry.camera = new ChaseCamera();
            dummyEntity = new FitCamera();
        } else {
            // background is reused.
            GLRegistry.camera = GameGlobals.pauseMenu.getRenderLayer();
            dummyEntity = GameGlobals.deathMenu.getRenderLayer();
        }
        scene.addObject(GLRegistry.camera);
        scene.addObject(dummyEntity);

        GameGlobals.eventHandler = new DefaultCollisionListener();

        GameGlobals.player = new PlayerState(settings);
        scene.addObject(GameGlobals.player);

        // Reuse also needs an island texture. A NullPointerException during reuse is reported, and
        // a fresh island is built around the dummyEntity chosen above.
        if (GameGlobals.previousIsland != null && IslandChanger.getIslandTexture() != null) {
            try {
                reuseOldBackgroundIsland();
            } catch (NullPointerException e) {
                CrashHandler.report(e);
                createIsland(dummyEntity);
            }
        } else {
            createIsland(dummyEntity);
        }

        // Both paths have set island and backIsland by this point.
        GameGlobals.stateStack.addObject(island);
        GameGlobals.stateStack.addObject(backIsland);

        MinZoomCamera minZoomCamera = new MinZoomCamera();
        scene.addObject(minZoomCamera);
        scene.addObject(new ScrollingBackground(minZoomCamera));
        GameGlobals.particleManager = new ParticleLayer(0);
        scene.addObject(GameGlobals.particleManager);
        scene.addObject(new FallingIslandRemover());

        Flyer flyer = new Flyer();
        ScrollTracker scrollTracker = new ScrollTracker(flyer, islandPoint, island);
        flyer.addObject(scrollTracker);
        flyer.addObject(GameGlobals.particlePool.obtain(LiftForce.class));
        scrollTracker.initialize();

        GameGlobals.stateStack.addObject(flyer);
        GameGlobals.playerEntity = flyer;
        GameGlobals.islandSpawner = new PickupCollector(flyer);
        scene.addObject(GameGlobals.islandSpawner);
        scene.addObject(new FlyerSpawner(island, backIsland, dummyEntity));

        LogTimer.stopTimer(ProfileSection.BACKGROUND_INIT);
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize - finished");
    }

    /**
     * Re-attaches the stored stripes to the stored islands and gives both the current island
     * texture and the GameGlobals.frameIndex row. Any null global throws here and is caught in
     * onResize.
     */
    private void reuseOldBackgroundIsland() {
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize - reuseOldBackgroundIsland");

        LogTimer.startTimer(ProfileSection.REUSE_ISLAND);
        island = GameGlobals.previousIsland;
        backIsland = GameGlobals.nextIsland;
        islandPoint = GameGlobals.camera;

        island.addObject(GameGlobals.pauseMenu);
        backIsland.addObject(GameGlobals.deathMenu);

        TextureEntry islandTexture = IslandChanger.getIslandTexture();
        GameGlobals.deathMenu.setTexture(islandTexture);
        GameGlobals.pauseMenu.setTexture(islandTexture);

        GameGlobals.deathMenu.setRowIndex(GameGlobals.frameIndex);
        GameGlobals.pauseMenu.setRowIndex(GameGlobals.frameIndex);

        GameGlobals.currentIsland = island;
        LogTimer.stopTimer(ProfileSection.REUSE_ISLAND);
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize - reuseOldBackgroundIsland finished");
    }

    private void createIsland(PositionedItem dummyEntity) {
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize - createIsland");
        LogTimer.startTimer(ProfileSection.CREATE_ISLAND);
        // Clears any factory left over from game play before a local IslandChanger builds the
        // islands.
        GameGlobals.islandFactory = null;
        IslandChanger islandChanger = new IslandChanger(true, false);
        island = islandChanger.createMainIsland();
        GameGlobals.currentIsland = island;
        backIsland = islandChanger.buildIslandView(island, dummyEntity, 0.3f);
        GameGlobals.previousIsland = island;
        // Stores the first IslandStripe of each island; reuseOldBackgroundIsland reads them back
        // on a later run.
        GameGlobals.pauseMenu = island.getFirstOfType(IslandStripe.class);
        GameGlobals.nextIsland = backIsland;
        GameGlobals.deathMenu = backIsland.getFirstOfType(IslandStripe.class);
        // The end point is shared as both GameGlobals.camera and islandPoint, then set to height
        // 70.
        islandPoint = GameGlobals.camera = islandChanger.getEndPoint();
        islandPoint.setHeight(70);
        LogTimer.stopTimer(ProfileSection.CREATE_ISLAND);
        if (Logger.traceStartup) Logger.info("FourPixels", "BackgroundGame.doInitialize - createIsland finished");
    }

    @Override
    public void onFrozen() {
    }

    @Override
    public void onUnfrozen() {
    }

    /**
     * No touch handling here; game play returns its TouchInputHandler instead.
     */
    @Override
    public Renderable getScene() {
        return EmptyRenderable.INSTANCE;
    }

    @Override
    public LoadResult getSettings() {
        return settings;
    }
}
