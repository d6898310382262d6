/*
 * Tests drive DVRManager's record, cancel-series, disk-usage and delete paths against an
 * in-process HttpServer. The server's address is set as FiosTVApplication.m_wtnRemoteControl, and
 * the handler stores each request body and answers with the XML in reply. Before each test, one
 * DVR-enabled box, STB1, is saved as the user's box list along with an SSO cookie. The listener
 * reports into outcomes: an Integer request tag on success, a copied Message on error, and "usage"
 * after a disk-usage update. Each test sets reply, triggers one call, waits with waitForOutcome
 * and then parses the XML request body to check the fields sent to the box.
 */
package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.sso.SsoPersistance;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/**
 * DVR tasks on a legacy (non-VMS) set-top box, against a loopback DVR remote-control server at the
 * address the master config gives (dvr_dvr_base_url).
 */
@RunWith(RobolectricTestRunner.class)
public class DVRManagerTest {

    private HttpServer server;
    /**
     * Volatile because the handler thread writes it and the test thread reads it after the outcome
     * arrives.
     */
    private volatile String requestBody;
    private volatile String reply;
    /**
     * Holds, in order of arrival, an Integer tag, a Message copy or the string "usage"; tests read
     * only the first entry.
     */
    private final List<Object> outcomes = new ArrayList<Object>();

    private final DVRManagerListener listener = new DVRManagerListener() {
        @Override public void onDvrUsageUpdateError() { }
        @Override public void onDvrUsageUpdateSuccess() { outcomes.add("usage"); }
        @Override public void showLoadingIndicator() { }
        @Override public void onCancelStopRecordDialog() { }
        @Override public void updateDvrSelection(String devId) { }
        @Override public void showProgressDialog() { }

        @Override
        public void dvrManagerOnSuccess(int requestTag) {
            outcomes.add(requestTag);
        }

        @Override
        public void dvrManagerOnError(Message msg) {
            // Copies the message, because a Message handed to a handler can be recycled after
            // dispatch and its fields cleared before the test reads them.
            outcomes.add(Message.obtain(msg));
        }
    };

