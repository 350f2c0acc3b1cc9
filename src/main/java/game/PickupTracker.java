/*
 * Finds the pickups that the flyer touches on the current island and leaves their effects to
 * subclasses. Each update scans a window of islandObjects within 24 units of the flyer plus each
 * object's radius. The scan starts from nextIndex, kept from the last frame, and relies on the
 * array being sorted by x. lastPos holds the previous position, which isTouching receives with the
 * current one.
 */
package game;

import dk.lantevik.slideandfly.components.islands.IslandObject;

public abstract class PickupTracker extends PhasedContainer {
    int nextIndex = 0;
    private final MutableVector2 lastPos = new MutableVector2();

    protected Flyer flyer;

    public PickupTracker(Flyer flyer) {
        this.flyer = flyer;
    }

    @Override
    public void update(float dt) {

        // The scan relies on islandObjects being sorted by x.
        IslandObject[] objects = GameGlobals.currentIsland.islandObjects;

        int objCount = objects.length;

        MutableVector2 lhs = flyer.position;

        // Half-width of the flyer's pickup window.
        float size = 24;

        float minX = lhs.getX() - size;
        float maxX = lhs.getX() + size;

        int colIndex = nextIndex;

        // Steps back over earlier objects whose radius can still reach minX, since the flyer may
        // have moved left.
        while (colIndex > 0) {
            if (objects[colIndex-1].position.getX() >= minX - objects[colIndex-1].radius) // assume objects sorted
                colIndex--;
            else break;
        }

        boolean isSeparated = false;
        while (colIndex < objCount) {
            // Stops at the first object whose x is past maxX by at least its radius; the sort
            // makes every later one farther.
            if (objects[colIndex].position.getX() >= maxX + objects[colIndex].radius)
                break;

            IslandObject o = objects[colIndex];

            // Terrain objects are never treated as pickups.
            if (o.type != IslandObject.Type.TerrainObject && o.isTouching(lastPos, lhs, size)) {
                if (!isSeparated) {
                    isSeparated = true;
                }

                switch (o.type) {
                    case Diamond:
                        onDiamond(o);
                        break;
                    case SpeedVial:
                        onSpeedVial(o);
                        break;

                }
            }

            colIndex++;
        }

        // The next frame starts from the first object past the window.
        nextIndex = colIndex;
        // Updated after the scan so the next frame's isTouching gets this frame's position as its
        // start.
        lastPos.set(flyer.position);
    }

    /**
     * nextIndex indexes the current array, so it needs resetting to 0 when islandObjects changes;
     * an index past a shorter array would fail in the backward step.
     */
    public void initialize() {
        nextIndex = 0;
    }

    protected abstract void onDiamond(IslandObject obj);

    protected abstract void onSpeedVial(IslandObject obj);
}
