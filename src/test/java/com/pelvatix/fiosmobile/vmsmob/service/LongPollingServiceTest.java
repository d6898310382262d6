/*
 * Plays the box with a raw ServerSocket on a free loopback port, because the subscription reply is
 * written with no length and its connection is left open. A daemon thread accepts connections one
 * at a time and records each request line with its body in requests. It answers a subscription
 * with a channel map notification and holds that connection. It answers anything else with an
 * empty channel list and closes. The test starts the notification service through VMSUtils, builds
 * the started service under Robolectric and waits for two requests, the subscription and then the
 * channel map fetch. stop shuts the service down before closing the socket.
 */
package com.pelvatix.fiosmobile.vmsmob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The in-home media server's push notifications: the long polling service subscribes on the
 * box, and a channel map change that the box announces makes the app fetch the new map from it.
 * In a sandbox of its own: the notification receiver is registered once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelvatix.fiosmobile.vmsmob.notifications")
public class LongPollingServiceTest {
    /**
     * Synchronized because the server thread adds entries while the test thread polls the size and
     * reads them; entries keep arrival order.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket box;

    @After
    public void stop() throws Exception {
        VMSUtils.stopVMSNotificationService(FiosTVApplication.getAppContext());
        // Closing the server socket makes a pending accept throw, and the catch then ends the
        // server thread.
        box.close();
        VmsBlackboard.getInstance().setBaseUrl(null);
        VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
    }

    /** The box: the subscription is answered by a channel map notification and held open. */
    private void serve() throws Exception {
        // Port 0 picks a free port; up to 5 pending connections are queued.
        box = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        Thread thread = new Thread(() -> {
            while (!box.isClosed()) {
                try {
                    Socket client = box.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                    // The request line, for example POST /TUNER/ HTTP/1.1; the loop below reads
                    // headers up to the blank line.
                    String request = in.readLine();
                    int length = 0;
                    // If a client closes before the blank line, readLine returns null and isEmpty
                    // throws, which the catch turns into the thread's exit.
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        // 15 is the length of "content-length:", and the header name is matched
                        // without regard to case.
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    // With no Content-Length header the body stays empty.
                    char[] body = new char[length];
                    // read may return fewer chars than asked for, so it loops until length chars
                    // are in.
                    for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                    // Stored as request line, a space, then the body; the test later finds the
                    // JSON from the first '{'.
                    requests.add(request + " " + new String(body));
                    OutputStream out = client.getOutputStream();
                    if (request.startsWith("POST /SUBSCRIBENOTIFICATIONS/")) {
                        // No Content-Length and no close, so the notification arrives while the
                        // connection stays open, as in a long poll.
                        out.write("HTTP/1.1 200 OK\r\n\r\n{\"NotificationId\":\"NTFY_CMAP_UPDATE\"}\r\n".getBytes("UTF-8"));
                        out.flush();
                    } else {
                        byte[] reply = "{\"StatusCode\":0,\"Reason\":\"OK\",\"ChannelList\":[]}".getBytes("UTF-8");
                        // Other requests get a sized reply with Connection: close, and the socket
                        // is then closed.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(reply);
                        client.close();
                    }
                } catch (Exception closed) {
                    // Any failure, including accept on a closed socket, ends the thread.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if it is left blocked in accept.
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void aChannelMapChangeOnTheBoxFetchesTheNewMap() throws Exception {
        VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        VmsBlackboard.getInstance().setClientId("client-1");
        VmsMobilityController.getInstance();
        serve();
        VmsBlackboard.getInstance().setBaseUrl("localhost:" + box.getLocalPort());

        // Under Robolectric, starting a service only records the intent, so the test takes that
        // intent and drives create and startCommand itself.
        VMSUtils.startVMSNotificationService(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LongPollingService.class, started).create().startCommand(0, 1);
        // Waits for the subscription and the fetch that the notification should trigger.
        Loopback.runUntil(() -> requests.size() >= 2);

        // Parses the JSON from the first '{' of the stored entry, skipping the request line.
        JSONObject subscription = new JSONObject(requests.get(0).substring(requests.get(0).indexOf('{')));
        assertEquals(FiosTVApplication.getAppContext().getString(R.string.vms_method_subcribenotification),
                subscription.getString("ServiceName"));
        // The entry itself is the failure message, so a wrong second request is printed in full.
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /TUNER/"));
        assertTrue(requests.get(1).contains(FiosTVApplication.getAppContext().getString(R.string.vms_method_getchannelmap)));
    }
}
