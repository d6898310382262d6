/*
 * Checks two things about MasterConfigParsingTask. parse turns a nested JSON map into bootstrap
 * preference keys named section_key and copies some of the values into static settings of the app.
 * onPostExecute passes a failure message to the listener's onError. The static settings parse
 * changes are saved when each test instance is built and restored after each test.
 */
package com.pelvatix.fiosmobile.masterconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The master-config job: the fetched document is flattened into the bootstrap preferences that
 * give every later service address, and the outcome reaches the listener once.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterConfigParsingTaskTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty in each one.
     */
    private final List<Exception> errors = new ArrayList<Exception>();
    /**
     * Only errors are recorded; success is not checked by these tests.
     */
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onSuccess(String res) {
        }

        @Override
        public void onError(Exception ex) {
            errors.add(ex);
        }
    };

    /**
     * Read before the test runs, because parse overwrites these static values and later tests
     * depend on them.
     */
    private final String remoteControl = FiosTVApplication.m_wtnRemoteControl;
    private final int timeout = FiosTVApplication.getConfigNetworkTimeout();
    private final String drmRegister = FiOSEnvironment.SECURE_MEDIA_SERVER_URL;

    @After
    public void restoreSettings() {
        FiosTVApplication.m_wtnRemoteControl = remoteControl;
        // The getter returns milliseconds and the setter takes seconds, so the saved value is
        // divided by 1000.
        FiosTVApplication.setConfigNetworkTimeout(timeout / 1000);
        FiOSEnvironment.SECURE_MEDIA_SERVER_URL = drmRegister;
    }

    @Test
    public void parseFlattensSectionsAndSetsServiceAddresses() {
        // The sections cover a nested section (linear.hls), a boolean, an int, a fractional
        // number, a null, and an array at the top level.
        String json = "{\"dvr\":{\"dvr_base_url\":\"http://127.0.0.1:1/dvr\"},"
                + "\"outage\":{\"enable_notify_outage\":true,\"outage_polling_time\":15},"
                + "\"app\":{\"network_timeout\":30.9,\"gturl\":null},"
                + "\"linear\":{\"hls\":{\"drm_register_url\":\"http://127.0.0.1:1/drm\"}},"
                + "\"regions\":[\"a\",\"b\"],\"config_version\":\"7\"}";
        // Gson reads every JSON number in an untyped map as a Double, so 15 arrives as 15.0 and
        // 30.9 as 30.9.
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());

        new MasterConfigParsingTask(listener).parse(map);

        Context ctx = FiosTVApplication.getAppContext();
        // Section and key are joined with "_", so dvr plus dvr_base_url gives dvr_dvr_base_url.
        assertEquals("http://127.0.0.1:1/dvr", MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "dvr_dvr_base_url"));
        // The DVR base URL is also copied to the remote-control address.
        assertEquals("http://127.0.0.1:1/dvr", FiosTVApplication.m_wtnRemoteControl);
        // The key two levels down, linear.hls.drm_register_url, sets the secure media server
        // address.
        assertEquals("http://127.0.0.1:1/drm", FiOSEnvironment.SECURE_MEDIA_SERVER_URL);
        assertTrue(MasterConfigUtils.getBootStrapBooleanPropertyValue(ctx, "outage_enable_notify_outage"));
        // The stored 15.0 reads back as the int 15.
        assertEquals(15, MasterConfigUtils.getBootStrapIntPropertyValue(ctx, "outage_outage_polling_time"));
        // 30.9 seconds is cut to 30 and stored as 30000 milliseconds.
        assertEquals(30000, FiosTVApplication.getConfigNetworkTimeout());
        // An array at the top level is kept as its JSON text.
        assertEquals("[\"a\",\"b\"]", MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "regions"));
        assertEquals("7", MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "config_version"));
        // A null value leaves no key at all.
        assertFalse(MasterConfigUtils.isPropertyIdPresentInBootStrap("app_gturl"));

        // clearConfig empties the bootstrap settings, so the same key now reads null.
        MasterConfigUtils.clearConfig();
        assertNull(MasterConfigUtils.getBootStrapStringPropertyValue(ctx, "dvr_dvr_base_url"));
    }

    @Test
    public void failureIsReportedOnce() {
        MasterConfigParsingTask task = new MasterConfigParsingTask(listener);
        Message message = Message.obtain();
        // arg1 set to 1 marks the message as a failure.
        message.arg1 = 1;
        message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT);
        task.onPostExecute(message);
        assertEquals(1, errors.size());
        // REQUEST_TIMEOUT carries the error code 408.
        assertEquals("408", ((FiOSServiceException) errors.get(0)).getErrorCode());

        message = Message.obtain();
        message.arg1 = 1;
        // A failure whose obj is not an exception still produces one onError call.
        message.obj = "not an exception";
        task.onPostExecute(message);
        assertEquals(2, errors.size());
    }
}
