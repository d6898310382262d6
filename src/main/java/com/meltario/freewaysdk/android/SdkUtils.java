/*
 * Static helpers for lowercase hex encoding of bytes, debug logging of an Intent's action,
 * component and extras, closing a Closeable while logging any IOException instead of throwing it,
 * and SHA-1 digests of a byte range.
 */
package com.meltario.freewaysdk.android;

import android.content.Intent;
import android.os.Bundle;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {

	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] data) {
		final char[] chars = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
		    // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 becomes
		    // 255, whose high nibble 15 and low nibble 15 both map to 'f', giving "ff".
		    final int v = data[i] & 0xFF;
		    chars[i * 2] = HEX_CHARS[v >>> 4];
		    chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
		}
		return new String(chars);
	}

	public static void logIntent(Intent intent) {
		ExceptionLogger.debug("JUtil: Utils", "Start:---------------------------------------- " + intent.getAction());
		ExceptionLogger.debug("JUtil: Utils", "action: " + intent.getAction());
		ExceptionLogger.debug("JUtil: Utils", "component: " + intent.getComponent());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				ExceptionLogger.debug("JUtil: Utils", "key [" + key + "]: " + extras.get(key));
			}
		} else {
			ExceptionLogger.debug("JUtil: Utils", "no extras");
		}
		ExceptionLogger.debug("JUtil: Utils", "End:---------------------------------------- " + intent.getAction());
	}

	/**
	 * Returns true only when a non-null closeable closed without error; null input or an
	 * IOException gives false.
	 */
	public static final boolean closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
				return true;
			}
		} catch (IOException e) {
			ExceptionLogger.logException(e);
		}
		return false;
	}

	public static byte[] sha1(byte[] data, int offset, int count) {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// When SHA-1 is unavailable the caller gets an empty array, so it sees length 0 rather
			// than an exception.
			return new byte[0];
		}
		digester.reset();
		digester.update(data, offset, count);
		return digester.digest();
	}
}
