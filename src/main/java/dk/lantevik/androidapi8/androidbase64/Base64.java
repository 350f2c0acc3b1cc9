/*
 * Passes straight through to android.util.Base64 for encoding to bytes or to a string and for
 * decoding bytes, with the same flags.
 */
package dk.lantevik.androidapi8.androidbase64;

public class Base64 {
	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
