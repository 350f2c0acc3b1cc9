package game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds checksum parameters and URL-encodes values for highscore requests.
 */
public class RequestSigner {

    /**
     * Signs the specified request.
     *
     * @param request The request parameters to sign.
     * @return The checksum parameter for the request.
     */
    public static String signRequest(String request) {
        request += ChecksumSecret.get("");
        byte[] bytes;
        byte[] digest = null;
        // UTF-8 is requested explicitly; if it is unavailable an error parameter is returned instead
        try {
            bytes = request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Logger.enabled) {
                Logger.debug("GameLog", "UTF-8 encoding not supported on this platform", e);
            }
            return "&error=UTF8_Not_Available";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            CrashHandler.report(e);
        }
        request = toHex(digest);
        if (request.length() != 32) {
            throw new RuntimeException("computation, l=" + request.length());
        }
        return "&checksum=" + request;
    }

    private static String toHex(byte[] b) {
        if (b == null || b.length <= 0) {
            return null;
        }
        String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
        StringBuffer s = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            byte b2 = b[i];
            s.append(hexDigits[ (byte) (((byte) (b2 & 0xf0)) >>> 4) & 0x0f]);
            s.append(hexDigits[(byte) (b2 & 0x0f)]);
        }
        return new String(s);
    }

    public static String urlEncode(final String toEncode) {
        String s = "";
        // UTF-8 is requested explicitly; if it is unavailable an error parameter is appended instead
        try {
            s = toEncode == null ? "null" : URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Logger.enabled) {
                Logger.debug("GameLog", "UTF-8 encoding not supported on this platform", e);
            }
            return toEncode + "&error=UTF8_Not_Available";
        }
        return s;
    }

    public static String longToText(final long aLong) {
        return "" + aLong;
    }

}
