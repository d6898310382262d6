package com.pelvatix.fiosmobile.instantactivation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The modular-TV job: the deactivated channel and brand lists come from a loopback service named
 * in the master config; a refused answer keeps the last good lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantActivationManagerTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String query;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void fetch(String json) throws InterruptedException {
        answer = json;
        InstantActivationManager manager = InstantActivationManager.getInstance();
        manager.fetchModularChannels();
        long end = System.currentTimeMillis() + 10000;
        while (manager.isFetching && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(manager.isFetching);
    }

    @Test
    public void deactivatedListsComeFromTheServiceAndSurviveARefusal() throws Exception {
        Blackboard.getInstance().setHydraActivation(null); // no activation yet: the lists apply
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mod", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putString("modular_mod_tv_deactivate_list", "http://127.0.0.1:" + server.getAddress().getPort() + "/mod")
                .commit();

        fetch("{\"statuscode\":\"MP0\",\"fsid\":\"A1,A2\",\"branding\":\"HBO\"}");
        assertTrue(query.contains("sig="));
        assertTrue(InstantActivationUtil.isChannelDeactivated("A2"));
        assertFalse(InstantActivationUtil.isChannelDeactivated("A3"));
        assertTrue(InstantActivationUtil.isBrandDeactivated("HBO"));

        fetch("{\"statuscode\":\"MP7\",\"fsid\":\"\",\"branding\":\"\"}");
        assertTrue(InstantActivationUtil.isChannelDeactivated("A1"));
    }
}
