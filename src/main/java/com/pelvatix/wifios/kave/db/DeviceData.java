/*
 * Holds one set-top box profile whose five values are set only in the constructor and never change
 * afterwards, as there are no setters.
 */
package com.pelvatix.wifios.kave.db;

/**
 * The stored set-top box profile of DataStore (DeviceData table).
 */
public class DeviceData {

	private String ip;
	private int port;
	private String uid;
	private String password;
	private String mac;

	/**
	 * Keeps each argument unchecked, so port may be any int, including 0 or a negative value.
	 */
	public DeviceData(String ip, int port, String uid, String password, String mac) {
		this.ip = ip;
		this.port = port;
		this.uid = uid;
		this.password = password;
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUid() {
		return uid;
	}

	public String getPassword() {
		return password;
	}

	public String getMac() {
		return mac;
	}
}
