package com.pelvatix.wifios.kave.setp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.IVzMobileRemoteServiceCallback;
import com.vz.android.service.mira.VzMobileRemoteServiceConfig;
import com.vz.android.service.mira.VzMobileRemoteSession;
import com.vz.android.service.mira.util.VzMobileApplicationInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The LAN protocol against a set-top box played by the test on this machine: discovery, the Init
 * handshake that proves both sides know the box id, a remote key, TV info asked by a session
 * and answered by the box, and the loss of the connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetpDiscoveryTest {

    private static final String STB_ID = "AABBCCDDEEFF";
    private static final int STB_CLOCK = 0x00102030;

    private static byte[] sha1(String s) throws Exception {
        return MessageDigest.getInstance("SHA1").digest(s.getBytes());
    }

    /** The next packet the phone sends, heart beats skipped. */
    private static SetpPacket readPacket(DataInputStream in) throws IOException {
        SetpPacket pkt;
        do {
            byte[] header = new byte[70];
            in.readFully(header);
            pkt = new SetpPacket(header);
            pkt.payload = new byte[pkt.payloadLen];
            in.readFully(pkt.payload);
        } while (pkt.cmd == 41);
        return pkt;
    }

    @Test
    public void setTopBoxIsDiscoveredAuthenticatedAndControlled() throws Exception {
        // The service sets up the shared logger and thread manager the session answers through.
        Robolectric.buildService(IVzFiOSMobileRemoteService.class).create();
        final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        Setp setp = Setp.getSetpObject(VzMobileRemoteServiceConfig.getSetpPort(), null, null);
        setp.registerEvents(new SetpEvents() {
            public void onDeviceDetected(SetpDevice[] devices) {
                events.add(devices == null ? "none" : devices);
            }

            public void onConnectionLost(String ipAddress) {
                events.add("lost " + ipAddress);
            }

            public void onHeartBeatNotReceived() {
            }
        });
        SetpBlackBoard.getInstance().setStbName("Den");
        SetpBlackBoard.getInstance().setStbId(STB_ID);

        DatagramSocket udp = new DatagramSocket(4538, InetAddress.getLoopbackAddress());
        udp.setSoTimeout(10000);
        setp.startDeviceDiscovery(true, "127.0.0.1", new ArrayList<String>(Arrays.asList(STB_ID)));

        // Discovery names the port to connect back to and a digest of the box id and its time.
        DatagramPacket datagram = new DatagramPacket(new byte[512], 512);
        udp.receive(datagram);
        udp.close();
        SetpPacket discovery = new SetpPacket(datagram.getData());
        assertEquals(86, discovery.protocolId);
        assertEquals(1, discovery.cmd);
        byte[] payload = Arrays.copyOfRange(datagram.getData(), 70, datagram.getLength());
        assertArrayEquals(sha1(STB_ID + STB_ID + discovery.timeStamp), Arrays.copyOfRange(payload, 26, 46));
        assertEquals(VzMobileRemoteServiceConfig.getSetpPort(), ByteBuffer.wrap(payload, 70, 2).getShort());

        Socket stb = null;
        for (int i = 0; stb == null && i < 50; i++) {
            try {
                stb = new Socket(InetAddress.getLoopbackAddress(), VzMobileRemoteServiceConfig.getSetpPort());
            } catch (IOException notListeningYet) {
                Thread.sleep(100);
            }
        }
        stb.setSoTimeout(20000);
        DataInputStream in = new DataInputStream(stb.getInputStream());

        // Init: the box answers with the digest of its id and the request's time, stamped with
        // its own clock; the phone acknowledges with the digest over that clock.
        SetpPacket init = readPacket(in);
        assertEquals(3, init.cmd);
        SetpPacket answer = new SetpPacket();
        answer.cmd = 4;
        answer.timeStamp = STB_CLOCK;
        answer.payload = new SetpInitData("SR", sha1(STB_ID + STB_ID + init.timeStamp)).getDataAsByteArray();
        answer.payloadLen = answer.payload.length;
        stb.getOutputStream().write(answer.getDataAsByteArray());
        SetpPacket ack = readPacket(in);
        assertEquals(4, ack.cmd);
        assertEquals(1, ack.subCommand);
        byte[] sessionDigest = sha1(STB_ID + STB_ID + STB_CLOCK);
        assertArrayEquals(sessionDigest, new SetpInitData(ack.payload).digest);

        Object detected = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(detected);
        SetpDevice device = ((SetpDevice[]) detected)[0];
        assertEquals("Den", device.deviceName);
        assertEquals(STB_ID, device.mac);
        assertEquals("127.0.0.1", device.ip);

        // A key goes out signed with the session digest.
        setp.connect(device);
        device.sendTvRemoteCmd(SetpRemoteControlCommands.RC_KEY_MUTE);
        SetpPacket key = readPacket(in);
        assertEquals(29, key.cmd);
        assertEquals(SetpRemoteControlCommands.RC_KEY_MUTE, key.subCommand);
        assertArrayEquals(sessionDigest, Arrays.copyOf(key.authInfo, 20));

        // TV info as a session asks for it: the box's reply comes back as response 13.
        final LinkedBlockingQueue<Object[]> responses = new LinkedBlockingQueue<Object[]>();
        VzMobileRemoteSession session = new VzMobileRemoteSession("sid", new VzMobileApplicationInfo("u", "p", "", "PROD"),
                new IVzMobileRemoteServiceCallback.Stub() {
                    public void onEvent(int eType, boolean result, List eventList) {
                    }

                    public void onResponse(int reqId, int response, boolean result, List eventList) {
                        responses.add(new Object[] {reqId, response, result, eventList});
                    }
                });
        session.sendFiosTvInfoCommand(7, device, true);
        SetpPacket request = readPacket(in);
        assertEquals(-52, request.cmd);
        assertEquals(1, request.subCommand);
        SetpPacket reply = new SetpPacket();
        reply.cmd = -52;
        reply.subCommand = 2;
        reply.payload = new byte[] {53, 0, 2, 'Y', 'T', 1, 0, 3, 'C', 'N', 'N', 22, 0, 1, 2};
        reply.payloadLen = reply.payload.length;
        stb.getOutputStream().write(reply.getDataAsByteArray());
        Object[] response = responses.poll(15, TimeUnit.SECONDS);
        assertNotNull(response);
        assertEquals(Arrays.asList(7, 13, true, Arrays.asList("YT;null;null;CNN;2")), Arrays.asList(response));

        // The box going away is reported with its address.
        device.isStopHeartBeat = true;
        stb.close();
        assertEquals("lost 127.0.0.1", events.poll(15, TimeUnit.SECONDS));
    }
}
