/*
 * Each update sets start and end around center, with width shortSide / referenceSize: 480 / 4
 * around 200 gives 140 to 260.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class PositionedItem extends ContainedObject {

	public float center;
	public float size;
	public float referenceSize;

	public float start;
	public float end;

	@Override
	public void update(float deltaTime) {
		float width = GLRegistry.contextParameters.shortSide / referenceSize;
		start = center - (width / 2);
		end = center + (width / 2);
	}

}
