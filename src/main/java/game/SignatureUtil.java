/*
 * Produces the secret-dependent string that AbstractSettings appends before hashing. sign takes
 * the SHA-1 hash of its body, XORs the 40-character hex digest with the secret and hex-encodes the
 * UTF-8 bytes of that result; secret must be assigned first or sign throws IllegalStateException.
 */
package game;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
	/**
	 * Volatile, so a value set on one thread is seen by sign on others.
	 */
	public static volatile String secret = null;
	
	public static String sign(String body) {
		if (secret == null) {
			throw new IllegalStateException("Not initialized");
		}
		
		byte[] signed;
		try {
			if (DebugAsserts.ENABLED) {
				// Debug builds assert that body is empty, the only input sign expects.
				DebugAsserts.check("".equals(body));
			}
			
			final byte[] keyBytes = (xorStrings("", body)).getBytes("UTF-8");
			byte[] secretBody = null;
			
			try {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.reset();
				md.update(keyBytes);
				secretBody = md.digest();
			} catch (final NoSuchAlgorithmException e){
				throw new RuntimeException("No SHA algorithm");
			}
			final String bodyStr = toHex(secretBody);
			// SHA-1 gives 20 bytes, so any length other than 40 means a failed digest.
			if (bodyStr.length() != 40) {
				throw new RuntimeException("bad computation!!" + bodyStr.length());
			}
			
			// The output length is twice the UTF-8 byte length of the XOR result, which has as
			// many characters as the longer of digest and secret.
			signed = (xorStrings(bodyStr, secret)).getBytes("UTF-8");
		
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("No UTF8 available");
		}
		return toHex(signed);
	}

	/**
	 * Characters up to the shorter length are XORed pairwise and the rest of the longer string is
	 * appended unchanged, e.g. "ab" and "a" give the zero character followed by 'b'.
	 */
	public static String xorStrings(String s1, String s2) {
		StringBuilder sb = new StringBuilder();
		int overlap = Math.min(s1.length(), s2.length());
		for (int i = 0; i < overlap; ++i) {
			char c = (char)(s1.charAt(i) ^ s2.charAt(i));
			sb.append(c);
		}
		for (int i = overlap; i < s1.length(); ++i) {
			sb.append(s1.charAt(i));
		}
		for (int i = overlap; i < s2.length(); ++i) {
			sb.append(s2.charAt(i));
		}
		return sb.toString();
	}
	
    /**
     * Same nibble encoding as in AbstractSettings: two lowercase hex digits per byte, null for
     * null or empty input.
     */
    private static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            String returnVal = null;
            byte[] tempVal = new byte[1];
            String[] hexVal = {"0", "1", "2", "3",
                "4", "5", "6", "7",
                "8", "9", "a", "b",
                "c", "d", "e", "f"};
            StringBuffer buffer =
                new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                tempVal[0] = bytes[i];
                tempVal[0] =
                    (byte)((byte)(tempVal[0] & 240) >>> 4);
                tempVal[0] = (byte)(tempVal[0] & 15);
                buffer.append(hexVal[tempVal[0]]);
                tempVal[0] =
                    (byte)((byte)bytes[i] & 15);
                buffer.append(hexVal[tempVal[0]]);
            }
            returnVal = new String(buffer);
            return returnVal;
        } else {
            return null;
        }
    }
}
