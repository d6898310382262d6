/*
 * Points the bootstrap pref linear_hydra_tvl_base_url at a local HttpServer. The server answers
 * queries containing ChannelOnly=true with a two-channel lineup and all other queries with a
 * one-channel programme page, using a status the test can change. EPGManager's status listener
 * records "ok <s>" or "fail" for each finished command, and awaitResults idles the main looper
 * until a given count is reached. The first test loads the lineup, then programmes from index 0
 * for two channels, then a request that fails with 500. The second shows that a start index past
 * the lineup throws at once, yet a valid request after it still runs.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The guide job: the channel lineup and then a program page are fetched from a loopback guide
 * service through EPGManager, parsed by EPGWorkerTask and merged into the program grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGManagerTest {

    /**
     * The lineup window runs from 12:00 to 16:00, four hours or 240 minutes, and spans channels 10
     * to 20.
     */
    private static final String CHANNELS = "{\"StatusCode\":\"TV00\",\"StatusReason\":\"OK\","
            + "\"Metadata\":{\"lineupCount\":2,\"minChannel\":10,\"maxChannel\":20,"
            + "\"startTime\":20240101120000,\"endTime\":20240101160000},"
            + "\"Channels\":[{\"nam\":\"One\",\"num\":10,\"afsid\":\"A10\",\"fsid\":\"F10\"},"
            + "{\"nam\":\"Two\",\"num\":20,\"afsid\":\"A20\",\"fsid\":\"F20\"}]}";
    /**
     * Only channel 10 has programmes: P1 from 12:00 to 12:30 and P2 from 12:30 to 13:00, so
     * channel 20's map stays empty.
     */
    private static final String PROGRAMS = "{\"StatusCode\":\"TV00\",\"StatusReason\":\"OK\","
            + "\"Metadata\":{\"startTime\":20240101120000,\"endTime\":20240101160000},"
            + "\"Channels\":[{\"nam\":\"One\",\"num\":10,\"afsid\":\"A10\",\"fsid\":\"F10\","
            + "\"programs\":[{\"stim\":20240101120000,\"etim\":20240101123000,\"fid\":\"P1\",\"ttl\":\"News\"},"
            + "{\"stim\":20240101123000,\"etim\":20240101130000,\"fid\":\"P2\",\"ttl\":\"Weather\"}]}]}";

    private HttpServer server;
    /**
     * Read on the server's thread; the test sets 500 to make the last request fail.
     */
    private volatile int status = 200;
    private volatile String lastQuery;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tvl", exchange -> {
            // Overwritten by each request, so the assertions check the most recent query.
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] body = (lastQuery.contains("ChannelOnly=true") ? CHANNELS : PROGRAMS).getBytes("UTF-8");
            // A 500 still carries the programme body, so the failure comes from the status alone.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // commit writes synchronously, so the URL is in place before EPGManager reads it.
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putString("linear_hydra_tvl_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tvl")
                .commit();
        EPGManager.getInstance().setStatusListener(new EPGStatusListener() {
            @Override
            public void onStatusSuccess(EPGCommand command, String s, String reason) {
                results.add("ok " + s);
            }

            @Override
            public void onStatusFail(EPGCommand command, String s, String reason, Exception e) {
                results.add("fail");
            }
        });
    }

    @After
    public void tearDown() {
        EPGManager.getInstance().setStatusListener(null);
        // the singleton outlives the test, and its view keeps this test's service address
        ReflectionHelpers.setField(EPGManager.getInstance(), "selectedView", null);
        server.stop(0);
    }

    /**
     * Polls for up to 10 s, idling the main looper on every pass, then asserts the exact count.
     */
    private void awaitResults(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void lineupThenProgramsFillTheGrid() throws Exception {
        EPGManager manager = EPGManager.getInstance();
        EPGProgramGrid grid = manager.getProgramGrid();
        manager.requestChannels();
        awaitResults(1);
        assertTrue(lastQuery.contains("View=All"));
        assertEquals(2, grid.getChannelList().size());
        assertEquals(20, grid.getMaxChannel());

        // The first argument is an index into the lineup: index 0 is channel 10, which the query's
        // StartChannel must show.
        manager.requestPrograms(0, 2, grid.getStartingTime(), 240);
        awaitResults(2);
        assertTrue(lastQuery.contains("StartChannel=10"));
        EPGChannel one = grid.getChannelList().get(0);
        assertEquals(2, one.getProgramMap().size());
        // P1's start stim read as UTC, in epoch milliseconds; the programme map is keyed by start
        // time.
        long noon = 1704110400000L;
        Program news = one.getProgramMap().get(noon);
        assertEquals("P1", news.getFiosId());
        // P1 ends 30 minutes (1 800 000 ms) after it starts.
        assertEquals(noon + 30 * 60 * 1000, news.getEndTime());
        assertEquals(10, news.getChannelNumber());
        assertEquals("A10", news.getEPGServiceID());
        assertTrue(grid.isBlockLoaded(0, noon));
        // Channel 20 had no programmes in the page, so it gets no entries.
        assertTrue(grid.getChannelList().get(1).getProgramMap().isEmpty());

        status = 500;
        // With status 500 the listener must report a failure, and channel 20 must stay empty.
        manager.requestPrograms(1, 1, grid.getStartingTime(), 240);
        awaitResults(3);
        assertEquals("fail", results.get(2));
        assertTrue(grid.getChannelList().get(1).getProgramMap().isEmpty());
    }

    @Test
    public void aRequestPastTheLineupDoesNotStopLaterOnes() throws Exception {
        EPGManager manager = EPGManager.getInstance();
        EPGProgramGrid grid = manager.getProgramGrid();
        manager.requestChannels();
        awaitResults(1);

        // Index 2 is past the two-channel lineup and throws at once, before any result is
        // reported, so the count stays at 1.
        assertThrows(IndexOutOfBoundsException.class, () -> manager.requestPrograms(2, 1, grid.getStartingTime(), 240));
        manager.requestPrograms(1, 1, grid.getStartingTime(), 240);
        awaitResults(2);
        // Index 1 is channel 20, so the request sent after the exception names it.
        assertTrue(lastQuery.contains("StartChannel=20"));
    }
}
