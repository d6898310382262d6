/*
 * Single-constant enum that holds mutable RSA settings: a display name, a public key and extra
 * info. Because RSA is a singleton, every user of it shares these values. Setting the key also
 * sets the decryption size limit.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.security.Key;

enum RsaCipherConfig {

  /**
   * Instruct the implementation to use RSA as the cipher.
   */
  RSA;

  private String customName;
  private Key publicKey;
  private String extraInfo;
  private int blockSize = -1;
  /**
   * Stays -1 until setPublicKey runs, after which it is 256 for RSA whatever key is supplied.
   */
  private int decryptionMaxAllowedSize = -1;

  private void updateDecryptionLimit(Key publicKey) {
    // RSA is the only constant, so this branch always runs and the limit becomes the fixed 256.
    if (this == RSA) {
      decryptionMaxAllowedSize = defaultMaxBlockSize();
    }
    FreewayLogger.debug(RsaDecryptor.TAG, "", "------------- mDecryptionMaxAllowedSize ----------- = " + decryptionMaxAllowedSize);
  }

  void setCustomName(String name) {
    this.customName = name;
  }

  void setPublicKey(Key publicKey) {
    this.publicKey = publicKey;
    updateDecryptionLimit(publicKey);
  }

  void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public String getDisplayName() {
    // Falls back to the constant name "RSA" when the custom name is null or empty.
    return TextUtils.isEmpty(customName) ? name() : customName;
  }

  private int defaultMaxBlockSize() {
    return 256;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public Key getPublicKey() {
    return publicKey;
  }

  public int getDecryptionMaxAllowedSize() {
    return decryptionMaxAllowedSize;
  }

}
