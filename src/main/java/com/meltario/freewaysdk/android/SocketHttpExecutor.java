/*
 * Sends an HTTP request over a raw socket and turns the reply into an ApiResponse. execute
 * serializes the request through SocketHttpRequest and gets a socket from openSocket, either
 * directly or through a CONNECT tunnel when the request has a proxy. It sends the request, buffers
 * the whole reply and closes the connection. parseResponse then splits the bytes at the first
 * blank line into a status code and headers. The remaining bytes go to the request's
 * ResponseParser, and the status decides between SUCCESS and FAIL.
 */
package com.meltario.freewaysdk.android;

import android.net.VpnService;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.SocketChannel;

import org.apache.http.MethodNotSupportedException;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;

public class SocketHttpExecutor extends HttpExecutor {
	
	private static final String TAG = "SocketHttpExecutor";
	private static final String CRLF = "\r\n";

	/**
	 * Static, so it is shared by every executor; when it is null, openSocket only logs that the
	 * socket is unprotected.
	 */
	private static VpnService vpnService;
	
	/**
	 * headerLength is the index just past the first CRLF CRLF, e.g. "HTTP/1.1 200 OK\r\n\r\nabc"
	 * has its terminator at 15, so headerLength is 19 and the body starts there.
	 */
	private HttpResponseHead parseResponse(byte[] bytes) throws IOException {
		int headerLength = 0;
		// find the end of the header block (CRLF CRLF)
		for (int i = 0; i + 3 < bytes.length; i++) {
			if (bytes[i] == '\r' && bytes[i + 2] == '\r' && bytes[i + 1] == '\n' && bytes[i + 3] == '\n') {
				headerLength = i + 4;
				break;
			}
		}
		// A terminator at index 0 would give 4, so 0 can only mean that no terminator was found.
		if (headerLength == 0) {
			throw new IOException("Invalid http header received.");
		}
		HttpResponseHead httpResponseHead = new HttpResponseHead();
		httpResponseHead.headerLength = headerLength;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes, 0, headerLength);
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(isr);
		String line = null;
		while ((line = reader.readLine()) != null) {
			// The first line containing a space is taken as the status line, and its second token
			// is parsed, e.g. "HTTP/1.1 404 Not Found" gives 404; a non-numeric token throws
			// NumberFormatException.
			if (TextUtils.isEmpty(httpResponseHead.reason) && line.contains(" ")) {
				httpResponseHead.reason = line;
				String[] split = line.split(" ");
				httpResponseHead.statusCode = Integer.parseInt(split[1]);
				continue;
			}
			if (line.contains(":")) {
				// Splitting at the first colon only keeps values such as "host:8080" whole; lines
				// without a colon, including the blank terminator, are skipped.
				String[] split = line.split(":", 2);
				httpResponseHead.headers.add(new BasicNameValuePair(split[0], split[1].trim()));
			}
		}
		closeQuietly(reader);
		closeQuietly(isr);
		closeQuietly(inputStream);
		
