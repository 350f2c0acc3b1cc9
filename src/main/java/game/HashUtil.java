/*
 * Lazily fills SignatureUtil.secret: ensureHashed MD5-hashes a fixed UTF-8 input, turns the
 * 16-byte digest into 32 lowercase hex characters with toHex, and combines that with a second
 * string through xorStrings. It does the work only while the secret is still null, so later calls
 * return at once.
 */
package game;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

  public static void ensureHashed() {
    if (SignatureUtil.secret == null) {
      final byte[] input;
      byte[] digest = null;
      try { // try to hash a 0 length string
        input = "".getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        // The UTF-8 encoding can be expected to be always present.
        if (Logger.errorsEnabled) {
          Logger.error("GameStudio", "UTF-8 encoding not supported on this platform", e);
        }
        throw new IllegalStateException("&error=UTF8_Not_Available");
      }
      MessageDigest messageDigest;

      try {
        messageDigest = MessageDigest.getInstance("MD5");

        messageDigest.reset();
        messageDigest.update(input);
        digest = messageDigest.digest();

      } catch (NoSuchAlgorithmException e) {
        CrashHandler.report(e);
      }
      String stringHash = toHex(digest);
      // An MD5 digest is 16 bytes, so any other hex length aborts instead of storing a malformed
      // secret.
      if (stringHash.length() == 32) {
        SignatureUtil.secret = xorStrings(stringHash, "");
      }
      else if (stringHash.length() != 32) {
        throw new RuntimeException("computation!!" + stringHash.length());
      }
    }
  }


  /**
   * Characters at the same index are XORed and the longer string's tail is copied unchanged, e.g.
   * "AC" with "B" gives char 3 (65 ^ 66) followed by 'C'.
   */
  public static String xorStrings(String string1, String string2) {
    StringBuilder builder = new StringBuilder();
    int commonLength = Math.min(string1.length(), string2.length());
    for (int i = 0; i < commonLength; ++i) {
      int x = string1.charAt(i) ^ string2.charAt(i);
      builder.append((char) x);
    }
    for (int i = commonLength; i < string1.length(); ++i) {
      builder.append(string1.charAt(i));
    }
    for (int i = commonLength; i < string2.length(); ++i) {
      builder.append(string2.charAt(i));
    }
    return builder.toString();
  }


  /**
   * Each byte becomes two digits, high nibble first, e.g. 0xA7 gives "a7"; masking with 0xf0
   * before the unsigned shift keeps negative bytes in the 0 to 15 index range; null or zero-length
   * input returns null.
   */
  private static String toHex(byte[] data) {
    String result = null;
    if (data != null && data.length > 0) {
      final String DIGITS[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
      final StringBuffer buf = new StringBuffer(data.length * 2);
      for (int i = 0; i < data.length; i++) {
        buf.append(DIGITS[(data[i] & 0xf0) >>> 4]);
        buf.append(DIGITS[data[i] & 0x0f]);
      }
      result = new String(buf);
    }
    return result;
  }


}
