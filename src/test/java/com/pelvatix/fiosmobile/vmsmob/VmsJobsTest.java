/*
 * Runs four app jobs against an HttpServer on a free loopback port that records the path and JSON
 * body of the last request and answers every request with 200 and one canned JSON reply. Each test
 * starts that server through serve, which also points the blackboard's base URL at it. It then
 * triggers one job and polls with await until a visible effect appears: a row gone, a pending list
 * filled, a listener called or a preference stored. Only then does it assert on the recorded
 * request. inHome runs before each test and stop after it, so the static SSL flag and the base URL
 * are put back for later tests.
 */
package com.pelvatix.fiosmobile.vmsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetProvisionedCEDevicesCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app side of the in-home media server jobs, against a loopback box reached in home over
 * plain HTTP (ENABLE_VMS_SSL_REQUEST off), as the discovered box address is set.
 */
@RunWith(RobolectricTestRunner.class)
public class VmsJobsTest {
    /**
     * Null until serve runs, which is why stop checks it first.
     */
    private HttpServer box;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile; holds
     * only the last request's body, or null when that body was not a JSON object.
     */
    private volatile JSONObject request;
    /**
     * Also set from the handler thread; keeps only the last request's path, so it names the
     * endpoint the job under test chose.
     */
    private volatile String path;

    @Before
    public void inHome() {
        // Plain HTTP is chosen because the loopback server has no TLS; the flag is a shared
        // static, so stop turns it back on.
        VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        // The ClientID that the check-in test expects in the request body.
        VmsBlackboard.getInstance().setClientId("client-1");
    }

    private void serve(final String json) throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        box = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A single context at the root catches every path, so any endpoint the job calls is
        // answered and recorded.
        box.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Copies the request body up to end of stream before parsing it.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            // A body that does not parse leaves request null instead of failing the exchange, so
            // the reply is still sent and the test's own assertions report the problem.
            try {
                request = new JSONObject(body.toString("UTF-8"));
            } catch (Exception e) {
                request = null;
            }
            byte[] out = json.getBytes("UTF-8");
            // The length is the byte count of the UTF-8 reply, and the same reply goes to every
            // request on this server.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        box.start();
        // Given as host:port with no scheme, using the port the OS picked.
        VmsBlackboard.getInstance().setBaseUrl("localhost:" + box.getAddress().getPort());
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        if (box != null) box.stop(0);
        VmsBlackboard.getInstance().setBaseUrl(null);
        VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, so roughly 5
     * seconds plus idle time. It returns quietly on timeout, leaving the assertions that follow to
     * report the failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            // Runs whatever has been posted to the main looper, which Robolectric otherwise leaves
            // queued.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Inserts a program into the local database with the given DVR id, file name and download
     * status 4; the tests then look it up again by that file name.
     */
    private static DVRProgram downloaded(int dvrId, String file) {
        DVRProgram program = new DVRProgram(0);
        program.setDvrID(dvrId);
        program.setVMSDownloadFileName(file);
        program.setVMSContentDownloadStatus(4);
        VMSDatabaseQueryManager.getInstance().insertDownloadingProgram(program);
        return program;
    }

    /**
     * With a StatusCode 0 reply, the row must vanish, and the request must go to /DVR/ as the
     * check-in service with this program's DvrID and the client id set in inHome.
     */
    @Test
    public void deletingADownloadChecksItBackInAndDropsItsRow() throws Exception {
        serve("{\"StatusCode\":0,\"Reason\":\"OK\"}");
        DVRProgram program = downloaded(42, "rec42.ts");

        VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
        await(() -> VMSDatabaseQueryManager.getInstance().getDownloadedProgram("rec42.ts") == null);

        assertNull(VMSDatabaseQueryManager.getInstance().getDownloadedProgram("rec42.ts"));
        assertEquals("/DVR/", path);
        assertEquals(42, request.getInt("DvrID"));
        assertEquals("client-1", request.getString("ClientID"));
        assertEquals(FiosTVApplication.getAppContext().getString(R.string.vms_method_AssetCheckIn),
                request.getString("ServiceName"));
    }

    @Test
    public void aRefusedCheckInStaysPending() throws Exception {
        // A non-zero StatusCode, 7 here, must leave the program in the check-in pending list with
        // its downloaded row kept.
        serve("{\"StatusCode\":7,\"Reason\":\"busy\"}");
        DVRProgram program = downloaded(43, "rec43.ts");

        VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
        await(() -> !VMSDatabaseQueryManager.getInstance().getAssetCheckInPendingProgramsList().isEmpty());

        // get(0) relies on this test's program being the only pending one.
        assertEquals(43, VMSDatabaseQueryManager.getInstance().getAssetCheckInPendingProgramsList().get(0).getDvrID());
        assertNotNull(VMSDatabaseQueryManager.getInstance().getDownloadedProgram("rec43.ts"));
    }

    @Test
    public void provisionedDevicesAreParsedFromTheBoxReply() throws Exception {
        // The reply lists two devices, so the test checks both the count and that their order is
        // kept, with tablet-b second.
        serve("{\"StatusCode\":0,\"Reason\":\"OK\",\"DeviceList\":[{\"DeviceID\":\"phone-a\"},{\"DeviceID\":\"tablet-b\"}]}");
        // An array cell lets the anonymous listener, which can only capture effectively final
        // locals, hand the finished command back.
        final Command[] done = new Command[1];
        GetProvisionedCEDevicesCmd cmd = new GetProvisionedCEDevicesCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                done[0] = c;
            }

            @Override
            public void onCommandError(Command c, Exception e) {
            }
        });
        cmd.execute();
        await(() -> done[0] != null);

        assertEquals("/UTILITY/", path);
        assertEquals(2, cmd.getQuantumDeviceList().size());
        assertEquals("tablet-b", cmd.getQuantumDeviceList().get(1).getDeviceID());
    }

    @Test
    public void aChangedDeviceNameIsSentAndRemembered() throws Exception {
        serve("{\"StatusCode\":0,\"Reason\":\"OK\"}");
        // The preference key is the device id followed by the VMS_DEVICE_NAME suffix.
        final String key = "stb-9" + VMSConstants.VMS_DEVICE_NAME;

        VmsMobilityController.getInstance().CheckDeviceNameChanege("stb-9");
        // Ends once some name has been stored under that key.
        await(() -> FiosTVApplication.getInstance().getPrefManager().getPrefString(key, null) != null);

        // The expected name comes from the provisioning helper, and both the stored value and the
        // CEDeviceName sent must equal it.
        String name = VMSUtils.getDeviceNameForVmsProvisioning();
        assertEquals(name, FiosTVApplication.getInstance().getPrefManager().getPrefString(key, null));
        assertEquals(name, request.getString("CEDeviceName"));
        assertTrue(path.endsWith("/UTILITY/"));
    }
}
