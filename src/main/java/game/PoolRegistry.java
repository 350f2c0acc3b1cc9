package game;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * this class keeps one object pool per class, so that objects
 * can be reused instead of being allocated again.
 *
 */
public class PoolRegistry {
      private final HashMap<Class<?>, ObjectPool<?>> pools = new HashMap<Class<?>, ObjectPool<?>>();
      private final int defaultPoolSize;
      
      /**
       * creates a pool registry with the default pool size.
       */
      public PoolRegistry() {
         this.defaultPoolSize = 10;
      }
      
      /**
       * create a pool registry with a specified default pool size.
       * the default pool size applies whenever a pool lookup is 
       * made when there is no pool registered presently for the
       * given class.
       * @param defaultPoolSize
       */
      public PoolRegistry(int defaultPoolSize) {
         this.defaultPoolSize = defaultPoolSize;
      }
      
      /**
       * register a pool of the given size for the given class,
       * unless a pool is already registered for it.
       * 
       * @param clazz the class to ensure a pool is present for
       * @param size the size of the pool
       */
      public <T> void registerPool(Class<T> clazz, int size) {
         ObjectPool<T> pool = null;
         pool = (ObjectPool<T>) pools.get(clazz);
         if (pool == null) {
            pool = new ObjectPool<T>(clazz, size);
            pools.put(clazz, pool);
         }
      }

      /**
       * obtains an instance of the given class from its pool.
       * a pool of the default size is created if none is
       * registered for the class.
       * 
       * @param clazz the class to obtain an instance for.
       * @return instance of the class.
       */
      @SuppressWarnings("unchecked")
      public <T> T obtain(Class<T> clazz) {
         ObjectPool<T> pool = null;
         pool = (ObjectPool<T>) pools.get(clazz);
         if (pool == null) {
            pool = new ObjectPool<T>(clazz, defaultPoolSize);
            pools.put(clazz, pool);
         }
         T ret = pool.acquire();
         if(DebugAsserts.ENABLED) {
            if(ret instanceof ContainedObject) {
               DebugAsserts.check(((ContainedObject) ret).container == null);
            }
            if(ret instanceof LayoutElement) {
               throw new IllegalStateException("Jonas du skal traekke DrawableObjects fra GLRegistry.drawableFactory, istedet for fra GenericPool");
            }
         }
         return ret;
      }

      public boolean allPoolsReleased() {
         boolean allPoolsReleased = true;
         
         Iterator<Map.Entry<Class<?>, ObjectPool<?>>> it = pools.entrySet().iterator();
         while (it.hasNext()) {
            Map.Entry<Class<?>, ObjectPool<?>> pair = it.next();
            ObjectPool<?> pool = pair.getValue();
            if(pool.getInUseCount() > 0) {
               if(DebugAsserts.ENABLED) {
                  Logger.logError("Acme", "Pool is used: class: " + pair.getKey() + ", used count: " + pool.getInUseCount());
               }
               allPoolsReleased = false;
            }
         }
         return allPoolsReleased;
      }

   }
