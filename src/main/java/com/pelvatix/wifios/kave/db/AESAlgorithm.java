package com.pelvatix.wifios.kave.db;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESAlgorithm provides encrypt and decrypt methods.
 */
public class AESAlgorithm {

	String fios = "fios";// constant string used to generate key
	String facebook = "fcbook";// constant string used to generate key
	String twitter = "twiter";// constant string used to generate key
	String widget = "widget";// constant string used to generate key

	/**
	 * This method encrypts password using user name and source type.
	 * 
	 * @param String
	 *            userName
	 * @param String
	 *            password
	 * @param String
	 *            sourceType
	 * @return byte[] encrypted password
	 */
	public static byte[] encrypt(String userName, String password,
			String sourceType) {

		if (userName == null || password == null || sourceType == null
				|| userName.length() == 0 || password.length() == 0
				|| sourceType.length() == 0) {
			return null;
		}

		AESAlgorithm algo = new AESAlgorithm();
		String key = algo.generateKey(userName, sourceType);
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes(key), "AES");
		Cipher cipher;
		byte[] result = null;

		try {
			cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			result = cipher.doFinal(password.getBytes());
		} catch (Exception e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * This method decrypts password using user name and source type.
	 * 
	 * @param String
	 *            userName
	 * @param byte[] encPassword
	 * @param String
	 *            sourceType
	 * @return String password
	 */
	public static String decrypt(String userName, byte[] encPassword,
			String sourceType) {
		if (userName == null || encPassword == null || sourceType == null
				|| userName.length() == 0 || encPassword.length == 0
				|| sourceType.length() == 0) {
			return null;
		}

		AESAlgorithm algo = new AESAlgorithm();
		String key = algo.generateKey(userName, sourceType);
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes(key), "AES");
		Cipher cipher;
		String result = null;
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] raw = cipher.doFinal(encPassword);

			result = new String(raw);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// A key of an AES length is used as it is, so passwords stored with it stay readable; any
	// other length (some non-ASCII user names) is cut to 16 bytes.
	private static byte[] keyBytes(String key) {
		byte[] raw = key.getBytes();
		return raw.length == 16 || raw.length == 24 ? raw : Arrays.copyOf(raw, 16);
	}

	/**
	 * This method generates key using string constants.
	 * 
	 * @param String
	 *            userName
	 * @param String
	 *            sourceType
	 * @return String key
	 */
	private String generateKey(String userName, String sourceType) {
		StringBuffer sb = new StringBuffer();
		sb.append(fios);

		if (userName.length() > 5) {
			userName = userName.substring(0, 6);
		} else {
			int len = userName.length();
			for (int i = 0; i < (6 - len); i++) {
				userName += "0";
			}

		}
		sb.append(userName);

		if (sourceType.equalsIgnoreCase("facebook"))
			sb.append(facebook);
		else if (sourceType.equalsIgnoreCase("twitter"))
			sb.append(twitter);
		else
			sb.append(widget);

		return sb.toString();

	}

}
