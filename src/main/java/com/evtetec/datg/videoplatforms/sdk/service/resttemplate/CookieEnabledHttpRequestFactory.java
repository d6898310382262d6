package com.evtetec.datg.videoplatforms.sdk.service.resttemplate;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Request factory whose connections share one static CookieManager, so cookies received on any
 * instance are sent by every other instance.
 */
public class CookieEnabledHttpRequestFactory extends SimpleClientHttpRequestFactory {

    private static CookieManager cookieStore = new CookieManager();

    @Override
    protected void prepareConnection(final HttpURLConnection urlConnection, final String method) {
        // Installs the shared manager as the JVM-wide default handler before each connection, so
        // HttpURLConnection stores and replays cookies through it.
        CookieHandler.setDefault(cookieStore);
        try {
            super.prepareConnection(urlConnection, method);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<HttpCookie> getCookies() {
        return cookieStore.getCookieStore().getCookies();
    }

    /**
     * Returns the value of the first stored cookie named "SWID", or null when none exists.
     */
    public static String getSWID() {
        List<HttpCookie> cookieBox = cookieStore.getCookieStore().getCookies();
        for (HttpCookie c : cookieBox) {
            if ("SWID".equals(c.getName())) {
                return c.getValue();
            }
        }

        return null;
    }
}
