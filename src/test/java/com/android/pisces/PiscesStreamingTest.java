/*
 * The tests start a local HttpServer on a free port that serves /seed, /beacon and /moved, and
 * record each request's raw query in beacons. They drive PiscesStreaming through its static API
 * and then poll the recorded queries with waitFor, which also runs the main looper so that the
 * SDK's queued work can finish. The first test checks signing and the server-driven move, and the
 * second only needs onError to throw nothing after destroySession. The third feeds player events
 * directly and checks the reported buffer duration. The @After step ends the session and stops the
 * server after each test.
 */
package com.android.pisces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.pisces.session.Session;
import com.android.pisces.utils.AppConstant;
import com.sun.net.httpserver.HttpServer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The beacon job: a session created from the app's metadata fetches a seed, sends a signed play
 * beacon built from that metadata, moves to the endpoint and interval the server answers, and
 * reports a stop before load.
 * The plain Application keeps the test independent of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PiscesStreamingTest {
    /**
     * Body returned by every /seed handler; substring(7, 15) takes its eight characters right
     * after "seed:0-" as the shared signing key.
     */
    private static final String SEED = "seed:0-K3Y-12345-rest";
    private HttpServer server;
    /**
     * Server handler threads add to this list while the test thread iterates over it in waitFor;
     * copy-on-write iteration works on a snapshot, so no ConcurrentModificationException can
     * occur.
     */
    private final List<String> beacons = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        // Ends the session before the server stops; server stays null in the test that never
        // starts one.
        PiscesStreaming.destroySession();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * HMAC-SHA256 written as lowercase hex, two digits per byte, so the result is always 64
     * characters.
     */
    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * The body length is known before sending, so sendResponseHeaders gets the exact length, and
     * closing the stream finishes the exchange.
     */
    private void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] out = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // The SDK's AsyncTasks finish on the main looper.
    private boolean waitFor(String fragment) throws Exception {
        // At most 500 rounds with a 20 ms sleep each, so a missing beacon fails after roughly ten
        // seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String beacon : beacons) {
                // Queries are recorded raw, so each one is percent-decoded before matching; a
                // fragment containing "=" or spaces still matches.
                if (URLDecoder.decode(beacon, "UTF-8").contains(fragment)) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void aSessionSignsItsBeaconsFollowsTheServerAndReportsTheExit() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort();
        final String sharedKey = SEED.substring(7, 15);
        server.createContext("/seed", exchange -> {
            // Sends an expiry with the seed, as the SDK reads it from this response header.
            exchange.getResponseHeaders().add(AppConstant.KEY_X_SEED_EXPIRATION, "3600");
            answer(exchange, SEED);
        });
        server.createContext("/beacon", exchange -> {
            beacons.add("/beacon?" + exchange.getRequestURI().getRawQuery());
            try {
                // The auth value is the HMAC, under the shared key, of AppConstant.VERSION, the
                // /beacon URL and AppConstant.FREQUENCY. The test only reaches /moved if the
                // session takes up the endpoint given in this reply.
                String confirmation = hmac(sharedKey, AppConstant.VERSION + base + "/beacon" + AppConstant.FREQUENCY);
                answer(exchange, "{\"auth\":\"" + confirmation + "\",\"version\":\"v1\",\"endpoint\":\"" + base
                        + "/moved\",\"frequency\":1}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/moved", exchange -> {
            beacons.add("/moved?" + exchange.getRequestURI().getRawQuery());
            answer(exchange, "{}");
        });
        server.start();

        Map<String, String> tags = new HashMap<>();
        tags.put("isInHome", "true");
        PiscesMetadata metadata = new PiscesMetadata("Evening News", tags);
        metadata.viewerId = "Viewer-1";
        metadata.isLive = true;
        metadata.piscesSeedURL = base + "/seed";
        metadata.piscesBeaconURL = base + "/beacon";
        PiscesStreaming.initialize("client-key", RuntimeEnvironment.getApplication());
        // createSession with this metadata is expected to return 1.
        assertEquals(1, PiscesStreaming.createSession(null, metadata));
        PiscesStreaming.firePlayEvent();

        assertTrue(beacons.toString(), waitFor("/moved?"));
        // The first recorded request is the play beacon, sent to /beacon before the session moves.
        String play = URLDecoder.decode(beacons.get(0), "UTF-8");
        assertTrue(play, play.startsWith("/beacon?"));
        // The expected auth signs "viewer-1" although viewerId is "Viewer-1", so the lowercase
        // form is what gets signed and sent.
        assertTrue(play, play.contains(AppConstant.KEY_AUTH + "=" + hmac(sharedKey, "viewer-1")));
        assertTrue(play, play.contains(AppConstant.KEY_DEVICE_AUTH_ID + "=viewer-1"));
        assertTrue(play, play.contains(AppConstant.KEY_ASSET_TITLE + "=Evening News"));

        // Leaving before the stream loaded is reported as an EBVS error.
        PiscesStreaming.generateStop();
        // The stop can reach /moved, since the endpoint changed; waitFor scans every recorded
        // request whatever its path.
        assertTrue(beacons.toString(), waitFor(AppConstant.KEY_ERROR_EVENT_TYPE + "=ebvs"));
    }

    @Test
    public void anErrorReportedAfterTheSessionWasDestroyedIsOnlyLogged() throws Exception {
        PiscesStreaming.initialize("client-key", RuntimeEnvironment.getApplication());
        PiscesStreaming.destroySession();
        // The test has no assertion and passes as long as onError throws nothing once the session
        // is gone.
        PiscesStreaming.onError(1, "playback failed");
    }

    @Test
    public void aBufferingEndReportsTheTimeUpToTheStopBufferEvent() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/seed", exchange -> {
            exchange.getResponseHeaders().add(AppConstant.KEY_X_SEED_EXPIRATION, "3600");
            answer(exchange, SEED);
        });
        server.createContext("/beacon", exchange -> {
            beacons.add(exchange.getRequestURI().getRawQuery());
            answer(exchange, "{}");
        });
        server.start();
        Map<String, String> tags = new HashMap<>();
        tags.put("isInHome", "true");
        PiscesMetadata metadata = new PiscesMetadata("Evening News", tags);
        metadata.viewerId = "Viewer-1";
        metadata.piscesSeedURL = "http://localhost:" + server.getAddress().getPort() + "/seed";
        metadata.piscesBeaconURL = "http://localhost:" + server.getAddress().getPort() + "/beacon";
        PiscesStreaming.initialize("client-key", RuntimeEnvironment.getApplication());
        PiscesStreaming.createSession(null, metadata);
        PiscesStreaming.firePlayEvent();
        PiscesStreaming.joinPiscesStreamer(1, new VOCommonPlayerImpl());
        // The test calls the session's listener directly and feeds it player events without
        // playing any media.
        VOCommonPlayerListener player = (VOCommonPlayerListener) Session.observer.piscesProxy;

        // The stream loads, then buffers once.
        player.onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_RENDER_START, 0, 0, null);
        // The timing starts before the start-buffer event, so buffering is an upper bound on any
        // duration the SDK could measure between the two events.
        long before = System.currentTimeMillis();
        player.onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER, 0, 0, null);
        player.onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0, null);
        long buffering = System.currentTimeMillis() - before;

        String end = AppConstant.KEY_PLAYER_EVENT + "=" + AppConstant.BUFFER_END;
        assertTrue(beacons.toString(), waitFor(end));
        for (String beacon : beacons) {
            if (beacon.contains(end)) {
                // Takes the digits after KEY_BUFFER_DURATION= that follow "?" or "&". If the key
                // is absent, replaceAll returns the whole query and parseLong throws, which fails
                // the test.
                String reported = beacon.replaceAll(".*[?&]" + AppConstant.KEY_BUFFER_DURATION + "=([0-9]+).*", "$1");
                assertTrue(reported + " ms reported for " + buffering + " ms of buffering", Long.parseLong(reported) <= buffering);
            }
        }
    }
}
