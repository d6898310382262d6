// Stand-in backend (see BackendStub): the rules a stream must pass before it plays: the account's
// concurrent-stream limit, the streamable location of the WAN address out of home (geo.json) and
// the modular TV channels the account has deactivated (accounts.json).
package com.pelvatix.backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PlaybackRules {

    private final BackendData data;
    private final JsonObject geo;
    private final Gson gson = new Gson();
    /** Per user: the devices (serial number) streaming now, with the name and time of their last check. */
    private final Map<String, Map<String, Stream>> streams = new HashMap<String, Map<String, Stream>>();
    /** Per user: the modular channels (afsid) and brands deactivated now. */
    private final Map<String, List<String>> deactivated = new HashMap<String, List<String>>();
    private final Map<String, List<String>> deactivatedBrands = new HashMap<String, List<String>>();

    PlaybackRules(BackendData data) throws IOException {
        this.data = data;
        geo = data.read("geo.json");
    }

    /**
     * POST /cs/session (UserID, sn, DeviceType, MT, DevName, PlayerActive): PlayerActive=true asks
     * for a stream, or keeps it (the app's heartbeat); false gives it back. Code 0 grants, code 1
     * refuses with the devices that hold the account's streams (its "streamLimit"; the streams of
     * its other devices are its "streams"); a device whose checks stop for two poll periods loses
     * its stream. A bad mobility token gets code 2.
     */
    void concurrentStreams(BackendStub.Call call) throws Exception {
        String userId = call.param("UserID");
        String device = call.param("sn");
        BackendData.Consumer consumer = data.consumer(call.param("DeviceType"));
        BackendData.Account account = data.account(userId);
        JsonObject reply = new JsonObject();
        if (device == null || consumer == null || account == null
                || !consumer.mobilityToken(userId, device).equals(call.param("MT"))) {
            reply.addProperty("code", "2");
            reply.addProperty("message", "The device could not be verified");
            call.replyJson(gson.toJson(reply));
            return;
        }
        long now = System.currentTimeMillis();
        long lapse = 2 * 60000L * data.config.getAsJsonObject("concurrent_streaming").get("cs_config_polltime").getAsInt();
        synchronized (streams) {
            Map<String, Stream> held = streams.get(account.userId());
            if (held == null) {
                held = new LinkedHashMap<String, Stream>();
                for (JsonElement e : account.data.has("streams") ? account.data.getAsJsonArray("streams") : new JsonArray()) {
                    held.put("other-" + held.size(), new Stream(BackendData.str(e.getAsJsonObject(), "device"), Long.MAX_VALUE));
                }
                streams.put(account.userId(), held);
            }
            for (Map.Entry<String, Stream> e : new ArrayList<Map.Entry<String, Stream>>(held.entrySet())) {
                if (e.getValue().checked != Long.MAX_VALUE && now - e.getValue().checked > lapse) {
                    held.remove(e.getKey());
                }
            }
            if (!"true".equals(call.param("PlayerActive"))) {
                held.remove(device);
                reply.addProperty("code", "0");
            } else if (held.containsKey(device) || held.size() < account.data.get("streamLimit").getAsInt()) {
                held.put(device, new Stream(call.param("DevName"), now));
                reply.addProperty("code", "0");
            } else {
                JsonArray devices = new JsonArray();
                for (Stream stream : held.values()) {
                    JsonObject name = new JsonObject();
                    name.addProperty("value", stream.deviceName);
                    devices.add(name);
                }
                reply.addProperty("code", "1");
                reply.add("devicesList", devices);
            }
        }
        call.replyJson(gson.toJson(reply));
    }

    /**
     * POST /geo/location (DeviceId, devicetype, transid, wanip, token = the hydra token of the
     * fields before it): IsStreamableIP "0" when geo.json places the address in a country where
     * streaming is allowed, else "1"; the SToken header vouches for it and the transaction id.
     */
    void geoLocation(BackendStub.Call call) throws Exception {
        String deviceId = call.param("DeviceId");
        BackendData.Consumer consumer = data.consumer(call.param("devicetype"));
        int signed = call.body.indexOf("&token=");
        if (deviceId == null || consumer == null || signed < 0 || call.param("wanip") == null || !data.devices.containsKey(deviceId)
                || !consumer.hydraToken(deviceId, call.body.substring(0, signed)).equals(call.param("token"))) {
            call.replyStatus(401);
            return;
        }
        String country = null;
        InetAddress wan = InetAddress.getByName(call.param("wanip"));
        for (JsonElement e : geo.getAsJsonArray("blocks")) {
            String[] block = BackendData.str(e.getAsJsonObject(), "cidr").split("/");
            if (inBlock(wan.getAddress(), InetAddress.getByName(block[0]).getAddress(), Integer.parseInt(block[1]))) {
                country = BackendData.str(e.getAsJsonObject(), "country");
                break;
            }
        }
        String streamable = country != null && geo.getAsJsonArray("streamable").toString().contains("\"" + country + "\"") ? "0" : "1";
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", "0");
        reply.addProperty("Reason", country == null ? "Unknown location" : country);
        reply.addProperty("IsStreamableIP", streamable);
        reply.addProperty("TransId", call.param("transid"));
        call.addHeader("SToken", consumer.hydraToken(deviceId, streamable + call.param("transid")));
        call.replyJson(gson.toJson(reply));
    }

    private static boolean inBlock(byte[] address, byte[] block, int bits) {
        if (address.length != block.length) {
            return false;
        }
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((address[i / 8] & mask) != (block[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    /**
     * GET /modular/DeactivatedList and POST /modular/Reactivate (deviceid of an activated device,
     * regionid of its account; Reactivate with fsid or brnd): the modular TV channels (afsid) and
     * brands the account has deactivated (its "modular"), statuscode MP0; a reactivated one leaves
     * the lists while the stand-in runs. An unknown device or region gets MP1.
     */
    void modular(BackendStub.Call call) throws Exception {
        BackendData.Device device = data.devices.get(String.valueOf(call.param("deviceid")));
        BackendData.Account account = device == null ? null : data.account(device.userId);
        JsonObject reply = new JsonObject();
        if (account == null || !account.get("epgRegion").equals(call.param("regionid"))) {
            reply.addProperty("statuscode", "MP1");
            call.replyJson(gson.toJson(reply));
            return;
        }
        synchronized (deactivated) {
            List<String> channels = deactivated.get(account.userId());
            List<String> brands = deactivatedBrands.get(account.userId());
            if (channels == null) {
                JsonObject modular = account.data.has("modular") ? account.data.getAsJsonObject("modular") : new JsonObject();
                deactivated.put(account.userId(), channels = strings(modular.getAsJsonArray("deactivated")));
                deactivatedBrands.put(account.userId(), brands = strings(modular.getAsJsonArray("brands")));
            }
            if (call.path().endsWith("/Reactivate")) {
                channels.remove(call.param("fsid"));
                brands.remove(call.param("brnd"));
            } else if (!call.path().endsWith("/DeactivatedList")) {
                call.replyStatus(404);
                return;
            }
            reply.addProperty("statuscode", "MP0");
            reply.addProperty("fsid", String.join(",", channels));
            reply.addProperty("branding", String.join(",", brands));
        }
        call.replyJson(gson.toJson(reply));
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.get(i).getAsString());
        }
        return list;
    }

    private static class Stream {
        final String deviceName;
        final long checked;

        Stream(String deviceName, long checked) {
            this.deviceName = deviceName;
            this.checked = checked;
        }
    }
}
