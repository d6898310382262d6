/*
 * Runs OutageManager against a local HttpServer whose /outage handler answers with the body in
 * document and the status in status. Each reply is tagged with an ETag derived from the body, and
 * the handler records the If-None-Match header it was sent. setUp writes the bootstrap entries
 * that enable outage notification and point the URL at that server, and registers listeners that
 * collect shown outages and record "ok" or "error" for each finished request. poll drives one
 * request and waits for its callback, so tests read shown and done after every poll; tearDown
 * stops the timer and undoes the listeners, box lists and server.
 */
package com.pelvatix.fiosmobile.outage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The outage job: OutageManager polls the loopback outage service named in the master config and
 * tells its listener of an outage that applies to the user and has not been shown yet.
 */
@RunWith(RobolectricTestRunner.class)
public class OutageManagerTest {

    private HttpServer server;
    /**
     * volatile because the handler runs on the server's threads while the test thread writes these
     * fields.
     */
    private volatile String document;
    private volatile int status;
    /**
     * Header of the latest request; null when the manager sent none.
     */
    private volatile String ifNoneMatch;
    private volatile String encoding;
    /**
     * Every outage handed to the outage listener, in order.
     */
    private final List<Outage> shown = new ArrayList<Outage>();
    /**
     * One entry per finished request: "ok" on success, "error" on failure.
     */
    private final List<String> done = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the URL below reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/outage", exchange -> {
            ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            byte[] body = document.getBytes("UTF-8");
            // The tag is e- plus the body's hashCode, so a test can compute the tag of a body it
            // served.
            exchange.getResponseHeaders().add("ETag", "e-" + document.hashCode());
            if (encoding != null) {
                exchange.getResponseHeaders().add("Content-Encoding", encoding);
            }
            if (status == 304) {
                // A length of -1 makes HttpServer send the 304 with no body.
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putBoolean("outage_enable_notify_outage", true)
                .putInt("outage_outage_polling_time", 15)
                .putString("outage_outage_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/outage")
                .commit();
        OutageManager manager = OutageManager.getInstance();
        manager.setOutageListener(outage -> shown.add(outage));
        manager.setCommandListener(new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                done.add("ok");
            }

            @Override
            public void onCommandError(Command c, Exception e) {
                done.add("error");
            }
        });
    }

    @After
    public void tearDown() {
        OutageManager.getInstance().stopTimer();
        OutageManager.getInstance().setOutageListener(null);
        OutageManager.getInstance().setCommandListener(null);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        server.stop(0);
    }

    /**
     * Sets what the next request gets, calls requestOutageInfo, and idles the main looper every 20
     * ms until a new command callback arrives or 10 s pass. The assertion then requires exactly
     * one new callback.
     */
    private void poll(int statusCode, String json) throws InterruptedException {
        status = statusCode;
        document = json;
        int before = done.size();
        OutageManager.getInstance().requestOutageInfo();
        long end = System.currentTimeMillis() + 10000;
        while (done.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, done.size());
    }

    @Test
    public void nationalOutageIsShownOnceAndKeptAcrossNotModified() throws Exception {
        poll(200, "{\"eventId\":\"E1\",\"isNationalOutage\":true,\"title\":\"Service issue\",\"message\":\"Working on it\"}");
        assertEquals(1, shown.size());
        assertEquals("Working on it", shown.get(0).getMessage());
        assertTrue(OutageManager.getInstance().isTimerRunning());

        // The 304 carries no body. The manager must have sent the ETag it kept, must still hold
        // E1, and calls the listener again, making two.
        poll(304, "");
        assertEquals(ifNoneMatch, OutageHelper.getETAG());
        assertEquals("E1", OutageManager.getInstance().getOutage().eventId);
        assertEquals(2, shown.size());

        // Once this id is saved, the same held outage produces no further listener call, so the
        // count stays at 2.
        OutageHelper.saveOutageId("e1");
        poll(304, "");
        assertEquals(2, shown.size());
    }

    @Test
    public void outageOfAnotherVhoIsNotShownAndAFailedPollKeepsPolling() throws Exception {
        // VHO9 matches no saved box, so E2 is held but not shown.
        poll(200, "{\"eventId\":\"E2\",\"isNationalOutage\":false,\"vhos\":[\"VHO9\"],\"title\":\"t\",\"message\":\"m\"}");
        assertEquals("E2", OutageManager.getInstance().getOutage().eventId);

        // A 500 reply is the second callback and reports error, yet the timer keeps running.
        poll(500, "{}");
        assertEquals("error", done.get(1));
        assertTrue(shown.isEmpty());
        assertTrue(OutageManager.getInstance().isTimerRunning());
    }

    /**
     * The start asks before the sign-in, when the account's VHO is not known yet: its regional
     * outage shows at the next poll, once the activation has given the set-top boxes.
     */
    @Test
    public void outageOfTheUsersVhoAnsweredBeforeTheSignInIsShownAtTheNextPoll() throws Exception {
        poll(200, "{\"eventId\":\"E3\",\"isNationalOutage\":false,\"vhos\":[\"VHO2\"],\"title\":\"t\",\"message\":\"m\"}");
        assertTrue(shown.isEmpty());

        SettopBox box = new SettopBox();
        box.setStbId("STB1");
        box.setVho("VHO2");
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList(); // as the activation does
        // The 304 keeps E3 held, and now that a box in VHO2 is saved, it is shown.
        poll(304, "");

        assertEquals(1, shown.size());
        assertEquals("E3", shown.get(0).eventId);
    }

    /** A body that fails to decode keeps the ETag of the outage held, so the next poll still asks for the new one. */
    @Test
    public void aBodyThatFailsToDecodeKeepsTheETagOfTheOutageHeld() throws Exception {
        String held = "{\"eventId\":\"E4\",\"isNationalOutage\":true,\"title\":\"t\",\"message\":\"m\"}";
        poll(200, held);
        encoding = "gzip"; // a plain body under a gzip header
        poll(200, "{\"eventId\":\"E5\",\"isNationalOutage\":true,\"title\":\"t\",\"message\":\"new\"}");
        // The failed decode reports error instead of replacing the held outage.
        assertEquals("error", done.get(1));

        encoding = null;
        poll(304, "");
        // The tag sent is the one of the first body, not of the body that failed to decode.
        assertEquals("e-" + held.hashCode(), ifNoneMatch);
    }
}
