package com.meltario.freewaysdk.android;

import android.text.TextUtils;
import android.util.Base64;

import com.meltario.freewaysdk.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decrypts string with a supported CipherConfig.
 * <p/>
 * Note: Use {@link Base64} to convert the incoming text to or from bytes
 */
public class RsaDecryptor {

	static final String TAG = "freeway " +  RsaDecryptor.class.getSimpleName();
	
	private final String keyText;

	private final RsaCipherConfig keyType;

	private final String algorithm;

	private final String charset;

	private PrivateKey privateKey;
	
	RsaDecryptor(CipherConfigBuilder cipherConfigBuilder)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeySpecException {

		this.keyText = cipherConfigBuilder.input;
		this.algorithm = cipherConfigBuilder.algorithm;
		this.charset = cipherConfigBuilder.charset;

		this.keyType = detectKeyType(algorithm);
		this.keyType.setCustomName(cipherConfigBuilder.transformation);
		this.keyType.setExtraInfo(cipherConfigBuilder.provider);

		String marker = Utils.decode("");

		if (!TextUtils.isEmpty(keyText)) {
			String encoded = "";

			boolean trailingZeroBytes = false;

			if (keyText.contains(Utils.combine(Utils.decode(""), marker))) {
				encoded = keyText.replaceAll(Utils.combine(Utils.decode(""), marker), "");
				trailingZeroBytes = true;
			} else {
				encoded = keyText.replaceAll(Utils.combine(Utils.decode(""), marker), "");
			}

			encoded = encoded.replaceAll("", "");
			
			byte[] encodedBytes = encoded.getBytes(charset);
			encodedBytes = Base64.decode(encodedBytes, Base64.DEFAULT);

			if (trailingZeroBytes) {
				encodedBytes = addKeyHeader(encodedBytes);
			}

			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedBytes);
			KeyFactory factory = KeyFactory.getInstance(algorithm);
			privateKey = factory.generatePrivate(keySpec);
		}

		this.keyType.setPublicKey(privateKey);

	}

	private RsaCipherConfig detectKeyType(String algorithm) {
		
		RsaCipherConfig toReturn = RsaCipherConfig.RSA;

		if (!TextUtils.isEmpty(algorithm)) {
			for (RsaCipherConfig type : RsaCipherConfig.values()) {
				if (algorithm.toLowerCase(Locale.ENGLISH).contains(
						type.name().toLowerCase(Locale.ENGLISH))) {
					
					toReturn = type;
					break;
				}
			}
		}

		return toReturn;
	}

	/**
	 * Prepends a 26 byte header to a primitive key.
	 * 
	 * @param input
	 *            primitive key in byte[] form
	 * @return primitive key with header in byte[] form
	 **/
	private byte[] addKeyHeader(byte[] input) {

		final String header = "";

		byte[] headerInput = new byte[input.length + 26];

		System.arraycopy(Base64.decode(header, Base64.DEFAULT), 0, headerInput, 0, 26);
		System.arraycopy(
				BigInteger.valueOf(headerInput.length - 4).toByteArray(),
				0,
				headerInput, 2, 2);
		System.arraycopy(
				BigInteger.valueOf(input.length).toByteArray(),
				0,
				headerInput, 24, 2);
		System.arraycopy(input, 0, headerInput, 26, input.length);

		return headerInput;
	}

	/**
	 * Trims trailing zero bytes in a byte array
	 *
	 * @param data
	 *            byte array of data to trim
	 * @return a {@link String} instance without trailing zero bytes of the byte
	 *         array
	 */
	private String trimTrailingZeros(final byte[] data) {

		if (data != null) {
			int len = -1;
			for (int i = data.length - 1; i >= 0; --i) {
                if (data[i] != 0) {
                    len = i + 1;
                    break;
                }
            }
			
			if (len < 0) {
				return "";
			} else {
				return new String(data, 0, len);
			}
		} else {
			return null;
		}
	}

	/**
	 * Decrypt a base64 string to text. Check is made to see if input string is
	 * too long to be decrypted by the current key type. Chunking of input will
	 * occur before passing to RSA decryption engine.
	 * 
	 * @param text
	 *            A base64 encoded string to decrypt.
	 * @return Decrypted string
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String decrypt(final String text) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		if (text == null) {
			throw new NullPointerException("Text to decrypt can't be null");
		}

		String toDecrypt = null;
		String toReturn = "";
		byte[] bytesToDecrypt = Base64.decode(text, Base64.DEFAULT);

		int chunkMaxSize = keyType.getDecryptionMaxAllowedSize();
		if (chunkMaxSize != -1) {
			// decrypt block of bytes even chunks are too big for decryption
			final ByteBuffer buffer = ByteBuffer.wrap(bytesToDecrypt);
			while (buffer.position() < buffer.limit()) {
				int len = Math.min(buffer.remaining(), chunkMaxSize);
				if (len == 0) {
					break;
				}

				byte[] chunkArray = new byte[len];
				buffer.get(chunkArray, 0, chunkArray.length);

				toDecrypt = decryptBytes(chunkArray);
				toReturn += toDecrypt;
			}
		} else {
			toDecrypt = decryptBytes(bytesToDecrypt);
			toReturn += toDecrypt;
		}

		return toReturn;
	}

	/**
	 * Decrypting byte array to string
	 * Trims trailing zero bytes, if any, before converting them to string
	 *
	 * @param bytesToDecrypt bytes representing the encrypted string, that are not base64 encoded
	 * @return a String that was decrypted
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public String decryptBytes(final byte[] bytesToDecrypt)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		if (privateKey == null) {
			throw new NullPointerException("Null Decryption Key.");
		}

		Cipher cipher = null;
		if (!TextUtils.isEmpty(keyType.getExtraInfo())) {
			cipher = Cipher.getInstance(keyType.getDisplayName(),
					keyType.getExtraInfo());
		} else {
			cipher = Cipher.getInstance(keyType.getDisplayName());
		}

		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] decryptedBytes = cipher.doFinal(bytesToDecrypt);

		return trimTrailingZeros(decryptedBytes);
	}
}
