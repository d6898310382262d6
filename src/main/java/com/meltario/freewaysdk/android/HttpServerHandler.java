/*
 * Wraps a local HTTP server as a lazily created singleton and tracks its lifecycle in the shared
 * ServerState.state field. The server is constructed with port 0, and the real port is read back
 * after start. startServer installs a default cookie manager and starts listening only when the
 * state is not already STARTED, then publishes the port to PlaybackUrlHandler so
 * resolvePlaybackUrl can build local URLs. stopServer stops it and marks it STOPPED.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.http.server.PlaybackUrlHandler;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;

public class HttpServerHandler extends HttpServer {

    private HttpServer server = this;
    public static HttpServerHandler instance;

    public HttpServerHandler() {
        super(0);
    }

    public static HttpServerHandler getInstance() {
        if (instance == null) {
            instance = new HttpServerHandler();
        }
        return instance;
    }

    private void initCookieManager() {
        // Install a process-wide default cookie manager.
        CookieHandler.setDefault(new CookieManager());
        FreewayLogger.debug("freeway HTTPServerHandler", "", "setDefault cookie.");
    }

    /**
     * Resolve localhost port based local server url of the asset.
     */
    public String resolvePlaybackUrl(String sourceUrl) {
        // The URL type found for the source decides how buildPlaybackUrl forms the local URL.
        PlaybackUrlHandler handler = PlaybackUrlHandler.getInstance();
        String type = handler.getUrlType(sourceUrl);
        return handler.buildPlaybackUrl(sourceUrl, type, false);
    }

    /**
     * 初始化并启动服务
     */
    public void startServer() {
        String operatorName = "freeway HTTPServerHandler";
        try {
            // When the state is already STARTED, start is skipped but execution still falls
            // through to re-read and republish the port.
            if (ServerState.state != LocalServerState.SYN_LOCAL_SERVER_STARTED) {
                initCookieManager();
                server.start(5000, false);
                ServerState.state = LocalServerState.SYN_LOCAL_SERVER_STARTED;
            }
        } catch (IOException e) {
            FreewayLogger.debug(operatorName, "", "Couldn't start server:" + e);
            // On failure the state is left unchanged and no port is published.
            return;
        }
        int port = server.getListeningPort();
        PlaybackUrlHandler.getInstance().setServerPort(port);
        FreewayLogger.debug(operatorName, "", "Server started at port [" + port + "]");
    }

    /**
     * 停止服务
     */
    public void stopServer() {
        server.stop();
        ServerState.state = LocalServerState.SYN_LOCAL_SERVER_STOPPED;
        FreewayLogger.debug("freeway HTTPServerHandler", "", "Server stopped");
    }
}
