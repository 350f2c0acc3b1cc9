/*
 * Holds four float fractions; the array constructor reads them in the order u0, v0, u1, v1.
 */
package game;

public class UvRect {

  final float u0;
  final float v0;
  final float u1;
  final float v1;

  public UvRect(float[] u) {
    u0 = u[0];
    v0 = u[1];
    u1 = u[2];
    v1= u[3];
  }

  public UvRect(float u0, float v0, float u1, float v1) {
    this.u0 = u0;
    this.v0 = v0;
    this.u1 = u1;
    this.v1 = v1;
  }
}
