/*
 * Base for objects that an ObjectManager holds and updates each frame. The manager sets container
 * on add, and reset clears it. markReleased asserts that container is null, so the object must be
 * reset before it returns to its pool.
 */
package game;

public abstract class ContainedObject extends PoolableObject {

   /**
    * Null while detached; ObjectManager.addObject rejects an object whose container is already
    * set.
    */
   public ObjectManager container;

   public ContainedObject() {
   }

   public abstract void update(float frameTime);

   // removal is queued by the parent container
   public void removeFromContainer() {
      // Throws NullPointerException if the object has no container.
      container.removeObject(this);
   }

   @Override
   public void reset() {
      this.container = null;
   }

   protected void setContainer(ObjectManager container) {
      this.container = container;
   }

 
   @Override
   protected void markReleased() {
      super.markReleased();
      DebugAsserts.checkWithMessage(container == null, "non null parent container on dealloc");
   }

}
