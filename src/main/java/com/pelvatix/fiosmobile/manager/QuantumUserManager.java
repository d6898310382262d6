/*
 * Shows a cell in the Live TV grid for the selected set-top box and moves it through a small state
 * machine that is saved per box in preferences under the box id plus "_quantumgridstatus".
 * getUserState combines that saved value with the home check, the quantum-user codes and the
 * "message shown" flag, and setUpQunatumUserGridLayout inflates the matching layout into the
 * cell's container. Button clicks either start provisioning through VmsMobilityController, with
 * this object as listener, or mark the message as shown. The provisioning callbacks save the new
 * state and call notifyDataSetChanged on the adapter kept from the last layout call, so the cell
 * is rebuilt.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.QuantumUpgradeActivity;
import com.pelvatix.fiosmobile.ui.adapter.LiveTVAdapter;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;

/**
 * class which is responsible for listening to users with Quantum STB with IP
 * DVR device, in terms of their actions with the quantum grid view and behavior
 */
public class QuantumUserManager implements VMSProvisioningListener,
        View.OnClickListener {

    /**
     * State values saved per box and returned by getUserState; setUpQunatumUserGridLayout inflates
     * a layout for 1, 2 and 4 to 8, while any other value, including the 0 that getUserState
     * starts from, adds no view.
     */
    public static final int QUANTUM_USER_NO_DEVICE = 1;

    public static final int NON_QUNATUM_USER = 2;

    public static final int NON_QUNATUM_USER_POPUP_DIMISS = 3;

    public static final int QUNATUM_USER_ADDING_DEVICE = 4;

    public static final int QUNATUM_USER_DEVICE_ADDED = 5;

    public static final int QUNATUM_USER_DEVICE_ADD_ERROR = 6;

    public static final int QUNATUM_USER_MAX_DEVICE_ERROR = 7;

    public static final int QUNATUM_CHANGE_MIND_DIALOG = 8;

    public static final int QUNATUM_USER_DEVICE_ADD_MAX_LIMIT_REACHED_ERROR = 9;

    /**
     * Adapter passed to the latest setUpQunatumUserGridLayout call; it stays null until that first
     * call, so notifyGridView does nothing before it.
     */
    private LiveTVAdapter mGridAdapter;

    /**
     * Set only by onProvisionError and kept in this instance, not in preferences; when true, the
     * error cell hides its retry button and shows the max-limit text.
     */
    private boolean mProvisionMaxLimitError = false;

    /**
     * Resets a saved "adding device" state of the selected STB back to
     * QUANTUM_USER_NO_DEVICE. Check method setUpQunatumUserGridLayout() for
     * the definitions of states
     */
    public QuantumUserManager() {
        FiosPrefManager fiosPrefManager = FiosTVApplication.getInstance().getPrefManager();
        String selectedStb = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        // With no selected box the state stays 0, so nothing is reset; setUserState would ignore
        // an empty id anyway.
        int state = 0;
        if (!TextUtils.isEmpty(selectedStb)) {
            state = fiosPrefManager.getPrefInt(selectedStb
                            + "_quantumgridstatus",
                    QUANTUM_USER_NO_DEVICE);
        }
        // A saved "adding" state means an earlier provisioning request whose callback went to
        // another listener, so a new instance drops back to the add-device prompt instead of
        // showing the loading cell indefinitely.
        if (state == QUNATUM_USER_ADDING_DEVICE) {
            setUserState(QUANTUM_USER_NO_DEVICE);
        }
    }

    /**
     * Create Layout or user status for quantum grid in Live TV
     * 
     * @param quantumItem
     *            layout to set the state change
     * @param instance
     *            inflater used for inflation of layout
     * @param adapter
     *            holding the gridview to notify the adapter incase of onclick
     *            events
     */
    public void setUpQunatumUserGridLayout(View quantumItem,
            LayoutInflater instance, LiveTVAdapter adapter) {
        // Stored so the provisioning callbacks and click handlers can later refresh the grid that
        // holds this cell.
        mGridAdapter = adapter;
        ViewGroup qunatumLayout = (ViewGroup) quantumItem;
        View subView = null;
        FrameLayout container = (FrameLayout) qunatumLayout
                .findViewById(R.id.quantume_grid_container);
        View child = container;
        if (null != container) {
            switch (getUserState()) {
            case QUANTUM_USER_NO_DEVICE:
                if (null != child
                        && child.getId() == R.id.add_device_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance
                        .inflate(
                                R.layout.quantum_add_device_layout,
                                null);
                // Yes and no both go to onClick, which starts provisioning for yes and marks the
                // message shown for no.
                Button learnMoreButton = (Button) subView
                        .findViewById(R.id.yes_button);
                Button dismissButton = (Button) subView
                        .findViewById(R.id.no_button);
                learnMoreButton.setOnClickListener(this);
                dismissButton.setOnClickListener(this);
                break;
            case NON_QUNATUM_USER:
                if (null != child
                        && child.getId() == R.id.learn_more_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance
                        .inflate(
                                R.layout.quantum_grid_item_cell,
                                null);
                Button button = (Button) subView
                        .findViewById(R.id.learn_more_button);
                button.setOnClickListener(this);
                break;
            case QUNATUM_USER_ADDING_DEVICE:
                if (null != child
                        && child.getId() == R.id.loading_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance
                        .inflate(
                                R.layout.quantum_loading_layout,
                                null);
                break;
            case QUNATUM_USER_DEVICE_ADDED:
                if (null != child
                        && child.getId() == R.id.device_added_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance
                        .inflate(
                                R.layout.quantum_device_add_success_layout,
                                null);
                TextView textview = (TextView) subView
                        .findViewById(R.id.quantum_grid_device_added_count);
                // The format string is filled with the value from getProvisionCEDeviceCountList()
                // on the provisioning controller.
                textview.setText(String.format(
                        FiosTVApplication.getActivityContext().getString(
                                R.string.msg_1_of_n_devices_added),
                        VmsMobilityController.getInstance()
                                .getProvisionCEDeviceCountList()));
                break;
            case QUNATUM_USER_DEVICE_ADD_ERROR:
                // The max-limit flag prevents the early return, so an error cell that already
                // exists is rebuilt with the max-limit text and without the retry button.
                if (!mProvisionMaxLimitError && (null != child && child.getId() == R.id.quantum_error_layout)) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance.inflate(
                        R.layout.quantum_error_layout, null);
                TextView textView = (TextView) subView
                        .findViewById(R.id.quantum_error_message);
                Button provisionRetryBtn = (Button) subView
                        .findViewById(R.id.retey_button);
                Button dismissBtn = (Button) subView
                        .findViewById(R.id.dismiss_button);
                // With the flag false the layout keeps its own message and the retry button stays
                // visible; retry runs provisionDevice again.
                if (mProvisionMaxLimitError) {
                    provisionRetryBtn.setVisibility(View.GONE);
                    textView.setText(FiosTVApplication.getActivityContext()
                            .getString(
                                    R.string.err_provision_max_limit_error_desc));
                }
                provisionRetryBtn.setOnClickListener(this);
                dismissBtn.setOnClickListener(this);
                break;
            case QUNATUM_USER_MAX_DEVICE_ERROR:
                if (null != child
                        && child.getId() == R.id.quantum_max_device_error_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance.inflate(
                        R.layout.max_device_error, null);
                break;
            case QUNATUM_CHANGE_MIND_DIALOG:
                if (null != child
                        && child.getId() == R.id.mind_changed_layout) {
                    return;
                } else if (null != child) {
                    container.removeAllViews();
                }
                subView = instance.inflate(
                        R.layout.mind_changed_layout, null);
                break;
            }
            // subView stays null when the state matches no case, and the container is then left as
            // it was.
            if (null != subView) {
                container.addView(subView);
            }
        }
    }

    /**
     * Gets the current state of the User quantum or non quantum retrieves the
     * states if its already viewed by the user
     *
     * @return the current state
     */
    private int getUserState() {
        // Out of home, the result is NON_QUNATUM_USER only when the quantum code is 0 and the
        // message was not shown; every other case returns 0, which shows nothing. In home, the
        // saved state is read (default QUANTUM_USER_NO_DEVICE) and kept when the box is
        // provisioned and online.
        int state = 0;
        String displayId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        if (!HydraAuthManagerUtils.isDeviceInHome()) {
            if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 0 && (!FiosTVApplication
                    .getInstance().getPrefManager()
                    .isQuantumMsgShownToUser(displayId)))
                state = NON_QUNATUM_USER;
        } else {
            FiosPrefManager fiosPrefManager = FiosTVApplication
                    .getInstance().getPrefManager();
            state = fiosPrefManager.getPrefInt(
                    displayId + "_quantumgridstatus",
                    QUANTUM_USER_NO_DEVICE);
            // a device being added or a failed add keeps its saved state
            if (VmsMobilityController.getInstance()
                    .isStbVMSProvisionedAndOnline(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId()) == false
                    && state != QUNATUM_USER_ADDING_DEVICE && state != QUNATUM_USER_DEVICE_ADD_ERROR) {
                // Example: in home, the box is not online, the saved value is 5, the controller
                // reports a quantum user and the message is unseen; the result becomes
                // QUANTUM_USER_NO_DEVICE. If the controller does not report a quantum user and the
                // code is 0 or 2, it becomes NON_QUNATUM_USER; for any other code, 5 is kept.
                if (VmsMobilityController.getInstance()
                        .isQuantumUser() && (!FiosTVApplication
                        .getInstance().getPrefManager()
                        .isQuantumMsgShownToUser(displayId)))
                    state = QUANTUM_USER_NO_DEVICE;
                else if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 0 || Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 2)
                    state = NON_QUNATUM_USER;
            }
        }
        return state;
    }

    /**
     * Sets the current state of the User quantum or non quantum state
     * 
     * @param state
     *            the current state of the user
     */
    public void setUserState(int state) {
        String displayId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        FiosPrefManager fiosPrefManager = FiosTVApplication.getInstance()
                .getPrefManager();
        // With no selected box nothing is written, so the next read falls back to its default.
        if (!TextUtils.isEmpty(displayId)) {
            fiosPrefManager.setPrefInt(displayId
                    + "_quantumgridstatus", state);
        }
    }

    /**
     * Checks whether the quantum grid should be shown for the selected STB,
     * depending on the home state, the quantum state of the user and whether
     * the quantum message was already shown to the user
     * 
     * @return true if quantum grid needs to be displayed else false
     */
    public boolean isQuantumGridToShow() {
        // An empty box id always gives false. In every branch a true result requires that the
        // message was not shown for this box, so after handleDismiss this returns false for that
        // box.
        String displayId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        if (!TextUtils.isEmpty(displayId)) {
            // Out of home only quantum code 1 counts, while getUserState out of home reacts only
            // to code 0.
            if (!HydraAuthManagerUtils.isDeviceInHome()) {
                if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 1 && !FiosTVApplication
                        .getInstance().getPrefManager()
                        .isQuantumMsgShownToUser(displayId)) {
                    return true;
                }
            } else if (VmsMobilityController.getInstance()
                    .isStbVMSProvisionedAndOnline(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId()) == false) {
                if (VmsMobilityController.getInstance()
                        .isQuantumUser() && (!FiosTVApplication
                        .getInstance().getPrefManager()
                        .isQuantumMsgShownToUser(displayId))) {
                    return true;
                } else if(Blackboard.getInstance().getHydraActivation() != null
						&& (Blackboard.getInstance().getHydraActivation()
								.getIsQuantumUser() == 0 || Blackboard
								.getInstance().getHydraActivation()
								.getIsQuantumUser() == 2)
						&& (!FiosTVApplication.getInstance().getPrefManager()
								.isQuantumMsgShownToUser(displayId)))
                    return true;
            } else if (!FiosTVApplication.getInstance().getPrefManager()
                    .isQuantumMsgShownToUser(displayId))
                return true;
        }
        return false;
    }

    @Override
    public void onProvisionSuccess() {
        // The state is saved before the refresh, because the adapter rebuild reads it back through
        // getUserState.
        setUserState(QUNATUM_USER_DEVICE_ADDED);
        notifyGridView();
        if (null != mGridAdapter) {
        }
    }

    @Override
    public void onProvisionError(int errorCode) {
        // Every error code ends in the same saved error state; only ERR_VMS_PROVISION_MAX_LIMIT
        // sets the flag that changes the error cell's content.
        switch (errorCode) {
        case VmsMobilityController.ERR_VMS_NOT_FOUND:
            mProvisionMaxLimitError = false;
            setUserState(QUNATUM_USER_DEVICE_ADD_ERROR);
            break;
        case VmsMobilityController.ERR_VMS_PROVISION_MAX_LIMIT:
            mProvisionMaxLimitError = true;
            setUserState(QUNATUM_USER_DEVICE_ADD_ERROR);
            break;
        default:
            mProvisionMaxLimitError = false;
            setUserState(QUNATUM_USER_DEVICE_ADD_ERROR);
            break;
        }
        notifyGridView();
    }

    @Override
    public void onUnProvisionSuccess() {
    }

    @Override
    public void onUnProvisionError(int errorCode) {
    }
    

    /**
     * Opens the upgrade screen from the current activity context, with both boolean extras set to
     * true.
     */
    private void handleLearnMoreButtonClick() {
        Intent intent = new Intent(FiosTVApplication.getActivityContext(),
                QuantumUpgradeActivity.class);
        intent.putExtra("isFromSideMenu", true);
        intent.putExtra("isFromQuantumGrid", true);
        FiosTVApplication.getActivityContext().startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.learn_more_button:
            handleLearnMoreButtonClick();
            break;
        case R.id.yes_button:
            provisionDevice();
            break;
        case R.id.no_button:
            handleDismiss();
            break;
        case R.id.retey_button:
            provisionDevice();
            break;
        case R.id.dismiss_button:
            handleDismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Saving the adding state and refreshing first shows the loading cell before the request
     * starts; onProvisionSuccess or onProvisionError on this object later replaces it.
     */
    private void provisionDevice() {
        setUserState(QUNATUM_USER_ADDING_DEVICE);
        notifyGridView();
        VmsMobilityController.getInstance().provisionVMSBox(this);
    }
    
    /**
     * Marks the message shown for the selected box, which hides the grid by the rules in
     * isQuantumGridToShow, then refreshes the adapter.
     */
    private void handleDismiss() {
        String displayId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        FiosTVApplication.getInstance().getPrefManager()
                .setQuantumMsgShownToUser(displayId, true);
        notifyGridView();
    }
    
    private void notifyGridView() {
        if (null != mGridAdapter) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Provisioning-listener callback that only rebuilds the grid cell from the current saved
     * state.
     */
    @Override
    public void updateQuantumGridUI() {
       notifyGridView();
    }
    
    /**
     * Copies the controller's provision-request status into the box's "message shown" flag, then
     * clears that status so it is not applied twice; nothing changes when no box is selected.
     */
    public void saveGridProvisionSuccessState(){
    	String quantumGridDisplayId = FiosTVApplication.getInstance()
                .getPrefManager().getDvrSelectedSTBId();
        if (!TextUtils.isEmpty(quantumGridDisplayId)) {
            FiosTVApplication.getInstance().getPrefManager()
                    .setQuantumMsgShownToUser(quantumGridDisplayId,
                            VmsMobilityController.getInstance().getProvisionApiRequestStatus());
            VmsMobilityController.getInstance().setProvisionApiRequestStatus(false);
        }
    }
}
