/*
 * Writes and reads big-endian chars, ints, floats, single bytes and single bits at a given offset
 * in a byte array. Each writer returns how many bytes it used, so callers can add up offsets.
 * Floats are stored as their IEEE int bits through writeInt.
 */
package game;

/** Big-endian encoding of primitive values into byte arrays. */
public class BinaryCodec {
  public static int writeChar(byte[] arr, int pos, char value) {
    arr[pos] = ((byte)(value >> 8));
    arr[(pos + 1)] = ((byte)value);
    return 2;
  }

  public static char readChar(byte[] arr, int pos) {
    // Each byte is masked with 0xFF so sign extension does not fill the high bits; for example,
    // bytes 0x12 and 0xFF give 0x12FF.
    return (char)((arr[pos] & 0xFF) << 8 | arr[(pos + 1)] & 0xFF);
  }


  public static int writeInt(byte[] arr, int pos, int value) {
    arr[pos] = ((byte)(value >> 24));
    arr[(pos + 1)] = ((byte)(value >> 16));
    arr[(pos + 2)] = ((byte)(value >> 8));
    arr[(pos + 3)] = ((byte)value);
    return 4;
  }

  public static int readInt(byte[] arr, int pos) {
    // The top byte needs no mask because its sign-extended bits are shifted out past bit 31.
    int ret = arr[(pos++)] << 24;
    ret |= (arr[(pos++)] & 0xFF) << 16;
    ret |= (arr[(pos++)] & 0xFF) << 8;
    ret |= (arr[(pos++)] & 0xFF);
    return ret;
  }

  public static int writeByte(byte[] arr, int pos, int value) {
    arr[pos] = ((byte)value);
    return 1;
  }

  public static int readUnsignedByte(byte[] arr, int pos) {
    int ret = arr[(pos++)] & 0xFF;
    return ret;
  }

  public static int writeBit(byte[] arr, int pos, int bit, boolean val) {
    // XOR with the current value of the bit clears it, and then the new bit is added. For example,
    // 0b0101 with bit 2 set false gives 0b0001.
    int mask = arr[pos] & 1 << bit;
    arr[pos] = ((byte)(((val ? 1 : 0) << bit) + (arr[pos] ^ mask)));
    return 1;
  }

  public static boolean readBit(byte[] arr, int pos, int bit) {
    return (arr[pos] >> bit & 0x1) > 0;
  }

  public static int writeFloat(byte[] arr, int pos, float f) {
    return writeInt(arr, pos, Float.floatToIntBits(f));
  }

  public static float readFloat(byte[] arr, int pos) {
    return Float.intBitsToFloat(readInt(arr, pos));
  }
}
