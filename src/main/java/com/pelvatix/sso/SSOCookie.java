/*
 * Stores, reads and clears two SSO cookies, wlnvztssoid and dotcomsid, as separate fields in the
 * private "com.pelvatix.sso" SharedPreferences file. Saving stamps each cookie with an absolute
 * expiry of now plus a minute count from SSOUtils, and hasValidCookie compares the wlnvztssoid
 * stamp with the clock. parseSSODotComCookie turns a Set-Cookie style string into a dotcomsid
 * cookie and hands it to saveDotComCookie, while the two getters rebuild HttpCookie objects from
 * the stored keys with fallbacks for missing fields. The save methods and clearSSOCookie write
 * through helpers that each open an editor and commit one key at a time, whereas clear uses a
 * single editor.
 */
package com.pelvatix.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.HttpCookie;
import java.util.Calendar;

/**
 * Persists two SSO cookies, wlnvztssoid and dotcomsid, in the "com.pelvatix.sso" preferences file,
 * with each cookie field under its own key.
 */
public class SSOCookie {

    private static final String TAG = SSOCookie.class.getSimpleName();

    /**
     * Keys for the wlnvztssoid cookie; the expiration key holds an absolute time in epoch
     * milliseconds as a decimal string, not a lifetime.
     */
    public static final String SHARED_PREFERENCE_KEY_COOKIE = "cookie";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION = "cookie_expiration";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_COMMENT = "cookie_comment";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_DOMAIN = "cookie_domain";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_PATH = "cookie_path";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_SECURE = "cookie_secure";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_VERSION = "cookie_version";
    
    /**
     * Keys for the dotcomsid cookie, mirroring the set above with a _dotcomsid suffix so both
     * cookies can share one preferences file.
     */
    public static final String SHARED_PREFERENCE_KEY_COOKIE_DOTCOMSID = "cookie_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION_DOTCOMSID = "cookie_expiration_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_COMMENT_DOTCOMSID = "cookie_comment_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_DOMAIN_DOTCOMSID = "cookie_domain_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_PATH_DOTCOMSID = "cookie_path_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_SECURE_DOTCOMSID = "cookie_secure_dotcomsid";
    public static final String SHARED_PREFERENCE_KEY_COOKIE_VERSION_DOTCOMSID = "cookie_version_dotcomsid";
    

