/*
 * Produces a hex signature for a request string. The input is combined with a fixed string through
 * xorStrings and hashed with SHA-1. The digest is written as 40 hex characters and combined with
 * the key from HashUtils.initKey. The UTF-8 bytes of the result are then hex-encoded again. key is
 * volatile, so a value set by initKey on one thread is seen by sign on others, and sign refuses to
 * run until it is set.
 */
package game;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
	public static volatile String key;
	
	public static String sign(String input) {
		if (key == null) {
			throw new IllegalStateException("Not initialized");
		}
		byte[] sb;
		try {
			byte[] b = "".getBytes("UTF-8");
			if (b[0]!=89 || "".length() != 30) {
				throw new IllegalStateException("Please compile with files encoding UTF-8, was: " + (int)("".getBytes()[0]) + "" + "".length());
			}
			if (DebugAsserts.ENABLED) {
				DebugAsserts.check("".equals(input));
			}

			// The xor result is as long as the longer of its two inputs.
			String oaosa = xorStrings("", input);
			b = oaosa.getBytes("UTF-8");
			byte[] v = null;
			MessageDigest m;
			try {
				m = MessageDigest.getInstance("SHA");
				m.reset();
				m.update(b);
				v = m.digest();
			}
			catch(NoSuchAlgorithmException impossible) {
				throw new RuntimeException("No SHA algorithm");
			}
			String oboa = toHex(v);
			// SHA-1 digests are 20 bytes, so two hex digits per byte must give 40 characters.
			if (oboa.length() != 40) {
				throw new RuntimeException("bad computation!!" + oboa.length());
			}
			oboa = xorStrings(oboa, key);

			// XOR can produce characters outside ASCII, so the text is turned into UTF-8 bytes and
			// hex-encoded again; any char above 0x7F becomes two or more bytes, and so four or
			// more hex digits.
			sb = oboa.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("No UTF8 available");
		}
		
		return toHex(sb);
	}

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
	 * Splits each byte into two nibbles, high first, and looks each one up in the table below;
	 * null or empty input gives null.
	 */
	private static String toHex(byte[] input) {
		String hashtext;

		if (input != null && input.length > 0) {
			String[] hex = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", "" };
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
