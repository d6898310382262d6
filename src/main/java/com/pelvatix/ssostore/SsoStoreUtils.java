/*
 * Parses numbers with a fallback, and chooses how strings are encrypted from the app's target SDK
 * level.
 */
package com.pelvatix.ssostore;

import android.content.Context;
import android.os.Build;

class SsoStoreUtils
{

    /**
     * Returns defValue for null, empty or unparseable input; for example "12a" and "99999999999",
     * which is beyond int range, both give defValue.
     */
    public static int tryParseInt(String str, int defValue)
    {
        int iResult = defValue;
        if ( str != null && str.length() > 0 )
        {
            try { iResult = Integer.parseInt(str); }
            catch (Exception e) { iResult = defValue; }
        }
        return iResult;
    }

    public static long tryParseLong(String str, long defValue)
    {
        long lResult = defValue;
        if ( str != null && str.length() > 0 )
        {
            try { lResult = Long.parseLong(str); }
            catch (Exception e) { lResult = defValue; }
        }
        return lResult;
    }

    private static boolean useSecureCrypto( Context ctx )
    {
        // True when the app targets Android N (API 24) or later; this reads the target level from
        // the manifest, not the device's running level.
        return ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N;
    }

    static String encrypt( Context ctx, String sPlainTxt ) throws Exception
    {
        String sEncrypted;
        if ( useSecureCrypto(ctx) )
        {
            SecureCrypto sc = SecureCrypto.getInstance();
            sEncrypted = sc.encrypt(sPlainTxt);
        }
        // Apps targeting an SDK level below N still use the legacy encryption
        else {
            sEncrypted = AESCrypto.insecureEncrypt(sPlainTxt);
        }

        return sEncrypted;
    }

    /**
     * Uses SecureCrypto whatever the target SDK level; ctx is not read here.
     */
    static String decrypt( Context ctx, String sEncrypted ) throws Exception
    {
        String sDecrypted;
        SecureCrypto sc = SecureCrypto.getInstance();
        sDecrypted = sc.decrypt(sEncrypted);
        return sDecrypted;
    }
}
