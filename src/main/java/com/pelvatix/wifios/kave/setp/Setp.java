/*
 * Runs discovery of and connection to set-top boxes over a Wi-Fi transport through one shared
 * instance. getSetpObject creates that instance once. The constructor fetches the transport for
 * the stored port and registers the instance as its packet handler. startDeviceDiscovery clears
 * the shared device list, builds a command-1 packet with a SHA-1 digest payload, and broadcasts it
 * or sends it to one address. Accepted devices arrive through onSetpConnectionReceived, and
 * onDiscoveryCompleted hands them to the registered listener. connect keeps one chosen device's
 * socket, drops the others and starts its heart beat, whose pause, stop and send flags are guarded
 * by the instance lock.
 */
package com.pelvatix.wifios.kave.setp;

import android.util.Log;

import com.vz.android.service.mira.util.Utilities;

import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

public class Setp implements SetpPacketHandler, SetpCommands {
	String TAG = "Setp: ";
	static String uid;
	static String pwd;
	static int port;
	static Setp setpObject;
	static int noOfDevices;
	static SetpEvents eventsObj;
	static byte[] digest;
	static byte[] wifiosLogo;
	static int MAX_DIGEST_LENGTH;
	/**
	 * Shared across calls: cleared at the start of each discovery, appended to by
	 * onSetpConnectionReceived and copied into devices by onDiscoveryCompleted.
	 */
	static ArrayList<SetpDevice> deviceList;
	/**
	 * Snapshot of deviceList taken when discovery completes; stays null until a discovery finds at
	 * least one device.
	 */
	public SetpDevice[] devices;
	static boolean DEBUG;
	static byte[][] matchedSTBs;
	static SetpPacket pkt;
	SetpTransport transport;
	String displayName;
	int retryCount;
	/**
	 * Heart beat controls, read and written only through the synchronized accessors below; sending
	 * starts enabled, pausing and stopping start disabled.
	 */
	boolean isPauseHeartBeat;
	boolean isStopHeartBeat;
	boolean isSendHeartBeat;

	static {
		uid = null;
		pwd = null;
		port = 0;
		setpObject = null;
		noOfDevices = 0;
		eventsObj = null;
		wifiosLogo = null;
		// 20 bytes is the length of a SHA-1 digest, the hash getDigestValue produces.
		MAX_DIGEST_LENGTH = 20;
		deviceList = new ArrayList<SetpDevice>();
		DEBUG = true;
	}

	private Setp() {
		TAG = "Setp: ";
		this.devices = null;
		this.displayName = null;
		this.retryCount = 0;
		this.isPauseHeartBeat = false;
		this.isStopHeartBeat = false;
		this.isSendHeartBeat = true;
		// Setp.port must already hold the device port here, which is why getSetpObject assigns it
		// before calling this constructor.
		transport = SetpWifiTransport.getWifiTransport(Setp.port);
		transport.registerPacketHandler(this);
		// A no-op listener lets callbacks run before registerEvents installs a real one.
		Setp.eventsObj = new DummySetpEvents();

	}

	public void setWifiosLogoData(byte[] data) {
		Setp.wifiosLogo = data;
	}

	static Setp getSetpObject() {
		return Setp.setpObject;
	}

	public static Setp getSetpObject(int devicePort, String userId,
			String password) {
		// Only the first call builds the instance; later calls return it and ignore their port and
		// credentials. Null credentials leave uid and pwd as they were.
		if (Setp.setpObject == null) {
			if (userId != null && password != null) {
				Setp.uid = new String(userId);
				Setp.pwd = new String(password);
			}
			Setp.port = devicePort;
			Setp.setpObject = new Setp();
		}
		return Setp.setpObject;
	}

	public static void setUidAndPwd(final String userID, final String strPin) {
		Setp.uid = userID;
		Setp.pwd = strPin;
	}

	public void setDisplayname(final String name) {
		if (name != null) {
			this.displayName = new String(name);
		}
	}

	@Override
	public void onSetpConnectionReceived(final SetpDevice acceptedDevice) {
		if (Setp.DEBUG) {
			System.out
					.println(String
							.valueOf(this.TAG)
							+ "onSetpConnectionReceived: Adding device to list");
		}
		Setp.deviceList.add(acceptedDevice);
	}

	@Override
	public void onSetpPacketReceived(final SetpPacket pkt) {
		// Forwards each packet to every device in the array built by onDiscoveryCompleted, so it
		// expects a discovery to have found devices first.
		for (int index = 0; index < this.devices.length; ++index) {
			this.devices[index].onSetpPacketReceived(pkt);
		}
	}