		return httpResponseHead;
	}
	
	/**
	 * Appends key, value and terminator only for a non-empty value, so absent headers leave no
	 * empty line.
	 */
	public static void appendIfPresent(StringBuilder httpHeaders, String key, String value, String line) {
		if (!TextUtils.isEmpty(value)) {
			httpHeaders.append(key).append(value).append(line);
		}
	}
	
	protected final int resolvePort(URI uri) throws MalformedURLException {
		
		// URI reports -1 when no port is given; the URL default then supplies 80 for http or 443
		// for https.
		int port = uri.getPort();
		
		if (port < 0) {
			port = uri.toURL().getDefaultPort();
		}
		return port;
	}
	
	public @Override
	ApiResponse execute(HttpRequest requestParameters) throws IOException, URISyntaxException, MethodNotSupportedException {
		
		// A malformed URL fails here with URISyntaxException before any socket is opened.
		URI uri = new URI(requestParameters.getUrl());
		
		SocketHttpRequest raw = new SocketHttpRequest(requestParameters.getMethod(), requestParameters.getUrl(), uri.getHost(), requestParameters.getParams(), requestParameters.getRedirectUrl(), requestParameters.getContentType());
		// The subclass receives the raw request before it is serialized below.
		requestParameters.onResult(raw);
		
		// The lone CRLF after the headers is the blank line that ends the header block.
		String send = raw.buildRequestLine() + raw.buildHeaders() + CRLF + raw.getBody();
		
		ExceptionLogger.log(TAG, raw.toString());
		
		byte[] bytes = null;
		
		SocketConnection connection = null;
		
		// The finally block closes the connection even when send or receive throws; if openSocket
		// throws, connection stays null.
		try {
			connection = new SocketConnection(openSocket(uri, requestParameters));
			
			connection.send(send);
			
			bytes = connection.receive();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
		
		HttpResponseHead responseHead = parseResponse(bytes);
		
		ExceptionLogger.log(TAG, responseHead.toString());
		
		ResponseParser reader = requestParameters.getReader();
		if (reader == null) {
			// checked exception thrown without being declared
			throw sneakyThrow(new Exception("Null web response reader"));
		}
		ParserDelegate delegate = new ParserDelegate(reader);
		
		// Body length is everything after the head, e.g. a 22-byte reply with a 19-byte head gives
		// 3; with 0 the parse stays null.
		int headerLength = responseHead.headerLength;
		int length = bytes.length - headerLength;
		ResponseObject parse = null;
		if (length > 0) {
			parse = delegate.parse(new ByteArrayInputStream(bytes, headerLength, length), length);
		}
		
		// Integer division picks the status class: 204 gives 2, SUCCESS; 301 gives 3, FAIL with
		// NO_2XX, still carrying the parsed body.
		if ((responseHead.statusCode / 100) != 2) {
			return new ApiResponse(ResultType.FAIL, responseHead.statusCode, parse, ErrorType.NO_2XX);
		}
		
		return new ApiResponse(ResultType.SUCCESS, responseHead.statusCode, parse, null);
	}
	
	/**
	 * Reads the proxy's reply one byte at a time, stopping at the blank line, so no tunnelled
	 * bytes are consumed. An empty reply closes the proxy socket and returns null. For https, TLS
	 * is layered over the same socket with autoClose true.
	 */
	protected final Socket openTunnel(Socket connection, String connectHost, int connectPort, boolean secure) throws IOException {
		SocketConnection proxyConnection = new SocketConnection(connection);
		final String request = connectHost + ":" + connectPort;
		proxyConnection.send("CONNECT " + request + " HTTP/1.1" + CRLF + "Host: " + request + CRLF + CRLF);
		// the reply's head ends with a blank line; the tunnel stays open after it
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		for (int b; !head.toString().endsWith(CRLF + CRLF) && (b = in.read()) != -1; ) {
			head.write(b);
		}
		byte[] bytes = head.size() > 0 ? head.toByteArray() : null;
		
		if (bytes == null) {
			proxyConnection.close();
			return null;
		}
		
		ExceptionLogger.log(TAG, new String(bytes));
		
		return secure ? SSLSocketFactory.getSocketFactory().createSocket(connection, connectHost, connectPort, true) : connection;
		
	}
	
	protected Socket openSocket(URI uri, HttpRequest requestParameters) throws IOException {
		Socket result = null;
		
		if (requestParameters.hasProxy()) {
			HostPort sponsorServer = requestParameters.getProxy();
			// The tunnel target is the URI's host and resolved port; only this proxy path skips
			// the VpnService.
			result = openTunnel(new Socket(sponsorServer.getHost(), sponsorServer.getPort()), uri.getHost(), resolvePort(uri), UrlScheme.HTTPS.name().equalsIgnoreCase(uri.getScheme()));
			if (result == null) {
				throw new IOException("Unable to open socket");
			}
		} else {
			SocketFactory sf = null;
			if (UrlScheme.HTTPS.name().equalsIgnoreCase(uri.getScheme())) {
				sf = SSLSocketFactory.getSocketFactory();
				result = sf.createSocket();
				result.setKeepAlive(false);
			} else {
				// Plain http gets an unconnected socket from a fresh SocketChannel and is
				// connected further down.
				result = SocketChannel.open().socket();
			}
			
			VpnService protectSocket = vpnService;
			
			// Protection is applied to the unconnected socket, before the connect calls below; a
			// refused protect aborts with IllegalStateException.
			if (requestParameters.isCacheable()) {
				// keep the socket outside the VPN when a VPN service is available
				if (protectSocket == null) {
					ExceptionLogger.log(TAG, "EduVpnService not instantiated.");
					ExceptionLogger.log(TAG, "URI: " + uri + " UN-PROTECTED SOCKET");
				} else {
					if (!protectSocket.protect(result)) {
						throw new IllegalStateException("Cannot protect the apis Socket");
					}
					
					ExceptionLogger.log(TAG, "URI: " + uri + " PROTECTED SOCKET");
				}
			}
			
			if (sf != null) {
				result = sf.connectSocket(result, uri.getHost(), resolvePort(uri), null, 0, new BasicHttpParams());
			} else {
				result.connect(new InetSocketAddress(uri.getHost(), resolvePort(uri)));
			}
		}
		
		return result;
	}

	@Override
	public void init() {
		
	}
	
	/**
	 * The generic cast is erased, so a checked exception escapes undeclared; the RuntimeException
	 * return type lets callers write throw sneakyThrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
