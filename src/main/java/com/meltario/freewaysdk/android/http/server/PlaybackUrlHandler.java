package com.meltario.freewaysdk.android.http.server;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.UrlScheme;

import java.util.Locale;

/**
 * Maps content URLs to the SDK's local proxy and back. A URL "scheme://host/path?query" is
 * played as "http://127.0.0.1:port/scheme/host/path?query", which the local server turns back
 * into the original URL before fetching it.
 */
public class PlaybackUrlHandler {

    private static final String LOCAL_HOST = "127.0.0.1";
    private static PlaybackUrlHandler instance;

    private int serverPort = -1;

    public static synchronized PlaybackUrlHandler getInstance() {
        if (instance == null) {
            instance = new PlaybackUrlHandler();
        }
        return instance;
    }

    public void setServerPort(int port) {
        serverPort = port;
    }

    /** The scheme of an http or https URL, else null. */
    public String getUrlType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lower = url.trim().toLowerCase(Locale.ENGLISH);
        if (lower.startsWith("https://")) {
            return "https";
        }
        return lower.startsWith("http://") ? "http" : null;
    }

    public UrlScheme getProtocol(String url) {
        return "https".equals(getUrlType(url)) ? UrlScheme.HTTPS : UrlScheme.HTTP;
    }

    /** The local URL of a playback URL, or null when it can't go through the local server. */
    public String buildPlaybackUrl(String url, String type, boolean isHttpType) {
        if (type == null) {
            return null;
        }
        return rewriteUrl(url, "https".equals(type) ? UrlScheme.HTTPS : UrlScheme.HTTP, isHttpType);
    }

    /**
     * The local URL that fetches url over the given protocol, or plain http when isHttpType is
     * set. URLs that are not http(s), and any URL while the server has no port, stay as they are.
     */
    public String rewriteUrl(String url, UrlScheme protocol, boolean isHttpType) {
        if (serverPort <= 0 || getUrlType(url) == null) {
            return url;
        }
        String trimmed = url.trim();
        String rest = trimmed.substring(trimmed.indexOf("://") + 3);
        String scheme = isHttpType ? "http" : protocol.name().toLowerCase(Locale.ENGLISH);
        return "http://" + LOCAL_HOST + ":" + serverPort + "/" + scheme + "/" + rest;
    }

    /** The original URL of a local request, or null when the path is not a rewritten URL. */
    public String getOriginalUrl(String path, String query) {
        if (path == null) {
            return null;
        }
        String[] parts = path.replaceFirst("^/", "").split("/", 2);
        if (parts.length < 2 || !("http".equals(parts[0]) || "https".equals(parts[0])) || parts[1].isEmpty()) {
            return null;
        }
        String url = parts[0] + "://" + parts[1];
        return TextUtils.isEmpty(query) ? url : url + "?" + query;
    }
}
