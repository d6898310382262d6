/*
 * Tracks which source the app streams from, either "Cloud" or a set-top box id, and which DVR box
 * is active, keeping both in step with the app's preference manager. getAppStreamingSource works
 * out the source on each call from the in-home status and the box's VMS provisioning, and falls
 * back to "Cloud". setAppStreamSource switches the in-use set-top box and the stored active id.
 * setStreamingSourceInPreferManager does the same and also saves the source. In-home status is
 * read from the Blackboard at construction, on each resolution and through the listener callback.
 */
package com.pelvatix.fiosmobile.vmsmob.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.List;

public class VMSUserProfile implements BlackboardListener {

    private Context mContext;
    /**
     * Written by each source resolution and by the home-status callback, but only read inside
     * getAppStreamingSource after that method has recomputed it.
     */
    private boolean bStreamFromCloud;
    private boolean deviceInHome;

    /**
     * Read from preferences at construction and may be null; getAppStreamingSource reloads it in
     * that case and defaults it to "Cloud".
     */
    private String mActiveStreamingSource = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
    private String mActiveDVRId = FiosTVApplication.getInstance().getPrefManager().
            getStringPrefValue("stbbox_in_use_active_stbid");
    public String dvrFilterAppliedId;

    public VMSUserProfile(Context context) {
        mContext = context;

        deviceInHome = Blackboard.getInstance().isDeviceInHome();
    }

    public boolean isStreamingFromCloud() {
        // Enforced VMS makes this false even when the resolved source is "Cloud". Otherwise it is
        // true whenever the device is away from home, because resolution then always yields
        // "Cloud".
        return VmsMobilityController.getInstance().isEnforcedVms() ? false :
                "Cloud".equals(getAppStreamingSource());
    }

    @Override
    public void onDeviceHomeStatusChange(boolean isHome) {
        deviceInHome = isHome;
        // Coming back home does not clear the flag here; the next getAppStreamingSource call
        // recomputes it.
        if (!deviceInHome) {
            bStreamFromCloud = true;
        }
    }

    public String getAppStreamingSource() {

        String streamFrom;
        // Refreshed on every call, so the result does not depend on the listener callback having
        // been delivered.
        deviceInHome = Blackboard.getInstance().isDeviceInHome();

        if (mActiveStreamingSource == null) {
            // Fetch from shared pref once
            mActiveStreamingSource = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
            if (mActiveStreamingSource == null) {
                mActiveStreamingSource = "Cloud";
            }
        }

        // A box is streamed from only at home with a non-cloud source. For example, at home with
        // source "X" provisioned and online, "X" is returned. If "X" is not provisioned, the field
        // is overwritten with "Cloud", so later calls take the else branch.
        if (deviceInHome && !"Cloud".equals(mActiveStreamingSource)) {
            bStreamFromCloud = false;

            // Check whether streaming STB is provisioned to stream via VMS.
            if (!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline
                    (mActiveStreamingSource)) {
                bStreamFromCloud = true;
            }

            if (bStreamFromCloud) {
                streamFrom = mActiveStreamingSource = "Cloud";
            } else {
                streamFrom = mActiveStreamingSource;
            }

        } else {
            // The stored source is left unchanged here, so a box source applies again once the
            // device is back home.
            bStreamFromCloud = true;
            streamFrom = "Cloud";
        }
        return streamFrom;
    }

    public void setAppStreamSource(String streamFrom) {

        MsvLog.d("VMSUserProfile", " setAppStreamSource setting mActiveStreamingSource to: " + streamFrom);

        mActiveStreamingSource = streamFrom;

        if (!"Cloud".equals(mActiveStreamingSource)) {
            // The in-use box and the stored active id change only when the new source differs from
            // the DVR selected in preferences.
            if(!mActiveStreamingSource.equals(FiosTVApplication.getInstance().
                    getPrefManager().getDvrSelectedFromPref())){
                // If the streaming system is changed, then the active STB being used should also be changed.

                FiosTVApplication.getInstance().getUserProfile().
                        setSettopBoxinUseByStbId(streamFrom);
                mActiveDVRId = streamFrom;

                // Keep the active STB in the pref manager in sync
                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue
                        ("stbbox_in_use_active_stbid", mActiveDVRId);
            }
        } else {
            // Switching to cloud restores the in-use box from the stored active id, so the DVR
            // selection is kept.
            mActiveDVRId = FiosTVApplication.getInstance().getPrefManager().getStringPrefValue
                    ("stbbox_in_use_active_stbid");
            FiosTVApplication.getInstance().getUserProfile().
                    setSettopBoxinUseByStbId(mActiveDVRId);
        }
    }

    public void setStreamingSourceInPreferManager(String streamFrom) {
        MsvLog.d("VMSUserProfile", " setStreamingSourceInPreferManager:" + streamFrom);

        // Updates memory and the in-use box first, then saves the source so a new instance reads
        // it at construction.
        setAppStreamSource(streamFrom);
        FiosTVApplication.getInstance().getPrefManager().setStreamFrom(streamFrom);
    }

    public String getActiveDVRId() {
        mActiveDVRId = FiosTVApplication.getInstance().getPrefManager().
                getStringPrefValue("stbbox_in_use_active_stbid");

        if(TextUtils.isEmpty(mActiveDVRId)){
            // No active DVR stored: fall back to the first active STB and store it in the pref manager.
            List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
            // If there are no active boxes, the empty or null stored value is returned unchanged.
            if (mStbList != null && !mStbList.isEmpty()) {
                mActiveDVRId = mStbList.get(0).getStbId();
                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue
                        ("stbbox_in_use_active_stbid",mActiveDVRId);
            }
        }
        return mActiveDVRId;
    }

    public String getCurrentSource() {
        // Returns the raw field with no home or provisioning check, so it can differ from
        // getAppStreamingSource or be null.
        return mActiveStreamingSource;
    }

    public void clearActiveDvrId() {
        // Clears only the stored value; mActiveDVRId keeps its old value until getActiveDVRId
        // reloads it.
        FiosTVApplication.getInstance().
                getPrefManager().setStringPrefValue("stbbox_in_use_active_stbid", null);
    }

    public void setmActiveDVRId(String dvrId){
        // Not saved to preferences, and getActiveDVRId overwrites it from them.
        mActiveDVRId = dvrId;
    }
}
