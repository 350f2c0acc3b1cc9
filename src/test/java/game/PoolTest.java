/*
 * Checks the object pools. ObjectPool hands out instances and takes them back, and PoolRegistry
 * keeps a pool per class whose objects return themselves through recycle. DrawablePool is reported
 * as the owner of each element it hands out. RenderItemPool returns a render item's pooled bitmap
 * when the item itself is released. Each test checks through isUnused, getInUseCount or
 * allPoolsReleased that every acquire has been matched by a release.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pools every frame draws from: GameGlobals.entities, the particle registry, the drawables, the sprite queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoolTest {

  @Before
  public void setUp() {
    DeviceInfo.init(RuntimeEnvironment.getApplication(), false);
  }

  @Test
  public void acquireHandsBackReleasedObjectsAndGrowsWhenEmpty() {
    // The third acquire exceeds the 2 given at construction and must still return a new object
    // that is distinct from the first two.
    ObjectPool<MutableVector2> pool = new ObjectPool<>(MutableVector2.class, 2);
    MutableVector2 a = pool.acquire();
    MutableVector2 b = pool.acquire();
    MutableVector2 c = pool.acquire();
    assertNotNull(c);
    Set<MutableVector2> first = new HashSet<>(Arrays.asList(a, b, c));
    assertEquals(3, first.size());
    assertEquals(3, pool.getInUseCount());

    pool.release(c);
    pool.release(b);
    pool.release(a);
    assertTrue(pool.isUnused());
    // Once all three are released, three acquires give back exactly those objects in some order. A
    // fourth acquire then creates a fresh one.
    assertEquals(first, new HashSet<>(Arrays.asList(pool.acquire(), pool.acquire(), pool.acquire())));
    MutableVector2 d = pool.acquire();
    assertNotNull(d);
    assertFalse(first.contains(d));
  }

  @Test
  public void recycleResetsAndReturnsTheObjectToItsRegistryPool() {
    PoolRegistry particles = new PoolRegistry(1);
    TiltRotator rotator = particles.obtain(TiltRotator.class);
    // Sets a field so the test can see recycle clear it.
    rotator.container = new ObjectManager();
    assertFalse(particles.allPoolsReleased());

    rotator.recycle();
    assertNull(rotator.container);
    assertTrue(particles.allPoolsReleased());
    // The recycled rotator is the object the next obtain for its class returns.
    assertSame(rotator, particles.obtain(TiltRotator.class));
  }

  @Test
  public void drawablePoolOwnsItsElementsAndResetsThemOnRelease() {
    DrawablePool<DrawableBitmap> bitmaps = new DrawablePool<>(null, DrawableBitmap.class, 1);
    DrawableBitmap bitmap = bitmaps.acquire();
    assertSame(bitmaps, bitmap.getOwner());
    // A leftover text value shows whether release resets the element.
    bitmap.text = "stale";

    bitmaps.release(bitmap);
    assertEquals("", bitmap.text);
    assertTrue(bitmaps.isUnused());
  }

  @Test
  public void releasingARenderItemReturnsItsPooledTexture() {
    DrawablePool<DrawableBitmap> bitmaps = new DrawablePool<>(null, DrawableBitmap.class, 1);
    RenderItemPool items = new RenderItemPool(null, 1);
    RenderItem item = items.acquire();
    item.init(bitmaps.acquire(), 10, 20, 3, true);
    RenderItem second = items.acquire();
    // The second item holds a bitmap created with new rather than taken from the pool, and
    // releasing it must leave the bitmap pool's count alone.
    second.init(new DrawableBitmap(), 0, 0, 3, false);

    items.release(second);
    items.release(item);
    // Releasing the first item returned its bitmap to the pool. The item itself is reset: texture
    // null, x 0 and mirrored false.
    assertTrue(bitmaps.isUnused());
    assertTrue(items.isUnused());
    assertNull(item.texture);
    assertEquals(0, item.x, 0);
    assertFalse(item.mirrored);
  }
}
