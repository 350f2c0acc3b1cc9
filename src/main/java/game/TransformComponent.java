/*
 * Holds transform data: position, velocity, scale, rotation and an elapsed time. The constructor
 * puts the component in the CHILD_GAME_OBJECT phase. reset puts every field back to its initial
 * value.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class TransformComponent extends ObjectBase {
   public MutableVector2 position = new MutableVector2();
   public MutableVector2 velocity = new MutableVector2();
   public float elapsed = 0;
   public float scaleX = 1f;
   public float scaleY = 1f;
   public float rotation;
   public TransformComponent() {
      // The phase is stored as the enum constant's ordinal.
      super.setPhase(ComponentPhases.CHILD_GAME_OBJECT.ordinal());
   }

   @Override
   public void reset() {
      super.reset();
      this.elapsed = 0;
      // Scale goes back to 1 on both axes, matching the field defaults.
      this.scaleX = scaleY = 1f;
      this.rotation = 0f;
      position.set(0, 0);
      velocity.set(0, 0);
   }
}
