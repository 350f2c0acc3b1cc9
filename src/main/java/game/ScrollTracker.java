/*
 * Pans a flyer right by 0.05 per dt unit, starting at the target's x and height 500. It jumps back
 * to the target x once a screen width ahead would pass the island's initialize() x.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class ScrollTracker extends ObjectBase {

	private final Flyer flyer;
	private final float scrollRate = 50f/1000f;
	private final float screenWidth;
	private final float islandEnd;
	private final MutableVector2 target;

	public ScrollTracker(Flyer flyer, MutableVector2 target, IslandTerrain until) {
		this.flyer = flyer;
		this.target = target;
		initialize();
		screenWidth = GLRegistry.contextParameters.gameWidth;
		islandEnd = until.initialize().getX();
	}

	@Override
	public void update(float dt) {
		flyer.position.addX(scrollRate * dt);
		if (flyer.position.getX() + screenWidth > islandEnd) {
			flyer.position.setX(target.getX());
		}
	}

	public void initialize() {
		flyer.position.set(target.getX(), 500f);
	}
}
