/*
 * Builds GET connections, plain HTTP or HTTPS, to a URL stored beforehand, and reads a response
 * stream into a string. setState stores the URL that runHTTPCall and runHTTPsCall pass to their
 * private builders. Each builder sets a JSON content type, the UTF-8 charset and timeouts, but
 * does not connect; the caller opens the connection and can read its stream with readResponse.
 */
package com.android.pisces.network;

import android.content.Context;

import com.android.pisces.utils.PiscesSDKUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPTask {

	private final String TAG = this.getClass().getSimpleName();

	private String url;
	private Boolean isPost;

	/**
	 * Rebuilt by initSslContext for every HTTPS connection, and its socket factory is installed on
	 * that connection.
	 */
	private SSLContext sslContext = null;

	private PiscesSDKUtils piscesSDKUtils = null;
	
	private Context context;

	public HTTPTask(Context con) throws Exception {
		this.context = con;
		piscesSDKUtils = new PiscesSDKUtils(this.context);
	}

	/**
	 * Call this before either run method. The URL is read when a run method is called, so a later
	 * setState affects only later calls.
	 */
	public void setState(Boolean iPost, String sURL) {

		isPost = iPost;
		url = sURL;
	}

	/**
	 * Returns null when building the connection throws an IOException, such as the
	 * MalformedURLException from an invalid URL string. The stack trace is printed and nothing
	 * else is reported.
	 */
	public HttpsURLConnection runHTTPsCall() {

		HttpsURLConnection conn = null;

		try {

			conn = createHttpsURLConnection(url);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public HttpURLConnection runHTTPCall() {

		HttpURLConnection conn = null;

		try {

			conn = createHttpURLConnection(url);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return conn;
	}

	private HttpsURLConnection createHttpsURLConnection(String url)
			throws IOException {
		HttpsURLConnection conn = null;
		URL connURL = new URL(url);

		if (url != null) {

			conn = (HttpsURLConnection) connURL.openConnection();

			initSslContext();
			CookieManager cookieManager = new CookieManager();
			// Installs a new process-wide default cookie handler for every HTTPS connection,
			// replacing whichever handler was set before.
			CookieHandler.setDefault(cookieManager);

			conn.setSSLSocketFactory(sslContext.getSocketFactory());

			conn.setRequestMethod("GET");

			// Connect timeout is 60 sec, read timeout is 8 sec
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(8000);
		}

		return conn;
	}
	
	private HttpURLConnection createHttpURLConnection(String url)
			throws IOException {
		HttpURLConnection conn = null;
		URL connURL = new URL(url);

		if (url != null) {

			conn = (HttpURLConnection) connURL.openConnection();


			conn.setRequestMethod("GET");

			// Connect timeout is 60 sec, read timeout is 8 sec
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(8000);
		}

		return conn;
	}

	private void initSslContext() {

		try {
			sslContext = SSLContext.getInstance("TLS");
			// Default trust managers validate the server's certificate chain
			sslContext.init(null, null, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stream in 1024-byte chunks into memory, then decodes the bytes with the platform
	 * default charset through ByteArrayOutputStream.toString().
	 */
	public String readResponse(InputStream stream) throws IOException {


		if (stream == null) {
			return "";
		}

		BufferedInputStream bis = null;
		try {

			bis = new BufferedInputStream(stream);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];

			int size = 0, i = 0;

			piscesSDKUtils.LOG(TAG, "Inside readFully()");
			// The interrupt check runs after each read. If the thread is interrupted, the chunk
			// just read is dropped and the bytes collected so far are returned.
			while ((size = bis.read(buf)) >= 0
					&& !Thread.currentThread().isInterrupted()) {
				bos.write(buf, 0, size);
				piscesSDKUtils.LOG(TAG, "==== Inside while in readFully()"+i++);
			}
			return bos.toString();
		} finally {
			// Closing the buffered wrapper also closes the caller's stream.
			if (bis != null) {
				bis.close();
			}
		}
	}

}
