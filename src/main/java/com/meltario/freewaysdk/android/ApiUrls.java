/*
 * Builds the host names and path pieces that request code joins into endpoint URLs. The static
 * block resolves both hosts and both API paths once, when the class loads. getHost returns the
 * override host if one is set and non-empty. Otherwise ServerConfig.isDevelopmentBuild() picks the
 * plain or the secure host. For the freeway flavor both resolve to the same name.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.util.Locale;

public class ApiUrls {
	private static final String hostSecure;
	private static final String hostPlain;
	private static final String apiPathV1;
	private static final String apiPathLegacy;
	/**
	 * Null or empty means no override; a non-empty value replaces the resolved host for every
	 * later URL.
	 */
	private static String overrideHost;

	public static final String getEmpty() {
		return "";
	}

	public static final String getScheme(boolean secure) {
		return secure ? "https://" : "http://";
	}

	public static void setOverrideHost(String host) {
		overrideHost = host;
	}

	public static final String getAuthorizeUrl() {
		return "https://" +"auth.gateway.example" + ":22790" + "/sd/v2/sdAuthorizeAppv2";
	}

	/**
	 * The flavor string is compared with enum constant names; a flavor matching neither branch
	 * returns null.
	 */
	private static String resolveHost(boolean secure) {
		String sdk = "freeway".toLowerCase(Locale.ENGLISH); 
		String hostName = null;
		
		if(sdk.equals(SdkFlavor.freeway.name())) {
			hostName = secure ? "api.service.example" : "api.service.example";
		} else if(sdk.equals(SdkFlavor.click2sdx.name())) {
			hostName = secure ? "" : "";
		}
		
		return hostName;
	}

	public static final String getHost() {
		return TextUtils.isEmpty(overrideHost) ?
				(ServerConfig.isDevelopmentBuild() ? hostPlain : hostSecure ) : overrideHost;
	}
	
	/**
	 * Drops any port: "api.service.example:8080" splits on ':' and yields "api.service.example".
	 */
	public static final String getHostName() {
		String host = getHost();
		return host.contains(":")? host.split(":")[0] : host;
	}

	public static final String getApiPathV1() {
		return apiPathV1;
	}

	public static final String getApiPathLegacy() {
		return apiPathLegacy;
	}

	static {
		// Resolved only once, so the host choice is fixed at class load; only overrideHost can
		// change it afterwards.
		hostSecure = resolveHost(true);
		hostPlain = resolveHost(false);
		apiPathV1 = "/" + "freeway".toLowerCase(Locale.ENGLISH) + "/sdk/v1/";
		apiPathLegacy = "/" + "freeway".toLowerCase(Locale.ENGLISH) + "/sdk/v.122316/";
	}
}
