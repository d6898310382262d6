/*
 * Mutable builder for RSA cipher settings, with defaults of RSA in ECB mode with PKCS#1 padding,
 * the AndroidOpenSSL provider and UTF-8. Callers set an input string and then call build, which
 * passes the builder itself to RsaDecryptor.
 */
package com.meltario.freewaysdk.android;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class CipherConfigBuilder {

  String transformation = "RSA/ECB/PKCS1Padding";
  String provider = "AndroidOpenSSL";
  String algorithm = "RSA";
  String charset = "UTF-8";
  String input;

  public CipherConfigBuilder() {
    super();
  }

  public CipherConfigBuilder setInput(String input) {
    this.input = input;
    return this;
  }

  /**
   * The decryptor reads its settings from this builder, and the declared checked exceptions come
   * from the RsaDecryptor constructor.
   */
  public RsaDecryptor build() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
    return new RsaDecryptor(this);
  }
}
