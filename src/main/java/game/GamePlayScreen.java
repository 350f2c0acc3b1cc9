/*
 * Runs one round of play. onResize builds the scene: pools, state stack, camera, player state,
 * HUD, an island from an IslandChanger, background layers, spawners and the pooled Flyer. It also
 * adds ghosts and sync objects in multiplayer, and a help slide in tutorial mode. onDraw advances
 * the scene, freezes it once the player state reports a pending swoosh, and then shows the end
 * dialog once per round. onFrozen and onUnfrozen toggle the HUD and set resultPending, which
 * onBack reports until the next draw clears it; touches go to the TouchInputHandler returned by
 * getScene.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.achievements.AchievementSystem;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Game phase that runs a round of game play.
 */
public class GamePlayScreen implements GameLoop {

    /**
     * One handler for the screen's whole lifetime, returned by getScene.
     */
    private final TouchInputHandler touchHandler = new TouchInputHandler();

    /**
     * Can be replaced by a HudOffsetUpdater wrapping the real scene in debug multiplayer runs;
     * onDraw updates whatever is stored here.
     */
    ObjectManager scene;
    /**
     * Guards showEndDialog so the end sequence runs only once; onResize resets it.
     */
    private boolean endShown;
    /**
     * Set from settings.multiplayer in onResize; it enables the cooldown check in onDraw.
     */
    private boolean multiplayer;
    // set when the screen is started or stopped, cleared on the next draw.
    private boolean resultPending;
    /**
     * introDone turns true once and stays true; frameCount counts draws for that test.
     */
    private boolean introDone;
    private int frameCount;
    public final LoadResult settings;

    public GamePlayScreen(LoadResult settings) {
        this.settings = settings;
    }

    @Override
    public boolean onBack(boolean forward) {
        // True when forward is false, or when a freeze or unfreeze has happened since the last
        // draw.
        return !forward || resultPending;
    }

    @Override
    public void onDraw(float interval, boolean forward) {
        int i;
        resultPending = false;
        GLRegistry.spriteRenderer.setBatchSize(-2624513);
        // While the round is over, or in multiplayer while tickCooldown(interval) returns true,
        // the scene is updated with zero time.
        if (isRoundOver() || (multiplayer && GameGlobals.player.tickCooldown(interval))) {
            // round over or multiplayer still waiting: the scene does not advance
            scene.update(0);
        } else if (forward || !(interval > 100) || !introDone) {
            // Reached when forward is true, the interval is at most 100, or the intro is not done.
            // forward gives a zero step; otherwise the step is capped at 100, which only matters
            // during the intro.
            scene.update(!forward ? Math.min(interval, 100) : 0);
        } else {
            // split long frames into sub-steps
            int numItrs = (interval > 50) ? (int)(interval / 33.7f) : 1;
            // Only reached with an interval above 100, so numItrs is always interval / 33.7
            // truncated: 150 gives 4 steps of 37.5, and 101 gives 2 steps of 50.5.
            float step = interval / numItrs;
            for (i = 0; i < numItrs; i++) {
                GLRegistry.spriteRenderer.flush();
                scene.update(step);
            }
        }

        // Checked after updating, so a round that ends during this update shows its dialog in the
        // same draw.
        if (isRoundOver()) {
            showEndDialog();
        }
        // The intro ends on the first draw shorter than 100 ms, or after more than 10 draws.
        // Multiplayer sync starts only at that moment.
        frameCount++;
        if (!introDone && (interval < 100 || frameCount > 10)) {
            introDone = true;
            if(settings.multiplayer) {
                StateSync.initialize();
            }
        }
    }


