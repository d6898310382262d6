/*
 * Disney player tests start a JDK HttpServer on a free local port, serve fixed XML on the geo,
 * entitlement and schedule paths, and write those URLs into the bootstrap preferences. They then
 * register the expected stream with ShadowMediaPlayer and initialise a VerizonMediaPlayer of the
 * Disney type. Event ids and received media objects are collected in lists that the listener
 * fills. The play helper idles the main looper until event 7 or 1011 arrives, or for at most 300
 * rounds of 20 ms, which is about six seconds. The kids test points the same preferences at a
 * BackendStub instead, and the @After hook stops any server that was started.
 */
package com.pelvatix.fiosmobile.mm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.AppStartRun;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Disney/ABC job: geo, entitlement and schedule services on a loopback server, the stream on
 * the SDK's player, and the events and metadata that reach the player fragment; and the premium
 * partner's channel of the backend stand-in on the phone's media player, which plays what it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class DisneyPlayerWrapperTest {
    private HttpServer server;
    private String base;
    /**
     * This field is written by the server's handler thread and read by the test thread. It stays
     * null if no entitlement request arrives.
     */
    private volatile String entitlementForm;
    /**
     * Event ids are kept in the order they arrive, in lists that the test reads while the player's
     * callbacks add to them.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * The list holds pairs: each media object is followed by its zip code.
     */
    private final List<Object> media = new CopyOnWriteArrayList<>();

    /**
     * The handler drains the request body and keeps it only for /entitlement. It answers 200 with
     * the exact byte length of the XML.
     */
    private void serve(final String path, final String xml) {
        server.createContext(path, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            if (path.equals("/entitlement")) entitlementForm = body.toString("UTF-8");
            byte[] out = xml.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private VerizonMediaPlayer tune(String geoXml) throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        serve("/geo", geoXml);
        serve("/entitlement", "<entitlement><tormezo sid=\"s1\"><host>" + base + "/live/abc.m3u8</host>"
                + "<sessionKey>k1</sessionKey></tormezo></entitlement>");
        serve("/schedule", "<schedule><video id=\"v1\"><title>News</title></video></schedule>");
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so the wrapper sees the URLs when init
        // runs.
        MasterConfigUtils.getBootStrapPrefsFile(context).edit()
                .putString(DisneyPlayerWrapper.GEO_URL, base + "/geo")
                .putString(DisneyPlayerWrapper.ENTITLEMENT_URL, base + "/entitlement")
                .putString(DisneyPlayerWrapper.SCHEDULE_URL, base + "/schedule").commit();
        // MediaInfo(60000, 0) gives the shadow player a 60000 ms duration and no preparation
        // delay, so the stream can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/live/abc.m3u8?sessionKey=k1"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // "abc" is the network that the entitlement form is expected to name.
        return play("abc");
    }

    private VerizonMediaPlayer play(String network) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VerizonMediaPlayer player = new VerizonMediaPlayer();
        // The player type is set before init.
        player.setMediaPlayerType(VerizonMediaPlayer.DISNEY_PLAYER);
        player.init(context, network, new SurfaceView(context).getHolder(), new RelativeLayout(context), null,
                new PlayeEventListener() {
                    @Override
                    public void onPlayerEvent(int eid, int param1, int param2) {
                        events.add(eid);
                    }

                    @Override
                    public void onMediaObjectReceive(Object object, String zipCode) {
                        media.add(object);
                        // The zip code is added right after its object, so media.get(0) is the
                        // object and media.get(1) is the zip.
                        media.add(zipCode);
                    }
                }, true);
        // The loop stops on either 7 or 1011. If neither arrives, it gives up after 300 rounds
        // without failing, and the assertions decide.
        for (int i = 0; i < 300 && !events.contains(7) && !events.contains(1011); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return player;
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void kidsZonePlaysThePartnerStreamOfTheStandIn() throws Exception {
        BackendStub backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
        try {
            String partner = "http://127.0.0.1:" + backend.getPort() + "/partner/";
            MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                    .putString(DisneyPlayerWrapper.GEO_URL, partner + "geo")
                    .putString(DisneyPlayerWrapper.ENTITLEMENT_URL, partner + "entitlement")
                    .putString(DisneyPlayerWrapper.SCHEDULE_URL, partner + "schedule").commit();
            ShadowMediaPlayer.setMediaInfoProvider(AppStartRun.Phone::media);
            android.media.MediaPlayer playing = (android.media.MediaPlayer) play("KIDZ").getPlayer();

            // The failure message prints the events. Event 7 must be present and 1010 absent.
            assertTrue(events.toString(), events.contains(7) && !events.contains(1010));
            assertTrue(playing.isPlaying());
            // The shadow player's source path shows that the KIDZ channel's HLS playlist was
            // reached.
            assertEquals("/live/hls/KIDZ/index.m3u8", shadowOf(playing).getSourceUri().getPath());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void anEntitledViewerWatchesTheChannelWithItsMetadata() throws Exception {
        VerizonMediaPlayer player = tune("<geo><user><zipcode>10001</zipcode></user></geo>");
        // Metadata can arrive after the events that end the play loop, so the test waits up to
        // another 100 rounds for it.
        for (int i = 0; i < 100 && media.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The zip code from the geo reply is passed on in the entitlement form, next to the
        // network.
        assertEquals("network=abc&zipcode=10001", entitlementForm);
        assertTrue(events.toString(), events.contains(8) && events.contains(7));
        assertTrue(((android.media.MediaPlayer) player.getPlayer()).isPlaying());
        assertTrue(media.get(0) instanceof VPMedia);
        assertEquals("10001", media.get(1));
    }

    @Test
    public void aViewerOutsideTheMarketIsTold() throws Exception {
        // A geo reply with no zipcode yields exactly one event, 1011, and no entitlement request
        // is ever made.
        tune("<geo/>");

        assertEquals(1, events.size());
        assertEquals(1011, (int) events.get(0));
        assertEquals(null, entitlementForm);
    }
}
