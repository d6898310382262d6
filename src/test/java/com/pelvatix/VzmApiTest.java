package com.pelvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.calbevel.secureclient.hnsecurity.HNSecurityAPI;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The in-home SDK's start: each missing precondition is reported as its own VzmException, and
 * with storage and both certificates in place the SDK starts. The device stays offline, so no
 * UPnP search goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VzmApiTest {

    @Test
    public void initReportsEachMissingPreconditionAsItsOwnException() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        VzmApi api = VzmApi.getInstance(app);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        try {
            api.vzmInitSdk();
            fail("no storage");
        } catch (VzmException.VzmInsufficientSpaceException expected) {
        }

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            api.vzmInitSdk();
            fail("no SSL certificate");
        } catch (VzmException.VzmInvalidSslCertsException expected) {
        }

        File dtcpHome = new File(HNSecurityAPI.getInstance(app).getDtcpHomeDir());
        // The device's keys and certificates stay in the app's own storage, not on shared storage.
        assertEquals(app.getFilesDir(), dtcpHome.getParentFile());
        new File(dtcpHome, "SSLDeviceCert.p12").createNewFile();
        new File(dtcpHome, "SSLDeviceCert.cer").createNewFile();
        int resolution = api.vzmInitSdk();
        assertEquals(VzmApi.VZM_MAX_RESOLUTION_qHD, resolution);

        try {
            api.vzmGetVMSDevices();
            fail("offline");
        } catch (VzmException.VzmNotConnectedException expected) {
        }
        api.vzmCloseSdk();
    }
}
