/*
 * Answers two connectivity questions using Android system services: whether Wi-Fi is connected,
 * and whether the device is on a Verizon carrier whose active connection is a slow mobile type.
 * isVerizon3GNetwork checks the operator name first, then the active NetworkInfo, and passes its
 * type and subtype to isTheNetworkLimited for the classification. Nothing is cached between calls.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * ConnectivityMgr utility class.
 * 
 */
public class ConnectivityMgr {

    private static final int NETWORK_TYPE_LTE = 13;

    /**
     * Checks whether the device is connected to a limited (non-LTE) Verizon mobile network.
     * @param context value for context
     * @return true if connected to a limited Verizon network, false otherwise.
     */
    public static boolean isVerizon3GNetwork(Context context) {

        // The initial true is overwritten on every branch, so the method returns true only when
        // all three checks pass: the operator matches, the network is connected, and its subtype
        // is classed as limited.
        boolean network3gAvai = true;
        TelephonyManager telMgr = (TelephonyManager) 
        context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is lowercased and searched for "verizon" anywhere in it, so "Verizon
        // Wireless" matches. A null or empty name gives false at the outer else.
        String operatorName = telMgr.getNetworkOperatorName();

        // Check whether the operator is Verizon and the active network
        // is limited (like not supporting enough for video/streaming content).
        if (operatorName != null && operatorName.length() != 0
                && operatorName.toLowerCase().indexOf("verizon") >= 0) {
            
            ConnectivityManager connec = 
            (ConnectivityManager)context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this is null, and the method returns false rather than
            // treating it as limited.
            NetworkInfo info = connec.getActiveNetworkInfo();
            if ( info !=null ) {
                if (info.isConnected()) {
                    // A connected network that is Wi-Fi or LTE yields false. Any other mobile
                    // subtype yields true.
                    boolean lmtDtnetwork = isTheNetworkLimited(info.getType(), info.getSubtype());
                    if (lmtDtnetwork) {
                        network3gAvai = true;
                    } else {
                        network3gAvai = false;
                    }
                } else {
                    network3gAvai = false;
                }
            } else {
                network3gAvai = false;
            }
        } else {
            network3gAvai = false;
        }

        return network3gAvai;
    }

    /**
     * Wi-Fi is never limited, and among mobile subtypes only LTE is fast. Unknown and unlisted
     * subtypes fall to default and count as limited. Types other than Wi-Fi or mobile skip both
     * branches and keep result false.
     */
    private static boolean isTheNetworkLimited(int networkType, int networkSubType) {
        boolean result = false;

        if (networkType == ConnectivityManager.TYPE_WIFI) {
            MsvLog.i("FiOS", "CONNECTED VIA WIFI");
            result = false;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkSubType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = true; // ~ 50-100 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = true; // ~ 14-64 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                result = true; // ~ 400-1000 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                result = true; // ~ 600-1400 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                result = true; // ~ 100 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                result = true; // ~ 2-14 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                result = true; // ~ 700-1700 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                result = true; // ~ 1-23 Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = true; // ~ 400-7000 kbps
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                result = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                result = true; // ~ 1-2 Mbps
                break;
            // The local constant is compared directly against NetworkInfo.getSubtype(), so it must
            // hold the platform's LTE subtype value.
            case NETWORK_TYPE_LTE:
                result = false; // ~ 10+ Mbps
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = true; // ~ 10-20 Mbps
                break;
            default:
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     *Checks whether Wi-Fi is connected.
     *@param context application context
     *@return boolean true if connected otherwise false
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService
        (Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no Wi-Fi, which the null check turns
        // into false.
        NetworkInfo netWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netWifi != null && netWifi.isConnected();
    }

}
