/*
 * An upstream HttpServer serves a playlist, one segment and a VAST document, and the singleton
 * HttpServerHandler is started as the local proxy. The test turns the playlist URL into a local
 * one, fetches through the local port and compares what comes back. A local URL is the listener
 * base, then /http/, then the original host, port and path. Relative URIs are first resolved
 * against the playlist's directory, and absolute ones lose their scheme. SdConfig is updated
 * before the VAST fetch because it names the elements whose URLs are rewritten, and the @After
 * stops both servers.
 */
package com.meltario.freewaysdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The local proxy job: a playback URL is turned into a local one, the local server fetches the
 * original, sends back the playlist (and VAST ad documents) with every URL pointing at itself,
 * and passes segments through unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServerHandlerTest {
    /**
     * Arbitrary bytes served as a segment, compared byte for byte after passing through the proxy.
     */
    private static final byte[] SEGMENT = {0x47, 0x40, 0x11, 0x10, 0x00, 0x42};
    private HttpServer upstream;

    @After
    public void stop() {
        // The handler is a process-wide instance, so it is stopped here; otherwise a later test
        // would find it still running.
        HttpServerHandler.getInstance().stopServer();
        upstream.stop(0);
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status is checked first; for an error status getInputStream would throw instead of
        // returning a body.
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aPlaylistComesBackThroughTheLocalServerWithItsUrisRewritten() throws Exception {
        upstream = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        upstream.createContext("/live/index.m3u8", exchange -> answer(exchange, "application/vnd.apple.mpegurl",
                ("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"keys/k1.bin\"\n#EXTINF:10,\nseg1.ts?t=5\n"
                        + "#EXTINF:10,\nhttp://cdn.example/seg2.ts\n").getBytes("UTF-8")));
        upstream.createContext("/live/seg1.ts", exchange -> answer(exchange, "video/mp2t", SEGMENT));
        upstream.createContext("/ads/vast.xml", exchange -> answer(exchange, "text/xml",
                "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile>http://cdn.example/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>".getBytes("UTF-8")));
        upstream.start();
        String origin = "localhost:" + upstream.getAddress().getPort();

        HttpServerHandler handler = HttpServerHandler.getInstance();
        handler.startServer();
        // The state is static and is checked right after startServer returns, so the start is
        // expected to complete synchronously.
        assertEquals(LocalServerState.SYN_LOCAL_SERVER_STARTED, ServerState.state);
        String local = "http://127.0.0.1:" + handler.getListeningPort() + "/http/";

        // The scheme of the original becomes the http segment after the local base, followed by
        // host, port and path.
        String playbackUrl = handler.resolvePlaybackUrl("http://" + origin + "/live/index.m3u8");
        assertEquals(local + origin + "/live/index.m3u8", playbackUrl);

        String playlist = new String(fetch(playbackUrl), "UTF-8");
        // Traced: keys/k1.bin resolves under /live/ to /live/keys/k1.bin, seg1.ts keeps its ?t=5
        // query, and the absolute segment URL keeps only its host and path after the local base.
        assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + local + origin + "/live/keys/k1.bin\"\n"
                + "#EXTINF:10,\n" + local + origin + "/live/seg1.ts?t=5\n"
                + "#EXTINF:10,\n" + local + "cdn.example/seg2.ts\n", playlist);

        // The segment comes back unchanged through the proxy, query included.
        assertArrayEquals(SEGMENT, fetch(local + origin + "/live/seg1.ts?t=5"));

        // The server's client config names the VAST elements whose URLs go through the proxy.
        SdConfig.getInstance().updateConfig(new JSONObject("{\"clientConfig\":{\"vastAdElements\":[\"MediaFile\"]}}"));
        // Fetched after the config update, so the VAST rewrite sees the listed element.
        String vast = new String(fetch(local + origin + "/ads/vast.xml"), "UTF-8");
        // MediaFile is the listed element, so its absolute URL is rewritten to point at the local
        // server.
        assertTrue(vast, vast.contains("<MediaFile>" + local + "cdn.example/ad.mp4</MediaFile>"));
        // A scheme segment other than http is expected to get a 404 from the local server.
        assertEquals(404, ((HttpURLConnection) new URL(local.replace("/http/", "/ftp/x")).openConnection())
                .getResponseCode());
    }
}
