package com.pelvatix.fiosmobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A server on a free loopback port for the screen tests: each request is answered by the test's
 * handler and kept as "METHOD /path?query body".
 */
public class Loopback {

    /** The reply to a request, null for 404. */
    public interface Answer {
        String reply(String path, String query, String body) throws Exception;
    }

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private volatile boolean gzip;

    public Loopback(final Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> answer(exchange, answer));
        server.start();
    }

    private void answer(HttpExchange exchange, Answer answer) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) bytes.write(b);
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = bytes.toString("UTF-8");
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
        String reply;
        try {
            reply = answer.reply(path, query, body);
        } catch (Exception e) {
            reply = null;
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        if (gzip && reply != null) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                z.write(out);
            }
            out = zipped.toByteArray();
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The first request that holds the text, or null. */
    public String find(String text) {
        for (String request : requests) {
            if (request.contains(text)) {
                return request;
            }
        }
        return null;
    }

    /** Replies are sent gzipped, as the guide services send them. */
    public Loopback gzip() {
        gzip = true;
        return this;
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the main looper with the clock, leaving the app's worker threads time, until done holds
     * or 20 s pass.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity started, past the permission requests of its resume. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Opens Settings (menu key SET), taps the row with the label and gives the screen it starts. */
    public static Intent openSetting(String label) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "SET")).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list_menu);
        int row = 0;
        while (!label.equals(((TextView) menu.getChildAt(row).findViewById(R.id.menu_title_textview)).getText().toString())) {
            row++;
        }
        shadowOf(home).clearNextStartedActivities();
        menu.performItemClick(menu.getChildAt(row), row, row);
        return nextStarted(home);
    }

    /** The first view under root that shows the text, or null. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the details screen's tab with the label. */
    public static void tapTab(Activity details, String label) {
        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.season_count);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
    }
}
