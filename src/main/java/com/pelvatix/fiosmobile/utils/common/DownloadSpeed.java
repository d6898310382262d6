/*
 * Measures download throughput off the UI thread. doInBackground fetches the given HTTPS URL twice
 * through getDownloadFileSpeed, averages the two kbps figures and maps the average to a rating
 * string from "1" to "10". onPostExecute then passes that rating to the optional listener. Each
 * fetch uses a client SSL context with the platform's default hostname check, and it counts
 * characters read rather than raw bytes.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.os.AsyncTask;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSHttpsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * This class will be used for network speed test
 * 
 */
public class DownloadSpeed extends AsyncTask<Void, Void, String> {

	private final static String TAG = DownloadSpeed.class.getSimpleName();
	private String fileUrl ="";
	/**
	 * Counts the getDownloadFileSpeed calls since doInBackground last reset it. It is the divisor
	 * for the average and goes up even when a download fails.
	 */
	private int count =0 ;

	public interface OnResultListener {
		void onResult(String message);
	}

	private final OnResultListener mListener;

	/**
	 * DownloadSpeed Constrcutor
	 * 
	 * @param listener
	 * @param url
	 */
	public DownloadSpeed(OnResultListener listener, String url) {
		this.mListener = listener;
		this.fileUrl = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		long bps = 0;
		// Two calls are made, so the total is divided by 2; e.g. 3000 + 1000 kbps gives 2000,
		// which rates "5". A failed attempt adds 0 but still counts.
		count = 0;
		long speed = getDownloadFileSpeed();
		speed += getDownloadFileSpeed();
		bps = speed;
		MsvLog.v(TAG, new StringBuilder().append("Final bandwidth: ").append(bps).toString());
		return downloadRating(bps / count);
	}

	@Override
	protected void onPostExecute(String time) {
		super.onPostExecute(time);
		if (mListener != null) {
			// Runs on the UI thread with the rating; with a null listener the rating is dropped.
			mListener.onResult(time);
		}
	}

	/**
	 * Downloads the file once and measures the speed.
	 *
	 * @return long - download speed in kbps, 0 on error
	 */
	public long getDownloadFileSpeed() {
		long bitsPerSec = 0;
		long start = System.currentTimeMillis();
		HttpsURLConnection urlConnection = null;
		InputStream in = null;
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpsURLConnection) url.openConnection();

			VMSHttpsUtils vmsHttpsUtils = VMSHttpsUtils.getInstance(FiosTVApplication.getInstance().getApplicationContext());
			SSLContext pinnedSSLContext = vmsHttpsUtils.getHttpClientForSSL(
					"SSLDeviceCert.p12", "KEYSTORE_PASSWORD");

			HostnameVerifier hostnameVerifier = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// Hands the check to the platform default verifier, so host checking matches
					// the default behaviour.
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			};

			urlConnection.setHostnameVerifier(hostnameVerifier);
			urlConnection.setSSLSocketFactory(CommonUtils
					.getSSLFactory(pinnedSSLContext));

			in = urlConnection.getInputStream();
			BufferedReader buf = new BufferedReader(new InputStreamReader(in));
			long downloadedfileSize = 0;
			String inputLine;
			while ((inputLine = buf.readLine()) != null) {
				// readLine strips line terminators, so this is a character count that leaves out
				// newlines.
				downloadedfileSize += inputLine.length();
			}
			in.close();

			MsvLog.v(TAG, new StringBuilder().append("Download completed successfully!:Size").append(
					downloadedfileSize).toString());
			long time = System.currentTimeMillis() - start;
			MsvLog.v(TAG, new StringBuilder().append("Total time for download(Sec):").append(time).toString());

			// Time is in milliseconds; e.g. 512000 characters in 1000 ms gives 512000*1000/1024 =
			// 500000, then /1000 = 500, then *8 = 4000 kbps. Integer division truncates at each
			// step. A zero elapsed time throws ArithmeticException, which the catch below turns
			// into a 0 result.
			bitsPerSec = (((downloadedfileSize * 1000 / 1024) / time) * 8);
			MsvLog.v(TAG, new StringBuilder().append("Download Speed: ").append(bitsPerSec).append(" kbps").toString());
			buf.close();			
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
			long end = System.currentTimeMillis();
			MsvLog.e(TAG, new StringBuilder().append("Error: Time taken: ")
					.append(((end - start) / 1000)).append(" secs").toString());
		} catch (OutOfMemoryError e) {
			MsvLog.e(TAG, e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		count++;
		return bitsPerSec;
	}

	/**
	 * @param bandwidth
	 * @return String bandwidthRating
	 */
	private String downloadRating(long bandwidth) { // returns "1" to "10"
		String rating = "";
		// Each bucket includes its upper bound: 300 gives "1", 301 gives "2", and anything above
		// 5000 gives "10". Zero or negative values also give "1".
		if (bandwidth <= 300) {
			rating = "1";
		} else if (300 < bandwidth && bandwidth <= 600) {
			rating = "2";
		} else if (600 < bandwidth && bandwidth <= 1000) {
			rating = "3";
		} else if (1000 < bandwidth && bandwidth <= 1400) {
			rating = "4";
		} else if (1400 < bandwidth && bandwidth <= 2000) {
			rating = "5";
		} else if (2000 < bandwidth && bandwidth <= 2500) {
			rating = "6";
		} else if (2500 < bandwidth && bandwidth <= 3000) {
			rating = "7";
		} else if (3000 < bandwidth && bandwidth <= 4000) {
			rating = "8";
		} else if (4000 < bandwidth && bandwidth <= 5000) {
			rating = "9";
		} else if (bandwidth > 5000) {
			rating = "10";
		}
		return rating;
	}
}
