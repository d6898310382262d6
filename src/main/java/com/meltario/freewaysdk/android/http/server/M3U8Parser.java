/*
 * updateM3U8 walks the playlist line by line: tag lines go to rewriteAttributes, which rewrites
 * each quoted URI attribute, and other non-blank lines are taken as one URI. Both paths end in
 * rewrite, which resolves the URI against the playlist URL and asks the PlaybackUrlHandler
 * singleton for its local form. Line breaks are kept as found. updateM3U8 does not check the
 * header itself, so isM3U8 is the test to run first.
 */
package com.meltario.freewaysdk.android.http.server;

import com.meltario.freewaysdk.android.FreewayLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites an HLS playlist so that every URI in it (segments, variant playlists and the URI
 * attributes of tags such as EXT-X-KEY and EXT-X-MEDIA) points at the local server. Relative
 * URIs are resolved against the playlist's own URL first.
 */
public class M3U8Parser {

    private static final String TAG = "freeway M3U8Parser";
    /**
     * Group 1 is the text between the quotes; an empty value matches as well.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");

    public boolean isM3U8(String body) {
        return body != null && body.trim().startsWith("#EXTM3U");
    }

    public String updateM3U8(String body, String requestUrl) {
        StringBuilder result = new StringBuilder();
        // The limit -1 keeps trailing empty strings, so "a\n" splits into "a" and "" and is joined
        // back into "a\n".
        String[] lines = body.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // On CRLF input each piece keeps a trailing \r, which is cut off before rewriting so
            // it does not end up inside a URI, then put back.
            boolean carriageReturn = line.endsWith("\r");
            String content = carriageReturn ? line.substring(0, line.length() - 1) : line;
            String trimmed = content.trim();
            if (trimmed.startsWith("#")) {
                content = rewriteAttributes(content, requestUrl);
            } else if (!trimmed.isEmpty()) {
                // The trimmed text replaces the line, so spaces around a URI line are dropped.
                content = rewrite(trimmed, requestUrl);
            }
            result.append(content);
            if (carriageReturn) {
                result.append('\r');
            }
            if (i < lines.length - 1) {
                result.append('\n');
            }
        }
        return result.toString();
    }

    private String rewriteAttributes(String tag, String requestUrl) {
        Matcher matcher = URI_ATTRIBUTE.matcher(tag);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String uri = rewrite(matcher.group(1), requestUrl);
            // quoteReplacement stops a '$' or '\' in the URL from being read as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement("URI=\"" + uri + "\""));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private String rewrite(String uri, String requestUrl) {
        String absolute = uri;
        try {
            absolute = requestUrl == null ? uri : new URL(new URL(requestUrl), uri).toString();
        } catch (MalformedURLException e) {
            FreewayLogger.debug(TAG, "", "Cannot resolve " + uri + " against " + requestUrl);
        }
        PlaybackUrlHandler handler = PlaybackUrlHandler.getInstance();
        // false keeps the URI's own scheme in the local path.
        return handler.rewriteUrl(absolute, handler.getProtocol(absolute), false);
    }
}
