/*
 * Container that owns a list of ContainedObjects, updates them every frame and defers changes to
 * that list. addObject, removeObject and removeObjectsOfType only queue work. flushPendingChanges
 * runs at the start of update and in reset: it appends pending adds, then removes and recycles
 * queued removals, then drops detached entries without recycling them. Because changes wait for
 * the next flush, objects may add or remove others while update iterates. The manager is itself a
 * ContainedObject, so managers can nest.
 */
package game;

import java.util.List;

public class ObjectManager extends ContainedObject {

   /**
    * Live objects; update iterates only over these.
    */
   private final ObjectArray<ContainedObject> objects;
   
   /**
    * Pending adds. getTotalCount and getFirstOfType count them, but update does not reach them
    * until they are flushed.
    */
   private final ObjectArray<ContainedObject> addedObjects;
   private final ObjectArray<ContainedObject> removedObjects;
   /**
    * Entries here leave the live list at the next flush without being recycled, unlike
    * removedObjects.
    */
   private final ObjectArray<ContainedObject> detachedObjects;

   public ObjectManager() {
      objects = new ObjectArray<ContainedObject>(8, false, ContainedObject.class);
      addedObjects = new ObjectArray<ContainedObject>(4, false, ContainedObject.class);
      removedObjects = new ObjectArray<ContainedObject>(4, false, ContainedObject.class);
      detachedObjects = new ObjectArray<ContainedObject>(4, false, ContainedObject.class);
   }
   
   public ObjectManager(int objectCapacity, int addedCapacity, int removedCapacity, int detachedCapacity) {
      objects = new ObjectArray<ContainedObject>(objectCapacity, false, ContainedObject.class);
      addedObjects = new ObjectArray<ContainedObject>(addedCapacity, false, ContainedObject.class);
      removedObjects = new ObjectArray<ContainedObject>(removedCapacity, false, ContainedObject.class);
      detachedObjects = new ObjectArray<ContainedObject>(detachedCapacity, false, ContainedObject.class);
   }

   public void flushPendingChanges() {
      // Adds merge before removals, so an object added and then removed in the same frame is
      // appended and then removed and recycled within this one flush.
      objects.addAll(addedObjects);
      addedObjects.clear();

      int removedObjectCount = removedObjects.size();
      if(removedObjectCount > 0) {
         // Reads the backing array directly, but only up to removedObjectCount entries, because
         // the array can be longer than the count.
         Object[] removedObjectsSnapshot = removedObjects.getItems();
         for(int i=0; i<removedObjectCount; i++) {
            ContainedObject o = (ContainedObject) removedObjectsSnapshot[i];
            boolean removed = objects.removeValue(o, true);
            
            if(DebugAsserts.ENABLED) {
               DebugAsserts.checkWithValue(removed,
                  "object set to be removed not found in ObjectManager", o);
            }
            
            // This is the only place an object is recycled during a flush, and it happens after
            // the object has left the live list.
            o.recycle();
         }
         removedObjects.clear();
      }

      int detachSize = detachedObjects.size();
      if(detachSize > 0) {
         Object[] detachedObjectsSnapshot = detachedObjects.getItems();
         for(int i=0; i<detachSize; i++) {
            ContainedObject o = (ContainedObject) detachedObjectsSnapshot[i];
            boolean detached = objects.removeValue(o, true);
            
            if(DebugAsserts.ENABLED) {
               DebugAsserts.checkWithValue(detached,
                     "object set to be detached not found in ObjectManager", o);
            }
         }
         detachedObjects.clear();
      }
   }
   
   @Override
   public void update(float p) {
      // Flushing first means changes queued during the previous frame take effect before any
      // object is updated.
      flushPendingChanges();

      int size = this.objects.size();
      if (size > 0) {
         // Objects added during this loop go to addedObjects, so the live array and size stay
         // fixed. An object queued for removal mid-loop is still updated this frame.
         Object[] objectsSnapshot = this.objects.getItems();
         for (int i = 0; i < size; i++) {
            ContainedObject sprite = (ContainedObject) objectsSnapshot[i];
            sprite.update(p);
         }
      }
   }
   
