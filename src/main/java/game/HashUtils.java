/*
 * Derives the shared key that SignatureUtils.sign mixes into its hashes. A fixed byte string is
 * hashed with MD5 and written as 32 lowercase hex characters. That text is combined character by
 * character with a second fixed string through xorStrings. initKey must run before any call to
 * sign, which throws while the key is null; once the key is set, later calls return at once.
 */
package game;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	public static void initKey() {
		if (SignatureUtils.key != null) {
			return;
		}
		byte[] b;
		try {
			b = "".getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			if (Logger.ERROR) {
				Logger.log("GameLog", "UTF-8 encoding not supported on this platform", e);
			}
			throw new IllegalStateException("&error=UTF8_Not_Available");
		}
		byte[] v = null;
		MessageDigest m;
		try {
			// MD5 is required on every Java platform, so this failure path is only reported and
			// not recovered from.
			m = MessageDigest.getInstance("MD5");
			m.reset();
			m.update(b);
			v = m.digest();
		}
		catch(NoSuchAlgorithmException impossible) {
			CrashHandler.report(impossible);
		}
		String oa = toHex(v);
		// A 16-byte MD5 digest gives exactly 32 hex characters, two per byte; any other length
		// stops key setup.
		if (oa.length() != 32) {
			throw new RuntimeException("computation!!" + oa.length());
		}

		String oaosa = xorStrings(oa, "");
		SignatureUtils.key = oaosa;
	}
	
	/**
	 * XORs the two strings char by char over their common length and appends the unmatched tail of
	 * the longer one unchanged, so the result is as long as the longer input; e.g. "ab" and "c"
	 * give char 2 ('a' ^ 'c') followed by 'b'.
	 */
	public static String xorStrings(String a, String b) {
		StringBuilder s = new StringBuilder();
		int l = Math.min(a.length(), b.length());
		for (int i=0; i<l; i++) {
			char ca = a.charAt(i);
			char cb = b.charAt(i);
			s.append((char)(ca ^ cb));
		}
		for (int i=l; i<a.length(); i++) {
			s.append(a.charAt(i));
		}
		for (int i=l; i<b.length(); i++) {
			s.append(b.charAt(i));
		}
		return s.toString();
	}

	/**
	 * Writes each byte as two hex digits, high nibble first; masking with 0xF after the shift
	 * keeps the sign extension of negative bytes out of the index, so byte 0xF0 gives "f0". Null
	 * or empty input returns null.
	 */
	private static String toHex(byte[] input) {
		String hashtext;

		if (input != null && input.length > 0) {
			String[] hex = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
			StringBuffer hexStringBuffer = new StringBuffer(input.length * 2);
			for (int i = 0; i < input.length; ++i) {
				byte b1 = (byte) (input[i] & 0xF0);
				byte b2 = (byte) ((byte) (b1 >>> 4) & 0xF);
				byte b3 = (byte) (input[i] & 0xF);
				hexStringBuffer.append(hex[b2]);
				hexStringBuffer.append(hex[b3]);
			}
			hashtext = new String(hexStringBuffer);
		}
		else {
			hashtext = null;
		}
		return hashtext;
	}
}
