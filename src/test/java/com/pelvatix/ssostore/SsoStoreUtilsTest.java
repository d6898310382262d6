/*
 * Sets the application's targetSdkVersion to choose the cipher format, N for the salted secure one
 * and M for the legacy one, and checks that a context targeting N decrypts both.
 */
package com.pelvatix.ssostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account store encrypts with the cipher its target SDK chooses, and reads back both formats.
 * The plain Application keeps the test independent of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoStoreUtilsTest {

    private Context contextTargeting(int targetSdk) {
        Context context = RuntimeEnvironment.getApplication();
        // Changes the one shared ApplicationInfo in place, so the latest call decides the target
        // for every later encrypt or decrypt.
        context.getApplicationInfo().targetSdkVersion = targetSdk;
        return context;
    }

    @Test
    public void secureFormatRoundTripsAndIsSalted() throws Exception {
        Context context = contextTargeting(Build.VERSION_CODES.N);
        String first = SsoStoreUtils.encrypt(context, "user@example");
        // Encrypting the same text twice must give different strings, yet each must still decrypt
        // to the original.
        assertNotEquals(first, SsoStoreUtils.encrypt(context, "user@example"));
        assertEquals("user@example", SsoStoreUtils.decrypt(context, first));
    }

    @Test
    public void legacyFormatOfOldTargetsStillDecrypts() throws Exception {
        Context context = contextTargeting(Build.VERSION_CODES.M);
        String legacy = SsoStoreUtils.encrypt(context, "s3cret pass");
        // Equality with insecureEncrypt shows that an M target produces exactly the legacy format.
        assertEquals(legacy, AESCrypto.insecureEncrypt("s3cret pass"));
        // Decrypting with an N target shows that a newer target still reads strings stored in the
        // legacy format.
        assertEquals("s3cret pass", SsoStoreUtils.decrypt(contextTargeting(Build.VERSION_CODES.N), legacy));
    }
}
