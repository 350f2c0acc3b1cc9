/*
 * A pooled pair of coordinates; reset sets both to zero so a reused instance carries no old point.
 */
package game;

public class QueuedPoint extends PoolableObject {
  public int xPos;
  public int yPos;

  @Override
  public void reset() {
    xPos = 0;
    yPos = 0;
  }
}
