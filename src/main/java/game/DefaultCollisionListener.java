/*
 * Default CollisionListener. Most handlers do nothing; only checkpoint, launch and next-island act
 * on GameGlobals.
 */
package game;

public class DefaultCollisionListener implements CollisionListener {

    /**
     * Acts only when the flyer is the player entity: it detaches the mover, attaches a fresh
     * FlightPhysics and marks the player crashed.
     */
    @Override
    public void onCheckpoint(Flyer player, BabyDragonMover mover) {
        if (player == GameGlobals.playerEntity) {
            mover.removeFromContainer();
            player.addObject(FlightPhysics.initialize());
            GameGlobals.playerEntity.crashed = true;
        }
    }

    @Override
    public void onCheckpoint(Flyer player, FlightPhysics physics) {

    }

    @Override
    public void onCollision(Flyer player, BabyDragonMover mover, MutableVector2 pos, float dist, float vel) {
    }

    @Override
    public void recordSpeedVial() {

    }

    @Override
    public void recordDiamond() {

    }


    /**
     * Resets the current island at launch.
     */
    @Override
    public void onLaunch() {
        GameGlobals.currentIsland.reset();
    }

    @Override
    public void onMumComing() {
    }

    /**
     * Stops the player's movement and returns the same island, so no new terrain follows.
     */
    @Override
    public IslandTerrain nextIsland() {
        GameGlobals.player.stopMovement();
        return GameGlobals.currentIsland;
    }

    @Override
    public void onEnd() {
    }
}
