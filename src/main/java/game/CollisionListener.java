package game;

/**
 * Callbacks for the island checkpoints, collisions, pickups and the round's events. nextIsland
 * supplies the next terrain.
 */
public interface CollisionListener {



    void onCheckpoint(Flyer player, BabyDragonMover mover);

    void onCollision(Flyer player, BabyDragonMover mover, MutableVector2 point, float a, float b);

    void recordSpeedVial();

    void recordDiamond();


    void onLaunch();

    void onMumComing();

    IslandTerrain nextIsland();

    void onEnd();


    void onCheckpoint(Flyer player, FlightPhysics crashPhysics);
}
