package com.meltario.freewaysdk.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.base.DomainCacheManager$SERVER_TYPE;
import com.meltario.freewaysdk.android.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

/**
 * Resolves a host name to an IP address on a background task.
 */
public class HostAddressResolver extends AsyncTask<String, Long, String> {
	private static final String LOG_TAG = "freeway " + HostAddressResolver.class.getSimpleName();
	
	private DomainCacheManager$SERVER_TYPE serverType;
	
	private HostAddressResolver(final DomainCacheManager$SERVER_TYPE serverType) {
		this.serverType = serverType;
	}
	
	/**
	 * Returns an IP address for the given hostname.
	 * 
	 * @param hostName hostname of the server
	 */
	public static String resolveHost(String hostName) {
		return resolveHost(hostName, null);
	}
	
	/**
	 * Returns an IP address for the given hostName and server type.
	 * <ul>
	 * <li>For {@link DomainCacheManager$SERVER_TYPE#CSP}, the index is picked by {@link Utils}.
	 * <li>Otherwise the first IP in the list is selected.
	 * </ul>
	 * 
	 * @param hostName hostname of the server
	 * @param serverType type of server
	 */
	public static String resolveHost(final String hostName, final DomainCacheManager$SERVER_TYPE serverType) {
		String ipAddress = "";
		try {
			if(!TextUtils.isEmpty(hostName)) {
				ipAddress = new HostAddressResolver(serverType).execute(hostName).get();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return ipAddress;
	}
	
	/**
	 * Resolves the host by fetching the IP address based on server type.
	 * <ul>
	 * <li>For {@link DomainCacheManager$SERVER_TYPE#CSP}, the index is picked by {@link Utils}.
	 * <li>Otherwise the first IP in the list is selected.
	 * </ul>
	 */
	protected String resolveAddress(String... params) {
		String hostName = null;
		if (params != null && params.length > 0) {
			hostName = params[0];
		}
		
		String ipAddress = "";
		if (!TextUtils.isEmpty(hostName)) {
			try {
				InetAddress[] allByName = InetAddress.getAllByName(hostName);
				if (allByName != null && allByName.length > 0) {
					int index = 0;//For API, only first IP address will be used
					if (serverType == DomainCacheManager$SERVER_TYPE.CSP) {
						index = Utils.pickIndex(allByName.length);
					}
					
					FreewayLogger.debug(LOG_TAG, "", "Index to get IP address = " + index + ", Server Type = " + serverType);
					InetAddress inetAddress = allByName[index];
					if (inetAddress != null) {
						ipAddress = inetAddress.getHostAddress();
						if (TextUtils.isEmpty(ipAddress)) {
							ipAddress = "";
						}
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		
		FreewayLogger.debug(LOG_TAG, "", "Returning IP address = " + ipAddress + " for host = " + hostName);
		return ipAddress;
	}
	
	protected void deliverResult(String result) {
		super.onPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... params) {
		return resolveAddress(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
	
}
