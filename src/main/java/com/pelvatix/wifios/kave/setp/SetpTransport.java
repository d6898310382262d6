package com.pelvatix.wifios.kave.setp;

import java.net.Socket;
import java.util.ArrayList;

/**
 * The network side of Setp (SetpWifiTransport): announces the phone to set-top boxes and accepts
 * their connections.
 */
public interface SetpTransport {

	public void acceptSockets(ArrayList<String> stbIdList, boolean isPrevConnection);

	public int sendBroadcastPacket(SetpPacket pkt);

	public void sendBroadcastPacketToSTB(SetpPacket pkt, String stbIP);

	public void registerPacketHandler(SetpPacketHandler handler);

	public void unregisterSocket(Socket socket);
}
