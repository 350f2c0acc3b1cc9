/*
 * Each update scans the state stack for flyers that carry a DragonSprite and removes any flyer
 * whose x position is past the end of that sprite's layer. Flyers without a DragonSprite are left
 * alone.
 */
package game;

/**
 * Removes flyers that have moved past the end of their layer.
 */
public class FallingIslandRemover extends ContainedObject {

	@Override
	public void update(float dt) {
		ObjectArray<ContainedObject> sprites = GameGlobals.stateStack.getObjects();
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i) instanceof Flyer) {
				Flyer blipViewEntity = (Flyer) sprites.get(i);
				DragonSprite sprite = blipViewEntity.getFirstOfType(DragonSprite.class);
				if (sprite != null) {
					PositionedItem layer = sprite.layer;
					if (blipViewEntity.position.getX() > layer.end) {
						GameGlobals.stateStack.removeObject(blipViewEntity);
					}
				}
			}
		}
	}
}
