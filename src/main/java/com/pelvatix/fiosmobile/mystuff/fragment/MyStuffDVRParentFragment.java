/*
 * Serves as a base for DVR screens and fans out DVR manager and VMS notification events to
 * listeners registered in two static maps keyed by class simple name. While resumed, it listens to
 * the VMS controller, points the DVR manager singleton's listener at itself, and passes itself to
 * MyStuffDvrFragment as the refresh and box-change callback. onPause clears those two callbacks
 * and removes the VMS listener. Success results are routed by task type to recording, scheduled or
 * series fragments. Errors, disk usage updates, refreshes, box changes and VMS notifications go to
 * every registered listener in insertion order, and refresh and box change first re-fetch and
 * reset the DVR manager.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.os.Bundle;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffDVRCallbackInterface;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffVMSNotificationCallback;
import com.pelvatix.fiosmobile.mystuff.callback.SetTopBoxChangeListener;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DVRRefreshCallback;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Implements the parent fragment to hold common functionalities for all DVR
 * and VMS Notification Callback between different dvr fragments.
 */

public class MyStuffDVRParentFragment extends BaseFragment
        implements SetTopBoxChangeListener, DVRManagerListener,
                   VmsNotificationListener, DVRRefreshCallback {

    private static final String TAG = MyStuffDVRParentFragment.class.getSimpleName();

    protected DVRManager mDVRManager;

    /**
     * Static, so every instance of this class and its subclasses shares one registry. The key is
     * the listener's class simple name, so a second listener of the same class replaces the first,
     * and insertion order sets the order of callbacks.
     */
    protected static LinkedHashMap<String, MyStuffDVRCallbackInterface> mListeners;

    /**
     * Same sharing and keying rules as mListeners, applied to VMS notification callbacks.
     */
    protected static LinkedHashMap<String, MyStuffVMSNotificationCallback> mVmsNotificationListeners;

    private VmsMobilityController vmsMobilityController = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here so that it is set before onResume adds this fragment as a listener; if it
        // is still null, adding and removing the listener are both skipped.
        vmsMobilityController = VmsMobilityController.getInstance();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setVMSNotificationListener();
        setDVRManagerValues();
        MyStuffDvrFragment.setDvrRefreshCallback(this);
        MyStuffDvrFragment.setSetTopBoxUpdateCallback(this);
    }

      
    @Override
    public void onPause() {
        super.onPause();
        // Clears the static callbacks so MyStuffDvrFragment no longer calls this paused fragment,
        // and the VMS listener that onResume sets again.
        MyStuffDvrFragment.resetDvrRefreshCallback();
        MyStuffDvrFragment.resetSetTopBoxUpdateCallback();
        if (null != vmsMobilityController) {
            vmsMobilityController.removeListener(this);
        }
    }

    /**
     * Re-fetches the DVR manager singleton and re-registers this fragment as its listener. On any
     * exception, such as no activity yet, mDVRManager becomes null and the flags and listener are
     * left untouched.
     */
    private void setDVRManagerValues() {
        //Set DVR parameters which is necessary to carry out operations in DVR
        try {
            mDVRManager = DVRManager.getInstance(getActivity(),
                    getActivity().findViewById(android.R.id.content));
        } catch (Exception e) {
            MsvLog.e(TAG,"Error: Possibly looking for activity before creation",e);
            mDVRManager = null;
        }
        // All five flags are set to false and then this fragment becomes the manager's listener; a
        // null manager skips both steps.
        if (null != mDVRManager) {
            mDVRManager.setIsFromTVListing(false);
            mDVRManager.setIsFromLiveTVFragment(false);
            mDVRManager.setIsFromDVRRecording(false);
            mDVRManager.setIsProgramSeriesFlag(false);
            mDVRManager.setIsFromDashboard(false);
            // setting mystuff dvr listener
            mDVRManager.setDVRManagerListener(MyStuffDVRParentFragment.this);
        }
    }

    /**
     * Creates the shared map on first use; a null listener is ignored but the map is still
     * created. Registering a second object of the same class overwrites the entry, e.g. two
     * MyStuffDvrRecordingFragment instances leave only the later one.
     */
    public synchronized void registerDVRCallBackListeners(
            MyStuffDVRCallbackInterface mListener) {
        if (null == mListeners)
            mListeners = new LinkedHashMap<String, MyStuffDVRCallbackInterface>();

        if (mListener != null) {
            mListeners.put(mListener.getClass().getSimpleName(), mListener);
            MsvLog.d(TAG,
                    "DVRCallInterface registered: "
                            + mListener.getClass().getSimpleName());
            MsvLog.d(TAG, "DVRCallInterface registered: " + mListeners.size());
        }
    }

    /**
     * The key must be the class simple name used at registration; unknown keys and a null map are
     * ignored.
     */
    public synchronized void unRegisterDVRCallBackListener(String key) {
        if (mListeners != null && mListeners.containsKey(key)) {
            mListeners.remove(key);
            MsvLog.d(TAG, "DVRCallInterface unregistered : " + key);
            MsvLog.d(TAG, "DVRCallInterface available : " + mListeners.keySet());
        }
    }

    /**
     * Same lazy creation, null handling and replace-by-class-name rule as
     * registerDVRCallBackListeners, applied to the VMS map.
     */
    public synchronized void registerVMSNotificationCallbackListeners(
            MyStuffVMSNotificationCallback mListener) {
        if (null == mVmsNotificationListeners)
            mVmsNotificationListeners = new LinkedHashMap<String, MyStuffVMSNotificationCallback>();

        if (mListener != null) {
            mVmsNotificationListeners.put(mListener.getClass().getSimpleName(),
                    mListener);
            MsvLog.d(TAG, "VMSNotificationCallInterface registered: "
                    + mListener.getClass().getSimpleName());
            MsvLog.d(TAG,
                    "VMSNotificationCallInterface registered: "
                            + mVmsNotificationListeners.size());
        }
    }

    /**
     * Removes by class simple name; does nothing if the map is null or the key is absent.
     */
    public synchronized void unRegisterVMSNotificationCallBackListener(
            String key) {
        if (mVmsNotificationListeners != null && mVmsNotificationListeners
                .containsKey(key)) {
            mVmsNotificationListeners.remove(key);
            MsvLog.d(TAG, "VMSNotificationCallInterface unregistered : " + key);
            MsvLog.d(TAG, "VMSNotificationCallInterface available : "
                    + mVmsNotificationListeners.keySet());
        }

    }

    /**
     * Skipped when onActivityCreated has not yet fetched the controller.
     */
    private void setVMSNotificationListener() {
        if (null != vmsMobilityController) {
            vmsMobilityController.addListener(this);
        }
    }

    @Override
    public void cleanUpResources() {
        //override this and provide additional clean up resource functionality by the subclasses
    }

    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        MsvLog.d(TAG, "dvr manager success callback in parent class for task type: "+dvrTaskType);
        // Unlike the other dispatchers, success is filtered: a listener gets the call only when
        // its type matches the task type's group, and task types outside both groups reach no one.
        // For task 12, with recording and scheduled fragments registered, only the scheduled one
        // is called; task 4 reaches only the recording one.
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                // recording task types go to the recordings tab, scheduled/series task types to those tabs
                if ((dvrTaskType == 4
                       || dvrTaskType == 10
                       || dvrTaskType == 7
                       || dvrTaskType == 16)
                       && mListener instanceof MyStuffDvrRecordingFragment) {
                    mListener.dvrCallbackOnSuccess(dvrTaskType);
                } else if ((dvrTaskType == 12
                        || dvrTaskType == 3
                        || dvrTaskType == 15)
                        && ((mListener instanceof MyStuffDvrScheduledFragment)
                                   || (mListener instanceof MyStuffDvrSeriesFragment))) {
                    mListener.dvrCallbackOnSuccess(dvrTaskType);
                }
            }
        }
    }

    @Override
    public void dvrManagerOnError(Message msg) {
        MsvLog.d(TAG, "dvr manager error callback in parent class");
        // Errors go to every registered listener regardless of its type, in insertion order.
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                mListener.dvrCallbackOnError(msg);
            }
        }
    }

    @Override
    public void onDvrUsageUpdateSuccess() {
        MsvLog.d(TAG, "dvr manager disk usage success callback in dvr parent class");
        // Disk usage success is sent to all listeners, as errors are.
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                mListener.onDvrCallbackUsageUpdateSuccess();
            }
        }
    }

    @Override
    public void onDvrUsageUpdateError() {
        MsvLog.i(TAG, "dvr manager disk usage error callback in dvr parent class");
        // As with the success case, every listener is told of the usage failure.
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                mListener.onDvrCallbackUsageUpdateError();
            }
        }
    }

    @Override
    public void onCancelStopRecordDialog() {
        //override this if needed
    }

    @Override
    public void showLoadingIndicator() {
        //override this if needed
    }

    @Override
    public void showProgressDialog() {
        //override this if needed
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        //override this if needed
    }

    /**
     * Has a side effect: it stores the given index as the box in use on the shared user profile,
     * then reads the profile's box id. The result therefore reflects the index just set.
     */
    public String getSetTopBoxId(int selectedStbId) {
        // Set DVR box Id
        FiosTVApplication.getInstance().getUserProfile()
                .setSettopBoxinUse(selectedStbId);
        return FiosTVApplication.getInstance().getUserProfile()
                .getStbId();
    }

    @Override
    public void onVmsNotificationProcessed(Object response, int taskType) {
        MsvLog.d(TAG, "VMS notification Data processed");
        // Forwards the response and task type unchanged to every VMS listener; no listener is
        // filtered by type.
        if (mVmsNotificationListeners != null
                && mVmsNotificationListeners.size() > 0) {
            Set<String> keys = mVmsNotificationListeners.keySet();
            for (String key : keys) {
                MyStuffVMSNotificationCallback mListener = mVmsNotificationListeners
                        .get(key);
                mListener.onVmsNotificationProcessedCallback(response, taskType);
            }
        }
    }

    @Override
    public void refreshData() {

        MsvLog.d(TAG, "pull to refresh callback in dvr parent class");
        // The manager is re-fetched first, so its listener points back at this fragment before
        // each listener's refresh callback runs.
        setDVRManagerValues();
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                mListener.dvrCallbackOnRefresh();
            }
        }
    }

    @Override
    public void onSetTopBoxChanged(String setTopBoxId) {
        MsvLog.d(TAG, "On Set Top box changed");
        // As with refresh, the manager is reset before listeners hear of the new box id, which is
        // passed through unchanged.
        setDVRManagerValues();
        if (mListeners != null && mListeners.size() > 0) {
            Set<String> keys = mListeners.keySet();
            for (String key : keys) {
                MyStuffDVRCallbackInterface mListener = mListeners.get(key);
                mListener.onDvrSetTopBoxChanged(setTopBoxId);
            }
        }

    }
}
