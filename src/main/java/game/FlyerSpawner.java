/*
 * Randomly creates AI flyers at the left of the view and adds them to GameGlobals.stateStack. Each
 * spawn gets a DragonSprite, a pooled BabyDragonMover, LiftForce and TiltRotator, and a
 * BoostBehavior. Its start height, launch direction and launch speed are random. A spawn uses one
 * of two setups with different terrain, camera, height and boost.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.util.XorShiftRandom;

public class FlyerSpawner extends ContainedObject {
    private final IslandTerrain leftSpawnArea;
    private final IslandTerrain rightSpawnArea;
    /**
     * This camera is used by the second spawn setup; the first one uses GLRegistry.camera.
     */
    PositionedItem camera;

    public FlyerSpawner(IslandTerrain spawnArea, IslandTerrain leftSpawnArea,
                        PositionedItem camera) {
        this.leftSpawnArea = spawnArea;
        this.rightSpawnArea = leftSpawnArea;
        this.camera = camera;
    }

    @Override
    public void update(float dt) {

        // The chance scales with frame time, e.g. dt 16 gives 1.6% per update, so spawns come at a
        // roughly steady rate per unit of time.
        if (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() < 0.001f * dt) {

            Flyer flyer;
            float boostFac;

            // About a third of spawns take this branch with boost 3; the rest start 500 units
            // lower, relative to the passed camera, with boost 8.
            if (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() < 0.33f) {
                flyer = Flyer.create(leftSpawnArea);
                flyer.addObject(new DragonSprite(true));
                flyer.addObject(GameGlobals.particlePool.obtain(BabyDragonMover.class));
                flyer.position.set(GLRegistry.camera.start - 50, GLRegistry.contextParameters.gameHeight / 2);
                boostFac = 3f;
            } else {
                flyer = Flyer.create(rightSpawnArea);
                flyer.addObject(new DragonSprite(camera,true));
                flyer.addObject(GameGlobals.particlePool.obtain(BabyDragonMover.class));
                flyer.position.set(camera.start - 50, GLRegistry.contextParameters.gameHeight / 2 - 500);
                boostFac = 8f;
            }

            // Adds a random vertical offset from 50 to 299.
            flyer.position.addY(XorShiftRandom.DEFAULT_INSTANCE.nextInt(250) + 50);

            // The direction (1 + r, 1) has a slope between 1 and 0.5. The speed runs from 17 up to
            // just under 17 * (boost + 1): 68 for boost 3 and 153 for boost 8.
            flyer.velocity3.set(1 * (XorShiftRandom.DEFAULT_INSTANCE.nextFloat() + 1), 1)
                    .setLength(17 * (boostFac * XorShiftRandom.DEFAULT_INSTANCE.nextFloat() + 1));

            flyer.addObject(GameGlobals.particlePool.obtain(LiftForce.class));
            flyer.addObject(GameGlobals.particlePool.obtain(TiltRotator.class));
            flyer.addObject(BoostBehavior.create(flyer));

            GameGlobals.stateStack.addObject(flyer);

        }
    }
}
