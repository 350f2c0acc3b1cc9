/*
 * Most setters and arithmetic methods write their result into this vector's public x and y and
 * return this, so a chain like v.set(a).add(b).scale(2) ends with v changed; query methods such as
 * length, cross and distanceTo leave it untouched. Many methods are aliases that delegate to one
 * implementation.
 */
package game;

/**
 * A 2-D float vector whose operations change it in place and return it, so calls can be chained
 * without allocating. Angles are in radians.
 */
public class MutableVector2 {

    /**
     * One instance shared by every caller; since its fields are public and the mutators work in
     * place, it holds (0, 0) only while no caller chains an operation onto it.
     */
    public static final MutableVector2 ZERO = new MutableVector2();

    public float x;
    public float y;

    public MutableVector2() {
    }

    public MutableVector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public MutableVector2(MutableVector2 other) {
        this(other.x, other.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float lengthSquared() {
        return x * x + y * y;
    }

    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    public float magnitude() {
        return length();
    }

    /** The direction in radians, counter-clockwise from the positive x axis. */
    public float angle() {
        return (float) Math.atan2(y, x);
    }

    /**
     * Takes a MutableVector2, so it overloads rather than overrides Object.equals and hash-based
     * collections do not use it; both components must match exactly.
     */
    public boolean equals(MutableVector2 other) {
        return x == other.x && y == other.y;
    }

    public boolean isZero() {
        return x == 0 && y == 0;
    }

    public float lengthToward(float px, float py) {
        return (float) Math.hypot(px - x, py - y);
    }

    public float distanceTo(MutableVector2 other) {
        return lengthToward(other.x, other.y);
    }

    public float distanceBetween(MutableVector2 other) {
        return distanceTo(other);
    }

    /**
     * Skips the square root, so comparing squared distances orders points the same way as
     * distanceTo at lower cost.
     */
    public float distanceSquaredTo(MutableVector2 other) {
        float dx = other.x - x;
        float dy = other.y - y;
        return dx * dx + dy * dy;
    }

    /**
     * The z component of the 3-D cross product, positive when other lies counter-clockwise of
     * this: (1, 0) cross (0, 1) is 1.
     */
    public float cross(MutableVector2 other) {
        return x * other.y - y * other.x;
    }

    /** The sine of the angle from this to other. */
    public float sinAngleTo(MutableVector2 other) {
        // Divides the cross product by both lengths: from (1, 0) to (0, 2) gives 2 / (1 * 2) = 1;
        // a zero-length vector makes it 0 / 0, which is NaN.
        return cross(other) / (length() * other.length());
    }

    /** True when other turns counter-clockwise from this (positive cross product). */
    public boolean isLeftOf(MutableVector2 other) {
        return cross(other) > 0;
    }

    /**
     * Collinear vectors, whose cross product is 0, count here but not in isLeftOf or isRightOf.
     */
    public boolean isLeftOrOn(MutableVector2 other) {
        return cross(other) >= 0;
    }

    public boolean isRightOf(MutableVector2 other) {
        return cross(other) < 0;
    }

    public MutableVector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public MutableVector2 set(MutableVector2 other) {
        return set(other.x, other.y);
    }

    public MutableVector2 setFrom(MutableVector2 other) {
        return set(other.x, other.y);
    }

    public MutableVector2 setX(float x) {
        this.x = x;
        return this;
    }

    public MutableVector2 setY(float y) {
        this.y = y;
        return this;
    }

    public MutableVector2 setHeight(float height) {
        return setY(height);
    }

    public MutableVector2 addX(float dx) {
        x += dx;
        return this;
    }

    public MutableVector2 addY(float dy) {
        y += dy;
        return this;
    }

    public MutableVector2 subtractX(float dx) {
        x -= dx;
        return this;
    }

    public MutableVector2 zero() {
        return set(0, 0);
    }

    public MutableVector2 translate(float dx, float dy) {
        return set(x + dx, y + dy);
    }

    public MutableVector2 add(MutableVector2 other) {
        return translate(other.x, other.y);
    }

    public MutableVector2 accumulate(MutableVector2 other) {
        return add(other);
    }

    public MutableVector2 addScaled(float scale, MutableVector2 other) {
        return translate(scale * other.x, scale * other.y);
    }

    public MutableVector2 addScaledComponents(float scale, float dx, float dy) {
        return translate(scale * dx, scale * dy);
    }

    /** Sets this to to - from. */
    public MutableVector2 setToDifference(MutableVector2 from, MutableVector2 to) {
        return set(to.x - from.x, to.y - from.y);
    }

    public MutableVector2 setDifference(MutableVector2 from, MutableVector2 to) {
        return setToDifference(from, to);
    }

    public MutableVector2 setToSegment(MutableVector2 start, MutableVector2 end) {
        return setToDifference(start, end);
    }

    public MutableVector2 scale(float factor) {
        return set(x * factor, y * factor);
    }

    public MutableVector2 negate() {
        return scale(-1);
    }

    public MutableVector2 damp(float factor) {
        return scale(factor);
    }

    public MutableVector2 scaleX(float factor) {
        x *= factor;
        return this;
    }

    /**
     * Component-wise product, not a dot product: (2, 3) times (4, 5) gives (8, 15).
     */
    public MutableVector2 multiply(MutableVector2 other) {
        return set(x * other.x, y * other.y);
    }

    /** Keeps the direction; a zero vector stays zero. */
    public MutableVector2 setLength(float newLength) {
        // (3, 4) has length 5, so setLength(10) scales by 2 to (6, 8), and normalize scales by 0.2
        // to (0.6, 0.8).
        float len = length();
        return len == 0 ? this : scale(newLength / len);
    }

    public MutableVector2 normalize() {
        return setLength(1);
    }

    /**
     * Applies the rotation matrix; rotating (1, 0) by pi/2 gives approximately (0, 1), with small
     * float errors from cos and sin.
     */
    public MutableVector2 rotate(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return set(x * cos - y * sin, x * sin + y * cos);
    }

    /** Turns a quarter counter-clockwise. */
    public MutableVector2 rotateLeft() {
        // Exact, with no trigonometry: (1, 0) becomes (0, 1) and (0, 1) becomes (-1, 0).
        return set(-y, x);
    }

    public MutableVector2 setPolar(float angle, float length) {
        return set((float) Math.cos(angle) * length, (float) Math.sin(angle) * length);
    }

    /** Sets this to its projection onto direction. */
    public MutableVector2 projectOnto(MutableVector2 direction) {
        float lenSq = direction.lengthSquared();
        // The factor is taken from the old x and y before set(direction) overwrites them; (2, 3)
        // onto (4, 0) gives 8 / 16 = 0.5 and so (2, 0), and a zero direction yields (0, 0).
        float factor = lenSq == 0 ? 0 : (x * direction.x + y * direction.y) / lenSq;
        return set(direction).scale(factor);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