   public final ObjectArray<ContainedObject> getObjects() {
      return objects;
   }
   
   public final int getObjectCount() {
      return objects.size();
   }
   
   public final int getTotalCount() {
      // Projected count after the next flush. For example, 5 live + 2 added − 1 removed − 0
      // detached gives 6.
      return objects.size() + addedObjects.size() - removedObjects.size() - detachedObjects.size();
   }
   
   public final ContainedObject getObject(int index) {
      return objects.get(index);
   }
   
   /**
    * add a child object to this container. it joins the live objects on the next flush.
    * @param object
    */
   public void addObject(ContainedObject object) {
      addedObjects.add(object);
      // An object already attached to any manager is rejected with IllegalStateException.
      if(object.container != null) {
         throw new IllegalStateException("Object was already attached to an objectmanager: " + object.getClass() + ", " + object);
      }
      object.setContainer(this);
   }

   public void removeObject(ContainedObject object) {
      
      //Only allow removing live objects
      if(DebugAsserts.ENABLED) {
         DebugAsserts.checkWithValue(objects.contains(object, true) || addedObjects.contains(object, true),
            "object set to be removed not found in ObjectManager", object);
      }
      
      if(DebugAsserts.ENABLED) {
         DebugAsserts.checkWithValue(!detachedObjects.contains(object, true),
               "Object set to be detached, now removing. This case has not been carefully considered, review ObjectManager and usage", object);
      }
      
      
      // Duplicate requests are ignored, so an object is recycled only once per flush.
      if(!removedObjects.contains(object, true)) {
         removedObjects.add(object);
      }
   }

   /**
    * Matches subclasses through isInstance and scans only live objects, so pending adds of that
    * type are left in place.
    */
   public void removeObjectsOfType(Class<? extends ContainedObject> clazz) {
      int size = this.objects.size();
      for (int i = 0; i < size; i++) {
         ContainedObject o = this.objects.get(i);
         if (clazz.isInstance(o)) {
            if(!removedObjects.contains(o, true)) {
               removedObjects.add(o);
            }
         }
      }
   }
   

   /**
    * Replaces any earlier removal queue with every pending and live object, so the next flush
    * appends the pending adds and then removes and recycles all of them.
    */
   public void resetPendingRemovals() {
      removedObjects.clear();
      removedObjects.addAll(addedObjects);
      removedObjects.addAll(objects);
   }
   
   /**
    * Searches live objects first, then pending adds. Matching uses the exact class, so subclasses
    * are not returned; the result is null when nothing matches.
    */
   @SuppressWarnings("unchecked")
   public <T> T getFirstOfType(Class<T> o) {
      T r = findFirstOfType(o, objects);
      if(r == null) {
         r = findFirstOfType(o, addedObjects);
      }
      return r;
   }

   private <T> T findFirstOfType(Class<T> o, ObjectArray<ContainedObject> objectList) {
      @SuppressWarnings("unchecked")
      T r = null;
      int size = objectList.size();
      for (int i = 0; i < size; i++) {
         ContainedObject sprite = objectList.get(i);
         if (sprite.getClass() == o) {
            r = o.cast(sprite);
            break;
         }
      }
      return r;
   }
   
   @SuppressWarnings("unchecked")
   public <T> void collectOfType(Class<T> o, List<T> target) {
      int size = this.objects.size();
      target.clear();
      for (int i = 0; i < size; i++) {
         ContainedObject sprite = this.objects.get(i);
         if (sprite.getClass() == o) {
            target.add(o.cast(sprite));
         }
      }
   }
   
   public ObjectArray<ContainedObject> getPendingAdds() {
      return addedObjects;
   }
   
   /**
    * Clears this manager's own container, then flushes so queued adds become live and queued
    * removals are recycled. It then recycles every remaining live object and empties the list.
    */
   @Override
   public void reset() {
      super.reset();
      flushPendingChanges();
      int s = objects.size();
      for(int i = 0; i < s; i++) {
         objects.get(i).recycle();
      }
      objects.clear();
   }
}
