/*
 * serve opens a one-connection loopback ServerSocket plus a thread that reads the request headers
 * up to the blank line. The thread writes a fixed raw reply and closes the socket, optionally with
 * a reset. Each test then runs SocketHttpExecutor.execute on a BaseApiRequest and checks the
 * parsed ApiResponse or the thrown IOException. The replies are HTTP/1.0 without Content-Length,
 * so the closing connection marks the end of the body. The proxy test builds its own server that
 * plays both the CONNECT proxy and the origin on one connection, and the @After closes the
 * listening socket.
 */
package com.meltario.freewaysdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's http executor: it writes the request on a socket, reads the reply to its end and
 * parses the status line, the headers and the body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketHttpExecutorTest {
    private ServerSocket server;

    @After
    public void stop() throws IOException {
        server.close();
    }

    /** Answers one request on loopback with the reply, then closes the connection (resets it with reset). */
    private String serve(final String reply, final boolean reset) throws IOException {
        // Port 0 picks a free port; the backlog of 1 is enough because each thread accepts a
        // single connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                // Skips the request line and headers up to the empty line; the loop also ends if
                // the client closes early.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                socket.getOutputStream().write(reply.getBytes("UTF-8"));
                socket.getOutputStream().flush();
                // Linger on with a zero timeout makes close send a reset instead of a normal end,
                // so the client's pending read fails; with false the close is normal.
                socket.setSoLinger(reset, 0);
            } catch (IOException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/sdk/v1/checkEligibility";
    }

    @Test
    public void aReplyWithAnEmptyHeaderValueIsStillRead() throws Exception {
        // The X-Request-Id header has an empty value, which the parser must accept while still
        // reading the headers after it and the body.
        String url = serve("HTTP/1.0 200 OK\r\nX-Request-Id:\r\nContent-Type: application/json\r\n\r\n{\"isEligible\":true}", false);

        ApiResponse response = new SocketHttpExecutor().execute(
                new BaseApiRequest(HttpMethod.GET, url, null, null, new StringResponseParser()));

        assertEquals(ResultType.SUCCESS, response.result);
        assertEquals(200, response.httpStatus);
        assertEquals("{\"isEligible\":true}", response.body.data);
    }

    @Test
    public void aPostWhoseParametersAllLackAValueIsSentWithAnEmptyBody() throws Exception {
        String url = serve("HTTP/1.0 200 OK\r\n\r\nok", false);

        // The only parameter has a null value, so the form is empty; the call must still go out
        // and read the reply.
        ApiResponse response = new SocketHttpExecutor().execute(new BaseApiRequest(HttpMethod.POST, url, null,
                Collections.<NameValuePair>singletonList(new BasicNameValuePair("accessToken", null)), new StringResponseParser()));

        assertEquals(200, response.httpStatus);
        assertEquals("ok", response.body.data);
    }

    @Test
    public void aConnectionResetInTheReplyFailsTheCallWithTheIoError() throws Exception {
        // The reply stops mid-headers and the connection is then reset, so execute must throw the
        // IOException rather than return a partial response.
        String url = serve("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n", true);

        assertThrows(IOException.class, () -> new SocketHttpExecutor().execute(
                new BaseApiRequest(HttpMethod.GET, url, null, null, new StringResponseParser())));
    }

    @Test
    public void aPlainHttpUrlThroughAProxyIsSentThroughTheTunnelWithoutTls() throws Exception {
        // the proxy answers the CONNECT, then serves the tunnelled request itself; a TLS hello ends the connection
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                // Answers the CONNECT with 200, opening the tunnel on the same connection.
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                // Reads the first byte of the tunnelled request: a plain GET starts with G, while
                // a TLS handshake starts with another byte and gets no answer, so the call would
                // fail.
                if (in.read() == 'G') {
                    // Skips the rest of the request line and the headers after the G that was
                    // already read.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                    socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nok".getBytes("UTF-8"));
                }
            } catch (IOException ignored) {
            }
        }).start();
        final HostPort proxy = new HostPort() {
            @Override
            public String getHost() {
                return "127.0.0.1";
            }

            @Override
            public int getPort() {
                // Reads the port when asked, from the server created just above.
                return server.getLocalPort();
            }
        };

        // The subclass forces the proxy path; the origin host is only named in the request, and
        // the answer comes from the proxy thread.
        ApiResponse response = new SocketHttpExecutor().execute(new BaseApiRequest(HttpMethod.GET,
                "http://origin.example/sdk/v1/checkEligibility", null, null, new StringResponseParser()) {
            @Override
            public boolean hasProxy() {
                return true;
            }

            @Override
            public HostPort getProxy() {
                return proxy;
            }
        });

        assertEquals(200, response.httpStatus);
        assertEquals("ok", response.body.data);
    }
}
