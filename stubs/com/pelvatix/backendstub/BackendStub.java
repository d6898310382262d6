// Stand-in for the app's backend servers (master config, end-user messages, sign-in, activation,
// account, favourites, channel guide): an HTTP and an HTTPS server on this machine's loopback
// address that answer from the data in stubs/backend-data. It runs on the JVM host, not in the app.
package com.pelvatix.backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in: plain HTTP on the configured port for the services, HTTPS on the TLS port
 * for the sign-in steps (the app opens those with HttpsURLConnection). Both listen on loopback.
 *
 * Settings (argument, else system property, else default): --port / backend.port (8080, the port
 * of the app's master config addresses), --tls-port / backend.tlsPort (8443), --sit-port /
 * backend.sitPort (8081, the port the app gives the SSO SIT sign-in), --data / backend.data
 * (stubs/backend-data). The TLS key is backend.p12 in the data folder; the app's JVM trusts it with
 * -Djavax.net.ssl.trustStore=stubs/backend-data/backend.p12 -Djavax.net.ssl.trustStorePassword=backend-stub.
 */
public class BackendStub {

    /** Password of the stand-in's own TLS key store (a throwaway key for loopback). */
    public static final String KEY_STORE_PASSWORD = "backend-stub";

    /** One request: its parameters, headers and body, and the reply. */
    interface Service {
        void serve(Call call) throws Exception;
    }

    /** The HTTP port, then the other ports that take the same services (listen). */
    private final List<ServerSocket> fronts = new ArrayList<ServerSocket>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public BackendStub(File dataDir, int port, int tlsPort) throws IOException, GeneralSecurityException {
        BackendData data = new BackendData(dataDir, tlsPort);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        fronts.add(new ServerSocket(port, 0, loopback));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, tlsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(new File(dataDir, "backend.p12"))));

        StartServices start = new StartServices(data);
        route(http, "/masterconfig/", start::masterConfig);
        route(http, "/eum/", start::endUserMessages);
        route(http, "/ip", start::wanAddress);
        route(http, "/pages/", start::page);
        route(http, "/legal/eula/", start::eulaStatus);
        route(http, "/outage/", start::outage);
        route(http, "/appstartup/", start::appUpgrade);
        route(http, "/tvl/", start::tvlChannels);

        AccountServices account = new AccountServices(data);
        route(https, "/sso/login/step1", account::signInUser);
        // the first step of the two-step sign-in of the SSO SIT environment (app_environment 6)
        route(http, "/amserver/UI/Login", account::signInUser);
        route(https, "/sso/login/step2", account::signInPassword);
        route(https, "/sso/refresh", account::refreshCookie);
        route(http, "/hydra/activation", account::activate);
        VodServices vod = new VodServices(data);
        route(http, "/msv/", call -> {
            if (!vod.watchList(call)) {
                account.msvAccount(call);
            }
        });
        route(http, "/msv/promotions/", new PromotionServices(data)::page);
        route(http, "/dvr/remote", account::remoteControl);
        route(http, "/vms/platforminfo", new VmsServices(data)::platformInfo);
        route(http, "/linear/moreshowtimes", account.dvr::moreShowTimes);

        PlaybackRules rules = new PlaybackRules(data);
        route(http, "/cs/session", rules::concurrentStreams);
        route(http, "/geo/location", rules::geoLocation);
        route(http, "/modular/", rules::modular);

        GuideServices guide = new GuideServices(data);
        route(http, "/linear/epg", guide::epgGrid);
        route(http, "/linear/", guide::channelGuide);
        route(http, "/dashboard/", new DashboardServices(data, guide, vod)::cards);
        route(http, "/vod/", vod::serve);

        ServiceDeskServices desk = new ServiceDeskServices(data);
        route(http, "/servicedesk/feedback", desk::feedback);
        route(http, "/servicedesk/issues", desk::issues);
        route(http, "/servicedesk/logs", desk::logs);
        route(http, "/logging/json", desk::analyticsLog);

        LiveServices live = new LiveServices(data, guide, vod.catalog);
        guide.live = live;
        route(http, "/live/hls/", live::playlist);
        route(http, "/live/keys/", live::key);
        route(http, "/live/drm/register", live::registerDrm);
        route(http, "/hydra/token", live::refreshToken);
        route(http, "/linear/detail", live::programDetail);
        route(http, "/linear/mlt", live::moreLikeThis);
        route(http, "/linear/GetCastAndCrew", live::castAndCrew);
        route(http, "/images/", live::image);

        EasServices eas = new EasServices(data);
        route(http, "/eas/", eas::feed);

        TwitterServices twitter = new TwitterServices(data, guide);
        route(https, "/twitter/oauth2/token", twitter::token);
        route(https, "/twitter/trending", twitter::trending);
        route(https, "/twitter/events", twitter::events);

        PiscesServices pisces = new PiscesServices(data);
        route(http, "/pisces/seed", pisces::seed);
        route(http, "/pisces/beacon", pisces::beacon);

        PartnerServices partner = new PartnerServices(data, guide, live);
        route(http, "/partner/geo", partner::geo);
        route(http, "/partner/entitlement", partner::entitlement);
        route(http, "/partner/schedule", partner::schedule);
        route(http, "/partner/gatekeeper", partner::gatekeeper);
        route(http, "/partner/liveevent", partner::liveEvent);

        LocationServices location = new LocationServices(data);
        route(http, "/geo/token", location::geoToken);
        route(http, "/linear/dc", location::directStream);
        route(http, "/forcerestart", location::forceRestart);

        SearchServices search = new SearchServices(data, guide, vod.catalog);
        route(http, "/search/suggest", search::suggest);
        route(http, "/search/partial", search::partial);
        route(http, "/search/keyword", search::keyword);
        route(http, "/search/voice", search::voice);
        route(http, "/search/token", search::token);

        http.setExecutor(pool);
        https.setExecutor(pool);
    }

    /** Takes the HTTP services on one more port (the SSO SIT sign-in has an address of its own); before start. */
    public void listen(int port) throws IOException {
        fronts.add(new ServerSocket(port, 0, InetAddress.getLoopbackAddress()));
    }

    public void start() {
        http.start();
        https.start();
        for (ServerSocket front : fronts) {
            pool.execute(() -> {
                while (!front.isClosed()) {
                    try {
                        Socket client = front.accept();
                        pool.execute(() -> relay(client, http.getAddress().getPort()));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
        }
    }

    public void stop() {
        for (ServerSocket front : fronts) {
            try {
                front.close();
            } catch (IOException e) {
                // already closed
            }
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return fronts.get(0).getLocalPort();
    }

    public int getTlsPort() {
        return https.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(setting(opts, "--port", "backend.port", "8080"));
        int tlsPort = Integer.parseInt(setting(opts, "--tls-port", "backend.tlsPort", "8443"));
        int sitPort = Integer.parseInt(setting(opts, "--sit-port", "backend.sitPort", "8081"));
        File dataDir = new File(setting(opts, "--data", "backend.data", "stubs/backend-data"));
        BackendStub stub = new BackendStub(dataDir, port, tlsPort);
        stub.listen(sitPort);
        stub.start();
        System.out.println("Backend stand-in on loopback: http port " + stub.getPort() + " and " + sitPort
                + ", https port " + stub.getTlsPort() + ", data " + dataDir.getAbsolutePath());
    }

    private static String setting(Map<String, String> opts, String arg, String property, String def) {
        String value = opts.get(arg);
        return value != null ? value : System.getProperty(property, def);
    }

    /**
     * The HTTP port passes each connection on to the HTTP server, with the target of its request
     * line percent-encoded where java.net.URI refuses a character that the app sends raw (the
     * guide's "|"-separated channel lists); the server would answer 400. Replies close the
     * connection (Call.send), so a connection carries one request.
     */
    private void relay(Socket client, int serverPort) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            InputStream in = c.getInputStream();
            OutputStream toServer = server.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                line.write(b);
            }
            toServer.write(requestLine(new String(line.toByteArray(), StandardCharsets.ISO_8859_1)));
            pool.execute(() -> {
                try {
                    copy(in, toServer);
                    server.shutdownOutput();
                } catch (IOException e) {
                    // the relay has ended
                }
            });
            InputStream reply = server.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = reply.read();
                if (b < 0) {
                    break;
                }
                head.write(b);
            }
            // the JDK's server writes "Stoken"; the app looks the header up as the servers name it
            c.getOutputStream().write(head.toString("ISO-8859-1").replace("\r\nStoken:", "\r\nSToken:").getBytes(StandardCharsets.ISO_8859_1));
            copy(reply, c.getOutputStream());
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    /** "GET /a?b=1|2 HTTP/1.1" gives "GET /a?b=1%7C2 HTTP/1.1" (the target lies between the first and last space). */
    private static byte[] requestLine(String line) {
        line = line.trim();
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder(line);
        if (first > 0 && last > first) {
            out.setLength(first + 1);
            for (char ch : line.substring(first + 1, last).toCharArray()) {
                out.append(ch <= ' ' || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            out.append(line.substring(last));
        }
        return out.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static SSLContext tlsContext(File keyStoreFile) throws IOException, GeneralSecurityException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void route(HttpServer server, String path, final Service service) {
        server.createContext(path, exchange -> {
            Call call = new Call(exchange);
            try {
                service.serve(call);
            } catch (Exception e) {
                e.printStackTrace();
                if (!call.replied) {
                    call.reply(500, "text/plain", "stand-in error: " + e);
                }
            } finally {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> "
                        + call.status);
                exchange.close();
            }
        });
    }

    /** The request as the services read it, and the reply they send. */
    static class Call {
        final HttpExchange exchange;
        final String body;
        private Map<String, String> params;
        boolean replied;
        int status;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        String path() {
            return exchange.getRequestURI().getPath();
        }

        String rawQuery() {
            String query = exchange.getRequestURI().getRawQuery();
            return query == null ? "" : query;
        }

        /** Query and form parameters, decoded; a form body's value wins over the query's. XML and JSON bodies are not forms. */
        String param(String name) {
            if (params == null) {
                params = new LinkedHashMap<String, String>();
                decodePairs(rawQuery(), params);
                if (!body.startsWith("<") && !body.startsWith("{")) {
                    decodePairs(body, params);
                }
            }
            return params.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The value of one cookie of the Cookie header ("a=1;b=2"), or null. */
        String cookie(String name) {
            String header = header("Cookie");
            if (header != null) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                        return part.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        InetAddress remoteAddress() {
            return exchange.getRemoteAddress().getAddress();
        }

        /** Host name the client used to reach the stand-in (the Host header without its port). */
        String hostName() {
            String host = hostAndPort();
            int colon = host.lastIndexOf(':');
            return colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
        }

        /** Host and port the client used to reach the stand-in. */
        String hostAndPort() {
            String host = header("Host");
            if (host == null) {
                InetSocketAddress local = exchange.getLocalAddress();
                host = local.getAddress().getHostAddress() + ":" + local.getPort();
            }
            return host;
        }

        void addHeader(String name, String value) {
            exchange.getResponseHeaders().add(name, value);
        }

        void reply(int status, String contentType, String text) throws IOException {
            send(status, contentType, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
        }

        void replyJson(String json) throws IOException {
            reply(200, "application/json; charset=utf-8", json);
        }

        void replyXml(String xml) throws IOException {
            reply(200, "text/xml; charset=utf-8", xml);
        }

        void replyBytes(String contentType, byte[] bytes) throws IOException {
            send(200, contentType, bytes);
        }

        void replyGzip(String contentType, String text) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            addHeader("Content-Encoding", "gzip");
            send(200, contentType, out.toByteArray());
        }

        /** A reply without body (304, or an error status). */
        void replyStatus(int status) throws IOException {
            send(status, null, null);
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            send(status, contentType, bytes, 0);
        }

        /** As send, the body at bytesPerSecond (0: at once), in tenths of a second. */
        void send(int status, String contentType, byte[] bytes, int bytesPerSecond) throws IOException {
            replied = true;
            this.status = status;
            addHeader("Connection", "close");
            if (contentType != null) {
                addHeader("Content-Type", contentType);
            }
            exchange.sendResponseHeaders(status, bytes == null || bytes.length == 0 ? -1 : bytes.length);
            if (bytes != null && bytes.length > 0) {
                int chunk = bytesPerSecond > 0 ? bytesPerSecond / 10 : bytes.length;
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int at = 0; at < bytes.length; at += chunk) {
                        out.write(bytes, at, Math.min(chunk, bytes.length - at));
                        if (bytesPerSecond > 0) {
                            out.flush();
                            Thread.sleep(100);
                        }
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }

        private static void decodePairs(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }
    }
}
