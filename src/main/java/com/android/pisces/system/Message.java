package com.android.pisces.system;

/**
 * One answer of the beacon server: the auth confirmation, the protocol version, the endpoint to
 * send later beacons to and their interval in seconds (0 keeps the current one).
 */
public class Message {
	private final String auth;
	private final String version;
	private final String endpoint;
	private final int frequency;

	public Message(String auth, String version, String endpoint, int frequency) {
		this.auth = auth;
		this.version = version;
		this.endpoint = endpoint;
		this.frequency = frequency;
	}

	public String getAuth() {
		return auth;
	}

	public String getVersion() {
		return version;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public int getFrequency() {
		return frequency;
	}
}
