/*
 * Holds static host and port settings as development and production pairs, for a main host and an
 * alternate host. Every getter and setter uses the production slot only when its argument equals
 * "production", ignoring case; null, empty or any other value uses the development slot. The hosts
 * start empty until setHost or setAltHost fills them, and the ports stay at 443 because nothing
 * writes them.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

public class ServerConfig {

    private static final String matchHost = "production";

    private static String devHost = "";

    private static int devPort = 443;

    private static String prodHost = "";

    private static int prodPort = 443;

    private static String devAltHost = "";

    private static int devAltPort = 443;

    private static String prodAltHost = "";

    private static int prodAltPort = 443;

    /**
     * A fixed constant; nothing changes it, so getLogMode always gives ALWAYS.
     */
    private static final LogMode logMode = LogMode.ALWAYS;

    public static String getHost(String buildType) {
        String host = devHost;
        if (!TextUtils.isEmpty(buildType) && buildType.equalsIgnoreCase(matchHost)) {
            host = prodHost;
        }
        return host;
    }


    public static void setHost(String buildType, String hostname) {
        if (!TextUtils.isEmpty(buildType) && buildType.equalsIgnoreCase(matchHost)) {
            prodHost = hostname;
        } else {
            devHost = hostname;
        }
    }

    /**
     * Compares the constant "production" with "development", so it always returns false.
     */
    public static boolean isDevelopmentBuild() {
        return matchHost.equalsIgnoreCase("development");
    }

    /**
     * The same test as getHost, so "Production" gets prodPort and "staging" gets devPort.
     */
    public static int getPort(String buildType) {
        int port = devPort;
        if (!TextUtils.isEmpty(buildType) && buildType.equalsIgnoreCase(matchHost)) {
            port = prodPort;
        }
        return port;
    }

    public static LogMode getLogMode() {
        return logMode;
    }

    public static void setAltHost(String servertype, String hostname) {
        if (!TextUtils.isEmpty(servertype) && servertype.equalsIgnoreCase(matchHost)) {
            prodAltHost = hostname;
        } else {
            devAltHost = hostname;
        }
    }

    public static String getAltHost(String servertype) {
        String host = devAltHost;
        if (!TextUtils.isEmpty(servertype) && servertype.equalsIgnoreCase(matchHost)) {
            host = prodAltHost;
        }
        return host;
    }

}
