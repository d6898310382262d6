/*
 * Looks up the device's public IP as plain text from the URL stored under the bootstrap key
 * "app_ip_lookup", off the main thread. onPostExecute accepts only a four-part dotted address,
 * otherwise reuses the Blackboard's stored WAN IP or a loopback default, and hands the result to
 * the listener or, with none, stores it in the Blackboard.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;

import java.net.URL;

/**
 * Read WAN IP from URI and return
 */

public class GetWANIpAsyncTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = GetWANIpAsyncTask.class
			.getSimpleName();

	public boolean bfromHome = false;
	/**
	 * Static, so shared by every task; the DRM registration in onPostExecute runs only when it is
	 * false and a home task finishes, and it is then set true again.
	 */
	public static boolean onlyOneTime = true;

	private WANIPChangeListener listener;

	public GetWANIpAsyncTask() {

	}

	public GetWANIpAsyncTask(WANIPChangeListener listener) {
		this.listener = listener;
	}

	public GetWANIpAsyncTask(boolean bHome) {
		bfromHome = bHome;
	}

	/**
	 * Returns "" on any failure; the arguments are not read.
	 */
	protected String doInBackground(String... args) {
		MsvLog.prodLogging(TAG, "inside doInBackground");
		String ip = "";
		FiOSHTTGET fiOSHTTGET = new FiOSHTTGET();
		try {
			URL appIpPipeURL = new URL(
					MasterConfigUtils.getBootStrapStringPropertyValue(
							FiosTVApplication.getAppContext(),
							"app_ip_lookup"));
			fiOSHTTGET.openConnection(appIpPipeURL);
			fiOSHTTGET.setDefaultHTTPProperties();
			FiOSHttpResponse fiOSHttpResponse = new FiOSHttpResponse();
			fiOSHttpResponse = fiOSHTTGET.readOutput();
			if (fiOSHttpResponse != null) {
				long responseByteSize = fiOSHTTGET.getContentLenght();

				// The body is read only when Content-Length is known and under 1024 bytes; an
				// unknown length of -1 leaves the result "".
				if (responseByteSize != -1 && responseByteSize < (1024)) {
					ip = FiOSHttpsUrlConnectionUtils
							.convertInputStreamToString(fiOSHttpResponse
									.getInputStream());
					MsvLog.d(TAG, "WAN Ip:" + ip);
					MsvLog.prodLogging(TAG, "WAN Ip:" + ip);
				}
			} else {
				MsvLog.e(TAG, "Error getting WAN IP");
				MsvLog.prodLogging(TAG, "Error getting WAN IP");
			}
		} catch (Exception e) {
			MsvLog.e(TAG, "Error getting WAN IP", e);
			MsvLog.prodLogging(TAG,
					"GetWANIpAsyncTask doInBackground Exception : "
							+ e.getMessage());
		} finally {
			if (fiOSHTTGET != null) {
				fiOSHTTGET.closeConnection();
			}
		}
		return ip;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!onlyOneTime && bfromHome) {
			onlyOneTime = true;
			// Registration runs on its own thread because onPostExecute runs on the main thread.
			Thread registerthread = new Thread(new Runnable() {

				public void run() {
					SMDRMManager.getSMDRMManagerInstance(
							FiosTVApplication.getActivityContext())
							.registerDeviceIDforDRM(false);
				}
			});
			registerthread.start();
		}
		String ip = result;
		if (!GetWANIpAsyncTask.validIP(ip)) {
			if (TextUtils.isEmpty(Blackboard.getInstance().getWanIp()))
				ip = "127.0.0.1";
			else
				ip = Blackboard.getInstance().getWanIp();
		}
		// With a listener present the Blackboard is not updated here.
		if (listener != null) {
			listener.onWANIPChange(ip);
		} else {
			Blackboard.getInstance().setWanIp(ip);
		}
	}

	/**
	 * Requires exactly four dot-separated integers from 0 to 255; a part that is not a number
	 * makes parseInt throw, which returns false. split drops trailing empty strings, so four
	 * numbers followed by a dot still split into four parts, and the endsWith check rejects them.
	 */
	public static boolean validIP(String ip) {
		try {
			if (TextUtils.isEmpty(ip))
				return false;

			String[] parts = ip.split("\\.");
			if (parts.length != 4) {
				return false;
			}

			for (String s : parts) {
				int i = Integer.parseInt(s);
				if ((i < 0) || (i > 255)) {
					return false;
				}
			}
			if (ip.endsWith(".")) {
				return false;
			}

			return true;
		} catch (NumberFormatException nfe) {
			MsvLog.prodLogging(TAG,
					"GetWANIpAsyncTask NumberFormatException : "
							+ nfe.getMessage());
			return false;
		}
	}
}
