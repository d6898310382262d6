/*
 * Asks the Android runtime, one at a time, for whichever of three fixed permissions are not yet
 * granted, and reports the outcome to a PermissionsListener. checkPermission collects the missing
 * permissions and requests the first; the host must route each result into
 * handleRequestPermissionCallback, which requests the next or ends the chain. A denial shows an
 * alert dialog, and only when that dialog reports back does the listener hear onPermissionDenied.
 * All state is static, so every instance shares one chain, one listener and one lock flag.
 */
package com.pelvatix.fiosmobile.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.PermissionsListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class PermissionsManager {

    private static final String TAG = PermissionsManager.class.getSimpleName();
    private static PermissionsManager instance = null;
    /**
     * Index into requestPermissions of the permission to request next; -1 means no grant has been
     * received yet in the current chain.
     */
    private static int last_permission_checked = -1;
    private static Activity appActivity = null;
    private static Context mContext;
    private static PermissionsListener mPermissionsListener;
    /**
     * Sized to PERMISSIONS.length and filled from index 0 with the missing permissions, so unused
     * trailing slots stay null and mark the end of the chain.
     */
    private static String[] requestPermissions;
    /**
     * Set while a request chain is in progress and cleared when it ends in a grant, a denial
     * reported by the dialog, an empty or unknown callback, or an exception.
     */
    private static boolean PERMISSION_LOCK = false;

    /**
     * Delivers the denial dialog after the short delay posted by the denial branch of
     * handleRequestPermissionCallback.
     */
    private Handler delayHandler = new Handler() {

        /**
         * Shows the permission denied dialog.
         *
         * @param msg The received message.
         */
        @Override
        public void handleMessage(Message msg) {

            String title, message;

            // Checking error code existence in EUM file
            if (AppUtils.isErrorCodeExistsInEUM("FM0144")) {
                // The EUM error entry supplies title and message when it exists; otherwise the
                // string resources are used.
                FiosError permissionError = AppUtils.getErrorObject("FM0144");
                // Fetching Error description from EUM File
                title = permissionError.getErrorTitle();
                // Fetching error Message from EUM file
                message = permissionError.getErrorMessage();
            } else {
                // If error code doesn't exists in EUM
                title = FiosTVApplication.getInstance().getActivityContext()
                        .getString(R.string.permission_deny_title);
                message = FiosTVApplication.getInstance().getActivityContext()
                        .getString(R.string.permission_deny_message);
            }

            // The resultReceiver is passed to the dialog so that its result can end the chain and
            // notify the listener.
            CommonUtils.showFiOSAlertDialog(1, resultReceiver,
                    title, message, 0, null, FiosTVApplication.getInstance().getActivityContext()
                            .getString(R.string.btn_str_OK), null, true, false, FiosTVApplication
                            .getInstance().getActivityContext(), false);
        }
    };


    private ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 102 is acted on; any other code leaves the lock set and the
            // listener not called.
            if (102 == resultCode) {
                releasePermissionLock();
                mPermissionsListener.onPermissionDenied();
            }
        }
    };

    /**
     * The order here fixes the order in which missing permissions are requested.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private void releasePermissionLock() {
        PERMISSION_LOCK = false;
    }

    private void getPermissionLock() {
        PERMISSION_LOCK = true;
    }

    public static boolean isLocked() {
        return PERMISSION_LOCK;
    }

    /**
     * Clears the chain state but leaves PERMISSION_LOCK as it is.
     */
    public void resetCheckedPermissions() {
        last_permission_checked = -1;
        requestPermissions = null;
    }

    public PermissionsManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the first instance ever created, so the context passed on later calls is ignored.
     */
    public static PermissionsManager getInstance(Context context) {
        if (null == instance) {
            instance = new PermissionsManager(context);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        appActivity = activity;
    }

    public Activity getAppActivity() {
        return appActivity;
    }

    public void setPermissionsListener(PermissionsListener listener) {
        mPermissionsListener = listener;
    }


    public void checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            MsvLog.prodLogging(TAG, "App running on OS M, checking for permissions");
            int counter = 0;

            // Resetting here starts a fresh chain, so a call in the middle of a chain abandons its
            // progress.
            requestPermissions = null;
            last_permission_checked = -1;

            for (int i = 0; i < PERMISSIONS.length; i++) {
                int permissionCheck = ContextCompat.checkSelfPermission(FiosTVApplication
                        .getInstance().getActivityContext(), PERMISSIONS[i]);
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    // The array is only created when something is missing, so null afterwards
                    // means every permission is granted.
                    if (null == requestPermissions) {
                        requestPermissions = new String[PERMISSIONS.length];
                    }
                    requestPermissions[counter] = PERMISSIONS[i];
                    counter++;
                }
            }

            if (null == requestPermissions) {
                // all permissions are granted
                releasePermissionLock();
                mPermissionsListener.onPermissionGranted();
            } else {
                // request permissions
                getPermissionLock();

                // Both branches make the same request, so whether a rationale should be shown does
                // not change what happens; each request carries one permission and code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(FiosTVApplication
                        .getInstance().getActivityContext(), requestPermissions[0])) {
                    ActivityCompat.requestPermissions(FiosTVApplication
                                    .getInstance().getActivityContext(),
                            new String[]{requestPermissions[0]},
                            1);
                } else {
                    ActivityCompat.requestPermissions(FiosTVApplication
                                    .getInstance().getActivityContext(),
                            new String[]{requestPermissions[0]},
                            1);
                }
            }
        } else {

            MsvLog.prodLogging(TAG, "App running below OS M, no need to check for permissions");
            // app running below OS M, no need to check for permissions
            releasePermissionLock();
            mPermissionsListener.onPermissionGranted();
        }
    }


    public void handleRequestPermissionCallback(int requestCode,
                                                String permissions[], int[] grantResults) {

        switch (requestCode) {

            // Every request in the chain uses code 1, so every step of the chain arrives here.
            case 1: {

                // An interrupted request delivers no results, so the chain ends here.
                if (grantResults.length == 0) {
                    releasePermissionLock();
                    break;
                }

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The first result answers requestPermissions[0], so the next index is 1;
                    // later results move one slot further on.
                    if (last_permission_checked == -1) {
                        last_permission_checked = 1;
                    } else {
                        last_permission_checked++;
                    }

                    // This reduces to: the index is inside the array and its slot is non-null.
                    // Example: with READ_PHONE_STATE granted, requestPermissions is
                    // [WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, null]; after the first grant
                    // the index is 1 and location is requested, after the second it is 2, the slot
                    // is null, and the chain ends as granted.
                    if (last_permission_checked < requestPermissions.length && (last_permission_checked
                            >= requestPermissions.length || requestPermissions[last_permission_checked] != null)) {
                        try {
                            if (requestPermissions[last_permission_checked] != null) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(FiosTVApplication
                                        .getInstance().getActivityContext(), requestPermissions[last_permission_checked])) {
                                    ActivityCompat.requestPermissions(FiosTVApplication
                                                    .getInstance().getActivityContext(),
                                            new String[]{requestPermissions[last_permission_checked]},
                                            1);
                                } else {
                                    ActivityCompat.requestPermissions(FiosTVApplication
                                                    .getInstance().getActivityContext(),
                                            new String[]{requestPermissions[last_permission_checked]},
                                            1);
                                }
                            }
                        } catch (Exception e) {
                            // The chain stops here with the lock released and no listener
                            // callback.
                            MsvLog.e(TAG, e.getMessage().toString());
                            releasePermissionLock();
                        }
                    } else {
                        // permission granted
                        releasePermissionLock();
                        // Reached when the index passes the end, as at 3 when all three were
                        // missing, or lands on a null slot.
                        mPermissionsListener.onPermissionGranted();
                    }
                } else {
                    // permission denied
                    delayHandler.sendEmptyMessageDelayed(1, 100);
                }
                break;
            }

            default:
                // unknown request code
                releasePermissionLock();
                // A code other than 1 is not part of this chain, so only the lock is released.
                break;
        }
    }

}
