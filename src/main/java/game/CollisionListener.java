package game;

/**
 * Callbacks for obstacle contact, bonus pickups and session lifecycle. getWorld supplies the
 * terrain in use.
 */
public interface CollisionListener {



    void onObstacleHit(Flyer player, BabyDragonMover mover);

    void onObstacleCollide(Flyer player, BabyDragonMover mover, MutableVector2 point, float a, float b);

    void onStart();

    void onPause();


    void onReset();

    void onResume();

    IslandTerrain getWorld();

    void onEnd();


    void onBonusPickup(Flyer player, FlightPhysics crashPhysics);
}
