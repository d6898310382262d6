// Stand-in for the in-home media server (the DVR box that streams to phones): it answers UPnP
// searches (SSDP) sent to this machine's loopback address with its description, and the box's
// JSON services over HTTP as the app's vmsmob commands call them: unit address, mobility check, provisioning,
// tuner (tune, detune, channel map), DVR list, keep-alive and long-polled notifications. It keeps
// the provisioned phones, the tuner's state and the recordings. It is a device, not part of the app.
package com.pelvatix.devicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** One media server: its UPnP identity, the box it is, the phones provisioned on it, its tuner. */
public class MediaServer {
    static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:1";
    private static final int SSDP_PORT = 1900;

    private final JsonObject data;
    private final String udn;
    private final SetTopBox box;
    private final ServerSocket http;
    private final DatagramSocket ssdp;
    /** Client id of each provisioned phone, with its name. */
    private final Map<String, String> provisioned = new LinkedHashMap<String, String>();
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    /** Client id of each phone holding the tuner, with the channel it streams. */
    final Map<String, Integer> tuned = new LinkedHashMap<String, Integer>();
    private final List<OutputStream> listeners = new ArrayList<OutputStream>();

    MediaServer(JsonObject data, SetTopBox box, int port) throws IOException {
        this.data = data;
        this.box = box;
        this.udn = data.get("udn").getAsString();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = new ServerSocket(port, 50, loopback);
        // The app's search goes to its setting upnp_search_address, this machine's loopback
        // address; the app's own SSDP listener shares the port on every address.
        ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(loopback, SSDP_PORT));
    }

    void start() {
        DeviceStub.daemon(this::answerSearches);
        DeviceStub.daemon(() -> {
            while (!http.isClosed()) {
                try {
                    final Socket client = http.accept();
                    DeviceStub.daemon(() -> serve(client));
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
    }

    void stop() throws IOException {
        http.close();
        ssdp.close();
    }

    /** SSDP: an M-SEARCH for a media server (or all devices) gets the description's address. */
    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!search.startsWith("M-SEARCH") || !(search.contains(MEDIA_SERVER) || search.contains("ssdp:all"))) {
                    continue;
                }
                // One answer, as the root device: the control point adds root devices only, and
                // the app reports the media servers it holds on each answer.
                String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://"
                        + http.getInetAddress().getHostAddress() + ":" + http.getLocalPort() + "/description.xml\r\n"
                        + "SERVER: Linux/4.9 UPnP/1.0 MediaServer/1.0\r\nST: upnp:rootdevice\r\nUSN: " + udn
                        + "::upnp:rootdevice\r\n\r\n";
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                DeviceStub.log("media server " + box.stbId + ": answered a search from " + packet.getSocketAddress());
            } catch (IOException e) {
                // closed, or a packet that could not be answered
            }
        }
    }

    /** One HTTP request: the description, a service call, or the notification subscription. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            String path = line.split(" ")[1];
            int length = 0;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            for (int n = 0; n < length; ) {
                int read = in.read(body, n, length - n);
                if (read < 0) {
                    break;
                }
                n += read;
            }
            OutputStream out = socket.getOutputStream();
            if (path.startsWith("/description.xml")) {
                reply(out, "text/xml", description());
                return;
            }
            JsonObject request = JsonParser.parseString(new String(body).trim()).getAsJsonObject();
            if (path.startsWith("/SUBSCRIBENOTIFICATIONS/")) {
                subscribe(out, request);
                return;
            }
            reply(out, "application/json", call(path, request).toString());
        } catch (Exception e) {
            DeviceStub.log("media server " + box.stbId + ": request failed (" + e + ")");
        }
    }

    private static void reply(OutputStream out, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + MEDIA_SERVER + "</deviceType><friendlyName>" + box.name + "</friendlyName>"
                + "<manufacturer>Device stand-in</manufacturer><modelName>" + data.get("modelName").getAsString()
                + "</modelName><serialNumber>" + data.get("serialNumber").getAsString() + "</serialNumber>"
                + "<UDN>" + udn + "</UDN></device></root>";
    }

    /** A box service: the request's ServiceName on its path, answered with StatusCode and Reason. */
    synchronized JsonObject call(String path, JsonObject request) {
        String service = request.has("ServiceName") ? request.get("ServiceName").getAsString() : "";
        String client = request.has("ClientID") ? request.get("ClientID").getAsString() : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", 0);
        reply.addProperty("Reason", "OK");
        if ("getunitaddress".equals(service)) {
            reply.addProperty("UnitAddress", box.stbId);
        } else if ("is_mobility_enabled".equals(service)) {
            reply.addProperty("Enabled", data.get("mobilityEnabled").getAsBoolean());
            reply.addProperty("AmIProvisioned", provisioned.containsKey(client));
            reply.addProperty("Removed", false);
        } else if ("initprovisioning".equals(service)) {
            String token = UUID.randomUUID().toString();
            tokens.put(client, token);
            reply.addProperty("Token", token);
        } else if ("provisioncedevice".equals(service)) {
            if (provisioned.size() >= data.get("maxDevices").getAsInt() && !provisioned.containsKey(client)) {
                return status(reply, 5, "Maximum number of devices provisioned");
            }
            provisioned.put(client, request.has("CEDeviceName") ? request.get("CEDeviceName").getAsString() : client);
            notifyListeners("NTFY_CE_DEVICE_PROVISIONED", client);
        } else if (!provisioned.containsKey(client)) {
            return status(reply, 401, "Device not provisioned");
        } else if ("tune".equals(service)) {
            int channel = request.get("ChannelNumber").getAsInt();
            if (!tuned.containsKey(client) && tuned.size() >= data.get("tuners").getAsInt()) {
                return status(reply, 6, "No tuner available");
            }
            tuned.put(client, channel);
            reply.addProperty("ChNum", channel);
            reply.addProperty("URI", "http://" + http.getInetAddress().getHostAddress() + ":" + http.getLocalPort()
                    + "/live/" + channel + ".m3u8");
            DeviceStub.log("media server " + box.stbId + ": tuner streams channel " + channel + " to " + client);
        } else if ("detune".equals(service)) {
            Integer channel = tuned.remove(client);
            DeviceStub.log("media server " + box.stbId + ": tuner released" + (channel == null ? " (none held)" : ", was channel " + channel));
        } else if ("getchannelmap".equals(service)) {
            reply.add("ChannelList", data.getAsJsonArray("channelMap"));
        } else if ("getrecordinglist".equals(service)) {
            reply.add("RecordingList", data.getAsJsonArray("recordings"));
        } else if ("getprovisionedcedevices".equals(service)) {
            JsonArray devices = new JsonArray();
            for (Map.Entry<String, String> e : provisioned.entrySet()) {
                JsonObject device = new JsonObject();
                device.addProperty("DeviceID", e.getKey());
                device.addProperty("DeviceName", e.getValue());
                devices.add(device);
            }
            reply.add("DeviceList", devices);
        } else if (!"keepalive".equals(service) && !"setcedevicename".equals(service)) {
            return status(reply, 2, "Unknown service " + service + " on " + path);
        }
        DeviceStub.log("media server " + box.stbId + ": " + path + " " + service + " -> " + reply.get("StatusCode"));
        return reply;
    }

    private JsonObject status(JsonObject reply, int code, String reason) {
        reply.addProperty("StatusCode", code);
        reply.addProperty("Reason", reason);
        DeviceStub.log("media server " + box.stbId + ": " + reason);
        return reply;
    }

    /** The subscription stays open; each notification is one JSON line on it. */
    private void subscribe(OutputStream out, JsonObject request) throws IOException, InterruptedException {
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: keep-alive\r\n\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
        synchronized (listeners) {
            listeners.add(out);
        }
        DeviceStub.log("media server " + box.stbId + ": notifications subscribed");
        synchronized (out) {
            out.wait();
        }
    }

    /** Sends a notification to every open subscription; a closed one is dropped. */
    void notifyListeners(String id, String deviceId) {
        JsonObject note = new JsonObject();
        note.addProperty("NotificationId", id);
        note.addProperty("UnitAdress", box.stbId);
        note.addProperty("DeviceID", deviceId);
        byte[] line = (note + "\n").getBytes(StandardCharsets.UTF_8);
        synchronized (listeners) {
            for (OutputStream out : new ArrayList<OutputStream>(listeners)) {
                try {
                    out.write(line);
                    out.flush();
                } catch (IOException gone) {
                    listeners.remove(out);
                    synchronized (out) {
                        out.notifyAll();
                    }
                }
            }
        }
    }
}
