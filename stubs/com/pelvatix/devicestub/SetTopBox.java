// Stand-in for a set-top box's remote-control side (the LAN protocol of com.pelvatix.wifios.kave.setp):
// it answers a phone's discovery when the phone proves it knows the box id (not one away from home), connects back, checks the
// Init handshake and the digest on every key, answers heart beats and TV info, and keeps the box's
// power, channel, screen, volume, text entry and the playing of its recordings (the backend stand-in's DVR in this JVM). It is a
// device, not part of the app.
package com.pelvatix.devicestub;

import com.pelvatix.backendstub.DvrServices;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * One box: its id, name, power and channel. Packets are a 70-byte header (protocol 0x56, command at
 * 5, time stamp at 7, 32 bytes of authentication at 29, sub-command at 61, payload length at 66)
 * and a payload of name, length, value fields.
 */
public class SetTopBox {
    /** The UDP port boxes listen on for discovery. */
    public static final int DISCOVERY_PORT = 4538;

    final String stbId;
    final String name;
    private final List<Integer> lineup;
    private boolean power;
    private int channel;
    private int lastChannel;
    private String screen = "live TV";
    private int volume = 10;
    private boolean muted;
    private String recording = "";
    private String digits = "";
    private String text = "";
    private long digitTime;
    private int entryChannel;
    private int entryLast;
    private Socket connection;

    SetTopBox(String stbId, String name, boolean power, int channel, List<Integer> lineup) {
        this.stbId = stbId;
        this.name = name;
        this.power = power;
        this.channel = channel;
        this.lastChannel = channel;
        this.lineup = lineup;
    }

    public synchronized int getChannel() {
        return channel;
    }

    public synchronized boolean isOn() {
        return power;
    }

