/*
 * Each test starts a loopback server through serve, then calls RocketRequest GET or POST, which
 * returns an rx Observable. The server records the request method, Content-Type, X-Token header
 * and body as one space-separated string, and answers with a fixed status and body. Each test then
 * checks that recorded line together with the emitted value or error. The POST test reads the
 * result with toBlocking().single(), while the GET tests subscribe a TestSubscriber and wait for
 * its terminal event. The @After stops the server.
 */
package com.evtetec.datg.videoplatforms.sdk.service.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtetec.datg.rocket.RocketException;
import com.evtetec.datg.videoplatforms.sdk.models.api.GeoLocation;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.observers.TestSubscriber;

/**
 * Rocket requests against a loopback server: what is sent, and how the XML answer comes back.
 * The plain Application keeps the test independent of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RocketRequestTest {
    private HttpServer server;
    /**
     * Set on the server's thread and read by the test afterwards, hence volatile.
     */
    private volatile String received;

    /**
     * The context at the root answers every path, so the /geo in the returned URL only gives the
     * request a path.
     */
    private String serve(final int status, final String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            // Joining method, content type, token and body into one string lets a single
            // assertEquals check them all; a missing header shows up as null.
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().getFirst("X-Token") + " " + body.toString("UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/geo";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsAFormAndParsesTheAnswer() throws Exception {
        String url = serve(200, "<geo><user><zipcode>07030</zipcode></user></geo>");
        // LinkedHashMap keeps a before b, which fixes the order of the encoded body.
        Map<String, String> form = new LinkedHashMap<>();
        // A space and an ampersand, so the expected a=1+2&b=x%26y shows both being form-encoded.
        form.put("a", "1 2");
        form.put("b", "x&y");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Token", "t1");
        // A header with a null value; only X-Token is checked, so this shows that a null value
        // does not break the request.
        headers.put("X-Unset", null);

        // single() waits for exactly one emitted value and rethrows an error as an exception.
        GeoLocation geo = new RocketRequest<GeoLocation>().POST(url, GeoLocation.class, form, headers).toBlocking().single();

        assertEquals("POST application/x-www-form-urlencoded; charset=utf-8 t1 a=1+2&b=x%26y", received);
        assertEquals("07030", geo.getUser().getZipcode());
    }

    @Test
    public void getStaysAGetAndAnUnreadableAnswerFails() throws Exception {
        // A body that is not XML makes parsing fail; the recorded prefix still has to show a GET.
        String url = serve(200, "not xml");
        TestSubscriber<GeoLocation> subscriber = new TestSubscriber<>();
        new RocketRequest<GeoLocation>().GET(url, GeoLocation.class).subscribe(subscriber);
        // Blocks until the observable ends, so the assertions see its final state.
        subscriber.awaitTerminalEvent();

        subscriber.assertNoValues();
        assertEquals(1, subscriber.getOnErrorEvents().size());
        assertTrue(received, received.startsWith("GET "));
    }

    @Test
    public void anErrorStatusFailsWithTheResponse() throws Exception {
        String url = serve(404, "gone");
        TestSubscriber<GeoLocation> subscriber = new TestSubscriber<>();
        new RocketRequest<GeoLocation>().GET(url, GeoLocation.class).subscribe(subscriber);
        subscriber.awaitTerminalEvent();

        // A 404 arrives as a RocketException that carries the server's status code and body.
        RocketException e = (RocketException) subscriber.getOnErrorEvents().get(0);
        assertEquals(404, e.getResponse().getCode());
        assertEquals("gone", e.getResponse().getBody());
    }
}
