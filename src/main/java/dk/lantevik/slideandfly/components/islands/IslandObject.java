/*
 * Places a sprite on an island edge. It interpolates y along the left–right segment at the given
 * x, then pushes the sprite out along the edge's rotated unit normal by half its scaled width. It
 * also keeps the normal's angle for drawing and picks a draw layer. draw and isTouching both
 * ignore an object after collect. compareTo orders objects by x.
 */
package dk.lantevik.slideandfly.components.islands;

import game.DrawableBitmap;
import game.GameGlobals;
import game.Geometry;
import game.MutableVector2;
import game.PositionedItem;
import game.TextureEntry;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class IslandObject implements Comparable {
	/**
	 * A scratch vector shared by every constructor call instead of allocating one each time.
	 */
	private static MutableVector2 tmpDirection = new MutableVector2();

	/**
	 * Shared by all instances; nextLayer cycles it through 96 to 105, then 95, then back to 96.
	 */
	private static int colorCounter = 95;

	public final MutableVector2 position = new MutableVector2();
	public final float scale;

	boolean collected = false;

	public final TextureEntry drawable;
	public final float length;
	public final float radius;

	public final int layer;

	public final Type type;

	/**
	 * Casts blindly, so comparing with a non-IslandObject throws ClassCastException.
	 */
	@Override
	public int compareTo(Object other) {
		return compareByX((IslandObject) other);
	}

	public IslandObject(Drawable bitmap, float x, MutableVector2 left, MutableVector2 right, Type type,
			float scale, float widthScale) {

		this.scale = scale;

		drawable = ScaledBitmapDefinitions.getTexture(bitmap);

		// For example, left (0,10), right (100,30) and x = 25 give t = 0.25 and y = 15.
		float t = (x - left.getX()) / (right.getX() - left.getX());
		float y = left.getY() + t * (right.getY() - left.getY());
		position.set(x, y);

		// The edge direction, rotated left and normalized, becomes the unit vector used to lift
		// the object off the edge.
		tmpDirection.setToDifference(left, right);
		tmpDirection.rotateLeft();
		tmpDirection.normalize();

		// move the object "out of" the island
		position.addScaled((widthScale * scale * drawable.width) / 2f, tmpDirection);
		// length stores the normal's angle, which draw passes to setRotationDegrees.
		length = tmpDirection.angle();

		// collision radius is half the width of the bitmap
		radius = drawable.width / 2f;

		this.type = type;

		// Diamonds and speed vials share fixed layer 106, above the 95 to 105 band used for
		// terrain objects.
		if (type.equals(Type.SpeedVial) || type.equals(Type.Diamond)) {
			layer = 106;
		} else {
			layer = nextLayer();
		}
	}

	private static int nextLayer() {
		int nextCounter = colorCounter + 1;
		if (nextCounter > 105) {
			nextCounter = 95;
		}
		colorCounter = nextCounter;
		return nextCounter;
	}

	public void draw(PositionedItem parent) {
		if (!collected) {
			DrawableBitmap drawableBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();

			drawableBitmap.setScale(scale);
			drawableBitmap.setCentered(true);
			drawableBitmap.setRotationDegrees(length);

			// A speed vial is drawn as a slow vial while it would poison: under the first-place rule and first;
			// drawable stays unchanged.
			if (GameGlobals.islandSpawner.firstPlaceRule && (type == Type.SpeedVial) && (GameGlobals.islandSpawner.allFirst)) {
				drawableBitmap.setTexture(ScaledBitmapDefinitions.getTexture(Drawable.slowvial));
			} else {
				drawableBitmap.setTexture(drawable);
			}

			GLRegistry.spriteRenderer.drawTextureWithShader(drawableBitmap, position.getX(), position.getY(), layer, parent);
		}
	}

	/**
	 * compares to Obstacles by their x positions
	 * 
	 * @param other
	 *            The other obstacle to compare to
	 * 
	 * @return -1,0,1 depending on which obstacle is the leftmost
	 */
	public int compareByX(IslandObject other) {
		final float thisX = position.getX();
		final float otherX = other.position.getX();

		if (thisX < otherX) {
			return -1;
		} else if (thisX > otherX) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Compares squared distances to avoid a square root; with radius 10 and extraDistance 5, a hit
	 * needs a squared distance under 225.
	 */
	public boolean isTouching(MutableVector2 startPosition, MutableVector2 endPosition, float extraDistance) {
		final float distance = radius + extraDistance;
		return !collected && Geometry.pointSegmentDistanceSquared(startPosition, endPosition, position) < distance * distance;
	}

	public void collect() {
		collected = true;
	}

	public enum Type {
		TerrainObject,
		Diamond,
		SpeedVial;
	}
}
