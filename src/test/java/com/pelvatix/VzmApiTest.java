/*
 * Runs the in-home SDK under Robolectric. Initialization is called repeatedly while the test
 * supplies one precondition at a time (storage, then certificate files), so each call fails at the
 * next missing piece. A JDK HttpServer on a free local port then stands in for the media server,
 * first for the SDK's player and then for its POST helper. VzmApi, HNSecurityAPI and
 * ArrisMediaPlayer are all reached through getInstance, so setup done on one is seen by the next
 * call.
 */
package com.pelvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;

import com.calbevel.playerapi.ArrisMediaPlayer;
import com.calbevel.secureclient.hnsecurity.HNSecurityAPI;
import com.calbevel.utils.HttpThread;
import com.sun.net.httpserver.HttpServer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The in-home SDK's start: each missing precondition is reported as its own VzmException, and
 * with storage and both certificates in place the SDK starts. The device stays offline, so no
 * UPnP search goes out. The SDK's player, after a seek its server serves (stream type 7), reports
 * positions that count on from the seek point, and its POST requests send their bodies as UTF-8.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VzmApiTest {

    @Test
    public void initReportsEachMissingPreconditionAsItsOwnException() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the device is offline, which the device lookup below depends on.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        VzmApi api = VzmApi.getInstance(app);

        // Storage is removed while no certificate exists either, yet the expected failure is about
        // space, so the storage check must come first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        try {
            api.vzmInitSdk();
            fail("no storage");
        } catch (VzmException.VzmInsufficientSpaceException expected) {
        }

        // With storage mounted, the failure moves on to the SSL certificates.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            api.vzmInitSdk();
            fail("no SSL certificate");
        } catch (VzmException.VzmInvalidSslCertsException expected) {
        }

        File dtcpHome = new File(HNSecurityAPI.getInstance(app).getDtcpHomeDir());
        // The device's keys and certificates stay in the app's own storage, not on shared storage.
        assertEquals(app.getFilesDir(), dtcpHome.getParentFile());
        // Empty files are enough here: the test only creates them and gives them no content.
        new File(dtcpHome, "SSLDeviceCert.p12").createNewFile();
        new File(dtcpHome, "SSLDeviceCert.cer").createNewFile();
        int resolution = api.vzmInitSdk();
        // Success returns a resolution constant rather than a status code.
        assertEquals(VzmApi.VZM_MAX_RESOLUTION_qHD, resolution);

        try {
            api.vzmGetVMSDevices();
            fail("offline");
        } catch (VzmException.VzmNotConnectedException expected) {
        }
        api.vzmCloseSdk();
    }

    @Test
    public void afterAServerSideSeekTheStreamPositionCountsOnFromTheSeekPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VzmApi.getInstance(app);
        // Port 0 lets the system pick a free port, which is read back when building the URL. A
        // length of -1 sends a 200 with no body.
        HttpServer vms = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        vms.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        vms.start();
        ArrisMediaPlayer player = ArrisMediaPlayer.getInstance(app);
        // One hour in milliseconds, so the 60000 ms seek lies well inside the content.
        player.setContentDuration(3600000);
        player.play("http://localhost:" + vms.getAddress().getPort() + "/rec.m3u8", new SurfaceView(app), (byte) 7);
        // Waits at most 3000 × 10 ms, about 30 s, idling the main looper each round so posted work
        // can run. The loop ends either way, so a stream that never plays shows up only in the
        // assertions below.
        for (int i = 0; i < 3000 && player.getPlayerInstance().getPlayerStatus() != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(player.seekTo(60000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 60000 ms seek plus 2000 ms of looper time gives 62000. The 5 s played before the seek
        // must not be counted.
        assertEquals(62000, player.getStreamPosition().currentTime);
        player.stop();
        vms.stop(0);
    }

    @Test
    public void theSdksPostSendsItsBodyAsUtf8() throws Exception {
        // A one-element array lets the handler lambda store the body it receives.
        String[] received = new String[1];
        HttpServer vms = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        vms.createContext("/", exchange -> {
            // The "\A" delimiter makes next() return the whole body as one token, decoded as
            // UTF-8. The accented e, en dash and omega match only if the client sent UTF-8.
            received[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        vms.start();
        HttpThread post = new HttpThread("http://localhost:" + vms.getAddress().getPort() + "/", HttpThread.REQ_TYPE_POST,
                "title=Am\u00e9lie \u2013 \u03a9");
        // run() is called on the test thread, not start(), so the request is finished before the
        // server stops and the assertions read it.
        post.run();
        vms.stop(0);

        assertEquals(200, post.getStatusCode());
        assertEquals("title=Am\u00e9lie \u2013 \u03a9", received[0]);
    }
}
