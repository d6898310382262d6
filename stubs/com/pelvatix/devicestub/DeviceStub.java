// Stand-in for the devices in the home: the account's set-top boxes (remote control) and the
// in-home media server (UPnP discovery, box services) on this
// machine's loopback address, answering from stubs/device-data and keeping each box's state. It
// runs on the JVM host, in its own JVM (main) or started by the app's start run; it is not part
// of the app.
package com.pelvatix.devicestub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the devices from the data folder (devices.json; the boxes' line-up is the backend
 * stand-in's channels.json beside it) and starts them on the loopback address.
 *
 * Settings (argument, else system property, else default): --data / device.data (stubs/device-data),
 * --vms-port / device.vmsPort (80).
 */
public class DeviceStub {
    final List<SetTopBox> boxes = new ArrayList<SetTopBox>();
    final MediaServer mediaServer;
    private final DatagramSocket discovery;

    /** The media server's HTTP port: the app calls the box at its discovered address, on port 80. */
    public DeviceStub(File dataDir) throws IOException {
        this(dataDir, 80);
    }

    public DeviceStub(File dataDir, int mediaServerPort) throws IOException {
        JsonObject devices = read(new File(dataDir, "devices.json"));
        List<Integer> lineup = new ArrayList<Integer>();
        for (JsonElement channel : read(new File(dataDir, devices.get("lineup").getAsString())).getAsJsonArray("channels")) {
            lineup.add(channel.getAsJsonObject().get("num").getAsInt());
        }
        for (JsonElement e : devices.getAsJsonArray("setTopBoxes")) {
            JsonObject box = e.getAsJsonObject();
            boxes.add(new SetTopBox(box.get("stbId").getAsString(), box.get("name").getAsString(),
                    box.get("power").getAsBoolean(), box.get("channel").getAsInt(), lineup));
        }
        JsonObject server = devices.getAsJsonObject("mediaServer");
        mediaServer = new MediaServer(server, box(server.get("stbId").getAsString()), mediaServerPort);
        discovery = new DatagramSocket(null);
        discovery.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), SetTopBox.DISCOVERY_PORT));
    }

    public void start() {
        SetTopBox.listen(discovery, boxes);
        mediaServer.start();
    }

    public SetTopBox box(String stbId) {
        for (SetTopBox box : boxes) {
            if (box.stbId.equals(stbId)) {
                return box;
            }
        }
        return null;
    }

    public void stop() throws IOException {
        discovery.close();
        mediaServer.stop();
        for (SetTopBox box : boxes) {
            box.disconnect();
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    static void log(String line) {
        System.out.println("[device] " + line);
    }

    static void daemon(Runnable run) {
        Thread thread = new Thread(run, "device-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        String data = opts.containsKey("--data") ? opts.get("--data") : System.getProperty("device.data", "stubs/device-data");
        int port = Integer.parseInt(opts.containsKey("--vms-port") ? opts.get("--vms-port") : System.getProperty("device.vmsPort", "80"));
        DeviceStub stub = new DeviceStub(new File(data), port);
        stub.start();
        log("devices on loopback: remote discovery on UDP port " + SetTopBox.DISCOVERY_PORT + ", media server on HTTP port "
                + port + " and SSDP, data " + new File(data).getAbsolutePath());
        Thread.currentThread().join();
    }
}
