/*
 * SSLSocketFactory that wraps the default socket factory of a TLS SSLContext. Every createSocket
 * overload passes its socket through enforceTls. When the socket lists the configured protocol
 * among its supported ones, enforceTls limits the enabled protocols to that one; otherwise the
 * socket keeps its defaults. Cipher-suite queries go straight to the wrapped factory.
 */
package com.meltario.freewaysdk.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	private SSLSocketFactory delegateFactory;
	/**
	 * The one protocol name that enforceTls enables when a socket supports it.
	 */
	private final String protocol="";

	public TlsSocketFactory() throws KeyManagementException,
			NoSuchAlgorithmException {
		// Passing nulls to init uses the default key managers, trust managers and secure random
		// source.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, null, null);
		delegateFactory = context.getSocketFactory();
	}

	/**
	 * Null and non-SSL sockets are returned unchanged, and a socket that lacks the protocol keeps
	 * its default protocol list.
	 */
	private Socket enforceTls(Socket socket) {

		if (socket != null && (socket instanceof SSLSocket)
				&& supportsTls(((SSLSocket) socket))) {
			((SSLSocket) socket).setEnabledProtocols(new String[] { protocol });
		}
		return socket;
	}

	/**
	 * Exact, case-sensitive match against the socket's supported list; the list is also logged on
	 * every call.
	 */
	private boolean supportsTls(SSLSocket socket) {
		FreewayLogger.debug(
				"TLSSocketFactory", "", "Supported Protocols: "
						+ Arrays.toString(socket.getSupportedProtocols()));
		boolean supportTls = false;
		String[] supportedProtocols = socket.getSupportedProtocols();
		for (String p : supportedProtocols) {
			if (p.equals(protocol)) {
				supportTls = true;
				break;
			}
		}
		return supportTls;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegateFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegateFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
		// also closes s.
		return enforceTls(delegateFactory.createSocket(s, host, port,
				autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enforceTls(delegateFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return enforceTls(delegateFactory.createSocket(host, port, localHost,
				localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enforceTls(delegateFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return enforceTls(delegateFactory.createSocket(address, port,
				localAddress, localPort));
	}

	@Override
	public Socket createSocket() throws IOException {
		// The socket is unconnected here, so the protocol limit is in place before any handshake.
		return enforceTls(delegateFactory.createSocket());
	}
}
