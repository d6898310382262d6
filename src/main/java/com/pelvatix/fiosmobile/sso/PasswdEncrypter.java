package com.pelvatix.fiosmobile.sso;

import android.util.Base64;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials the app stores (SSO user id and password, XMPP credentials) with a key
 * derived from the given device id, so that they can only be read back on the same device.
 * Output is Base64 of a random IV followed by the AES/GCM cipher text, so text made with another
 * key, or altered, does not decrypt.
 */
public class PasswdEncrypter {

	private static final String TAG = PasswdEncrypter.class.getSimpleName();

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	private static final int IV_LENGTH = 12;

	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;

	public PasswdEncrypter(String deviceId) {
		byte[] keyBytes = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			keyBytes = Arrays.copyOf(digest.digest((deviceId == null ? "" : deviceId).getBytes("UTF-8")), 16);
		} catch (Exception e) {
			MsvLog.e(TAG, e);
		}
		key = new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * @return the encrypted text, or null when text is null or encryption fails.
	 */
	public String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			MsvLog.e(TAG, e);
			return null;
		}
	}

	/**
	 * @return the plain text, or null when the text is empty, was made with another key or is not
	 *         an output of encrypt.
	 */
	public String decrypt(String encryptedText) {
		if (encryptedText == null || encryptedText.length() == 0) {
			return null;
		}
		try {
			byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
			if (in.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			MsvLog.e(TAG, e);
			return null;
		}
	}
}
