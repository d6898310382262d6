package com.pelvatix.fiosmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Test helper: a service on this machine's loopback address that answers each request with what
 * the test's answer gives, and keeps the requests it was sent ("METHOD path?query", a new line,
 * the body). The JDK's server capitalises header names ("SToken" goes out as "Stoken"), while the
 * app looks some up by their exact case; a relay in front puts back the names given to
 * sendHeaderNamesAs. Each reply closes its connection.
 */
public final class LoopbackService {

    /** Gives the reply body for a request; the status is 200 unless the test sets another. */
    public interface Answer {
        String answer(HttpExchange exchange, String body) throws Exception;
    }

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public volatile int status = 200;
    private final Map<String, String> headerNames = new ConcurrentHashMap<String, String>();
    private final HttpServer server;
    private final ServerSocket front;

    public LoopbackService(final Answer answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
            byte[] out;
            try {
                String reply = answer.answer(exchange, body);
                out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            if ("gzip".equals(exchange.getResponseHeaders().getFirst("Content-Encoding"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
            }
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            exchange.close();
        });
        server.start();
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> relay(client)).start();
                } catch (Exception closed) {
                    // the service was stopped
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reply headers go out under these names, e.g. "SToken" or "stoken". */
    public void sendHeaderNamesAs(String... names) {
        for (String name : names) {
            headerNames.put(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase(), name);
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
            Thread up = new Thread(() -> {
                try {
                    copy(c.getInputStream(), s.getOutputStream());
                } catch (Exception closed) {
                    // the exchange is over
                }
            });
            up.setDaemon(true);
            up.start();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    break;
                }
                head.write(b);
            }
            String text = head.toString("ISO-8859-1");
            for (Map.Entry<String, String> name : headerNames.entrySet()) {
                text = text.replace("\r\n" + name.getKey() + ":", "\r\n" + name.getValue() + ":");
            }
            c.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
            copy(in, c.getOutputStream());
        } catch (Exception closed) {
            // one side closed the connection
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + front.getLocalPort() + path;
    }

    /** Puts a master config (bootstrap) key, the way the app stores them after the start. */
    public static void config(String key, String value) {
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putString(key, value).commit();
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds (10 s
     * at most); returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Delayed posts run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    public void stop() {
        try {
            front.close();
        } catch (Exception ignored) {
            // already closed
        }
        server.stop(0);
    }
}
