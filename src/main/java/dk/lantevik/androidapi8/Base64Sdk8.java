/*
 * Encodes and decodes Base64 with android.util.Base64 on SDK 8 or higher, and otherwise with a
 * bundled Base64 class that takes the same arguments. The one-argument overloads pass flags 0. The
 * String overload of decode converts the text with getBytes in the platform default charset before
 * decoding.
 */
package dk.lantevik.androidapi8;

import game.AndroidVersion;

import dk.lantevik.androidapi8.androidbase64.Base64;

public class Base64Sdk8 {
	/**
	 * Every platform Base64 call sits in this nested class, so the public methods reach it only
	 * after passing the SDK check.
	 */
	private static class Base64Sdk8Inner {
		static byte[] encode(byte[] input, int flags) {
			return android.util.Base64.encode(input, flags);
		}

		static String encodeToString(byte[] input, int flags) {
			return android.util.Base64.encodeToString(input, flags);
		}

		static byte[] decode(byte[] input, int flags) {
			return android.util.Base64.decode(input, flags);
		}
	}

	public static byte[] encode(byte[] input, int flags) {
		if (AndroidVersion.sdkVersion >= 8) {
			return Base64Sdk8Inner.encode(input, flags);
		} else {
			return Base64.encode(input, flags);
		}
	}

	public static byte[] encode(byte[] input) {
		return encode(input, 0);
	}

	public static String encodeToString(byte[] input, int flags) {
		if (AndroidVersion.sdkVersion >= 8) {
			return Base64Sdk8Inner.encodeToString(input, flags);
		} else {
			return Base64.encodeToString(input, flags);
		}
	}

	public static String encodeToString(byte[] input) {
		return encodeToString(input, 0);
	}

	public static byte[] decode(byte[] input, int flags) {
		if (AndroidVersion.sdkVersion >= 8) {
			return Base64Sdk8Inner.decode(input, flags);
		} else {
			return Base64.decode(input, flags);
		}
	}

	public static byte[] decode(String str) {
		return decode(str.getBytes());
	}

	public static byte[] decode(byte[] input) {
		return decode(input, 0);
	}
}
