// Stand-in for Adobe's older AppMeasurement library (ADMS_Measurement): holds the report suite and tracking server it is given; nothing is sent.
package com.adobe.adms.measurement;

import android.content.Context;

public class ADMS_Measurement {

    private static ADMS_Measurement sInstance;

    private String mReportSuiteIds;
    private String mTrackingServer;

    private ADMS_Measurement() {
    }

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ADMS_Measurement();
        }
        return sInstance;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
        mReportSuiteIds = reportSuiteIds;
        mTrackingServer = trackingServer;
    }
}