    @Override
    public void onResize(float width, float height) {

        // Later steps read GameGlobals set by earlier ones, for example createGameWorld reads
        // islandFactory, so the order of setup matters.
        CrashReporter.logMessage("Start game");
        Analytics.trackEvent("Startups", "GamePlay", "Na", 1L);
        GamePlayScreen.registerComponents(GameGlobals.particlePool);
        ObjectManager scene = new ObjectManager(32, 32, 16, 0);
        GameGlobals.currentScreen = scene;
        this.scene = scene;

        GameGlobals.stateStack = new ObjectManager(64, 32, 32, 8);
        GLRegistry.scaleTimer = new ScaleTimer();

        scene.addObject(GLRegistry.scaleTimer);
        TutorialScreen tutorial = null;
        // In the tutorial, the state stack nests under the TutorialScreen instead of the scene,
        // collisions use the default listener, the how-to-fly slide is queued, and achievements
        // get false. Otherwise a GameEventHandler joins the scene and achievements get
        // !multiplayer.
        if (settings.tutorial) {
            tutorial = new TutorialScreen();
            scene.addObject(tutorial);
            tutorial.addObject(GameGlobals.stateStack);
            GameGlobals.eventHandler = new DefaultCollisionListener();
            scene.addObject(new HowToFlyHelpAction(this));
            GameGlobals.achievements = new AchievementSystem(false);
        } else {
            scene.addObject(GameGlobals.stateStack);
            GameEventHandler eventHandler = new GameEventHandler();
            scene.addObject(eventHandler);
            GameGlobals.eventHandler = eventHandler;
            GameGlobals.achievements = new AchievementSystem(!settings.multiplayer);
        }
        GLRegistry.camera = new ChaseCamera();
        scene.addObject(GLRegistry.camera);
        GameGlobals.player = new PlayerState(settings);
        scene.addObject(GameGlobals.player);
        scene.addObject(GameGlobals.hud = new GameHud(settings.multiplayer));

        // The factory always builds the main island and supplies the end point, but it is only
        // added to the scene outside the tutorial.
        GameGlobals.islandFactory = new IslandChanger(false, settings.multiplayer);
        if (!settings.tutorial) {
            scene.addObject(GameGlobals.islandFactory);
        }
        IslandTerrain island = GameGlobals.islandFactory.createMainIsland();

        // currentScreen is the new scene at this point, so worldState is a child of it that holds
        // only the island.
        GameGlobals.currentScreen.addObject(GameGlobals.worldState = new ObjectManager(2, 1, 1, 1));
        GameGlobals.worldState.addObject(island);

        GameGlobals.currentIsland = island;

        MinZoomCamera minZoomCamera = new MinZoomCamera();
        scene.addObject(minZoomCamera);
        scene.addObject(new ScrollingBackground(minZoomCamera));
        scene.addObject(new CloudLayer());
        scene.addObject(new ObstacleSpawner());
        GameGlobals.particleManager = new ParticleLayer(100);
        scene.addObject(GameGlobals.particleManager);
        // Needs islandFactory from above, because the flyer starts at its end point.
        Flyer flyer = createGameWorld();

        GameGlobals.islandSpawner = new PickupCollector(flyer);
        scene.addObject(GameGlobals.islandSpawner);
        // Uses the flyer's starting x, which createGameWorld has already set.
        GameGlobals.player.setPrevTime(flyer.position.getX());
        if (tutorial != null) {
            tutorial.attachDragon(flyer, GameGlobals.islandFactory.getEndPoint());
        }
        GameGlobals.stateStack.addObject(flyer);
        GameGlobals.playerEntity = flyer;
        // Created in every mode, but only outside the tutorial is it added to the scene, given a
        // MumEscort, and followed by potion consumption.
        GameGlobals.hillController = new MumChaser(settings.multiplayer);
        if (!settings.tutorial) {
            scene.addObject(GameGlobals.hillController);
            GameGlobals.hillController.addObject(new MumEscort());
            PotionConsumer.consumeOwnedPotions();
        }
        endShown = false;
        GameGlobals.playerEntity.addObject(new SparkEmitter());
        GameGlobals.helpOverlay = new HelpSlideTracker();
        if (MusicPlayer.getInstance() != null) {
            MusicPlayer.getInstance().stopMusic();
        }
        // Makes one ghost for each participant other than this device's id. The ghost keeps its
        // index in the full participant list, so the indices skip the local player's slot.
        if(settings.multiplayer){
            multiplayer = true;
            GameGlobals.pendingTexts = new ArrayList<>();
            for(int i = 0; i < GameGlobals.lastLayout.participants.size(); i++){
                String id = GameGlobals.lastLayout.participants.get(i).getParticipantId();
                String name = GameGlobals.lastLayout.participants.get(i).getDisplayName();
                if(!id.equals(GameGlobals.lastLayout.myParticipantId)) {
                    GhostPlayer ghost = GhostPlayer.create(name, id, i);
                    GameGlobals.stateStack.addObject(ghost);
                    GameGlobals.pendingTexts.add(ghost);
                }
            }
            flyer.addObject(new StateSync());
            GameGlobals.stateStack.addObject(new RemoteStateSyncSystem());
            flyer.addObject(new BurstSpawner(flyer));
            // The streak toast is queued with a 1500 delay only for quick games with a positive
            // streak.
            int winStreak = WinStreakPrefs.getWinStreak().getValue();
            if(winStreak > 0 && settings.quickGame) {
                DelayedAction delay = new DelayedAction();
                delay.schedule(1500, new WinStreakToast(this, winStreak));
                GameGlobals.stateStack.addObject(delay);
            }
            // Debug multiplayer runs wrap the scene in a HudOffsetUpdater, so onDraw updates the
            // wrapper while GameGlobals.currentScreen still points at the inner scene.
            if(DeviceInfo.getInstance().debug && Logger.debugMultiplayer) {
                HudOffsetUpdater updater = new HudOffsetUpdater();
                updater.addObject(scene);
                this.scene = updater;
            }
        }
        unlockAchievements();
        ContinueDialog.offerContinue();
        // Garbage collection is requested, and allocation reporting turned on, only after every
        // setup allocation is done.
        System.gc();
        AllocGuard.reportAllocations = true;
    }