    /**
     * Saves only a cookie named wlnvztssoid; any other name writes nothing yet still returns true.
     * A null cookie throws in getName and returns false. The seven fields are committed one by
     * one, so a throw partway leaves the earlier fields written.
     */
    public static boolean saveCookie(HttpCookie cookie) {
        boolean isSaved = true;

        try {
            final Calendar calendar = Calendar.getInstance();

            // Expiry is computed at save time, not from the cookie's own max-age: saving at 10:00
            // when SSOUtils returns 30 stores the epoch millis of 10:30.
            calendar.add(Calendar.MINUTE, SSOUtils.getCookieExpirationTime());

            if(cookie.getName().equals("wlnvztssoid")) {
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE, cookie.getValue());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION, Long.toString(calendar.getTimeInMillis()));
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_COMMENT, cookie.getComment());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN, cookie.getDomain());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_PATH, cookie.getPath());
                updateCookieBoolValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_SECURE, cookie.getSecure());
                updateCookieIntValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_VERSION, cookie.getVersion());
            }
        } catch (Exception e) {
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * Same steps as saveCookie but for a cookie named dotcomsid and the _dotcomsid keys; other
     * names are ignored and still return true.
     */
    public static boolean saveDotComCookie(HttpCookie cookie) {
        boolean isSaved = true;

        try {
            final Calendar calendar = Calendar.getInstance();

            calendar.add(Calendar.MINUTE, SSOUtils.getCookieExpirationTime());

            if(cookie.getName().equals("dotcomsid")) {
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_DOTCOMSID, cookie.getValue());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION_DOTCOMSID, Long.toString(calendar.getTimeInMillis()));
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_COMMENT_DOTCOMSID, cookie.getComment());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN_DOTCOMSID, cookie.getDomain());
                updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_PATH_DOTCOMSID, cookie.getPath());
                updateCookieBoolValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_SECURE_DOTCOMSID, cookie.getSecure());
                updateCookieIntValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_VERSION_DOTCOMSID, cookie.getVersion());
            }
        } catch (Exception e) {
            isSaved = false;
        }
        return isSaved;
    }
    
    /**
     * Returns true for any non-empty text, whether or not dotcomsid appears or the save succeeds,
     * since saveDotComCookie's result is dropped; empty or null text saves nothing and returns
     * false.
     */
    public static boolean parseSSODotComCookie(String text) {

		boolean success = false;
    	
    	if (!TextUtils.isEmpty(text))
		{
			MsvLog.i(TAG, "text........");
			String ssoVzCookie = null;
			// The match is the first occurrence of dotcomsid anywhere in the text, and it is
			// case-sensitive.
			int startIndex = text.indexOf("dotcomsid"); 

			if ( startIndex > -1)
			{
				String tempString = text.substring(startIndex);
				// With no ';' after the match, the value runs to the end of the text.
				int endIndex = tempString.indexOf(';');
				if ( endIndex < 0 || endIndex > tempString.length())
				{
					endIndex = tempString.length();
				} 

				// The slice keeps the name: for "dotcomsid=abc; Path=/" this yields
				// "dotcomsid=abc", which becomes the whole stored value.
				ssoVzCookie = tempString.substring(0,endIndex);
				MsvLog.i(TAG,"ssoVzCookie...........");
			}

			success = true;

			// When dotcomsid is absent, ssoVzCookie is still null here and is passed as the cookie
			// value.
			HttpCookie cookie = new HttpCookie("dotcomsid", ssoVzCookie);
			// For "dotcomsid=abc; Domain=.x.com; Path=/" this gives domain ".x.com" and path "/".
			cookie.setDomain(getAttributeValue(text, "Domain="));
			cookie.setPath(getAttributeValue(text, "Path="));

			saveDotComCookie(cookie);
		} 

		return success;
	}

	/**
	 * The value of a cookie attribute such as "Domain=": the text after it up to the next ';' or
	 * the end of the text, or null when the attribute is absent.
	 */
	public static String getAttributeValue(String text, String attribute) {
		// indexOf is case-sensitive and takes the first match, so a lowercase "domain=" yields
		// null. For "a=1; Path=/x" start lands just after "Path=" and, with no later ';', the
		// result is "/x".
		int start = text.indexOf(attribute);
		if (start < 0) {
			return null;
		}
		start += attribute.length();
		int end = text.indexOf(";", start);
		return text.substring(start, end < 0 ? text.length() : end);
	}

    /**
     * Checks only the wlnvztssoid expiry; the dotcomsid expiry is never consulted here. In the
     * DOMAIN_PRE_SIT environment it returns true without reading preferences.
     */
    public static boolean hasValidCookie() {

        boolean isValidCookie = false;
        if (SSOLogin.getEnvironment() == SSOLogin.Environment.DOMAIN_PRE_SIT ) {
            isValidCookie = true;
        } else {
            SharedPreferences prefs = FiosTVApplication.getInstance().getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE);
            // A missing key, including one removed by clearSSOCookie's null write, falls back to
            // "0", which is earlier than any current time and gives false; a stored text that is
            // not a long makes parseLong throw out of this method.
            String time = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION, "0");
            final long expirationTime = Long.parseLong(time);
            final long currentTime = Calendar.getInstance().getTimeInMillis();
            if(expirationTime > currentTime) {
                isValidCookie = true;
            }
        }
        return isValidCookie;
    }

    /**
     * Each call opens its own editor and commits synchronously, so one key reaches disk per call
     * and the commit result is not checked. On Android, putString with null removes the key, which
     * is how clearSSOCookie deletes string fields.
     */
    private static void updateCookieStringValuesInPref(String key, String data) {

        final android.content.SharedPreferences.Editor mEdit = FiosTVApplication.getInstance().getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE).edit();
        try {
            mEdit.putString(key, data);
        } catch (Exception e) {
            MsvLog.e(TAG, "Error occurred in updateCookieStringValuesInPref()" + e.getMessage());
        }
        mEdit.commit();
    }

    private static void updateCookieBoolValuesInPref(String key, boolean data) {

        final android.content.SharedPreferences.Editor mEdit = FiosTVApplication.getInstance().getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE).edit();
        try {
            mEdit.putBoolean(key, data);
        } catch (Exception e) {
            MsvLog.e(TAG, "Error occurred in updateCookieBoolValuesInPref()" + e.getMessage());
        }
        mEdit.commit();
    }

    /**
     * clearSSOCookie calls this with -1, so a cleared version key still exists holding -1 rather
     * than being removed.
     */
    private static void updateCookieIntValuesInPref(String key, int data) {

        final android.content.SharedPreferences.Editor mEdit = FiosTVApplication.getInstance().getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE).edit();
        try {
            mEdit.putInt(key, data);
        } catch (Exception e) {
            MsvLog.e(TAG, "Error occurred in updateCookieIntValuesInPref()" + e.getMessage());
        }
        mEdit.commit();
    }

    /**
     * Rebuilds the wlnvztssoid cookie from preferences through the given context. Missing string
     * fields come back as "", secure as false and version as -1. The result is null only if
     * reading throws before the cookie is created, for example when a key holds a value of another
     * type.
     */
    public static HttpCookie getSSOCookie(final Context context, boolean extendCookieTime) {
        HttpCookie cookie = null;

        final SharedPreferences prefs = context.getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE);
        try {
            final String cookieString = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE, "");
            final String cookieComment = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_COMMENT, "");
            final String cookieDomain = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN, "");
            final String cookieExpiration = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION, "");
            final String cookiePath = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_PATH, "");

            final boolean cookieSecurity = prefs.getBoolean(SHARED_PREFERENCE_KEY_COOKIE_SECURE, false);
            final int cookieVersion = prefs.getInt(SHARED_PREFERENCE_KEY_COOKIE_VERSION, -1);

            cookie = new HttpCookie( "wlnvztssoid", cookieString );
            cookie.setComment(cookieComment);
            cookie.setDomain(cookieDomain);

            try {
                // The stored value is the absolute expiry in epoch millis and is passed to
                // setMaxAge as it is; an empty or non-numeric value makes Long.valueOf throw, and
                // the current time in millis is used instead.
                cookie.setMaxAge(Long.valueOf(cookieExpiration));
            } catch (Exception e) {
                cookie.setMaxAge(Calendar.getInstance().getTimeInMillis());
                MsvLog.e(TAG, e.getMessage());
            }

            if(cookiePath != null) {
                cookie.setPath(cookiePath);
            }

            cookie.setSecure(cookieSecurity);
            // HttpCookie accepts only versions 0 and 1, so the -1 default throws here; the outer
            // catch logs it and the cookie, already assigned, is returned with the fields set so
            // far.
            cookie.setVersion(cookieVersion);

        } catch (Exception e) {
            MsvLog.e(TAG, "Error occured in getSSOCookie()" + e.getMessage());
        }
        return cookie;
    }
    
    /**
     * Returns the stored dotcomsid value, or "" when the cookie could not be built; the log
     * records only whether a value is present, not the value.
     */
    public static String getDotcomSSOCookie(){
    	HttpCookie httpCookie = getDotComSSOCookie();
    	String httpCookieValue = "";
    	if(httpCookie != null)
    		httpCookieValue = httpCookie.getValue();
    	MsvLog.e("DOTCOM COOKIE: ", TextUtils.isEmpty(httpCookieValue) ? "empty" : "present");
    	return httpCookieValue;
    }

    /**
     * Mirrors getSSOCookie for the _dotcomsid keys, reading through the application context
     * instead of a caller's context; the same expiry fallback and version rule apply.
     */
    private static HttpCookie getDotComSSOCookie() {
        HttpCookie cookie = null;

        final SharedPreferences prefs = FiosTVApplication.getAppContext().getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE);
        try {
            final String cookieString = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_DOTCOMSID, "");
            final String cookieComment = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_COMMENT_DOTCOMSID, "");
            final String cookieDomain = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN_DOTCOMSID, "");
            final String cookieExpiration = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION_DOTCOMSID, "");
            final String cookiePath = prefs.getString(SHARED_PREFERENCE_KEY_COOKIE_PATH_DOTCOMSID, "");

            final boolean cookieSecurity = prefs.getBoolean(SHARED_PREFERENCE_KEY_COOKIE_SECURE_DOTCOMSID, false);
            final int cookieVersion = prefs.getInt(SHARED_PREFERENCE_KEY_COOKIE_VERSION_DOTCOMSID, -1);

            cookie = new HttpCookie( "dotcomsid", cookieString );
            cookie.setComment(cookieComment);
            cookie.setDomain(cookieDomain);

            try {
                cookie.setMaxAge(Long.valueOf(cookieExpiration));
            } catch (Exception e) {
                cookie.setMaxAge(Calendar.getInstance().getTimeInMillis());
                MsvLog.e(TAG, e.getMessage());
            }

            if(cookiePath != null) {
                cookie.setPath(cookiePath);
            }

            cookie.setSecure(cookieSecurity);
            cookie.setVersion(cookieVersion);

        } catch (Exception e) {
            MsvLog.e(TAG, "Error occured in getSSOCookie()" + e.getMessage());
        }
        return cookie;
    }

    /**
     * Clears only the wlnvztssoid fields and leaves the dotcomsid keys in place. The context
     * argument is unused, as the helpers reach the file through the application instance.
     * Afterwards hasValidCookie returns false outside DOMAIN_PRE_SIT because the expiry key is
     * gone.
     */
    public static void clearSSOCookie(Context context) {

        try{
            updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE, null);
            updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION, null);
            updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_COMMENT, null);
            updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN, null);
            updateCookieStringValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_PATH, null);

            updateCookieBoolValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_SECURE, false);
            updateCookieIntValuesInPref(SHARED_PREFERENCE_KEY_COOKIE_VERSION, -1);
        } catch(Exception e) {
            MsvLog.e(TAG, "Error in clearSSOCookie() - " + e.getMessage() );
        }
    }

    /**
     * Unlike clearSSOCookie, this works through one editor and a single commit, covering the keys
     * of both cookies.
     */
    public static void clear(Context context) {

        SharedPreferences settings = context.getSharedPreferences("com.pelvatix.sso", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_COMMENT)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_COMMENT);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_PATH)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_PATH);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_SECURE)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_SECURE);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_VERSION)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_VERSION);
        }
        
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_EXPIRATION_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_COMMENT_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_COMMENT_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_DOMAIN_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_PATH_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_PATH_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_SECURE_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_SECURE_DOTCOMSID);
        }
        if (settings.contains(SHARED_PREFERENCE_KEY_COOKIE_VERSION_DOTCOMSID)) {
            editor.remove(SHARED_PREFERENCE_KEY_COOKIE_VERSION_DOTCOMSID);
        }

        // Clearing the editor empties the whole "com.pelvatix.sso" file, not only the cookie keys
        // listed above.
        editor.clear();
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }
}