    @Before
    public void signedInWithOneDvr() throws Exception {
        Context context = FiosTVApplication.getAppContext();
        SettopBox box = new SettopBox();
        box.setStbId("STB1");
        box.setModel("QIP7232");
        box.setRegionId("R9");
        box.setVho("VHO3");
        box.setDVREnabled(true);
        box.setDisplayName("Den");
        CommonUtils.saveSettopBoxList(context, Collections.singletonList(box));
        // Copies the saved list into the in-memory box lists that stop() clears, so the manager
        // finds STB1 as the selected box.
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));

        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The root context matches any path, including /dvr. The whole body is read before
        // replying, so requestBody is complete once an outcome is reported.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            requestBody = body.toString("UTF-8");
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The manager posts its XML requests to this address rather than a real box.
        FiosTVApplication.m_wtnRemoteControl = "http://localhost:" + server.getAddress().getPort() + "/dvr";
    }

    @After
    public void stop() {
        server.stop(0);
        // The box lists and the server address are process-wide; other tests start without them.
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        FiosTVApplication.m_wtnRemoteControl = null;
    }

    /**
     * The listener is set on each call, so results reach this test's outcomes list.
     */
    private DVRManager manager() {
        DVRManager manager = DVRManager.getInstance(FiosTVApplication.getAppContext(), null);
        manager.setDVRManagerListener(listener);
        return manager;
    }

    private Program airing(long start) {
        return airing(new Program(), start);
    }

    /**
     * Fills the fields the requests are checked against. The end is 30 minutes after the start,
     * which the record test expects as a duration of "30".
     */
    private Program airing(Program program, long start) {
        program.setName("Evening News");
        program.setFiosId("F100");
        program.setActualServiceId("S200");
        program.setSeriesID("SER300");
        program.setId("P400");
        program.setStartTime(start);
        program.setEndTime(start + 30 * 60 * 1000L);
        return program;
    }

    /**
     * Waits up to about 5 s (500 rounds of 10 ms) and returns quietly on timeout; the following
     * outcomes.get(0) then fails instead.
     */
    private void waitForOutcome() throws InterruptedException {
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the text of the first element with this tag; a missing element makes item(0) null
     * and the call throws.
     */
    private String text(Document doc, String element) {
        return doc.getElementsByTagName(element).item(0).getTextContent();
    }

    @Test
    public void recordFromTheGuideSendsTheAiringOfTheSelectedBox() throws Exception {
        reply = "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"OK\"/></brewPage>";
        Calendar start = CommonUtils.GetSTBTime(0);
        // Fixes a start time on the box's calendar, so the request's startDate must read
        // month-day-year ("03052030") and startTime hours-minutes-seconds ("200000").
        start.set(2030, Calendar.MARCH, 5, 20, 0, 0);
        DVRManager manager = manager();
        // Type 0 together with the guide flag selects recording from the TV listing.
        manager.setDVRType(0);
        manager.setIsFromTVListing(true);

        manager.processDVRRecord(airing(start.getTimeInMillis()));
        waitForOutcome();

        // 2 is the success tag this recording reports.
        assertEquals(2, outcomes.get(0));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(requestBody.getBytes("UTF-8")));
        assertEquals("setRecording", text(doc, "opname"));
        assertEquals("STB1", text(doc, "stbId"));
        assertEquals("QIP7232", text(doc, "stbModel"));
        assertEquals("R9", text(doc, "regionId"));
        assertEquals("F100", text(doc, "fiosId"));
        assertEquals("S200", text(doc, "serviceId"));
        assertEquals("03052030", text(doc, "startDate"));
        assertEquals("200000", text(doc, "startTime"));
        assertEquals("30", text(doc, "duration"));
        // A successful recording marks the DVR cache's schedule dirty, so the schedule will be
        // read again.
        assertTrue(FiosTVApplication.getDvrCache().isScheduleDirty());
    }

    @Test
    public void theGuidesProgramIsRecordedEvenRightAfterTheScheduleList() throws Exception {
        reply = "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"OK\"/></brewPage>";
        DVRManager manager = manager();
        manager.setDVRType(1); // the schedule list was the manager's last screen

        // A plain Program, not a DVRProgram, is passed, so it must still be recorded despite type
        // 1.
        manager.processDVRRecord(airing(System.currentTimeMillis() + 3600 * 1000L));
        waitForOutcome();

        assertEquals(2, outcomes.get(0));
        assertTrue(requestBody, requestBody.contains("<opname>setRecording</opname>"));
    }

    @Test
    public void cancelSeriesFromTheScheduleListReportsTheBoxError() throws Exception {
        // The reply carries an errorcode element instead of a result element, so the manager
        // reports an error.
        reply = "<?xml version=\"1.0\"?><brewPage><errorcode>3</errorcode><errormsg>busy</errormsg></brewPage>";
        DVRManager manager = manager();
        manager.setDVRType(1);
        manager.setDVRTaskType(12);

        // A DVRProgram with task type 12 on the schedule list turns into a deleteSeries request
        // for the airing's series id.
        manager.processDVRRecord(airing(new DVRProgram(1), System.currentTimeMillis() + 3600 * 1000L));
        waitForOutcome();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(requestBody.getBytes("UTF-8")));
        assertEquals("deleteSeries", text(doc, "opname"));
        assertEquals("SER300", text(doc, "seriesId"));
        assertEquals("STB1", text(doc, "stbId"));
        // The error Message carries the task type in arg1 and a FiosError in obj, and the
        // manager's task type is not reset by the failure.
        Message error = (Message) outcomes.get(0);
        assertEquals(12, error.arg1);
        assertTrue(error.obj instanceof FiosError);
        assertEquals(12, manager.getDVRTaskType());
    }

    @Test
    public void theBoxsDiskUsageIsKeptAsPercentUsedStampedWithTheBoxsTime() throws Exception {
        // 300 KB used out of 700 + 300 = 1000 KB is 30 percent, which is the value expected under
        // DVR_DISK_USAGE + "_STB1".
        reply = "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"OK\"/><harddisk kbFree=\"700\" kbUsed=\"300\" "
                + "kbSdUsed=\"100\" kbHdUsed=\"200\" secondsSdFree=\"0\" secondsSdUsed=\"0\" secondsHdFree=\"0\" secondsHdUsed=\"0\"/></brewPage>";
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")); // the phone is away from the box (GMT-5)
        FiosUserProfile.STB_TIMEZONE = TimeZone.getTimeZone("GMT-05:00");
        try {
            manager().getDvrDiskUsage();
            waitForOutcome();

            FiosPrefManager prefs = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext());
            assertEquals("usage", outcomes.get(0));
            assertEquals(30, prefs.getPrefInt(FiosPrefManager.DVR_DISK_USAGE + "_STB1", -1));
            SimpleDateFormat boxTime = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            boxTime.setTimeZone(FiosUserProfile.STB_TIMEZONE);
            // The stamp is parsed in the box's zone. Had it been written in the phone's zone,
            // Tokyo time, it would miss the current time by far more than the 2-minute tolerance.
            long stamped = boxTime.parse(prefs.getPrefString(FiosPrefManager.DVR_DISK_USAGE_LAST_UPDATED, null)).getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - stamped) < 120000);
        } finally {
            TimeZone.setDefault(phone);
            FiosUserProfile.STB_TIMEZONE = null;
        }
    }

    @Test
    public void aRecordedAiringOfTheGuideIsDeletedByTheFileOfItsRecording() throws Exception {
        reply = "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"OK\"/></brewPage>";
        // A recording with file name f1 is put in the cache's recorded list, at the same start
        // time as the guide airing built below.
        DVRProgram recording = new DVRProgram(2);
        airing(recording, System.currentTimeMillis() - 3600 * 1000L).setFileName("f1");
        FiosTVApplication.getDvrCache().setRecordedDvrList(new Vector<DVRProgram>(Collections.singletonList(recording)));
        Program guide = airing(recording.getStartTime()); // the guide's airing has no file name
        guide.setRecorded(true);
        DVRManager manager = manager();
        manager.setDVRType(0);

        // A guide airing marked recorded is expected to become a delete request rather than a new
        // recording.
        manager.processDVRRecord(guide);
        waitForOutcome();

        assertTrue(requestBody, requestBody.contains("<opname>deleteRecording</opname>"));
        // The record element ends with the program id and the file name found by matching the
        // cached recording, ",P400,f1".
        assertTrue(requestBody, requestBody.contains(",P400,f1</record>"));
        // The lookup reads the cached recording without changing its file name.
        assertEquals("f1", recording.getFileName());
    }
}
