/*
 * The concurrent-streams manager is run against a LoopbackService that gives every request one
 * fixed JSON body. Before that, the poll time and enable flag are written into the bootstrap
 * preferences and the service URL is pointed at the loopback. Requests are kept as strings in
 * service.requests, and answers arrive through the CSListener. Each test therefore waits with
 * idleUntil, then checks the request text, the listener calls, the alarm manager shadow and any
 * dialogs shown.
 */
package com.pelvatix.fiosmobile.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * A live channel plays once the concurrent-streams service gives it a slot; while it plays, the
 * heartbeat alarm asks the service again each poll period, and leaving the player gives the slot
 * back. A refused slot stops the player and can name the devices that hold the slots.
 */
@RunWith(RobolectricTestRunner.class)
public class CSRestrictionsManagerTest {

    private LoopbackService service;

    @After
    public void stop() {
        // Each test assigns service before starting, so the loopback it opened is stopped here
        // even when an assertion fails.
        service.stop();
    }

    @Test
    public void slotIsHeldByHeartbeatsAndGivenBackOnLeaving() throws Exception {
        // Code "0" grants the slot. The handler ignores what it is sent, so every call gets this
        // answer: the first request, the heartbeat and the release.
        service = new LoopbackService((exchange, body) -> "{\"code\":\"0\"}");
        Context app = FiosTVApplication.getAppContext();
        // The heartbeat check below expects a poll time of 5 to put the alarm between 4 and 5
        // minutes ahead.
        MasterConfigUtils.getBootStrapPrefsFile(app).edit()
                .putInt("concurrent_streaming_cs_config_polltime", 5)
                .putInt("concurrent_streaming_enable_concurrent_streaming", 3).commit();
        LoopbackService.config("concurrent_streaming_concurrentstream_service_url", service.url("/cs"));
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HydraChannel channel = new HydraChannel();
        channel.setFsid("FS7");
        List<Boolean> answers = new CopyOnWriteArrayList<Boolean>();

        CSRestrictionsManager slot = new CSRestrictionsManager(new CSListener() {
            @Override
            public void onCSResponse(boolean cs) {
                answers.add(cs);
            }

            @Override
            public void finishActivityCS() {
            }
        }, player, channel);
        slot.registerCSBroadCast();
        // The first answer must be true, and its request must carry the channel's FSID and
        // PlayerActive=true.
        assertTrue(LoopbackService.idleUntil(() -> !answers.isEmpty()));
        assertEquals(true, answers.get(0));
        assertTrue(service.requests.get(0), service.requests.get(0).contains("FSID=FS7")
                && service.requests.get(0).contains("PlayerActive=true"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarms.getNextScheduledAlarm();
        // The wait is measured from now, after the alarm was set, so it may fall a little short of
        // the full period. For example, 299,500 ms passes the check, while 240,000 or 300,001
        // would fail it.
        long wait = heartbeat.triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(wait), wait > 4 * 60 * 1000 && wait <= 5 * 60 * 1000);
        // Sending the alarm's PendingIntent runs one heartbeat, which must produce a second
        // request still marked PlayerActive=true.
        heartbeat.operation.send();
        assertTrue(LoopbackService.idleUntil(() -> service.requests.size() >= 2));
        assertTrue(service.requests.get(1), service.requests.get(1).contains("PlayerActive=true"));

        // cleanup must send PlayerActive=false and cancel the heartbeat alarm. Since answers still
        // holds one entry afterwards, neither the heartbeat nor the release answer is passed to
        // onCSResponse.
        slot.cleanup();
        assertTrue(LoopbackService.idleUntil(() -> service.requests.get(service.requests.size() - 1)
                .contains("PlayerActive=false")));
        assertEquals(null, alarms.peekNextScheduledAlarm());
        assertEquals(1, answers.size());
    }

    @Test
    public void refusedSlotStopsThePlayerAndNamesTheDevicesThatHoldTheSlots() throws Exception {
        // Code "1" refuses the slot. The value fields of devicesList are what the second dialog is
        // expected to list, one per line.
        service = new LoopbackService((exchange, body) -> "{\"code\":\"1\",\"devicesList\":"
                + "[{\"value\":\"Living room tablet\"},{\"value\":\"Phone\"}]}");
        Context app = FiosTVApplication.getAppContext();
        MasterConfigUtils.getBootStrapPrefsFile(app).edit()
                .putInt("concurrent_streaming_cs_config_polltime", 5)
                .putInt("concurrent_streaming_enable_concurrent_streaming", 3).commit();
        LoopbackService.config("concurrent_streaming_concurrentstream_service_url", service.url("/cs"));
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> answers = new CopyOnWriteArrayList<Object>();

        new CSRestrictionsManager(new CSListener() {
            @Override
            public void onCSResponse(boolean cs) {
                answers.add(cs);
            }

            @Override
            public void finishActivityCS() {
                answers.add("finish");
            }
        }, player, new HydraChannel());
        // This test makes no registerCSBroadCast call: construction alone must ask the service,
        // report false, show a dialog and leave no heartbeat alarm.
        assertTrue(LoopbackService.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(answers.contains(false) && !answers.contains(true));
        assertEquals(null, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        Dialog refusal = ShadowDialog.getLatestDialog();
        // The refusal's positive button is expected to open a second dialog listing the devices;
        // that dialog's negative button must end the player through finishActivityCS.
        refusal.findViewById(R.id.positiveButton).performClick();
        LoopbackService.idleUntil(() -> ShadowDialog.getLatestDialog() != refusal);
        Dialog devices = ShadowDialog.getLatestDialog();
        assertEquals("Living room tablet\nPhone",
                ((TextView) devices.findViewById(R.id.message)).getText().toString().trim());
        devices.findViewById(R.id.negativeButton).performClick();
        assertTrue(answers.contains("finish"));
    }
}
