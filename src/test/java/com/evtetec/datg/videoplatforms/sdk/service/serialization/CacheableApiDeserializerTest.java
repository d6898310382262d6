/*
 * serve adds a context to one shared loopback server; each context counts hits and answers a
 * two-video XML list, optionally with an Expires header. fetchTwice resets the counter, runs a new
 * PartnerVideoAccessor twice against the URL and returns how many requests reached the server. A
 * count of 1 means the second fetch was answered without the server, and a count of 2 means both
 * went out. Each case uses its own path, so the three URLs differ.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerVideos;
import com.evtetec.datg.videoplatforms.sdk.service.PartnerVideoAccessor;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The partner video job reads its list through the cache: a response is reused until it expires.
 * The plain Application keeps the test independent of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheableApiDeserializerTest {
    private HttpServer server;
    /**
     * Shared by every context; fetchTwice zeroes it before each pair of fetches.
     */
    private final AtomicInteger hits = new AtomicInteger();

    private String serve(final String path, final String expires) throws Exception {
        // The server is created and started once, and each later call only registers another path
        // on it.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            hits.incrementAndGet();
            byte[] out = "<videos><video id=\"1\"/><video id=\"2\"/></videos>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            if (expires != null) exchange.getResponseHeaders().add("Expires", expires);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String httpDate(long millis) {
        // The HTTP date format in GMT; the US locale keeps day and month names in English whatever
        // the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private int fetchTwice(String url) throws Exception {
        hits.set(0);
        for (int i = 0; i < 2; i++) {
            // A new accessor per fetch, so a reused answer cannot come from the accessor instance
            // itself.
            PartnerVideos videos = new PartnerVideoAccessor(url, null).getServiceAsync().get(10, TimeUnit.SECONDS).getBody();
            assertEquals(2, videos.getVideo().size());
        }
        return hits.get();
    }

    @Test
    public void aResponseIsReusedOnlyUntilItExpires() throws Exception {
        // An hour ahead is still fresh, giving one hit; an hour past has expired, giving two; with
        // no Expires header, nothing is reused, also giving two.
        assertEquals(1, fetchTwice(serve("/fresh", httpDate(System.currentTimeMillis() + 3600000))));
        assertEquals(2, fetchTwice(serve("/expired", httpDate(System.currentTimeMillis() - 3600000))));
        assertEquals(2, fetchTwice(serve("/uncached", null)));
    }
}
