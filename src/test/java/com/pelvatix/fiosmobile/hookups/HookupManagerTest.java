package com.pelvatix.fiosmobile.hookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The test-automation hookup: a harness connected over the WebSocket asks which screen is shown
 * and gets its name back under the id of its command.
 */
@RunWith(RobolectricTestRunner.class)
public class HookupManagerTest {

    /** The test's screen, closed after it: a screen left resumed answers later tests' events. */
    private ActivityController<HomeActivity> controller;

    @After
    public void stop() {
        HookupManager.getInstance().stopServer();
        controller.pause().stop().destroy();
    }

    /** The server starts listening on its own thread. */
    private static boolean listening(String host) {
        try (Socket probe = new Socket(host, 7680)) {
            return true;
        } catch (IOException notYet) {
            return false;
        }
    }

    @Test
    public void harnessLearnsTheCurrentScreen() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "TVL")).setup();
        HookupManager.getInstance().startServer();
        assertTrue(LoopbackService.idleUntil(() -> listening("127.0.0.1")));
        // The port answers on the loopback address alone, not on the phone's other addresses (127.0.0.2 stands for one).
        assertFalse(listening("127.0.0.2"));
        List<String> replies = new CopyOnWriteArrayList<String>();

        AsyncHttpClient.getDefaultInstance().websocket("ws://127.0.0.1:7680/", null, (error, socket) -> {
            if (error != null) {
                replies.add(error.toString());
                return;
            }
            socket.setStringCallback(replies::add);
            socket.send("{\"id\":\"5\",\"command\":\"CurrentPage.GetCurrentScreen\"}");
        });
        assertTrue(LoopbackService.idleUntil(() -> !replies.isEmpty()));

        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals(5, reply.getInt("id"));
        assertEquals("command.response", reply.getString("type"));
        assertEquals("TV LISTING SCREEN", reply.getJSONObject("result").getString("url"));
    }
}
