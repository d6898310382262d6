/*
 * Each test starts a loopback HttpServer through serve and drives a GeoAccessor against that URL,
 * with the one-entry network form and a Recorder as handler. The server stores the request body in
 * receivedBody and answers with a fixed status and XML after an optional delay. The test then
 * checks both the future from getServiceAsync and what the handler saw. A located user ends up in
 * handler.response, while failures arrive as an AndroidSDKException in handler.error, whose
 * ErrorCode is compared. A 500 or a timeout also fails the future itself with an
 * ExecutionException, and the @After stops the latest server.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.error.ErrorCode;
import com.evtetec.datg.videoplatforms.sdk.models.api.GeoLocation;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The geo job: a form POST to a loopback service whose XML answer the SDK's deserializer reads.
 * The plain Application keeps the test independent of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoAccessorTest {
    /**
     * Holds only the most recent server: serve overwrites it, so a test that serves twice must
     * stop the first one itself.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread after get() returns,
     * hence volatile.
     */
    private volatile String receivedBody;

    /**
     * Port 0 lets the system pick a free port, and the returned URL carries it; delayMs holds the
     * answer back, which the timeout test sets to 2000.
     */
    private String serve(final int status, final String xml, final long delayMs) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/geo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is read to end of stream before answering, so receivedBody is set
            // before the response goes out and therefore before get() returns.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            receivedBody = body.toString("UTF-8");
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            byte[] out = xml.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            // The length comes from the encoded bytes rather than the string, so the declared
            // length matches what is written.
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
        // The null check covers tests that never start a server, such as the malformed-host test,
        // which throws before serve is called.
        if (server != null) server.stop(0);
    }

    /**
     * This form is the POST body; the first test expects it on the wire as network=abc.
     */
    private static MultiValueMap<String, String> network() {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("network", "abc");
        return params;
    }

    @Test
    public void postsTheFormAndReadsTheLocatedUser() throws Exception {
        String url = serve(200, "<geo><user><zipcode>10001</zipcode><city>NY</city></user></geo>", 0);
        Recorder<GeoLocation> handler = new Recorder<>();

        // The 10-second bound keeps a hung call from blocking the run; the returned entity must be
        // the very object passed to onResponse, which assertSame checks.
        ResponseEntity<GeoLocation> response = new GeoAccessor(url, network(), handler).getServiceAsync().get(10, TimeUnit.SECONDS);

        assertEquals("network=abc", receivedBody);
        assertEquals("10001", response.getBody().getUser().getZipcode());
        assertSame(response, handler.response);
        assertNull(handler.error);
    }

    @Test
    public void anUnplacedUserOrAnErrorStatusIsAGeoServiceError() throws Exception {
        Recorder<GeoLocation> handler = new Recorder<>();
        // A 200 whose XML has no user element: the future completes normally, yet the handler gets
        // a geo service error and no response.
        new GeoAccessor(serve(200, "<geo/>", 0), network(), handler).getServiceAsync().get(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.ANDROID_SDK_GEO_SERVICE_ERROR, handler.errorCode());
        assertNull(handler.response);
        // Stops the first server before serve replaces the field, leaving the @After to stop the
        // second.
        stop();

        handler = new Recorder<>();
        try {
            // A 500 answer fails the future, so get throws ExecutionException, and the handler
            // still records the geo service error.
            new GeoAccessor(serve(500, "<error/>", 0), network(), handler).getServiceAsync().get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
        }
        assertEquals(ErrorCode.ANDROID_SDK_GEO_SERVICE_ERROR, handler.errorCode());
    }

    @Test
    public void aSlowServiceIsATimeout() throws Exception {
        Recorder<GeoLocation> handler = new Recorder<>();
        try {
            // The extra argument 300 sets a limit that the server's 2000 ms delay overruns, so the
            // timeout code is expected rather than a service error.
            new GeoAccessor(serve(200, "<geo/>", 2000), network(), 300, handler).getServiceAsync().get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
        }
        assertEquals(ErrorCode.ANDROID_SDK_GEO_SERVICE_TIMEOUT, handler.errorCode());
    }

    @Test
    public void aMalformedEndpointIsAnInvalidHost() {
        Recorder<GeoLocation> handler = new Recorder<>();
        try {
            // The space makes the host invalid, so getServiceAsync throws at once instead of
            // returning a future, and onRequest is never reached.
            new GeoAccessor("http://bad host/geo", network(), handler).getServiceAsync();
            fail();
        } catch (AndroidSDKException e) {
            assertEquals(ErrorCode.ANDROID_SDK_SERVICE_INVALID_HOST, e.getErrorCode());
        }
        assertNull(handler.request);
    }

    /**
     * Keeps only the last request, response and error it was handed, each volatile so the test
     * thread sees values set by the callbacks.
     */
    static class Recorder<T> implements HttpRequestHandler<T> {
        volatile Request<T> request;
        volatile ResponseEntity<T> response;
        volatile Exception error;

        @Override
        public void onRequest(Request<T> request) {
            this.request = request;
        }

        @Override
        public void onResponse(Request<T> request, ResponseEntity<T> response) {
            this.response = response;
        }

        @Override
        public void onError(Request<T> request, Exception e) {
            this.error = e;
        }

        /**
         * Throws if no error was recorded or if it is not an AndroidSDKException, so a wrong
         * outcome fails the assertion loudly.
         */
        ErrorCode errorCode() {
            return ((AndroidSDKException) error).getErrorCode();
        }
    }
}
