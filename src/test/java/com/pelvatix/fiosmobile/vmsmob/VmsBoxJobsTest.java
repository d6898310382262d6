package com.pelvatix.fiosmobile.vmsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetChannelMapCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetTuneCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;

import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs of the in-home media server reached in home over plain HTTP: live TV tuned on the box,
 * a recording transferred for Sync and Go (up to the SDK, which syncs only for a phone registered
 * over DTCP), and the out-of-home XMPP credentials fetched and kept encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class VmsBoxJobsTest {
    /**
     * serve reassigns this in each test and stop closes it, so every test must call serve before
     * it ends.
     */
    private Loopback box;

    @Before
    public void inHome() {
        VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        VmsBlackboard.getInstance().setClientId("client-7");
    }

    @After
    public void stop() {
        box.close();
        VmsBlackboard.getInstance().setBaseUrl(null);
        VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
    }

    private void serve(Function<String, String> answer) throws Exception {
        box = new Loopback(answer);
        VmsBlackboard.getInstance().setBaseUrl(box.url().substring("http://".length()));
    }

    private static JSONObject body(String request) throws Exception {
        // A request is recorded as its path, a space and its body, so everything after the first
        // space is the JSON sent.
        return new JSONObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void tuningAChannelGivesTheBoxsStreamAddress() throws Exception {
        // Only paths under /TUNER/ get an answer: status 0 and the stream URI that the command is
        // expected to expose.
        serve(q -> q.startsWith("/TUNER/") ? "{\"StatusCode\":0,\"ChNum\":505,\"URI\":\"http://box/live/505.m3u8\"}" : null);
        final Command[] done = new Command[1];
        GetTuneCmd tune = new GetTuneCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                done[0] = command;
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }, 505);
        tune.execute();
        Loopback.runUntil(() -> done[0] != null);

        assertEquals("http://box/live/505.m3u8", tune.getChannelUri());
        JSONObject request = body(box.requests.get(0));
        // The body must carry the tune method name from resources, the channel number given to the
        // constructor, and the client id set in inHome.
        assertEquals(FiosTVApplication.getAppContext().getString(R.string.vms_method_tune), request.getString("ServiceName"));
        assertEquals(505, request.getInt("ChannelNumber"));
        assertEquals("client-7", request.getString("ClientID"));
    }

    @Test
    public void aChannelMapTheBoxFailsToGiveIsReportedAsAnError() throws Exception {
        // With null for every path the box gives no reply, and the command must then reach
        // onCommandError after one request under /TUNER/.
        serve(q -> null);
        final Exception[] failed = new Exception[1];
        new GetChannelMapCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
                failed[0] = exception;
            }
        }).execute();
        Loopback.runUntil(() -> failed[0] != null);

        assertTrue(box.requests.toString(), box.requests.get(0).startsWith("/TUNER/"));
        assertNotNull(failed[0]);
    }

    @Test
    public void syncAndGoAsksTheBoxForTheFileAndStopsAtTheUnregisteredSdk() throws Exception {
        // The box grants the transfer, yet the expected end state is VMS_DOWNLOAD_ERROR, so the
        // wait ends on that status in the database.
        serve(q -> q.startsWith("/DVR/")
                ? "{\"StatusCode\":0,\"Reason\":\"OK\",\"TransferURI\":\"http://box/rec/77.ts\",\"Size\":1024}" : null);
        DVRProgram recording = new DVRProgram(0);
        recording.setDvrID(77);
        recording.setName("Late Movie");
        recording.setVMSDownloadFileName("rec77.ts");

        VmsDownloadManager.getInstance().addToDatabaseAndStartDownload(recording);
        Loopback.runUntil(() -> VMSDatabaseQueryManager.getInstance().getDownloadedProgram("rec77.ts")
                .getVMSContentDownloadStatus() == VMSDownloadUtils.VMS_DOWNLOAD_ERROR);

        JSONObject request = body(box.requests.get(0));
        assertEquals(FiosTVApplication.getAppContext().getString(R.string.vms_method_TransferSyncNGoFile),
                request.getString("ServiceName"));
        assertEquals(77, request.getInt("DvrID"));
        assertEquals(VMSDownloadUtils.VMS_DOWNLOAD_ERROR,
                VMSDatabaseQueryManager.getInstance().getDownloadedProgram("rec77.ts").getVMSContentDownloadStatus());
    }

    @Test
    public void aRecordingQueuedWhileAnotherDownloadsLeavesThatDownloadRunning() throws Exception {
        serve(q -> null);
        DVRProgram recording = new DVRProgram(0);
        recording.setDvrID(78);
        recording.setVMSDownloadFileName("rec78.ts");
        // A download is already marked as running, so queuing another must stop no service. The
        // finally block resets the flag and deletes the row so later tests do not see them.
        VMSDownloadUtils.setCurrentlyDownloading(true);
        try {
            VmsDownloadManager.getInstance().addToDatabaseAndStartDownload(recording);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        } finally {
            VMSDownloadUtils.setCurrentlyDownloading(false);
            VMSDatabaseQueryManager.getInstance().deleteProgramFromDatabase("rec78.ts");
        }
    }

    @Test
    public void outOfHomeTheXmppCredentialsAreFetchedAndKeptEncrypted() throws Exception {
        serve(q -> q.startsWith("/xmpp") ? "{\"xmppUserId\":\"phone7@xmpp.example\",\"xmppPassword\":\"s3cret\","
                + "\"xmppServer\":\"127.0.0.1\",\"xmppPort\":\"1\"}" : null);
        // Out of home, the credentials are fetched from this bootstrap URL. The user id and port
        // are cleared first, so the wait below can end only on a newly saved port.
        Loopback.bootstrap("vms_get_xmpp_credentials_url", box.url() + "/xmpp");
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", false);
        FiosTVApplication.getInstance().getPrefManager().setXMPP_userID(null);
        FiosTVApplication.getInstance().getPrefManager().setXMPP_port(null);
        FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId(
                FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId(), 1);

        VmsMobilityController.getInstance().startXMPPSessionInOOH();
        // the port is the last of the credentials saved
        Loopback.runUntil(() -> FiosTVApplication.getInstance().getPrefManager().getXMPP_port() != null);

        // The decrypt helpers must return the plain values, while the stored user id must not show
        // them in readable form.
        assertEquals("phone7@xmpp.example", CommonUtils.getDecryptedXMPPUserId());
        assertEquals("s3cret", CommonUtils.getDecryptedXMPPPwd());
        assertEquals("127.0.0.1", FiosTVApplication.getInstance().getPrefManager().getXMPP_server_ip());
        assertTrue(!FiosTVApplication.getInstance().getPrefManager().getXMPP_userID().contains("phone7"));
    }
}
