package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Eula Utilities
 */
public class EulaUtils {

    private static final String TAG = EulaUtils.class.getSimpleName();

    /**
     * Get EULA flag from application
     */
    private static boolean showEulaOnServerFlag() {
        return FiosTVApplication.getEulaFlag();
    }

    /**
     * Check for Eula to be shown to user
     * 
     * @return true if EULA needs to be shown. False to not shown
     */
    public static boolean isEulaToBeShown() {

        MsvLog.i(TAG, "Inside isEulaToBeShown........");
        // Get Eula acceptance status
        boolean isEulaShowOnPref = true;
        // A user who has not accepted is always a candidate to see the EULA, subject only to the
        // server flag below.
        boolean isEulaAcceptedByUser = FiosTVApplication.getInstance().getPrefManager().isEulaAcceptedByUser();

        // If Eula is not accepted by user, return true to show eula
        if (!isEulaAcceptedByUser) {
            isEulaShowOnPref = true;
        } else {

            // Get new eula version from application config
            int newEulaVersion = getNewEulaVersion();
            MsvLog.i(TAG, "Current Eula Vesrion:" + newEulaVersion);

            // Get previous saved eula version from shared preference
            int prevEulaVersion = FiosTVApplication.getInstance().getPrefManager().getSavedEulaVersion();
            MsvLog.i(TAG, "Saved Eula Vesrion:" + prevEulaVersion);

            boolean isAppUpgraded = FiosTVApplication.checkAppUpgrade();

            if (isAppUpgraded) {
                /*
                 * There could be 3 cases when app is getting upgraded
                 * 1. EulaVersion is not yet set: store the current EulaVersion, do not show
                 * 2. Current EulaVersion > Previous EulaVersion (and not 1), show eula
                 * 3. Current EulaVersion <= Previous EulaVersion, do not show
                 */
                if (newEulaVersion > prevEulaVersion && newEulaVersion != 1) {
                    isEulaShowOnPref = true;
                } else {

                    // Store eula version only in case of preference is not
                    // stored
                    if (prevEulaVersion == 0) {
                        saveNewEulaVersion();
                    }
                    isEulaShowOnPref = false;
                }

            } else {

                /*
                 * At this stage old eula version will be same as current eula
                 * version 1. Show eula only if new install other than upgrade
                 */
                if (FiosTVApplication.isNewInstall()) {
                    isEulaShowOnPref = true;
                } else {
                    isEulaShowOnPref = false;

                }
            }
        }

        /*
         * To be on safe side, store the latest eula version in all cases.
         * Even if app is used for first time, doesn't matter
         */
        saveNewEulaVersion();

        // The application's eula flag takes precedence, so act based on that
        if (isEulaShowOnPref == true && !showEulaOnServerFlag()) {
            isEulaShowOnPref = false;
        }

        return isEulaShowOnPref;
    }

    /**
     * Store latest eula version in shared preference
     */
    public static void saveNewEulaVersion() {
        MsvLog.i(TAG, "Inside saveNewEulaVersion........");
        FiosTVApplication.getInstance().getPrefManager().saveEulaVersion(getNewEulaVersion());
    }

    /**
     * Get Latest Eula version from application config
     */
    private static int getNewEulaVersion() {
        MsvLog.i(TAG, "Inside getNewEulaVersion........");
        // Throws NumberFormatException if R.string.eula_version is not an integer.
        return Integer.parseInt(FiosTVApplication.getAppContext().getString(R.string.eula_version));
    }

}
