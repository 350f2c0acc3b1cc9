/*
 * Places one island sprite on a sloped segment: the constructor interpolates its height along the
 * line between two points, pushes it out along the segment's normal and takes its rotation from
 * that normal. draw and collidesWith use these fixed values until kill marks it collected, after
 * which it neither draws nor collides. compareTo orders instances by x.
 */
package com.valdatro.slideandflyfull.components.islands;

import com.valdatro.slideandflyfull.ressources.ScaledBitmapDefinitions;

import core.CollisionMath;
import core.DrawableBitmap;
import core.GameRegistry;
import core.LayerInfo;
import core.ScaledBitmap;
import core.Vector2;

public final class IslandObject implements Comparable
{
	public final Vector2 position = new Vector2();

	public final float height;
	public final Type type;
	private static Vector2 scratchVector = new Vector2();
	public final int frameIndex;
	public final float scale;
	public final float trackLength;
	public final ScaledBitmap sprite;
	/**
	 * Static and shared by all instances, so the first terrain object gets 96, and after 105 the
	 * next one wraps to 95.
	 */
	private static int lastFrameIndex = 95;
	boolean collected = false;

	@Override
	public final int compareTo(final Object obj)
	{
		final IslandObject other = (IslandObject)obj;
		final float lhs = this.position.getX();
		final float rhs = other.position.getX();
		if (lhs < rhs)
		{
			return -1;
		}
		if (lhs > rhs)
		{
			return 1;
		}
		return 0;
	}

	public IslandObject(final ScaledBitmapDefinitions.Drawable drawable, final float posX, final Vector2 normalPointA, final Vector2 normalPointB, final Type type, final float scale, final float heightScaleFactor)
	{
		this.scale = scale;
		this.sprite = ScaledBitmapDefinitions.loadDrawable(drawable);
		// Linear interpolation: A (0, 10), B (100, 30) and posX 25 give fraction 0.25 and y 15;
		// the two points must differ in x.
		final float fraction = (posX - normalPointA.getX()) / (normalPointB.getX() - normalPointA.getX());
		final float minY = normalPointA.getY();
		final float posY = minY + fraction * (normalPointB.getY() - normalPointA.getY());
		this.position.set(posX, posY);
		IslandObject.scratchVector.setBetween(normalPointA, normalPointB).perpendicular().normalize();
		// The distance from the surface is half the scaled sprite width times heightScaleFactor.
		final float dist = heightScaleFactor * scale * this.sprite.width / 2.0f;
		this.position.addScaled(dist, IslandObject.scratchVector);
		// Despite the field name, this holds the normal's angle and is used as the draw rotation.
		this.trackLength = IslandObject.scratchVector.angle();
		this.height = this.sprite.width / 2.0f;

		this.type = type;

		// terrain objects cycle through frames 95..105, pickups always use 106
		if (!type.equals(Type.SpeedVial) && !type.equals(Type.Diamond))
		{
			int lastfi1 = lastFrameIndex + 1;
			if (lastfi1 > 105)
			{
				lastfi1 = 95;
			}
			this.frameIndex = lastFrameIndex = lastfi1;
		}
		else
		{
			this.frameIndex = 106;
		}
	}

	public final void draw(final LayerInfo layerInfo)
	{
		if (!this.collected)
		{
			final DrawableBitmap mlBackground = (DrawableBitmap)GameRegistry.drawableFactory.bitmapPool.allocate();
			mlBackground.setBitmap(this.sprite);
			mlBackground.setScale(this.scale);
			mlBackground.setCentered(true);
			mlBackground.setRotation(this.trackLength);

			GameRegistry.renderSystem.scheduleForDrawAt(mlBackground, this.position.getX(), this.position.getY(), this.frameIndex, layerInfo);
		}
	}

	public final boolean collidesWith(final Vector2 position, final Vector2 halfTrackVector)
	{
		// Compared squared to avoid a square root: height 40 gives collDist 64 and a threshold of
		// 4096.
		final float collDist = 24.0f + this.height;
		if (collected)
		{
			return false;
		}

		final float distSq = CollisionMath.segmentDistanceSquared(position, halfTrackVector, this.position);
		return distSq < collDist * collDist;
	}

	public final void kill()
	{
		this.collected = true;
	}

	public enum Type
	{
		TerrainObject, Diamond, SpeedVial;
	}
}