    /**
     * Logs achievement progress for the current level to EventLogger2 without unlocking anything
     * itself.
     */
    private void unlockAchievements() {
        List<Achievement> levelAchievements = AchievementLevels.getLevelAchievements(AchievementLevels.getCurrentLevel());
        // A list whose size is neither 0 nor 3 is reported to CrashHandler with the size appended,
        // and logging then continues.
        if(levelAchievements.size() != 0 && levelAchievements.size() != 3) {
            CrashHandler.report(new RuntimeException("eee34ffeeee" + levelAchievements.size()));
        }
        int score = AchievementStore.getScore();
        // An empty list logs one entry keyed by score, passing 50 to logEntry at the maximum level
        // and 1 otherwise.
        if (levelAchievements.isEmpty()) {
            if (AchievementLevels.hasReachedMaxLevel()) {
                EventEntry evt = new EventEntry("DFACH_MAXLVL" + EventLogger2.formatInt(score), 1, score, 0);
                EventLogger2.instance.logEntry(evt, 50);
            } else {
                EventEntry evt = new EventEntry("DFACH_LCKTRY" + EventLogger2.formatInt(score), 1, score, 0);
                EventLogger2.instance.logEntry(evt, 1);
            }
        } else {
            // Adds one entry for each still-locked achievement, carrying its progress and id. The
            // list is submitted even when it is empty because every achievement is unlocked.
            List<EventEntry> entries = Lists.newArrayList();
            for (Achievement achievement : levelAchievements) {
                if (!achievement.isUnlocked()) {
                    final String achid = EventLogger2.formatInt(achievement.achievementId);
                    entries.add(new EventEntry("DFACH_TRY" + achid, 1, achievement.getProgress(), achievement.getAchievementId()));
                }
            }
            EventLogger2.instance.submitEntries(entries, 1, "DFLVLTRY" + EventLogger2.formatInt(score));
        }
    }

