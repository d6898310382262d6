/*
 * Checks playlist rewriting through the PlaybackUrlHandler singleton. A playlist is rewritten so
 * that its URIs point at a local port, and the handler must turn each rewritten path and query
 * back into the original URL. The port is shared state on the singleton, so each test clears it
 * afterwards.
 */
package com.meltario.freewaysdk.android.http.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rewriting rules the proxy rests on: URIs resolve against the playlist's own URL, every
 * rewritten URL maps back to its original with its query, and what is not a rewritten http(s)
 * URL is left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M3U8ParserTest {
    /**
     * Prefix of every rewritten URL while the port is 4567, as set in the first test.
     */
    private static final String LOCAL = "http://127.0.0.1:4567/";

    @After
    public void reset() {
        // The second test sets no port and expects URLs unchanged, so it depends on this reset and
        // not on test order.
        PlaybackUrlHandler.getInstance().setServerPort(-1);
    }

    @Test
    public void relativeAndTaggedUrisResolveAgainstThePlaylistAndMapBack() {
        PlaybackUrlHandler handler = PlaybackUrlHandler.getInstance();
        handler.setServerPort(4567);
        M3U8Parser parser = new M3U8Parser();
        String playlist = "#EXTM3U\r\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",URI=\"../audio/en.m3u8\"\r\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000\r\n"
                + "hd/index.m3u8?token=a%2Fb&x=1\r\n";

        String updated = parser.updateM3U8(playlist, "https://cdn.example/show/master.m3u8");

        assertEquals("#EXTM3U\r\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",URI=\"" + LOCAL + "https/cdn.example/audio/en.m3u8\"\r\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000\r\n"
                + LOCAL + "https/cdn.example/show/hd/index.m3u8?token=a%2Fb&x=1\r\n", updated);
        // Path and query are passed apart, as a server receives them. The escaped %2F in the query
        // must come back undecoded.
        assertEquals("https://cdn.example/show/hd/index.m3u8?token=a%2Fb&x=1",
                handler.getOriginalUrl("/https/cdn.example/show/hd/index.m3u8", "token=a%2Fb&x=1"));
        // A path with no scheme segment maps to nothing.
        assertNull(handler.getOriginalUrl("/favicon.ico", null));
        // Only http(s) URLs are rewritten, so an rtsp URL comes back as it was.
        assertEquals("rtsp://cam.example/1", handler.rewriteUrl("rtsp://cam.example/1", handler.getProtocol("rtsp://x"), false));
        assertFalse(parser.isM3U8("<VAST version=\"3.0\"/>"));
    }

    @Test
    public void withoutALocalServerPlaybackUrlsStayAsTheyAre() {
        PlaybackUrlHandler handler = PlaybackUrlHandler.getInstance();
        String url = "http://cdn.example/show/master.m3u8";
        // With no port set, the playback URL is the input itself.
        assertEquals(url, handler.buildPlaybackUrl(url, handler.getUrlType(url), false));
    }
}