	@Override
	public void onDiscoveryCompleted() {
		try {
			// An empty discovery is reported as a null array, not a zero-length one; any exception
			// here is swallowed and only printed when DEBUG is on.
			if (Setp.deviceList.size() > 0) {
				this.devices = new SetpDevice[Setp.deviceList.size()];
				for (int deviceCount = 0; deviceCount < Setp.deviceList.size(); ++deviceCount) {
					this.devices[deviceCount] = Setp.deviceList
							.get(deviceCount);
				}
				if (Setp.DEBUG) {
					System.out
							.println(String.valueOf(this.TAG)
									+ "onDiscoveryCompleted: Discovery is completed !!!");
				}
				Setp.eventsObj.onDeviceDetected(this.devices);
			} else {
				if (Setp.DEBUG) {
					System.out.println(String.valueOf(this.TAG)
							+ "onDiscoveryCompleted: No devices are discovered");
				}
				Setp.eventsObj.onDeviceDetected(null);
			}
		} catch (Exception e) {
			if (Setp.DEBUG) {
				System.out.println(String.valueOf(this.TAG)
						+ "onDiscoveryCompleted: Error");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSocketConnectionBroken(final String stbIp) {
		// A broken socket clears the pause and re-enables sending before the listener hears of it
		// with the box's address.
		setPauseHeartBeatFlag(false);
		setSendHeartBeatFlag(true);
		Setp.eventsObj.onConnectionLost(stbIp);
	}

	public void registerEvents(final SetpEvents eventsObject) {
		if (eventsObject != null) {
			Setp.eventsObj = eventsObject;
		} else if (Setp.DEBUG) {
			System.out.println(String.valueOf(this.TAG)
					+ "registerEvents: Error");
		}
	}

	public void startDeviceDiscovery(final boolean discoveryTypeFlag,
			final String stbIP, final ArrayList<String> stbIdList) {
		if (Setp.DEBUG) {
			System.out.println("======== In startDeviceDiscovery ====");
			System.out.println(String.valueOf(this.TAG)
					+ "startDeviceDiscovery: stbIP: " + stbIP);
		}
		int i = 0;
		// The list is cleared even when the method returns early below for a missing or empty id
		// list, in which case nothing is sent.
		Setp.deviceList.clear();
		final SetpPacket pkt = createSetpPacket();
		pkt.cmd = 1;
		byte[] displayNameArr = null;
		// With no display name a single zero byte is copied into authInfo; otherwise the name's
		// default-charset bytes are copied from index 0.
		if (this.displayName == null) {
			displayNameArr = new byte[1];
		} else {
			displayNameArr = new byte[this.displayName.getBytes().length];
			displayNameArr = this.displayName.getBytes();
		}
		for (i = 0; i < displayNameArr.length; ++i) {
			pkt.authInfo[i] = displayNameArr[i];
		}
		// The timestamp must be set before the digest is computed, because it is part of the
		// digest input.
		pkt.timeStamp = pkt.getTimeStamp();
		if (stbIdList == null || stbIdList.size() <= 0) {
			return;
		}
		// only a single STB id is announced per discovery
		final int stbCount = 1;
		if (Setp.DEBUG) {
			System.out.println(String.valueOf(this.TAG)
					+ "startDeviceDiscovery: Total no. of STB Ids: " + stbCount);
		}
		if (Setp.DEBUG) {
			for (i = 0; i < stbCount; ++i) {
				System.out.println(String.valueOf(this.TAG)
						+ "startDeviceDiscovery: STB Id: " + stbIdList.get(i));
			}
		}
		byte[][] digest = new byte[stbCount][Setp.MAX_DIGEST_LENGTH];
		// The preallocated array is replaced by one row holding the SHA-1 of the black-board box
		// name, box id and timestamp, or by null if hashing fails.
		digest = getDigestValue(Utilities.getInputToDigest(
				SetpBlackBoard.getInstance().getStbName(),
				SetpBlackBoard.getInstance().getStbId(), pkt.timeStamp));
		if (Setp.DEBUG) {
			for (i = 0; i < digest.length; ++i) {
				System.out.println("Broadcast: digest: i=" + i);
				for (int j = 0; j < digest[i].length; ++j) {
					Log.v("Broadcast", "digest: ");
					System.out
							.println("[" + i + "][" + j + "]:" + digest[i][j]);
				}
			}
		}
		// The port is cast to short, which keeps its low 16 bits.
		final SetpBroadcastData broadcastPayload = new SetpBroadcastData("SR",
				(short) Setp.port, digest);
		pkt.payload = broadcastPayload.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;
		// True sends the packet to the given address first and then accepts sockets; false starts
		// accepting sockets before the packet is broadcast.
		if (discoveryTypeFlag) {
			if (Setp.DEBUG) {
				Log.v("Setp",
						"startDeviceDiscovery :: isDiscoveryForPreviousSTB TRUE ===================");
			}
			this.transport.sendBroadcastPacketToSTB(pkt, stbIP);
			if (Setp.DEBUG) {
				Log.v("Setp",
						"startDeviceDiscovery :: result == 0 ===================");
			}
			transport.acceptSockets(stbIdList, discoveryTypeFlag);
			if (Setp.DEBUG) {
				Log.v("Setp",
						"startDeviceDiscovery :: commenting out sending broadcast again ===================");
			}
		} else {
			if (Setp.DEBUG) {
				System.out.println(String.valueOf(this.TAG)
						+ "startDeviceDiscovery: first STB connection");
			}
			transport.acceptSockets(stbIdList, discoveryTypeFlag);
			transport.sendBroadcastPacket(pkt);
		}
	}

	/**
	 * Keeps only the socket of the device whose IP matches (case-insensitive) and unregisters all
	 * others, then starts the device's heart beat. matchedSTBs must be index-aligned with devices.
	 */
	public void connect(final SetpDevice device) {
		if (device != null) {
			SetpWifiTransport.setSocket(device.socket);
			for (int i = 0; i < this.devices.length; ++i) {
				if (!this.devices[i].ip.equalsIgnoreCase(device.ip)) {
					if (Setp.DEBUG) {
						System.out.println(String.valueOf(this.TAG)
								+ "connect: Unregistering the device: "
								+ device.ip);
					}
					transport.unregisterSocket(this.devices[i].socket);
				} else {
					// The chosen device takes its digest from matchedSTBs and, when its MAC is
					// known, uses the MAC as both uid and pwd.
					Setp.digest = Setp.matchedSTBs[i];
					if (this.devices[i].mac != null) {
						final String mac = this.devices[i].mac;
						Setp.pwd = mac;
						Setp.uid = mac;
					}
					if (Setp.DEBUG) {
						System.out.println(String.valueOf(this.TAG)
								+ "connect: Connected to the STB: "
								+ device.ip);
						System.out.println(String.valueOf(this.TAG)
								+ "connect: Connected to the STB ID: " + Setp.uid);
					}
				}
			}
			// The heart beat starts for the passed device even if no entry in devices matched its
			// address.
			device.startHeartBeatThread();
			if (Setp.DEBUG) {
				for (int i = 0; i < Setp.digest.length; ++i) {
					System.out.println(String.valueOf(this.TAG)
							+ "connect: Connected to the STB digest: "
							+ Setp.digest[i]);
				}
			}
		} else if (Setp.DEBUG) {
			System.out.println(String.valueOf(this.TAG)
					+ "connect: Device object is null");
		}
	}

	/**
	 * Hashes the string's default-charset bytes with SHA-1, stores the 20-byte result in the
	 * shared digest field and returns it; any failure, a null argument included, returns null and
	 * leaves digest unchanged.
	 */
	static byte[] getValidDigestValue(final String encTargetName) {
		byte[] sha1Digest = null;
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(encTargetName.getBytes());
			sha1Digest = messageDigest.digest();
			Setp.digest = sha1Digest;
			return Setp.digest;
		} catch (Exception e) {
			if (Setp.DEBUG) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Same SHA-1 hash as getValidDigestValue, but wrapped as a one-row array and without touching
	 * the shared digest; returns null on failure.
	 */
	static byte[][] getDigestValue(final String encTargetName) {
		byte[][] sha1Digests = new byte[1][Setp.MAX_DIGEST_LENGTH];
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(encTargetName.getBytes());
			sha1Digests[0] = messageDigest.digest();
			if (Setp.DEBUG) {
				System.out
						.println("Setp: getDigestValue: input to digest: "
								+ encTargetName);
			}
		} catch (Exception e) {
			if (Setp.DEBUG) {
				e.printStackTrace();
			}
			sha1Digests = null;
		}
		return sha1Digests;
	}

	static SetpDevice createSetpDevice(final Socket socket, final String stbIp,
			final int portId, final String mac, final String stbName) {
		// New devices take uid and pwd as they are at this moment, so connect's MAC substitution
		// affects only devices created after it.
		return new SetpDevice(Setp.uid, Setp.pwd, socket, stbIp, portId, mac,
				stbName);
	}

	static SetpPacket createSetpPacket() {
		return new SetpPacket();
	}

	/**
	 * Static synchronized locks the Setp class, so packets sent through here from different
	 * threads go out one at a time.
	 */
	static synchronized boolean sendSetpPacket(final Socket socket,
			final SetpPacket packet) {
		return SetpWifiTransport.sendSetpPacket(socket, packet);
	}

	static boolean compareDigest(final byte[] originalDigest,
			final byte[] clearDigest) {
		// Arrays.equals is true when both are null or when both have the same length and bytes.
		return Arrays.equals(originalDigest, clearDigest);
	}

	/**
	 * Synchronized on the instance so threads reading and writing the flags see each other's
	 * changes.
	 */
	synchronized void setPauseHeartBeatFlag(final boolean flag) {
		this.isPauseHeartBeat = flag;
	}

	synchronized boolean getPauseHeartBeatFlag() {
		return this.isPauseHeartBeat;
	}

	synchronized void setStopHeartBeatFlag(final boolean flag) {
		this.isStopHeartBeat = flag;
	}

	synchronized boolean getStopHeartBeatFlag() {
		return this.isStopHeartBeat;
	}

	synchronized void setSendHeartBeatFlag(final boolean flag) {
		this.isSendHeartBeat = flag;
	}

	synchronized boolean getSendHeartBeatFlag() {
		return this.isSendHeartBeat;
	}

	private class DummySetpEvents implements SetpEvents {
		@Override
		public void onDeviceDetected(SetpDevice[] devices) {
		}

		@Override
		public void onConnectionLost(String ipAddress) {
		}

		@Override
		public void onHeartBeatNotReceived() {
		}
	}
}