    /**
     * Builds the player's pooled Flyer at the factory end point with sprite, lift, trail, tilt and
     * ghost-follower components. Multiplayer then adds a StartCountdown, and single player a
     * LevelEndComponent that launches the dragon.
     */
    private Flyer createGameWorld() {

        // Comes from the pools set up in registerComponents; initialize is called before the flyer
        // is configured.
        Flyer builder = GameGlobals.particlePool.obtain(Flyer.class);
        builder.initialize();
        builder.reportsEvents = true;

        builder.position.setFrom(GameGlobals.islandFactory.getEndPoint());

        ObjectBase sprite = new DragonSprite(false);

        TextureEntry[] textures = ScaledBitmapDefinitions.getTextureEntries();

        builder.addObject(sprite);
        builder.addObject(LiftForce.initialize());
        builder.addObject(TrailBehavior.initialize());
        builder.addObject(TiltRotator.initialize());
        if (settings.multiplayer) {
            builder.addObject(new GhostFollower(textures, MumEscort.initialize(), builder, 590, true));
        } else {
            builder.addObject(new GhostFollower(textures, MumEscort.initialize(), builder, 590));
        }
        if (settings.multiplayer) {
            StartCountdown startCountdown = GameGlobals.particlePool.obtain(StartCountdown.class);
            startCountdown.startWith(builder);
            builder.addObject(startCountdown);
        }else{
            LevelEndComponent levelEndComponent = GameGlobals.particlePool.obtain(LevelEndComponent.class);
            levelEndComponent.launchDragon(builder);
            builder.addObject(levelEndComponent);
        }

        return builder;
    }

    /**
     * The second argument is the count registered for each class. Both this screen and
     * BackgroundGame call this at the start of onResize.
     */
    public static void registerComponents(PoolRegistry registry) {
        registry.registerPool(Flyer.class, 20);
        registry.registerPool(LiftForce.class, 30);
        registry.registerPool(SlopeTracker.class, 40);
        registry.registerPool(BabyDragonMover.class, 40);
        registry.registerPool(FlightPhysics.class, 5);
        registry.registerPool(BoostBehavior.class, 8);
        registry.registerPool(LevelEndComponent.class, 2);
        registry.registerPool(SparkParticle.class, 40);
        registry.registerPool(DustParticle.class, 40);
    }

    /**
     * onEnd fires first, then exactly one outcome: the tutorial dialog, the level-up screen when
     * all achievements are complete, or else the wheel of fortune.
     */
    private void showEndDialog() {
        if (!endShown) {
            GameGlobals.eventHandler.onEnd();
            endShown = true;
            if(settings.tutorial) {
                ScreenManager.getInstance().showDialog(Dialogs.TUTORIAL_ENDED_DIALOG);
            } else if (GameGlobals.achievements.isAllCompleted()) {
                ScreenManager.getInstance().setScreen(new LevelUpScreen(new MatchResult(settings, GameGlobals.player)));
            } else {
                if(settings.multiplayer){
                    // In multiplayer a final state is sent, then the StateSync components are
                    // removed from the flyer so it sends no more.
                    StateSync.sendState(true, GameGlobals.playerEntity);
                    GameGlobals.playerEntity.removeObjectsOfType(StateSync.class);
                }
                ScreenManager.getInstance().showWheelOfFortune(new MatchResult(settings, GameGlobals.player));
            }
        }
    }

    /**
     * A pending swoosh on the player state ends the round; BackgroundGameUtil.resetOverlay sets
     * it.
     */
    private boolean isRoundOver() {
        return GameGlobals.player.isSwooshPending();
    }

    @Override
    public void onFrozen() {
        GameGlobals.hud.hidden = true;
        // Lets onBack return true until the next onDraw clears the flag.
        resultPending = true;
    }

    @Override
    public void onUnfrozen() {
        GameGlobals.hud.hidden = false;
        resultPending = true;
        // Flying is stopped so a touch held while frozen does not persist.
        GameGlobals.player.touching = false;
    }

    @Override
    public Renderable getScene() {
        return touchHandler;
    }

    @Override
    public LoadResult getSettings() {
        return settings;
    }
}
