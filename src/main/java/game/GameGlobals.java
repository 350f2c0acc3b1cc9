/*
 * Static holder for the game's shared objects, which game classes read and assign directly. reset
 * prepares a new level: it creates a fresh vector pool, resets the current screen, drops hud,
 * stateStack and player, and cancels any island generation in progress, so those fields stay null
 * until they are assigned again. clearOnActivityKill only drops the neighbouring islands, the
 * camera, the menus and the pending texts.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.achievements.AchievementSystem;

import java.util.ArrayList;

/**
 * This class is the single point of access for all global objects.
 */

public class GameGlobals {

    public static ObjectPool<MutableVector2> entities;
    public static PoolRegistry particlePool;
    public static GameHud hud;
    public static ObjectManager currentScreen;
    public static ObjectManager stateStack;
    public static PlayerState player;
    public static SlideAndFlyActivity activity;
    public static Flyer playerEntity;
    public static IslandTerrain currentIsland;
    public static PickupCollector islandSpawner;
    public static ParticleLayer particleManager;
	public static AchievementSystem achievements;
    public static IslandChanger islandFactory;
	public static MumChaser hillController;
	public static CollisionListener eventHandler;
	public static HelpSlideTracker helpOverlay;
    public static IslandTerrain previousIsland;
    public static IslandTerrain nextIsland;
    public static MutableVector2 camera;
    public static IslandStripe pauseMenu;
    public static IslandStripe deathMenu;
    public static int frameIndex;
    public static ObjectManager worldState;
    public static EmptyGameState emptyState;
	public static ArrayList<GhostPlayer> pendingTexts;
    public static MultiplayerController lastLayout;

    static public void clearOnActivityKill() {
        if (Logger.traceLifecycle)
            Logger.log("GameLog",
                    "GlobalRegistry.clearOnActivityKill");
        previousIsland = null;
        nextIsland = null;
        camera = null;
        pauseMenu = null;
        deathMenu = null;
		pendingTexts = null;
	}

	/**
	 * prepares the game for a new level
	 */
    static public void reset() {
        if (Logger.traceLifecycle)
            Logger.log("GameLog",
                    "GlobalRegistry.reset");
        entities = new ObjectPool<>(MutableVector2.class);
        // Null-checked because currentScreen may not have been assigned yet.
        if (currentScreen != null){
            currentScreen.reset();
        }
        hud = null;
        stateStack = null;
        player = null;
        // Stops any island generation still running from the previous level.
        if (islandFactory != null) {
            islandFactory.cancelGeneration();
        }
        pendingTexts = null;
    }

    /**
     * Casts the shared renderer camera; this throws ClassCastException if GLRegistry.camera is not
     * a ChaseCamera.
     */
    public static ChaseCamera getGameRenderer() {
        return (ChaseCamera) GLRegistry.camera;
    }
}
