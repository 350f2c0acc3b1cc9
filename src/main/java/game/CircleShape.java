/*
 * Builds, once when the class loads, a static buffer of x,y pairs for 20 points on a unit circle
 * around the origin, stepping the angle by a fixed interval per point.
 */
package game;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class CircleShape extends DrawableLines {

	/**
	 * Holds 40 floats, one x and one y for each point.
	 */
	private static FloatBuffer circleVertices = MemoryUtils.allocateFloatBuffer(20 * 2);

	// Unit circle as 20 points, the last one meeting the first
	static {
		final int sides = 20;
		// 2 * PI / 19
		final float radiansInterval = 0.33069396f;
		final float radius = 1f;
		final float startX = 0, startY = 0;

		((Buffer) circleVertices).position(0);
		float radians = 0;
		for (int i = 0; i < sides; i++) {
			circleVertices.put((float) Math.cos(radians) * radius + startX);
			circleVertices.put((float) Math.sin(radians) * radius + startY);
			radians += radiansInterval;
		}
	}
}
