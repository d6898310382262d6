package com.pelvatix.wifios.kave.setp;

/**
 * What a transport reports to Setp: an accepted and authenticated set-top box, a packet read from
 * it, the end of a discovery and a broken connection.
 */
public interface SetpPacketHandler {

	public void onSetpConnectionReceived(SetpDevice device);

	public void onSetpPacketReceived(SetpPacket pkt);

	public void onDiscoveryCompleted();

	public void onSocketConnectionBroken(String stbIp);
}
