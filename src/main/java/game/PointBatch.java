/*
 * Passes points from the UI thread to the surface thread. enqueue adds to pending under the lock.
 * Each update moves pending into flushing, sends every point to ScreenManager.onKey outside the
 * lock, and then recycles the points into the pool. Because the points are sent outside the lock,
 * the UI thread can keep enqueuing while keys are handled.
 */
package game;

import java.util.ArrayList;

public class PointBatch extends ContainedObject {
  private final ObjectPool<QueuedPoint> pool2 = new ObjectPool<>(QueuedPoint.class);
  private final ArrayList<QueuedPoint> pending = new ArrayList<>();
  private final ArrayList<QueuedPoint> flushing = new ArrayList<>();
  private final Object lock = new Object();

  public void enqueue(int xPos, int yPos) {
    ThreadChecker.assertOnUiThread();
    synchronized (lock) {
      QueuedPoint point = this.pool2.acquire();
      point.xPos = xPos;
      point.yPos = yPos;
      this.pending.add(point);
    }
  }

  private void flush() {
    DebugAsserts.check(this.flushing.size() == 0);
    ThreadChecker.assertOnSurfaceThread();

    synchronized (lock) {
      this.flushing.addAll(this.pending);
      this.pending.clear();
    }
    for (QueuedPoint pt : this.flushing) {
      ScreenManager.getInstance().onKey(pt.xPos, pt.yPos);
    }
    synchronized (lock) {
      for (QueuedPoint point : this.flushing) {
        point.recycle();
      }
      this.flushing.clear();
    }
  }

  @Override
  public void update(float deltaMs) {
    flush();
  }
}
