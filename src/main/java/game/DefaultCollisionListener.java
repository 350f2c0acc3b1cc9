package game;

public class DefaultCollisionListener implements CollisionListener {

    @Override
    public void onObstacleHit(Flyer player, BabyDragonMover mover) {
        // Only the player's flyer crashes. Other flyers hitting obstacles are ignored.
        if (player == GameGlobals.playerEntity) {
            mover.halt();
            // Halts the mover, hands the flyer to flight physics, and marks the player as crashed.
            player.addObject(FlightPhysics.initialize());
            GameGlobals.player.crashed = true;
        }
    }

    @Override
    public void onBonusPickup(Flyer player, FlightPhysics physics) {

    }

    @Override
    public void onObstacleCollide(Flyer player, BabyDragonMover mover, MutableVector2 pos, float dist, float vel) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onReset() {
        GameGlobals.currentIsland.reset();
    }

    @Override
    public void onResume() {
    }

    @Override
    public IslandTerrain getWorld() {
        // Each call also stops player movement, besides returning the island.
        GameGlobals.player.stopMovement();
        return GameGlobals.currentIsland;
    }

    @Override
    public void onEnd() {
    }
}
