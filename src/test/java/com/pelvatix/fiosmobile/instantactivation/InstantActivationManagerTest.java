/*
 * Tests drive InstantActivationManager against an in-process HttpServer on the loopback address.
 * Its URL is written into the bootstrap prefs under modular_mod_tv_deactivate_list before any
 * call. Each test's handler stores what the request carried in query and answers with whatever
 * JSON answer holds at that moment, so a test sets answer before it triggers a request. fetch()
 * starts a fetch and pumps the Robolectric main looper until the manager's isFetching flag clears.
 * The results are then read back through InstantActivationUtil's channel and brand checks.
 */
package com.pelvatix.fiosmobile.instantactivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The modular-TV job: the deactivated channel and brand lists come from a loopback service named
 * in the master config; a refused answer keeps the last good lists, and a channel the user
 * reactivates leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantActivationManagerTest {

    /**
     * Created by each test on an ephemeral port and stopped in tearDown, so the tests never
     * compete for a port.
     */
    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it when the
     * request arrives.
     */
    private volatile String answer;
    /**
     * Written on the handler thread and read by the test after the call completes; holds the raw
     * query in one test and "path body" in the other.
     */
    private volatile String query;

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 s in 20 ms steps. The final assert turns a timeout into a failure rather
     * than letting stale lists pass.
     */
    private void fetch(String json) throws InterruptedException {
        answer = json;
        InstantActivationManager manager = InstantActivationManager.getInstance();
        manager.fetchModularChannels();
        long end = System.currentTimeMillis() + 10000;
        while (manager.isFetching && System.currentTimeMillis() < end) {
            // Callbacks posted to the main thread run only when the paused Robolectric looper is
            // idled, so the flag would not clear without this.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(manager.isFetching);
    }

    @Test
    public void deactivatedListsComeFromTheServiceAndSurviveARefusal() throws Exception {
        Blackboard.getInstance().setHydraActivation(null); // no activation yet: the lists apply
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mod", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            // The content length sent is the UTF-8 byte count, which matches what is written
            // below.
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // commit() writes synchronously, so the URL is in the prefs before fetchModularChannels
        // reads it.
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putString("modular_mod_tv_deactivate_list", "http://127.0.0.1:" + server.getAddress().getPort() + "/mod")
                .commit();

        // The MP0 answer lists channels as a comma-separated fsid string: A1 and A2 become
        // deactivated, A3 is not, and the brand HBO is deactivated.
        fetch("{\"statuscode\":\"MP0\",\"fsid\":\"A1,A2\",\"branding\":\"HBO\"}");
        // Every fetch is expected to carry a sig= parameter in its query string.
        assertTrue(query.contains("sig="));
        assertTrue(InstantActivationUtil.isChannelDeactivated("A2"));
        assertFalse(InstantActivationUtil.isChannelDeactivated("A3"));
        assertTrue(InstantActivationUtil.isBrandDeactivated("HBO"));

        // An MP7 answer with empty lists must leave the MP0 lists in place, so A1 stays
        // deactivated.
        fetch("{\"statuscode\":\"MP7\",\"fsid\":\"\",\"branding\":\"\"}");
        assertTrue(InstantActivationUtil.isChannelDeactivated("A1"));
    }
    @Test
    public void reactivatedChannelLeavesTheDeactivatedList() throws Exception {
        Blackboard.getInstance().setHydraActivation(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mod", exchange -> {
            // Reactivation is checked by path and body, not by query, so both are recorded
            // together.
            query = exchange.getRequestURI().getPath() + " " + new String(readAll(exchange.getRequestBody()), "UTF-8");
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putString("modular_mod_tv_deactivate_list", "http://127.0.0.1:" + server.getAddress().getPort() + "/mod")
                .commit();
        // Seeds the deactivated list with A1 and A2 before the activity is built.
        fetch("{\"statuscode\":\"MP0\",\"fsid\":\"A1,A2\",\"branding\":\"\"}");
        // The HLP deep link opens the home screen, which serves as the activity passed to
        // reActivateContent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        HydraChannel channel = new HydraChannel();
        channel.setAfsid("A2");
        List<String> results = new ArrayList<String>();

        // After the reactivation, the service answers with a list that no longer holds A2.
        answer = "{\"statuscode\":\"MP0\",\"fsid\":\"A1\",\"branding\":\"\"}";
        InstantActivationManager.getInstance().reActivateContent(home, channel, new ReactivationListener() {
            @Override
            public void onReactivationSuccess(HydraChannel item, String brand) {
                results.add("activated " + item.getAfsId());
            }

            @Override
            public void onReactivationFailed(HydraChannel item, String brand, Exception e) {
                results.add("failed");
            }
        });
        // Waits up to about 10 s (500 rounds of 20 ms) for either callback.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one callback is expected: a success reporting A2.
        assertEquals("[activated A2]", results.toString());
        // Passing query as the message shows the actual request text if the assert fails.
        assertTrue(query, query.startsWith("/mod/Reactivate ") && query.contains("A2"));
        assertFalse(InstantActivationUtil.isChannelDeactivated("A2"));
        assertTrue(InstantActivationUtil.isChannelDeactivated("A1"));
    }

    /**
     * Reads one byte at a time until read() returns -1 at the end of the stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }
}
