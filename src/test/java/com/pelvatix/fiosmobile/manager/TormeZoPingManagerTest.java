/*
 * Drives the shared TormeZoPingManager against a local ad server whose reply the test changes
 * between pings. It checks the ping URL, the next ping time taken from the reply, and that no ping
 * goes out once the server returns -1.
 */
package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The on-demand ad session is kept alive with pings to the session prefix the play URL gave; the
 * ad server says when to ping next, and a next time of -1 ends the pings.
 */
@RunWith(RobolectricTestRunner.class)
public class TormeZoPingManagerTest {

    private LoopbackService adServer;
    /**
     * Written by the test thread and read by the server's handler thread; volatile makes each new
     * reply visible to the next request.
     */
    private volatile String answer;

    @After
    public void stop() {
        adServer.stop();
        // The manager is shared, so its failure flag is cleared for the next test.
        TormeZoPingManager.getInstance().setRequestFailed(false);
    }

    @Test
    public void pingsUntilTheAdServerEndsTheSession() throws Exception {
        adServer = new LoopbackService((exchange, body) -> answer);
        VodPlayUrlObj session = new VodPlayUrlObj();
        session.setPrefix(adServer.url("/ads"));
        session.setSid("S9");
        TormeZoPingManager pings = TormeZoPingManager.getInstance();
        pings.setRequestFailed(false);

        answer = "{\"next_time\":40.0}";
        pings.ping(session, TormeZoPingManager.PingEvent.START, 12.5);
        assertTrue(LoopbackService.idleUntil(() -> pings.getNextPingTime() == 40.0));
        // The URL is the prefix, then /session/ping/, then the sid and .json, with v=2, pt set to
        // the play time 12.5, and ev=start.
        assertEquals("GET /ads/session/ping/S9.json?v=2&pt=12.5&ev=start\n", adServer.requests.get(0));
        // Only the exact next time, 40, counts as a ping time; 39 does not.
        assertTrue(pings.isThisPingTime(40));
        assertFalse(pings.isThisPingTime(39));

        answer = "{\"next_time\":-1}";
        // A seek also sends lt=12.5, the time before the seek.
        pings.ping(session, TormeZoPingManager.PingEvent.SEEK, 41.0, 12.5);
        // next_time -1 shows up as the failure flag being set.
        assertTrue(LoopbackService.idleUntil(() -> pings.isRequestFailed()));
        assertEquals("GET /ads/session/ping/S9.json?v=2&pt=41.0&lt=12.5&ev=seek\n", adServer.requests.get(1));

        pings.ping(session, 50.0);
        // Waits so that any request from this ping has time to arrive; the count staying at 2
        // shows the manager sent nothing.
        Thread.sleep(300);
        assertEquals(2, adServer.requests.size());
    }
}
