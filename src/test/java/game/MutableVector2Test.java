package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The vector rules the physics rests on (FlightPhysics, BabyDragonMover, the particles, TwoFrameSprite). */
public class MutableVector2Test {

  private static final float EPS = 1e-4f;

  private static void assertVector(float x, float y, MutableVector2 v) {
    assertEquals("x of " + v, x, v.getX(), EPS);
    assertEquals("y of " + v, y, v.getY(), EPS);
  }

  @Test
  public void setPolarTakesAngleInRadiansThenLength() {
    // SparkParticle, LeafParticle, BurstSpawner, Missile: setPolar(random * 2 pi, length)
    assertVector(0, 2, new MutableVector2().setPolar((float) Math.PI / 2, 2));
  }

  @Test
  public void angleAndRotateWorkInRadians() {
    // TiltRotator stores angle() for setRotationDegrees(radians); SparkParticle rotates by +-pi/6.
    assertEquals(-Math.PI / 2, new MutableVector2(0, -3).angle(), EPS);
    MutableVector2 v = new MutableVector2(2, 0).rotate((float) Math.PI / 6);
    assertVector((float) Math.sqrt(3), 1, v);
    assertEquals(Math.PI / 6, v.angle(), EPS);
    // TwoFrameSprite turns back with rotate(-rotation)
    assertVector(2, 0, v.rotate(-v.angle()));
  }

  @Test
  public void differenceIsSecondMinusFirstAndSetLengthKeepsDirection() {
    // BabyDragonMover: np.setToDifference(position, projected).setLength(step) points at projected
    MutableVector2 from = new MutableVector2(1, 1);
    MutableVector2 to = new MutableVector2(4, 5);
    MutableVector2 d = new MutableVector2().setToDifference(from, to);
    assertVector(3, 4, d);
    assertEquals(5, d.length(), EPS);
    assertVector(6, 8, d.setLength(10));
    assertVector(0.6f, 0.8f, d.normalize());
    // the inputs are untouched
    assertVector(1, 1, from);
    assertVector(4, 5, to);
  }

  @Test
  public void zeroVectorStaysZeroWhenNormalised() {
    // SparkParticle.emitBurst normalises the hit direction; NaN would poison every spark
    assertVector(0, 0, new MutableVector2().normalize());
    assertVector(0, 0, new MutableVector2().setLength(300f));
  }

  @Test
  public void projectMoveIsVelocityTimesTPlusHalfAccelerationTimesTSquared() {
    // BabyDragonMover.projectMove and FlightPhysics.applyGravity
    float dt = 2;
    MutableVector2 velocity = new MutableVector2(3, -1);
    MutableVector2 acceleration = new MutableVector2(0, -10);
    MutableVector2 move = new MutableVector2(7, 7).zero().addScaled(dt, velocity)
        .addScaled(0.5f * dt * dt, acceleration);
    assertVector(6, -22, move);
  }

  @Test
  public void projectOntoKeepsOnlyTheComponentAlongTheSegment() {
    // applyCollisionResponse: velocity.projectOnto(unit segment direction)
    MutableVector2 velocity = new MutableVector2(3, 4);
    assertVector(3.5f, 3.5f, velocity.projectOnto(new MutableVector2(1, 1).normalize()));
  }

  @Test
  public void sidesFollowTheSignOfTheCrossProduct() {
    // isBehindSegment: segVec.isRightOf(v) when v turns clockwise from the segment
    MutableVector2 segment = new MutableVector2(1, 0);
    assertTrue(segment.isRightOf(new MutableVector2(1, -1)));
    assertFalse(segment.isRightOf(new MutableVector2(1, 1)));
    assertTrue(segment.isLeftOf(new MutableVector2(1, 1)));
    assertTrue(segment.isLeftOrOn(new MutableVector2(2, 0)));
    assertFalse(segment.isLeftOf(new MutableVector2(2, 0)));
  }

  @Test
  public void equalsComparesCoordinates() {
    // BabyDragonMover: position.equals(outline point) tells whether the dragon stands on a point
    assertTrue(new MutableVector2(2, 3).equals(new MutableVector2(2, 3)));
    assertFalse(new MutableVector2(2, 3).equals(new MutableVector2(2, 3.5f)));
  }

  @Test
  public void lerpBetweenClampsToTheTwoPoints() {
    // FlightPhysics.applyLimits: entry (0, 40), exit (1000, 100)
    MutableVector2 entry = new MutableVector2(0, 40);
    MutableVector2 exit = new MutableVector2(1000, 100);
    assertEquals(70, MathUtils.lerpBetween(500, entry, exit), EPS);
    assertEquals(40, MathUtils.lerpBetween(-300, entry, exit), EPS);
    assertEquals(100, MathUtils.lerpBetween(5000, entry, exit), EPS);
  }
}
