/*
 * Shows whether the selected set-top box is provisioned with VmsMobilityController and lists the
 * other devices provisioned with it. onActivityCreated builds a list header holding the provision
 * button and a progress bar, and fetches the device list with GetProvisionedCEDevicesCmd only when
 * the box is provisioned and online. It then registers this fragment with the controller for
 * notifications and provisioning results. A button press starts provisioning, and the controller's
 * callbacks reset the button and progress bar; on success the list is fetched again. Every
 * provisioning callback checks isAdded and isRemovedFromAcitivity before it touches views.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.adapter.QuantumListAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetProvisionedCEDevicesCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.QuantumDeviceData;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.List;

public class FiosQuantumAccessFragment extends SettingBaseFragment implements CommandListener, VMSProvisioningListener, VmsNotificationListener {

    private static final String TAG = FiosQuantumAccessFragment.class.getSimpleName();

    private ActionBarActivity mActivity;
    private Context mContext;

    private RelativeLayout mHelpLayout;
    private ListView mListView;
    private Button mProvisionBtn;
    private View mListHeaderView;

    private List<QuantumDeviceData.Device> mQuantumDeviceList;
    private QuantumListAdapter mAdapter;
    private ProgressBar mProgressbar;

    /*
     * Instance of VmsMobilityController
     */
    VmsMobilityController vmsMobilityController;
    /**
     * Set to true in onDetach; the provisioning callbacks check it together with isAdded, so a
     * result that arrives after the fragment has left the activity does not update views.
     */
    private boolean isRemovedFromAcitivity = false;

    /*
     * (non-Javadoc)
     * @see
     * com.pelvatix.fiosmobile.ui.fragment.BaseFragment#onActivityCreated(android
     * .os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrackingUtils.setCurrentPage(new OmniNames("fios quantum setting"));
        super.onActivityCreated(savedInstanceState);

        // The page-load event is sent only on a fresh creation, so a re-creation that restores
        // saved state is not counted again. The page name is still set here and on every onResume.
        if (savedInstanceState == null) {
            TrackingHelper.trackPageLoad();
        }

        mActivity = (ActionBarActivity) getActivity();
        // Toasts and the adapter use this application-supplied activity context, not
        // getActivity().
        mContext = FiosTVApplication.getActivityContext();
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.fios_quantum_tv).toUpperCase());

        mCurrFragment = this;
        mAdapter = new QuantumListAdapter(mContext);

        // initComponent must run before setAdapter because it finds mListView and adds the header
        // view; on older platform versions a ListView rejects addHeaderView after an adapter has
        // been set.
        initComponent();
        mListView.setAdapter(mAdapter);
        setIndex(2);

        String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        // When the box is not provisioned and online, no fetch is made and mQuantumDeviceList
        // stays null, so updateUI's list path is not reached.
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
            getQuantumDeviceList();
        }
        mHelpLayout.setOnClickListener(mClickListener);

        vmsMobilityController = VmsMobilityController.getInstance();
        // Registers as the notification listener (onVmsNotificationProcessed) and as the receiver
        // of provisioning dialog results.
        vmsMobilityController.addListener(this);
        vmsMobilityController.setProvisioningDialogListener(this);

    }

    @Override
    public void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("fios quantum setting"));
        super.onResume();
    }

    /**
     * Initialize mListHeaderView & it's component
     */
    private void initComponent() {
        mListHeaderView = mActivity.getLayoutInflater().inflate(R.layout.quantum_device_list_header, null);
        mProvisionBtn = (Button) mListHeaderView.findViewById(R.id.device_btn);
        mProgressbar = (ProgressBar) mListHeaderView.findViewById(R.id.progressBar);

        // The label is chosen from the box's current state, and the click handler below branches
        // on this label text rather than asking the controller again.
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(
                FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())) {
            mProvisionBtn.setText(getResources().getString(R.string.vms_unprovision_button));
        } else {
            mProvisionBtn.setText(getResources().getString(R.string.vms_provision_button));
        }

        mProvisionBtn.setVisibility(View.VISIBLE);
        mProvisionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Check for out of home.
                if (!HydraAuthManagerUtils.isDeviceInHome()) {
                    Toast.makeText(mContext, getResources().getString(R.string.msg_provision_ooh_not_allowed),
                            Toast.LENGTH_SHORT).show();
                } else
                // Check for whether un-provision is disabled.
                if (mProvisionBtn.getText().equals(getResources().getString(R.string.vms_unprovision_button))) {
                    Toast.makeText(mContext, getResources().getString(R.string.msg_unprovision_not_allowed),
                            Toast.LENGTH_SHORT).show();
                } else
                // Check whether removed from device list using select home dvr
                if (!VmsMobilityController.getInstance().checkVMSBoxInDeviceList(
                        FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())) {
                    Toast.makeText(mContext, getResources().getString(R.string.msg_device_removed), Toast.LENGTH_SHORT).show();
                } else {
                    // The progress bar stays visible and the button disabled until one of
                    // onProvisionSuccess or onProvisionError re-enables it, which blocks a second
                    // request while one is pending.
                    mProgressbar.setVisibility(View.VISIBLE);
                    mProvisionBtn.setEnabled(false);
                    VmsMobilityController.getInstance().provisionVMSBox(FiosQuantumAccessFragment.this);

                }

            }
        });

        TextView deviceNameTV = (TextView) mListHeaderView.findViewById(R.id.device_name);
        deviceNameTV.setText(VMSUtils.getDeviceNameForVmsProvisioning());

        // The list and the help layout are looked up in the activity's view tree, not in the view
        // returned by onCreateView.
        mListView = (ListView) mActivity.findViewById(R.id.list_quantum_devices);
        mListView.addHeaderView(mListHeaderView);

        mHelpLayout = (RelativeLayout) mActivity.findViewById(R.id.help_layout);
    }

    /*
     * Called when a fragment should create its view object hierarchy, either
     * dynamically or via XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quantum_access_fragment, container, false);
    }

    /**
     * Opens HelpDescriptionActivity, passing the upper-cased FAQ title string under the extra key
     * "Key".
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MsvLog.d(TAG, "In onClick of Help");
            Intent intent = new Intent(mActivity, HelpDescriptionActivity.class);
            intent.putExtra("Key", getResources().getString(R.string.str_help_faq_only).toUpperCase());
            startActivity(intent);

        }
    };

    /**
     * Calling VMS api to get quantum device list.
     */
    private void getQuantumDeviceList() {
        // The command reports back to this fragment through onCommandSuccess or onCommandError.
        GetProvisionedCEDevicesCmd command = new GetProvisionedCEDevicesCmd(FiosQuantumAccessFragment.this);
        command.execute();

    }

    /**
     * This Interface method contains the response. parsing of that response
     * should be the first task.
     */
    @Override
    public void onCommandSuccess(Command command) {
        updateUI(command);
    }

    /**
     * Update UI - will cause list view update
     */
    private void updateUI(Command command) {
        // A result from any other command type leaves the held list unchanged and only refreshes
        // the adapter.
        if (command instanceof GetProvisionedCEDevicesCmd) {
            mQuantumDeviceList = ((GetProvisionedCEDevicesCmd) command).getQuantumDeviceList();
        }
        if (mAdapter != null && mQuantumDeviceList != null && !mQuantumDeviceList.isEmpty()) {
            String deviceClientId = DeviceIdentity.getDeviceUniqueID();
            // Removes the first entry whose ID matches this handset's unique ID, ignoring case, so
            // that only other devices are listed. For example, [A, ME, B] becomes [A, B]. The
            // break straight after remove is needed, because continuing a for-each loop over a
            // list that was just changed would throw ConcurrentModificationException.
            for (QuantumDeviceData.Device device : mQuantumDeviceList) {
                if (device.getDeviceID() != null && device.getDeviceID().equalsIgnoreCase(deviceClientId)) {
                    mQuantumDeviceList.remove(device);
                    break;
                }
            }

            // The adapter receives the same list object that this fragment keeps in
            // mQuantumDeviceList.
            mAdapter.setDeviceList(mQuantumDeviceList);
            mAdapter.notifyDataSetChanged();

        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCommandError(Command command, Exception e) {
        // On a failure the previously loaded list is kept and only redrawn.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onProvisionSuccess() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        // The "message shown" flag is stored only when a box ID is selected, keyed by that ID.
        if(!TextUtils.isEmpty(stbId)){
            FiosTVApplication.getInstance().getPrefManager().setQuantumMsgShownToUser(stbId, true);	
        }
        // Only the view reset depends on the fragment still being attached; the list is fetched
        // again in either case.
        if (FiosQuantumAccessFragment.this.isAdded() && !isRemovedFromAcitivity) {
            mProvisionBtn.setText(getResources().getString(R.string.vms_unprovision_button));
            mProgressbar.setVisibility(View.INVISIBLE);
            mProvisionBtn.setEnabled(true);
        }
        getQuantumDeviceList();

    }

    @Override
    public void onUnProvisionSuccess() {
        // Unlike provisioning success, this path does not fetch the device list again.
        if (FiosQuantumAccessFragment.this.isAdded() && !isRemovedFromAcitivity) {
            mProvisionBtn.setText(getResources().getString(R.string.vms_provision_button));
            mProgressbar.setVisibility(View.INVISIBLE);
            mProvisionBtn.setEnabled(true);
            Toast.makeText(mContext, getResources().getString(R.string.msg_unprovision_success), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onProvisionError(int errorCode) {
        if (FiosQuantumAccessFragment.this.isAdded() && !isRemovedFromAcitivity) {
            mProgressbar.setVisibility(View.INVISIBLE);
            mProvisionBtn.setEnabled(true);
            Toast.makeText(mContext, getResources().getString(R.string.msg_provision_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void updateQuantumGridUI() {
    }

    @Override
    public void onUnProvisionError(int errorCode) {
        if (FiosQuantumAccessFragment.this.isAdded() && !isRemovedFromAcitivity) {
            mProgressbar.setVisibility(View.INVISIBLE);
            mProvisionBtn.setEnabled(true);
            Toast.makeText(mContext, getResources().getString(R.string.msg_unprovision_error), Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener#onVmsNotificationProcessed
     * (java.lang.Object, int)
     */
    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {

        // Notification type 4: the device was unprovisioned
        if (4 == notificationType) {

            // The text is taken from the application context's resources because
            // Fragment.getResources throws when the fragment is not attached, and this
            // notification can arrive at any time.
            if (null != mProvisionBtn) {
                mProvisionBtn.setText(FiosTVApplication.getInstance().getApplicationContext().getResources()
                        .getString(R.string.vms_provision_button));

            }
            // Empties the held list in place; the adapter is not told of the change here.
            if (null != mQuantumDeviceList && !mQuantumDeviceList.isEmpty()) {
                mQuantumDeviceList.clear();
            }
        }

    }

    @Override
    public void onDetach() {
        // The flag is set before super.onDetach so that any later provisioning callback sees it.
        isRemovedFromAcitivity = true;
        super.onDetach();
    }
}
