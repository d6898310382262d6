/*
 * Two checks on the SSO store: the first writes a login and a cookie, reads them back, logs out
 * and reads again, and the second encrypts a secret under one device key and decrypts it under
 * that key and under another.
 */
package com.pelvatix.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.sso.PasswdEncrypter;
import com.pelvatix.fiosmobile.sso.SSOLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in SSO user is kept, encrypted with the device id, until logout clears it; stored
 * credentials only decrypt with the key of the device that stored them.
 */
@RunWith(RobolectricTestRunner.class)
public class SSOSessionTest {

    @Test
    public void loginIsKeptUntilLogout() {
        Context context = FiosTVApplication.getAppContext();
        // All four getters below must return these values before logout and null after it.
        SSOUtils.updateLocalCache(context, true, "user1", "pw 1", true, true);
        SsoPersistance.saveCookie(new java.net.HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));

        assertTrue(SSOUtils.isLoggedIn(context));
        assertTrue(SSOUtils.hasValidCookie(context));
        assertEquals("user1", SSOUtils.getUserName(context));
        assertEquals("pw 1", SSOUtils.getPassword(context));

        SSOLogin.logout(context);
        // Runs anything logout posted to the main looper before the cleared state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SSOUtils.isLoggedIn(context));
        assertFalse(SSOUtils.hasValidCookie(context));
        assertNull(SSOUtils.getUserName(context));
        assertNull(SSOUtils.getPassword(context));
    }

    @Test
    public void storedCredentialsOnlyDecryptOnTheirDevice() {
        // The stored string must decrypt under the same key, must not contain the plain text, and
        // must give null rather than an exception under another device's key.
        String stored = new PasswdEncrypter("device-A").encrypt("s3cret");

        assertEquals("s3cret", new PasswdEncrypter("device-A").decrypt(stored));
        assertFalse(stored.contains("s3cret"));
        assertNull(new PasswdEncrypter("device-B").decrypt(stored));
    }
}
