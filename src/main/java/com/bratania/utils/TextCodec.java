/*
 * Stateless conversions between strings and encoded forms: Base64 without line breaks, hex of a
 * chosen charset, MD5 digests and HMAC-SHA1 signatures, all built on the private utf8 and hex
 * helpers. Failures become null or an empty string rather than exceptions, except for malformed
 * hex input.
 */
package com.bratania.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text and bytes between encodings for the page bridge: Base64 for stored text and pictures, hex
 * in a named charset, MD5 digests and HMAC signatures.
 */
public final class TextCodec {

	/** The text's UTF-8 bytes in Base64, as the user facts are kept. */
	public static String encodeString(String text) {
		return toBase64(utf8(text));
	}

	/** The text of encodeString; null when it is not Base64. */
	public static String decodeString(String encoded) {
		try {
			// NO_WRAP matches toBase64, which writes no line breaks; bad Base64 makes decode throw
			// IllegalArgumentException, returned as null.
			return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** Base64 of the bytes; "" for none. */
	public static String toBase64(byte[] bytes) {
		return bytes == null || bytes.length == 0 ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The text's bytes in the charset as lower-case hex. */
	public static String toHex(String text, String charset) {
		try {
			return hex(text.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The text whose bytes in the charset are the hex. */
	public static String fromHex(String hex, String charset) {
		// Each pair of digits becomes one byte, e.g. "4142" gives bytes 65 and 66, which read as
		// "AB" in US-ASCII.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The MD5 of the text's UTF-8 bytes in hex. */
	public static String digest(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(utf8(text)));
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	/** The HMAC-SHA1 of the text with the key, in hex. */
	public static String signWithKey(String text, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(utf8(key), "HmacSHA1"));
			// HMAC-SHA1 gives 20 bytes, so the result is 40 hex digits; the MD5 in digest gives
			// 32.
			return hex(mac.doFinal(utf8(text)));
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops sign extension: byte -1 becomes 255 and prints as "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
