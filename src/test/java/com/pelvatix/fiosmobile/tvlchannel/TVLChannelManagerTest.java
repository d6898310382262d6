/*
 * Checks TVLChannelManager against a local HttpServer that serves a three-channel JSON list and
 * honours If-None-Match: a request without a tag gets 200 with the body and ETag t1, and a request
 * carrying t1 gets 304 with no body. The test points FiOSEnvironment's private tvlURL field at
 * that server by reflection and sets the prefs for an out-of-home, cloud-streaming, regular
 * account. It then waits on the manager's DVR update callback, once per fetch, before reading the
 * look-ups. tearDown needs tvlUrl and savedTvlUrl, which only the test method fills, so both must
 * be set before anything can throw.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TVL channel job: the channel list is fetched from a loopback TVL service, stored in the
 * tvl_channels table and read back into the live-TV and DVR look-ups; an unchanged list (ETag)
 * keeps the stored rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TVLChannelManagerTest {

    /**
     * The assertions expect a live channel out of home only where isltv and ooh are both "1",
     * which is only channel 10, and DVR playback only where isplayondvr is "1", which is A10 and
     * A30.
     */
    private static final String LIST = "{\"Channels\":["
            + "{\"num\":\"10\",\"fsid\":\"F10\",\"afsid\":\"A10\",\"isltv\":\"1\",\"ih\":\"1\",\"ooh\":\"1\",\"isplayondvr\":\"1\"},"
            + "{\"num\":\"20\",\"fsid\":\"F20\",\"afsid\":\"A20\",\"isltv\":\"1\",\"ih\":\"1\",\"ooh\":\"0\",\"isplayondvr\":\"0\"},"
            + "{\"num\":\"30\",\"fsid\":\"F30\",\"afsid\":\"A30\",\"isltv\":\"0\",\"ih\":\"1\",\"ooh\":\"1\",\"isplayondvr\":\"1\"}]}";

    private HttpServer server;
    private Field tvlUrl;
    private Object savedTvlUrl;
    /**
     * Holds the If-None-Match value of each request in order, as the text "null" when the header
     * is absent.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Gets one entry per DVR update callback, so its size counts finished fetches.
     */
    private final List<String> updates = new ArrayList<String>();

    @After
    public void tearDown() throws Exception {
        // Puts the environment's original URL back, so later tests that read tvlURL are not sent
        // to this stopped server.
        tvlUrl.set(FiosTVApplication.getInstance().getFiosEnvironment(), savedTvlUrl);
        server.stop(0);
    }

    /**
     * Polls for up to 10 s, idling the Robolectric main looper on every pass so that callbacks
     * posted there can run, then asserts the exact count; it fails on too few and on too many.
     */
    private void awaitUpdates(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (updates.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, updates.size());
    }

    @Test
    public void fetchedListDecidesLiveAndDvrPlayback() throws Exception {
        // Port 0 takes a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tvl", exchange -> {
            String tag = exchange.getRequestHeaders().getFirst("If-None-Match");
            requests.add(String.valueOf(tag));
            // The ETag is sent on the 304 as well as on the 200, so the stored tag stays t1.
            exchange.getResponseHeaders().add("ETag", "t1");
            if ("t1".equals(tag)) {
                // A length of -1 sends the 304 with no body.
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = LIST.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        FiOSEnvironment environment = FiosTVApplication.getInstance().getFiosEnvironment();
        tvlUrl = FiOSEnvironment.class.getDeclaredField("tvlURL");
        tvlUrl.setAccessible(true);
        savedTvlUrl = tvlUrl.get(environment);
        tvlUrl.set(environment, "http://127.0.0.1:" + server.getAddress().getPort() + "/tvl");

        // out of home, streaming from the cloud, a regular account, nothing fetched before
        FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
        prefs.setBooleanPrefValue("hydra_activation_IsDeviceInHome", false);
        prefs.setBooleanPrefValue("prefOOHStatus", false);
        prefs.setBooleanPrefValue("prefEnforcedVmsStatus", false);
        prefs.setIntegerPrefValue("hydra_activation_status_code", 0);
        // With no stored ETag the first request carries no If-None-Match, so the server answers
        // 200 with the list and requests.get(0) is "null".
        prefs.setETAG(null);
        FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager("Cloud");

        TVLChannelManager manager = TVLChannelManager.getInstance();
        // Registered before the fetch so the first callback is not missed; the key "test" is the
        // one removed at the end.
        manager.registerForTVLDVRChannelUpdateCallBack("test", () -> updates.add("dvr"));
        manager.getTVLChannelsFromAPI();
        awaitUpdates(1);

        // only F10 is live here; A10 and A30 play recordings
        assertTrue(manager.checkForLTV("F10", false));
        // With true the look-up is by afsid, and the lower-case "a10" is expected to match A10.
        assertTrue(manager.checkForLTV("a10", true));
        assertFalse(manager.checkForLTV("F20", false));
        assertFalse(manager.checkForLTV("F30", false));
        assertTrue(manager.checkForDVRChannel("A10"));
        assertFalse(manager.checkForDVRChannel("A20"));
        assertEquals("30", manager.getChannelDetail("F30").getNum());
        assertNull(manager.getChannel("F20"));

        // The second fetch sends the stored t1 and gets a 304; the callback is still expected, and
        // the stored rows must keep answering as before.
        manager.getTVLChannelsFromAPI();
        awaitUpdates(2);
        assertEquals("t1", requests.get(1));
        assertTrue(manager.checkForLTV("F10", false));
        assertTrue(manager.checkForDVRChannel("A30"));
        // Removes the callback from the singleton so that it does not keep this test's lambda.
        manager.removeDVRCallbacks("test");
    }
}
