// Stand-in backend (see BackendStub): where the viewer is (location.json): the geo token of a
// device's position, the direct stream of a local channel that a geo token buys, and the
// force-restart answer on the master config.
package com.pelvatix.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /geo/token (headers dt, did, geo-lat, geo-long): a geo token for the market (DMA) of the
 * position, else of the caller's address, valid "tokenMinutes"; the answer is vouched for by the
 * "stoken" header (the device's Hydra token over anonymous, ooc, ip, dmaID and "expiry-time").
 * POST /linear/dc (JSON ci, geoToken): the direct stream of a local channel (channels.json
 * "partner" DC) in the token's market, status 5000; 5002 when the token's market is another one.
 * GET /forcerestart: the master config's version and the devices that must restart for it
 * (service.json "forceRestart").
 */
class LocationServices {

    private final BackendData data;
    private final JsonObject location;
    /** Issued geo tokens: the market and the expiry (epoch seconds). */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();

    LocationServices(BackendData data) throws IOException {
        this.data = data;
        location = data.read("location.json");
    }

    void geoToken(BackendStub.Call call) throws Exception {
        BackendData.Consumer consumer = data.consumer(call.header("dt"));
        String deviceId = call.header("did");
        if (consumer == null || deviceId == null) {
            call.replyStatus(401);
            return;
        }
        double lat = Double.parseDouble(String.valueOf(call.header("geo-lat")));
        double lon = Double.parseDouble(String.valueOf(call.header("geo-long")));
        String dma = null;
        for (JsonElement e : location.getAsJsonArray("markets")) {
            JsonObject market = e.getAsJsonObject();
            if (lat <= market.get("north").getAsDouble() && lat >= market.get("south").getAsDouble()
                    && lon >= market.get("west").getAsDouble() && lon <= market.get("east").getAsDouble()) {
                dma = BackendData.str(market, "dmaID");
            }
        }
        JsonObject range = BackendData.addressRange(location.getAsJsonArray("addresses"), call.remoteAddress());
        if (dma == null && range != null) {
            dma = BackendData.str(range, "dmaID");
        }
        String ooc = String.valueOf(range == null || !range.get("us").getAsBoolean());
        String ip = call.remoteAddress().getHostAddress();
        String expiry = String.valueOf(System.currentTimeMillis() / 1000 + location.get("tokenMinutes").getAsLong() * 60);
        JsonObject reply = new JsonObject();
        reply.addProperty("tid", data.newToken());
        reply.addProperty("ip", ip);
        reply.addProperty("ooc", ooc);
        reply.addProperty("anonymous", "false");
        if (dma != null) {
            String token = data.newToken();
            tokens.put(token, new String[] {dma, expiry});
            reply.addProperty("geotoken", token);
            reply.addProperty("dmaID", dma);
            reply.addProperty("minDistance", 0.5);
        }
        call.addHeader("stoken", consumer.hydraToken(deviceId, "false" + ooc + ip + (dma == null ? "" : dma) + expiry));
        call.addHeader("expiry-time", expiry);
        call.replyJson(reply.toString());
    }

    void directStream(BackendStub.Call call) throws Exception {
        JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
        String[] token = tokens.get(String.valueOf(BackendData.str(request, "geoToken")));
        JsonObject channel = GuideServices.channelByService(data, String.valueOf(BackendData.str(request, "ci")));
        JsonObject status = new JsonObject();
        JsonObject reply = new JsonObject();
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis() / 1000 || channel == null
                || !"DC".equals(BackendData.str(channel, "partner"))) {
            status.addProperty("code", "5001");
        } else if (!token[0].equals(BackendData.str(location, "homeDmaID"))) {
            status.addProperty("code", "5002");
        } else {
            status.addProperty("code", "5000");
            reply.addProperty("streamUrl", "http://" + call.hostAndPort() + "/live/hls/" + BackendData.str(channel, "callsign") + "/index.m3u8");
        }
        reply.add("status", status);
        call.replyJson(reply.toString());
    }

    void forceRestart(BackendStub.Call call) throws Exception {
        JsonObject reply = data.service.getAsJsonObject("forceRestart").deepCopy();
        reply.addProperty("version", BackendData.str(data.config, "version"));
        call.replyJson(reply.toString());
    }
}
