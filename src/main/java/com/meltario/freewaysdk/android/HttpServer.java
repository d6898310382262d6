package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.http.server.PlaybackUrlHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

/**
 * The SDK's local HTTP server, on the loopback interface (NanoHTTPD does the HTTP). Each
 * request for a rewritten URL (see PlaybackUrlHandler) is fetched from its original URL through
 * ResponseDataHandler, which rewrites playlists and VAST documents, and the upstream status,
 * headers and body are sent back.
 */
public class HttpServer {

    private static final String TAG = "freeway HttpServer";
    private static final long DOWNLOAD_WAIT_MILLIS = 60 * 1000L;

    private final NanoHTTPD server;

    public HttpServer(int port) {
        server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return HttpServer.this.serve(session);
            }
        };
    }

    /** Starts listening; a port of 0 takes any free port. */
    public void start(int socketReadTimeout, boolean daemon) throws IOException {
        server.start(socketReadTimeout, daemon);
    }

    public int getListeningPort() {
        return server.getListeningPort();
    }

    public void stop() {
        server.stop();
    }

    Response serve(IHTTPSession session) {
        String url = PlaybackUrlHandler.getInstance().getOriginalUrl(session.getUri(), session.getQueryParameterString());
        // A null original URL means the URI and query were not found by PlaybackUrlHandler, so
        // nothing is fetched.
        if (url == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        try {
            byte[] body = readBody(session);
            ResponseDataHandler download = new ResponseDataHandler();
            // The session headers are copied into a new map, and a missing body is passed as null
            // with a length of 0.
            download.download(url, true, session.getMethod().name(), new HashMap(session.getHeaders()), body,
                    body == null ? 0 : body.length);
            // serve blocks NanoHTTPD's request thread while it polls every 10 ms, about 6,000
            // checks at most before the 60,000 ms deadline.
            long deadline = System.currentTimeMillis() + DOWNLOAD_WAIT_MILLIS;
            while (!download.isCompleted() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            // After a timeout the upstream connection is dropped, so the download stops.
            if (!download.isCompleted()) {
                download.disconnect();
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
            }
            return toResponse(download);
        } catch (IOException | InterruptedException e) {
            FreewayLogger.debug(TAG, "", "Proxying " + url + " failed: " + e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
        }
    }

    /**
     * NanoHTTPD keys headers in lower case, hence "content-length". Only POST with a length header
     * has a body; anything else gives null.
     */
    private static byte[] readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        if (session.getMethod() != Method.POST || length == null) {
            return null;
        }
        byte[] body = new byte[Integer.parseInt(length.trim())];
        InputStream in = session.getInputStream();
        int read = 0;
        // Reads until the array is full or the stream ends. For example, a length of 100 and a
        // stream that ends after 60 bytes returns 100 bytes, the last 40 of them zero.
        while (read < body.length) {
            int count = in.read(body, read, body.length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        return body;
    }

    private static Response toResponse(ResponseDataHandler download) {
        final int code = download.getResponseCode();
        // lookup returns null for codes NanoHTTPD has no constant for, such as 299. The fallback
        // then reports 299 with the description "299 ".
        Response.IStatus status = Response.Status.lookup(code);
        if (status == null) {
            status = new Response.IStatus() {
                @Override
                public String getDescription() {
                    return code + " ";
                }

                @Override
                public int getRequestStatus() {
                    return code;
                }
            };
        }
        InputStream data;
        long length;
        // A body held by the handler, for example a rewritten playlist, wins over the raw upstream
        // stream; its own byte count is the length.
        if (download.hasBody()) {
            data = new ByteArrayInputStream(download.getResponseBody());
            length = download.getResponseBody().length;
        } else if (download.getResponseStream() != null) {
            data = download.getResponseStream();
            length = download.getContentLength();
        } else {
            data = new ByteArrayInputStream(new byte[0]);
            length = 0;
        }
        Response response = newFixedLengthResponse(status, download.getContentType(), data, length);
        Map headers = download.getResponseHeaders();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                // Entries with a null key are skipped because a header needs a name. Header values
                // are cast to List and String, so the map must hold lists of strings.
                if (key == null || isHopHeader((String) key)) {
                    continue;
                }
                for (Object value : (List) headers.get(key)) {
                    response.addHeader((String) key, (String) value);
                }
            }
        }
        return response;
    }

    /** Headers that describe the upstream connection rather than the content sent on. */
    private static boolean isHopHeader(String name) {
        // The comparison ignores case because upstream servers vary the case of names. Length and
        // type are already set from the response built in toResponse.
        return "Content-Length".equalsIgnoreCase(name) || "Content-Type".equalsIgnoreCase(name)
                || "Content-Encoding".equalsIgnoreCase(name) || "Transfer-Encoding".equalsIgnoreCase(name)
                || "Connection".equalsIgnoreCase(name) || "Keep-Alive".equalsIgnoreCase(name);
    }
}
