/*
 * Places decorations and pickups along an island's outline and returns them as an array. generate
 * draws random group and stride settings, then lays groups of a single terrain-object kind
 * (skipped on slow devices). Next it adds rows of speed vials or diamonds over top segments and up
 * to 30 diamonds across the island, and finally drops terrain objects within 45 units of a pickup.
 * segmentCursor indexes the outline segment being walked and only ever moves forward, so
 * placements within one pass must come in increasing x; generate resets it before the pickup pass.
 */
package game;

import dk.lantevik.slideandfly.components.islands.IslandObject;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class IslandObjectGenerator {

    public MutableVector2[] points;
    private final IslandTerrain island;

    /**
     * Index of the outline segment being walked; points[segmentCursor + 1] must stay valid.
     */
    private int segmentCursor;
    private ArrayList<IslandObject> objects;

    public IslandObjectGenerator(IslandTerrain island) {
        this.island = island;
        this.points = island.outline.points;
    }

    public IslandObject[] generate(Random random) {
        // Each max is drawn above its min, so no range is inverted: for example, minStride 25
        // gives maxStride in [25, 45).
        float gapFactor = randomBetween(0.25f, 1, random);
        float minGroupSize = randomBetween(1, 3, random);
        float maxGroupSize = randomBetween(minGroupSize, 10, random);
        float minStride = randomBetween(20, 30, random);
        float maxStride = randomBetween(minStride, 45, random);

        float startX = island.getStartX();

        float endX = island.initialize().getX();
        objects = new ArrayList<IslandObject>();

        int random2 = random.nextInt(4);
        Drawable objectType;
        switch (random2) {
            case 0:
                objectType = Drawable.mushroom;
                break;
            case 1:
                objectType = Drawable.tree;
                break;
            case 2:
                objectType = Drawable.pumpkin;
                break;
            case 3:
                objectType = Drawable.flower;
                break;
            default:
                throw new RuntimeException("bad number");
        }
        if(!GameSettings.isSlowDevice()) {
            // Each group starts after the last placed x plus a random gap below 2500 * gapFactor;
            // the loop ends once a group would start at or past endX.
            while (startX < endX) {
                int nObjects = (int) randomBetween(minGroupSize, maxGroupSize, random);
                float acc = placeObjects(objectType, startX, endX, 0, objects, minStride, maxStride, nObjects, IslandObject.Type.TerrainObject, random);
                startX = acc + random.nextFloat() * 2500f * gapFactor;
            }
        }

        // The terrain pass may have moved the cursor to the end, so it is reset for the pickup
        // pass.
        segmentCursor = 0;
        MutableVector2[] bottomPoints = island.bottomPoints;
        MutableVector2[] topPoints = island.topPoints;
        int segCur = 0;
        for (int i = 1; i < bottomPoints.length; i++) {
            // Selects the top segment that reaches the current bottom point's x, never going past
            // the last top segment.
            while (segCur + 2 < topPoints.length && topPoints[segCur + 1].getX() < bottomPoints[i].getX()) {
                segCur++;
            }

            // Each bottom point has a 1 in 8 chance to start a row of pickups.
            if (random.nextInt(8) == 0) {
                int r2 = random.nextInt(2);
                IslandObject.Type objType;
                Drawable type;
                switch (r2) {
                    case 0:
                        type = Drawable.speedvial;
                        objType = IslandObject.Type.SpeedVial;
                        break;
                    case 1:
                        type = Drawable.diamond;
                        objType = IslandObject.Type.Diamond;
                        break;
                    default:
                        throw new RuntimeException("wfwlkflll: " + r2);
                }
                float segStart = topPoints[segCur].getX();
                float segEnd = topPoints[segCur + 1].getX();
                advanceCursorTo(segStart);
                float length = lengthUpTo(segEnd);
                // Centres a row at spacing 45. A length of 300 gives 4 objects spanning 135, and
                // the leftover 165 is split so the first sits 82.5 in. Lengths below 135 give a
                // count of 0 or less and place nothing.
                int nObjs = (int) (length / 45) - 2;
                length -= 45f * (nObjs-1);
                placeObjects(type, segStart, endX, length / 2, objects, 45, 45, nObjs, objType, random);
            }
        }

        float mapStart = island.getLeftBound().getX() + 45;
        float mapEnd = island.getRightBound().getX() - 45;
        // Up to 30 diamonds at a fixed stride of 67.5, kept 45 units inside the island's bounds.
        placeObjects(Drawable.diamond, mapStart, mapEnd, 0, objects, 45 * 1.5f, 45 * 1.5f, 30, IslandObject.Type.Diamond, random);
        removeObstructedTerrain(objects);

        IslandObject[] rVal = objects.toArray(new IslandObject[0]);

        return rVal;
    }

    /**
     * For each terrain object, scans neighbours on both sides until one is 45 or more away in x,
     * and removes the object if a non-terrain object lies in that window. The early stop expects x
     * order after sorting. An object can be queued twice, which removeAll handles.
     */
    private void removeObstructedTerrain(ArrayList<IslandObject> objects) {
        Collections.sort(objects);
        int size = objects.size();
        ArrayList<IslandObject> toRemove = new ArrayList<IslandObject>();
        for (int i = 0; i < size; i++) {
            IslandObject islandObject = objects.get(i);
            if (islandObject.type == IslandObject.Type.TerrainObject) {
                float cx = islandObject.position.getX();
                for (int j = i + 1; j < size && objects.get(j).position.getX() - cx < 45; j++) {
                    if (objects.get(j).type != IslandObject.Type.TerrainObject) {
                        toRemove.add(islandObject);
                        break;
                    }
                }
                for (int j = i - 1; j >= 0 && (cx - objects.get(j).position.getX()) < 45; j--) {
                    if (objects.get(j).type != IslandObject.Type.TerrainObject) {
                        toRemove.add(islandObject);
                        break;
                    }
                }
            }
        }
        objects.removeAll(toRemove);
    }

    /**
     * Never moves backward and stops at the last segment, so points[segmentCursor + 1] stays
     * valid.
     */
    private void advanceCursorTo(float x) {
        while (segmentCursor + 2 < points.length && points[segmentCursor + 1].getX() < x) {
            segmentCursor++;
        }
    }

    /**
     * Sums whole segments from the cursor whose end x is below maxX, without moving the cursor;
     * the segment that crosses maxX is not counted.
     */
    private float lengthUpTo(float maxX) {
        float length = 0;
        int segCursor = segmentCursor;
        while (segCursor + 1 < points.length && points[segCursor + 1].getX() < maxX) {
            length += points[segCursor].distanceBetween(points[segCursor + 1]);
            segCursor++;
        }
        return length;
    }

    /**
     * walk is the distance before the first object; later gaps are random in [minStride,
     * maxStride]. Returns the last placed x, or startX if nothing was placed.
     */
    private float placeObjects(Drawable objectType, float startX, float endX, float walk, ArrayList<IslandObject> objects,
                               float minStride, float maxStride, int nObjects, IslandObject.Type objType, Random random) {
        advanceCursorTo(startX);
        int count = 0;
        float placedX = startX;
        while (placedX < endX && count < nObjects) {
            placedX = advanceAlongIsland(walk, placedX);
            count++;
            float yScale = 1;
            float xScale = 1;
            // Only types other than flower, speed vial and diamond get a random width scale in
            // [0.5, 1.5) and a height scale of 0.75.
            if (!objectType.equals(Drawable.flower) && !objectType.equals(Drawable.speedvial) && !objectType.equals(Drawable.diamond)) {
                xScale = randomBetween(0.5f, 1.5f, random);
                yScale = 0.75f;
            }
            objects.add(new IslandObject(objectType, placedX, points[segmentCursor], points[segmentCursor + 1], objType, xScale, yScale));
            walk = randomBetween(minStride, maxStride, random);
        }
        return placedX;
    }

    /**
     * Walks walkLength along the outline from startX, using up whole segment lengths and then
     * moving the remaining fraction of the final segment in x. With segLength 50 and a segment
     * spanning 30 in x, a walk of 25 moves x by 15. On the last segment, any excess length carries
     * x beyond its end point.
     */
    private float advanceAlongIsland(float walkLength, float startX) {
        // start with computing the segment to walk along first
        MutableVector2 segStart = points[segmentCursor];
        MutableVector2 segEnd = points[segmentCursor + 1];
        float segLength = segEnd.lengthToward(startX, MathUtils.lerpValue(startX, segStart, segEnd));

        while (walkLength > segLength && segmentCursor + 2 < points.length) {
            walkLength -= segLength;
            segmentCursor++;
            startX = segEnd.getX();
            segStart = segEnd;
            segEnd = points[segmentCursor + 1];

            segLength = segEnd.lengthToward(segStart.getX(), segStart.getY());
        }

        // A zero-length segment leaves x unchanged and avoids dividing by zero.
        if (segLength != 0) {
            float dx = walkLength / segLength * (segEnd.getX() - startX);
            startX += dx;
        }

        return startX;
    }

    private float randomBetween(float min, float max, Random r) {
        return min + r.nextFloat() * (max - min);
    }
}
