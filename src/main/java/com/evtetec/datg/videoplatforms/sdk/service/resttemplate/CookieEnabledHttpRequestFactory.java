/*
 * Installs one process-wide CookieManager as the JVM default CookieHandler each time Spring
 * prepares an HttpURLConnection, so response cookies are stored and sent with later requests. The
 * static accessors read that same store.
 */
package com.evtetec.datg.videoplatforms.sdk.service.resttemplate;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class CookieEnabledHttpRequestFactory extends SimpleClientHttpRequestFactory {

    /**
     * Static, so every factory instance and both accessors share a single cookie store.
     */
    private static CookieManager cookieManager = new CookieManager();

    @Override
    protected void prepareConnection(final HttpURLConnection urlConnection, final String method) {
        CookieHandler.setDefault(cookieManager);
        try {
            super.prepareConnection(urlConnection, method);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<HttpCookie> getCookies() {
        return cookieManager.getCookieStore().getCookies();
    }

    /**
     * Returns the value of the first stored cookie named SWID, or null when none exists.
     */
    public static String getSWID() {
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if ("SWID".equals(cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }
}
