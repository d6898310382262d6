package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides account identifiers before they are sent to analytics. The same input always gives the
 * same output, so reports can still count one user once.
 */
public class AESUtility {

	private static final String TAG = AESUtility.class.getSimpleName();

	/**
	 * The AES-128 key is the first 16 bytes of SHA-256 over this text.
	 */
	private static final String KEY_PASSPHRASE = "fiosmobile.analytics.id";

	/**
	 * AES/ECB/PKCS5Padding of the UTF-8 bytes, written as lowercase hex. Null or empty input, and
	 * any cipher failure, give "".
	 */
	public static String aesEncode(String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PASSPHRASE.getBytes("UTF-8"));
			SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(encrypted.length * 2);
			for (byte b : encrypted) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
			return "";
		}
	}
}
