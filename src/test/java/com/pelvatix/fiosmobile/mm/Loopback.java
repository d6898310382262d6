package com.pelvatix.fiosmobile.mm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.service.download.MetaDataSyncService;
import com.pelvatix.sso.SSOUtils;
import com.pelvatix.sso.SsoPersistance;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A service of the tests on a free loopback port: each request, seen as "path?query body", is
 * answered with what the test's function returns for it (404 for null). Also the steps the app
 * itself takes before a job: a service address in the master config's bootstrap settings, and a
 * signed-in user.
 */
public final class Loopback implements AutoCloseable {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public Loopback(final Function<String, String> answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            String request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery()
                    + " " + body.toString("UTF-8");
            requests.add(request);
            String reply = answer.apply(request);
            byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A service address as the master config leaves it in the bootstrap settings. */
    public static void bootstrap(String key, String value) {
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit().putString(key, value).commit();
    }

    /**
     * What a sign-in leaves: the user's credentials, the SSO cookie and the MSV profile's user,
     * after the previous user's sign-out emptied the account's part of the (process-wide) MSV
     * database and preferences.
     */
    public static void signIn() {
        Context context = FiosTVApplication.getAppContext();
        MSVDatabaseAccessLayer.getInstance().cleandDatabaseOnUserSignOut();
        FiosTVApplication.getInstance().getPrefManager().clearSharedPrefOnLogout(context, true);
        SSOUtils.updateLocalCache(context, true, "user1", "pw1", true, true);
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        FiosTVApplication.getInstance().getMsvUserProfile().setUserId("user1");
    }

    /** Starts, as the system would, the metadata sync services that the app asked for. */
    public static void runSyncServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getAction() != null && intent.getAction().startsWith("com.pelvatix.fiosmobile.mm.service.download.")) {
                Robolectric.buildService(MetaDataSyncService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper, its clock going with the wall clock, until done or 5 s. */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
