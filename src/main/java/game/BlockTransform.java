/*
 * Defines one operation that writes the result for an input byte block into an output array the
 * caller supplies.
 */
package game;

public interface BlockTransform {

  void transform(byte[] input, byte[] output);
}