    /** SHA-1 of the box id twice and a time stamp: what both sides prove they know. */
    byte[] digest(int timeStamp) {
        try {
            return MessageDigest.getInstance("SHA1").digest((stbId + stbId + timeStamp).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens for discovery on the address; each box whose digest matches connects back. */
    static void listen(final DatagramSocket udp, final List<SetTopBox> boxes) {
        DeviceStub.daemon(() -> {
            byte[] buffer = new byte[2048];
            while (!udp.isClosed()) {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                try {
                    udp.receive(datagram);
                    byte[] data = Arrays.copyOf(datagram.getData(), datagram.getLength());
                    if (data.length < 70 || data[0] != 0x56 || data[5] != 1) {
                        continue;
                    }
                    if (Boolean.getBoolean("backend.outOfHome")) {
                        // a phone away from home (the backend stand-in's out of home) is not on the boxes' network
                        DeviceStub.log("discovery from " + datagram.getAddress().getHostAddress() + " not heard: the phone is away from home");
                        continue;
                    }
                    int timeStamp = ByteBuffer.wrap(data, 7, 4).getInt();
                    byte[] payload = Arrays.copyOfRange(data, 70, data.length);
                    byte[] asked = field(payload, 7);
                    byte[] port = field(payload, 9);
                    for (SetTopBox box : boxes) {
                        if (asked != null && port != null && Arrays.equals(box.digest(timeStamp), Arrays.copyOf(asked, 20))) {
                            box.connectBack(datagram.getAddress(), ByteBuffer.wrap(port).getShort() & 0xffff);
                        }
                    }
                } catch (IOException e) {
                    // closed, or a datagram that is not a discovery
                }
            }
        });
    }

    /** The value of the first payload field with the name, or null. */
    static byte[] field(byte[] payload, int name) {
        for (int at = 0; at + 3 <= payload.length; ) {
            int length = ByteBuffer.wrap(payload, at + 1, 2).getShort();
            if (length < 0 || at + 3 + length > payload.length) {
                return null;
            }
            if (payload[at] == name) {
                return Arrays.copyOfRange(payload, at + 3, at + 3 + length);
            }
            at += 3 + length;
        }
        return null;
    }

    private void connectBack(final InetAddress phone, final int port) {
        DeviceStub.log(name + " (" + stbId + "): discovered by " + phone.getHostAddress() + ", connecting to port " + port);
        DeviceStub.daemon(() -> {
            // The phone opens its port as it sends the discovery, and a box on the same machine can be
            // there first: a refused connection is tried again for a second.
            for (int attempt = 1; ; attempt++) {
                try (Socket socket = new Socket(phone, port)) {
                    connection = socket;
                    session(socket);
                    return;
                } catch (ConnectException refused) {
                    if (attempt == 20) {
                        DeviceStub.log(name + ": connection closed (" + refused.getMessage() + ")");
                        return;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException stopped) {
                        return;
                    }
                } catch (IOException e) {
                    DeviceStub.log(name + ": connection closed (" + e.getMessage() + ")");
                    return;
                }
            }
        });
    }

    /** Drops the connection to the phone, as a box switched off at the wall. */
    void disconnect() throws IOException {
        if (connection != null) {
            connection.close();
        }
    }

    /** Init handshake, then keys and heart beats until the phone closes or fails a digest. */
    private void session(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        byte[] header = read(in, 70);
        if (header[5] != 3) {
            return;
        }
        read(in, ByteBuffer.wrap(header, 66, 4).getInt());
        int clock = (int) (System.currentTimeMillis() / 1000);
        send(out, 4, 0, clock, initPayload(digest(ByteBuffer.wrap(header, 7, 4).getInt())));
        header = read(in, 70);
        byte[] ack = read(in, ByteBuffer.wrap(header, 66, 4).getInt());
        byte[] session = digest(clock);
        byte[] proof = field(ack, 7);
        if (header[5] != 4 || proof == null || !Arrays.equals(session, Arrays.copyOf(proof, 20))) {
            DeviceStub.log(name + ": Init refused, the phone does not know the box id");
            return;
        }
        DeviceStub.log(name + ": paired with the phone");
        while (true) {
            header = read(in, 70);
            byte[] payload = read(in, ByteBuffer.wrap(header, 66, 4).getInt());
            int cmd = header[5];
            if (cmd == 41) {
                send(out, 25, 1, clock, new byte[0]);
            } else if (!Arrays.equals(session, Arrays.copyOfRange(header, 29, 49))) {
                DeviceStub.log(name + ": command " + cmd + " without the session digest, closing");
                return;
            } else if (cmd == 5) {
                DeviceStub.log(name + ": session ended by the phone");
                return;
            } else if (cmd == 29) {
                key(header[61] & 0xff);
            } else if (cmd == -52 && header[61] == 1) {
                send(out, -52, 2, clock, tvInfo());
            } else if (cmd == 35 || (cmd == 104 && header[61] == 1)) {
                keypad(cmd, header[61] & 0xff);
            } else if (cmd == -49 && payload.length == 60) {
                playRecording(header[61], ByteBuffer.wrap(payload, 0, 4).getInt(), new String(payload, 4, 36, StandardCharsets.US_ASCII).trim(),
                        new String(payload, 40, 20, StandardCharsets.US_ASCII).trim());
            }
        }
    }

    /** FiOS TV info: the screen shown (widget field), the channel tuned, the tuner count. */
    private synchronized byte[] tvInfo() {
        byte[] shown = (power ? screen : "off").getBytes(StandardCharsets.UTF_8);
        byte[] tuned = String.valueOf(channel).getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(3 + shown.length + 3 + tuned.length + 4);
        b.put((byte) 53).putShort((short) shown.length).put(shown);
        b.put((byte) 1).putShort((short) tuned.length).put(tuned);
        b.put((byte) 22).putShort((short) 1).put((byte) 1);
        return b.array();
    }

    /** The Init answer: type, "SR", version fields and the digest, as the phone reads them. */
    private static byte[] initPayload(byte[] digest) {
        ByteBuffer b = ByteBuffer.allocate(4 + 5 + 4 + 4 + 7 + 35);
        b.put((byte) 18).putShort((short) 1).put((byte) 2);
        b.put((byte) 1).putShort((short) 2).put("SR".getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 4).putShort((short) 1).put((byte) 1);
        b.put((byte) 5).putShort((short) 1).put((byte) 0);
        b.put((byte) 6).putShort((short) 4).putShort((short) 0).putShort((short) 19);
        b.put((byte) 7).putShort((short) 32).put(Arrays.copyOf(digest, 32));
        return b.array();
    }

    private static byte[] read(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static void send(OutputStream out, int cmd, int subCommand, int timeStamp, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(70 + payload.length);
        b.put((byte) 0x56).put((byte) 2).put((byte) 2).put((byte) 1).put((byte) 0).put((byte) cmd).put((byte) 0);
        b.putInt(timeStamp);
        b.position(61);
        b.put((byte) subCommand).put((byte) 0x02).position(66);
        b.putInt(payload.length).put(payload);
        out.write(b.array());
        out.flush();
    }

    /** A remote key (SetpRemoteControlCommands): power, channel keys, digits, screen, playback and volume keys change the box's state. */
    synchronized void key(int code) {
        String was = state();
        String pressed = "";
        boolean digit = code >= 34 && code <= 43;
        if (!digit) {
            // any other key ends the number being typed: the next digit begins a new one
            digitTime = 0;
        }
        if (code == 0) {
            power = !power;
        } else if (!power) {
            DeviceStub.log(name + ": key " + code + " ignored, the box is off");
            return;
        } else if (digit) {
            long now = System.currentTimeMillis();
            if (now - digitTime > 3000) {
                digits = "";
                entryChannel = channel;
                entryLast = lastChannel;
            }
            digitTime = now;
            digits += code == 43 ? "0" : String.valueOf(code - 33);
            // the longer number takes the place of the shorter one tuned: Last goes back to the channel before the entry
            channel = entryChannel;
            lastChannel = entryLast;
            tune(Integer.parseInt(digits));
        } else if (code == 21 || code == 22) {
            int at = lineup.indexOf(channel);
            int next = at < 0 ? 0 : (at + (code == 21 ? 1 : lineup.size() - 1)) % lineup.size();
            tune(lineup.get(next));
        } else if (code == 19) {
            tune(lastChannel);
        } else if (code == 7 || code == 6 || code == 27 || code == 17 || code == 16) {
            screen = code == 7 ? "guide" : code == 6 ? "menu" : code == 27 ? "DVR" : code == 17 ? "On Demand" : "widgets";
        } else if (code == 14) {
            screen = "live TV";
        } else if (code == 28 || code == 30) {
            screen = code == 28 ? "playing" : "paused";
        } else if (code == 23 || code == 24) {
            volume = Math.max(0, Math.min(20, volume + (code == 23 ? 1 : -1)));
            muted = false;
        } else if (code == 1) {
            muted = !muted;
        } else if (code == 8 || code == 15 || code == 18 || code == 20) {
            screen = code == 8 ? "info" : code == 15 ? "options" : code == 18 ? "favorites" : "FiOS TV menu";
        } else if (code == 29 || code == 31 || code == 32 || code == 25 || code == 26) {
            screen = code == 29 ? "live TV" : code == 31 ? "fast forward" : code == 32 ? "rewinding"
                    : code == 25 ? "skipped back" : "skipped ahead";
        } else if (code == 33) {
            recording = recording.isEmpty() ? ", recording channel " + channel : "";
        } else if (code >= 9 && code <= 13 || code >= 44 && code <= 49) {
            // keys that act within the screen shown (arrows, OK, *, #, the colour keys): the box shows which
            pressed = ", " + "up down left right OK * # A B C D".split(" ")[code <= 13 ? code - 9 : code - 39]
                    + " on " + screen;
        }
        DeviceStub.log(name + ": key " + code + ", " + was + " -> " + state() + pressed);
    }

    /** The on-screen text entry: a keypad character (35; 8 deletes the last one), or the keyboard shown anew (104). */
    synchronized void keypad(int cmd, int code) {
        if (!power) {
            DeviceStub.log(name + ": keypad " + code + " ignored, the box is off");
            return;
        }
        String was = text;
        text = cmd == 104 ? "" : code == 8 ? text.substring(0, Math.max(0, text.length() - 1)) : text + (char) code;
        DeviceStub.log(name + ": " + (cmd == 104 ? "keyboard shown" : "keypad " + code) + ", text \"" + was + "\" -> \"" + text + "\"");
    }

    /** A legacy box's DVR deep link (PVR id, file name, box id): plays the recording of the DVR box it names (any box of the home plays its recordings), from the start (1) or resumed (0). */
    synchronized void playRecording(int start, int pvr, String file, String stb) {
        String title = stbId.equals(stb) ? DvrServices.recording(String.valueOf(pvr), file) : null;
        if (!power || title == null) {
            DeviceStub.log(name + ": DVR " + file + " for " + stb + " ignored, " + (power ? "no such recording" : "the box is off"));
            return;
        }
        String was = state();
        screen = "playing recording " + title + (start == 1 ? " from the start" : ", resumed");
        DeviceStub.log(name + ": DVR " + file + ", " + was + " -> " + state());
    }

    /** Tunes a channel of the line-up; a number not in it is kept only while digits are typed. */
    private void tune(int number) {
        if (lineup.contains(number) && number != channel) {
            lastChannel = channel;
            channel = number;
            screen = "live TV";
        }
    }

    private String state() {
        return power ? "on, channel " + channel + ", " + screen + ", volume " + (muted ? "muted" : volume) + recording : "off";
    }
}
