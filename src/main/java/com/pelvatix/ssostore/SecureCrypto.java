/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived by PBKDF2 from a
 * passphrase and a salt. One shared instance creates a random salt and its key once, when the
 * class loads. encrypt uses them and appends the Base64 IV and salt to the Base64 ciphertext,
 * joined by the delimiter. decrypt splits on that delimiter and derives the key again from the
 * stored salt; text without a delimiter goes to AESCrypto.
 */
package com.pelvatix.ssostore;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class SecureCrypto {
    private static  String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static String DELIMITER = "~~~";


    private static SecureCrypto INSTANCE = new SecureCrypto();

    static  SecureCrypto getInstance(){
        return INSTANCE;
    }

    // the number of iterations
    private int iterationCount = 1000;
    // the length of the salt (in byte)
    private int saltLength = 32;
    // the length of the generated key (in bit)
    private int keyLength = 256;

    // helper fields
    private byte[] secureKeySalt ;
    private  SecretKey secureKey ;

    /**
     * If key derivation throws, the exception is only printed, and secureKey and secureKeySalt
     * stay as they were at that point.
     */
    SecureCrypto(){
        try {
            secureKeySalt = createSalt();
            secureKey = getSecureKey(secureKeySalt);
        }catch (NoSuchAlgorithmException e) {
            // catch NoSuchAlgorithmException
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            // catch InvalidKeySpecException
            e.printStackTrace();
        }

    }

    private byte[] createSalt() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // generate a random salt
        SecureRandom random = new SecureRandom();
        byte salt[] = new byte[saltLength];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * Creates a program dependent key
     * @param salt
     * @return secure key
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private SecretKey getSecureKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // Derives keyLength bits (256, so 32 bytes) over iterationCount rounds; the same
        // passphrase, salt and count always give the same key.
        KeySpec keySpec = new PBEKeySpec("KEY_PASSPHRASE_PLACEHOLDER".toCharArray(), salt, iterationCount, keyLength);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();

        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        return key ;
    }


    String encrypt(String plaintext)throws Exception {

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher makes its own random IV, which is read back with getIV()
        // to store with the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secureKey);
        byte[] bEncryptedText = cipher.doFinal(plaintext.getBytes("UTF-8"));
        String encryptedText = Base64.encodeToString(bEncryptedText, Base64.DEFAULT);
        String withiv =encryptedText + DELIMITER + Base64.encodeToString(cipher.getIV(), Base64.DEFAULT) + DELIMITER + Base64.encodeToString(secureKeySalt, Base64.DEFAULT);
        return withiv ;
    }

    String decrypt(String encryptedText)  throws Exception{

        // split takes a regex, but "~~~" has no special characters, so it matches literally.
        String[] ivSplit = encryptedText.split(DELIMITER);

        String decrypted ;
        if (ivSplit.length > 1) {
            byte[] encrypted = Base64.decode(ivSplit[0], Base64.DEFAULT);
            byte[] eIv = Base64.decode(ivSplit[1], Base64.DEFAULT);
            byte[] eSalt = Base64.decode(ivSplit[2], Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key comes from the salt stored with the value, not from secureKey, because each
            // new process creates a fresh random salt.
            cipher.init(Cipher.DECRYPT_MODE, getSecureKey(eSalt), new IvParameterSpec(eIv));
            byte[] vals = cipher.doFinal(encrypted);
            decrypted = new String(vals);
        }else{
            // values without IV and salt use the legacy format
            decrypted = AESCrypto.insecureDecrypt(encryptedText);
        }

        return  decrypted ;
    }

}
