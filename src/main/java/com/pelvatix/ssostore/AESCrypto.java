package com.pelvatix.ssostore;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The legacy cipher of the account store, kept for apps that target an SDK below N and for values
 * stored before SecureCrypto. It has no salt and no IV: the AES-128 key is the first 16 bytes of
 * SHA-256 over the store passphrase, the mode is ECB with PKCS5 padding, and the text is Base64.
 * The same plain text therefore always gives the same cipher text.
 */
class AESCrypto {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec getKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("KEY_PASSPHRASE_PLACEHOLDER".getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    static String insecureEncrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);
    }

    static String insecureDecrypt(String encryptedText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT)), "UTF-8");
    }
}
