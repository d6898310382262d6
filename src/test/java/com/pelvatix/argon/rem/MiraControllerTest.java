package com.pelvatix.argon.rem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelvatix.wifios.kave.setp.SetpBlackBoard;
import com.vz.android.service.mira.IVzFiOSMobileRemoteService;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app side of the remote: MiraController binds the remote service, registers, sends a key
 * while no set-top box is connected, and turns the service's answer and its silence into
 * listener calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MiraControllerTest {

    @Test
    public void keyWithoutSetTopBoxReconnectsAndTheUnansweredConnectTimesOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IVzFiOSMobileRemoteService.class),
                Robolectric.buildService(IVzFiOSMobileRemoteService.class).create().get().onBind(new Intent()));
        final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        MiraController mira = MiraController.getInstance();
        mira.setApplicationContext(app);
        RemMiraResponseListener listener = new RemMiraResponseListener() {
            public void onConnectedToMiraService() {
                heard.add("bound");
            }

            public void onRemoteResponseReceived(int reqId, int code, boolean flag, List data) {
                heard.add("response " + code + " " + flag);
            }

            public void onSTBDisconnected() {
                heard.add("disconnected");
            }

            public void onSTBConnecting() {
                heard.add("connecting");
            }

            public void notifyTimeOut(String requestID) {
                heard.add("timeout " + requestID);
            }
        };
        mira.addListener(listener);

        SetpBlackBoard.getInstance().setStbId("none asked yet");
        mira.connectToMiraService("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bound", heard.poll());
        assertNotNull(mira.registerAppWithMira("mira-test-user", "pin"));

        // 204: no set-top box; the controller drops the connection and asks for the box again.
        mira.sendRemoteCommand(1);
        assertEquals("disconnected", heard.poll(10, TimeUnit.SECONDS));
        assertEquals("connecting", heard.poll(10, TimeUnit.SECONDS));
        assertEquals("response 204 false", heard.poll(10, TimeUnit.SECONDS));
        assertTrue(RemoteControlBlackBoard.getInstance().isConnectingtoDefaultStb());
        // The service's connect job takes the stored box (none) for its discovery.
        for (int i = 0; i < 100 && SetpBlackBoard.getInstance().getStbId() != null; i++) {
            Thread.sleep(50);
        }
        assertEquals(null, SetpBlackBoard.getInstance().getStbId());

        // No box answers the connect: after 35 s the listener is told, once.
        shadowOf(Looper.getMainLooper()).idleFor(35, TimeUnit.SECONDS);
        String timeout = heard.poll(1, TimeUnit.SECONDS);
        assertNotNull(timeout);
        assertTrue(timeout, timeout.matches("timeout \\d+"));
        shadowOf(Looper.getMainLooper()).idleFor(35, TimeUnit.SECONDS);
        assertEquals(null, heard.poll());

        // The app's cleanup: unregister, unbind and stop, so no later test reaches this service.
        mira.removeListener(listener);
        mira.cleanUp();
        assertEquals(false, mira.isServiceConnected());
        RemoteControlBlackBoard.getInstance().setConnectingtoDefaultStb(false);
    }
}
