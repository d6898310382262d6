/*
 * Read-only pair of a host string and an int port.
 */
package com.meltario.freewaysdk.android;

public class HostPort {

	private String host;
	private int port;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
