/*
 * Turns the app's first signing certificate into a string: the lowercase hex MD5 digest of its
 * bytes. A failure gives a marker string instead: "none", "unavailable", "error ..." or a hash
 * code with "-noAlg". On debug devices the exception is rethrown, wrapped in a RuntimeException.
 */
package game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignature {
	
	public static String computeSignatureHash(Context context) {
		try {
			String signature = "none";
			Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// An empty signature array leaves the result as "none".
			if (sigs.length > 0) {
				final Signature sig = sigs[0];
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					byte[] digest = md.digest(sig.toByteArray());
					signature = toHex(digest);
				} catch (NoSuchAlgorithmException e) {
					signature = "" + sig.hashCode() + "-noAlg";
					boolean isDebug = DeviceInfo.getInstance().debug;
					if (isDebug) {
						throw new RuntimeException(e);
					}
				}
			}
			return signature;
		} catch (PackageManager.NameNotFoundException e) {
			String signature = "unavailable";
			boolean isDebug = DeviceInfo.getInstance().debug;
			if (isDebug) {
				throw new RuntimeException(e);
			}
			return signature;
		} catch (Exception e) {
			String signature = "error " + e.getMessage();
			boolean isDebug = DeviceInfo.getInstance().debug;
			if (isDebug) {
				throw new RuntimeException(e);
			}
			return signature;
		}
	}

	private static String toHex(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
			StringBuffer buf = new StringBuffer(bytes.length * 2);
	
			int i;
	
			for (i = 0; i < bytes.length; i++) {
				// The byte is sign-extended when shifted, so the high nibble is masked again after
				// the shift. For 0xA5 this line appends "a" and the next line appends "5".
				buf.append(hexDigits[(byte) (((byte) (bytes[i] & 0xf0)) >>> 4) & 0x0f]);
				buf.append(hexDigits[(byte) (bytes[i] & 0x0f)]);
			}
	
			return new String(buf);
		}
	
		return null;
	}

}
