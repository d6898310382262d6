/*
 * Shows the account's authorized devices in a list, with a separate panel for the device the app
 * runs on, and lets the user authorize, deauthorize or transfer them. onActivityCreated wires the
 * views, builds the deauthorize dialog and creates a DeviceManager bound to this fragment's
 * Handler, then loads the list or first requests profile data. The manager replies through that
 * Handler: handleEvent updates m_deviceList, and the UPDATE_UI message runs setMyDevice and
 * rebinds the adapter. setMyDevice moves this device out of m_deviceList into mThisDevice, so the
 * list holds only the other devices. The handler acts only while this fragment is current with
 * index 1, and onDestroyView detaches from the manager.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.device.DeviceManager;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerPopup;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.adapters.DeviceListAdapterTablet;
import com.pelvatix.fiosmobile.mm.msv.adapters.DeviceListInterface;
import com.pelvatix.fiosmobile.mm.msv.data.Device;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Settings screen that lists the authorized devices and lets the user
 * authorize, deauthorize or transfer devices.
 */
public class DeviceManagementSettingFragment extends SettingBaseFragment implements
		DeviceListInterface{
	private static final String CLASSTAG = DeviceManagementSettingFragment.class
			.getSimpleName();
	private static final String LogPrefix = " " + CLASSTAG + ".";
	
	/**
	 * Stored in m_popupType when the device manager popup is shown.
	 */
	private static final int POPUP_AUTH			= 201;
	/**
	 * Handler message code for a full refresh of the device panel and list.
	 */
	private static final int UPDATE_UI			= 2001;

	/**
	 * Created on the first UPDATE_UI and reused afterwards, with new data passed through
	 * setObject.
	 */
	private DeviceListAdapterTablet m_deviceListAdapter;

	private ActionBarActivity mActivity;

	private DeviceManager m_deviceManager;
	/**
	 * Last device payload taken from a manager event in handleEvent.
	 */
	private Device m_device;

	/**
	 * Confirmation dialog whose Yes action unregisters mSelectedDevice, so that field must be set
	 * before show() is called.
	 */
	private Dialog deviceRemoveDialog = null;
	protected ListView mListview;
	/**
	 * Device list from the manager; after setMyDevice finds this device, it holds only the other
	 * devices.
	 */
	private List<Device> m_deviceList = null;
	/**
	 * Set true when the device manager popup opens; any handleEvent case that ends a popup
	 * interaction clears it.
	 */
	private boolean m_popupShowed = false;
	private int m_popupType = 0;
	/**
	 * Target of the deauthorize dialog and of transferDevice.
	 */
	private Device mSelectedDevice;
	private AlertUtil mAlert;
	private Button mButton = null;
	private TextView mMydevicestatus = null;
	private RelativeLayout mRelLayout = null;
	private TextView mTxtDesc = null;
	private TextView mTxtDetails = null;
	/**
	 * Entry for the device the app runs on; an empty Device until setMyDevice finds it in the
	 * list, and reset to an empty Device after it is removed.
	 */
	private Device mThisDevice;
	/**
	 * Becomes true on the first UPDATE_UI, so orientation changes re-run setMyDevice only once
	 * data has been shown.
	 */
	private boolean mFlagUpdateDone = false;
	/**
	 * Ends up referencing this fragment; the handler compares it with mCurrFragment before acting
	 * on any message.
	 */
	DeviceManagementSettingFragment mDeviceManagementSettingFragment;
	

	/**
	 * While true, setMyDevice returns at once; the dialog's Yes action clears it when this device
	 * is the one being deauthorized.
	 */
	boolean mIsMyDeviceRegistered = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.devicemanagementsetting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		String action = getActivity().getIntent().getAction();
		// The settings side menu is hidden only on extra-large tablets that were opened with this
		// intent action; the null check comes first so a missing action skips the comparison.
		if(AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext()) && action!=null && action.equals("com.pelvatix.fiosmobile.DM_WITHOUT_SIDE_MENU")){
			mSettingSideMenuLayout.setVisibility(View.GONE);
		}
		
		TrackingUtils.setCurrentPage(new OmniNames("device management setting"));
		mActivity = (ActionBarActivity) getActivity();
		
		
		FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.action_bar_settings_device_management_title));

		// Page loads are tracked only on a fresh creation, not when state is restored.
		if (savedInstanceState == null) {
			TrackingHelper.trackPageLoad();
		}

		//Check and allocate 
		if (m_deviceList == null) {
			m_deviceList = new ArrayList<Device>();
			if (m_deviceList == null) {
				MsvLog.v("FiOS", LogPrefix 
						+ "onRestoreInstanceState() : Failed to alloc memory - List<Device>.");
			}
		}
		mDeviceManagementSettingFragment = new DeviceManagementSettingFragment();
		mDeviceManagementSettingFragment=this;

		mListview = (ListView) mActivity.findViewById(R.id.list_devices);
		// setIndex(1) together with mCurrFragment = this satisfies the condition the handler
		// checks before it handles a message.
		setIndex(1);
		mCurrFragment = this;

		mAlert = new AlertUtil();

		mFlagUpdateDone = false;
		// The manager gets this fragment's handler so that its results come back as messages.
		m_deviceManager = new DeviceManager(mActivity, handler);
		if (m_deviceManager == null) {
			MsvLog.v("FiOS", LogPrefix
					+ "onCreate(): Failed to alloc memory - DeviceManager.");
		}
		// Placeholder until setMyDevice finds the matching entry in the list.
		mThisDevice = new Device();

		final String removeDevice = getActivity().getResources().getString(
				R.string.remove_my_device);

		mMydevicestatus = (TextView) mActivity
				.findViewById(R.id.devicemanagement_device_status);
		mButton = (Button) mActivity
				.findViewById(R.id.devicemanagement_device_btn_action);
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button label selects the action: setMyDevice sets the remove label only when
				// this device is in the list, and the click then deauthorizes mThisDevice.
				// Otherwise the manager's dialog is opened with code 11120000, the code
				// handleEvent treats as a register request.
				if (mButton.getText().toString()
						.equalsIgnoreCase(removeDevice)) {
					mSelectedDevice = mThisDevice;
					deviceRemoveDialog.show();
				} else {
					m_deviceManager.createCustomDialog(mThisDevice,
							11120000);
				}
			}
		});

		// The dialog must exist before any click can call show() on it.
		showingDeAuthorizeAlertDialog();

		m_deviceManager.handleFragmentDestroy(true);
		checkMSVProfileAndLoadData();
	}

	/**
	 * Rebuilds the dialog on each call. The Yes handler reads mSelectedDevice when it is clicked,
	 * so it removes whichever device was selected last.
	 */
	private void showingDeAuthorizeAlertDialog() {
		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(mActivity);
		builder.setTitle("Alert")
				.setContentView(
						AlertUtil
								.getDialogView(
										mActivity,
										"Are you sure you want to deauthorize this device?"))
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								// Clearing the flag before unregistering lets the removal event in
								// handleEvent reset mThisDevice and run the DRM cleanup.
								if (isMyDevice(mSelectedDevice)) {
									mIsMyDeviceRegistered = false;
								}
								m_deviceManager.unregisterDevice(mSelectedDevice);
								dialog.cancel();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		deviceRemoveDialog = builder.create();
		deviceRemoveDialog.setCancelable(true);
	}

	/**
	 * With app data present but no server profile yet, profile data is requested instead; the
	 * handler loads the list when it receives message 11110013. Any exception is logged and
	 * swallowed, so the screen still opens without data.
	 */
	private void checkMSVProfileAndLoadData() {
		try {
			if (FiosTVApplication.GetMsvAppData() != null) {
				if (MsvProfileUtils.getMsvProfileDataObtainedFromServer()) {
					loadDeviceList();
				} else {
					m_deviceManager.getMSVProfileData();
				}
			} else {
				loadDeviceList();
			}
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
	}

	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames(
				"device management setting"));
		super.onResume();
		MsvLog.v("FiOS", LogPrefix + "onResume(): ");
	}

	@Override
	public void onPause() {
		super.onPause();
		MsvLog.v("FiOS", LogPrefix + " onPause(): ");
		// Pending HTTP requests are closed when the screen is paused.
		if (m_deviceManager != null) {
			m_deviceManager.closeHttpRequest();
		}
	}

	//This is called when orientation is changed.
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// setMyDevice is re-run only after the first UPDATE_UI, because before that m_deviceList
		// holds no manager data.
		if(mFlagUpdateDone) {
			setMyDevice();
		}
	}

	private void loadDeviceList() {
		if (m_deviceManager != null) {
			m_deviceManager.getDevices();
		}
	}

	/**
	 * Update UI
	 */
	public void updateUI() {
		// The refresh goes through the handler, so it passes the same current-fragment check and
		// runs on the handler's looper.
		handler.sendEmptyMessage(UPDATE_UI);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Messages are dropped when another fragment is current or the index has changed, for
			// example after onDestroyView sets it to -1.
			if(mCurrFragment == mDeviceManagementSettingFragment && getIndex() == 1 ){
			if (message.what == 11110000) {
				handleEvent(message.obj, message.arg1);
			}

			if(message.what == 11110013){
				loadDeviceList();
			}
			if(message.what == UPDATE_UI){
				mFlagUpdateDone = true;
				setMyDevice();
				mActivity.findViewById(R.id.register_devices).setVisibility(View.VISIBLE);
				if(m_deviceList == null){
					m_deviceList = new ArrayList<Device>();
				}
				// The manager's list is used only when the current list is empty, so a non-empty
				// list passed in by an event is kept.
				if(m_deviceList.isEmpty()){
					m_deviceList = m_deviceManager.getDeviceList();	
				}
				
				if(mListview != null) {
					mActivity.findViewById(R.id.list_devices_container).setVisibility(View.VISIBLE);
					mListview.setVisibility(View.VISIBLE);
				}
				if(m_deviceListAdapter == null) {
					m_deviceListAdapter = new DeviceListAdapterTablet(mActivity,
							m_deviceList, DeviceManagementSettingFragment.this);
				}
 				else {
					m_deviceListAdapter.setObject(m_deviceList);
				}
				// The status is set before the adapter is notified, so its rows reflect whether
				// this device is authorized.
				m_deviceListAdapter.setCurrentDeviceStatus(mIsMyDeviceRegistered);
				mListview.setAdapter(m_deviceListAdapter);
				m_deviceListAdapter.notifyDataSetChanged();
			}
			}
		}


	};


	@Override
	public void onRemoveButtonClick(View view, int position, List<Device> m_deviceList, Context m_context) {

		MsvLog.v(CLASSTAG, "device list" + m_deviceList);
		// A position past the end of the list is ignored.
		if (position < m_deviceList.size()) {
			mSelectedDevice = m_deviceList.get(position);
			// Only portable devices whose type is neither FiOSTV nor STB (case-insensitive) can be
			// deauthorized; every other device gets the not-portable alert.
			if (!"FiOSTV".equalsIgnoreCase(mSelectedDevice.getType()) 
					&& !"STB".equalsIgnoreCase(mSelectedDevice.getType())
					&& mSelectedDevice.getPortable()) {
				// The dialog is rebuilt before it is shown.
				showingDeAuthorizeAlertDialog();
				deviceRemoveDialog.show();
				m_deviceManager.handleFragmentDestroy(true);
			}else{
				mAlert.showAlert(getString(R.string.device_not_portable), mActivity);
			}
		}
	}


	@Override
	public void onTransferButtonClick(View view, int position,
			List<Device> m_deviceList) {

		if (position < m_deviceList.size()) {
			mSelectedDevice = m_deviceList.get(position);
			// The same type and portability rule as removal decides whether the transfer popup
			// opens.
			if (!"FiOSTV".equalsIgnoreCase(mSelectedDevice.getType())
					&& !mSelectedDevice.getType().equalsIgnoreCase("STB")
					&& mSelectedDevice.getPortable()) {
				popupDeviceManagerPopup();
			} else {
				mAlert.showAlert(getString(R.string.device_not_portable), mActivity);
			}

		}
	}

	/**
	 * Scans m_deviceList for the entry matching the app's own device ID, then fills the my-device
	 * panel. The status reads authorized in black, or unauthorized in red. When the manager
	 * reports exceedMax, the add button is hidden. A NullPointerException from missing views or
	 * data is logged, and the adapter is still refreshed afterwards.
	 */
	public void setMyDevice() {
		try {
			// This early return also skips the adapter refresh at the end.
			if (mIsMyDeviceRegistered)
				return;
			for (Device currDevice : m_deviceList) {
				if (isMyDevice(currDevice)) {
					mIsMyDeviceRegistered = true;
					mThisDevice = currDevice;
					mButton.setText(getString(R.string.remove_my_device));
					mMydevicestatus.setText(getString(R.string.authorized));
					mMydevicestatus.setTextColor(Color.BLACK);
					// The found device leaves the list so it is not shown twice; the break right
					// after is required, because continuing a for-each loop after remove would
					// throw ConcurrentModificationException.
					m_deviceList.remove(currDevice);
					break;
				}
			}
			if (mButton != null) {
				mButton.setVisibility(View.VISIBLE);
			}
			if (!mIsMyDeviceRegistered) {
				mMydevicestatus.setText(getString(R.string.unauthorized));
				mMydevicestatus.setTextColor(Color.RED);
				if (!m_deviceManager.exceedMax()) {
					mButton.setText(getString(R.string.add_my_device));
				} else {
					mButton.setVisibility(View.GONE);
				}
			}
			mRelLayout = (RelativeLayout) mActivity
					.findViewById(R.id.myDevice);
			mRelLayout.setVisibility(View.VISIBLE);
			mTxtDesc = (TextView) mRelLayout
					.findViewById(R.id.devicemanagement_device_title);
			// When no match was found, the panel shows whatever the placeholder mThisDevice holds.
			mTxtDesc.setText(mThisDevice.getDescription());
			mTxtDetails = (TextView) mRelLayout
					.findViewById(R.id.devicemanagement_device_description);

			mTxtDetails
			.setText(mActivity.getResources().getString(
					CommonUtils.getDeviceDescription(mThisDevice
							.getType())));
		} catch (NullPointerException e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
		if (m_deviceListAdapter != null) {
			m_deviceListAdapter.setCurrentDeviceStatus(mIsMyDeviceRegistered);
			m_deviceListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Devices are matched only by device ID, against the ID stored in the app data.
	 */
	private boolean isMyDevice(final Device device) {
		String thisDeviceID = FiosTVApplication.GetMsvAppData().getDeviceID();
		String deviceID = device.getDeviceID();
		return deviceID.equals(thisDeviceID);
	}

	/**
	 * When request message is sent, the callback function is called from the
	 * handler. This function handles the device management events.
	 * 
	 * @param a_object
	 *            - data sent from the device manager
	 * @param a_eventCode
	 *            - event code notification.
	 * @return boolean - true if the event was handled.
	 */
	public boolean handleEvent(Object a_object, int a_eventCode) {
		int event = a_eventCode;
		// retval stays false in the cases that only refresh, relay or clear the popup flag.
		boolean retval = false;
		String errmsg = null;
		switch (event) {
		case 1132:
			CommonUtils.displayNetworkMsgNotExit(mActivity);
			break;

		case 5002: {
			// Progress dialog 2 is dismissed only if it is showing, then a refresh is queued.
			if (FiOSDialogFragment.isProgressDialogVisible(2)) {
				FiOSDialogFragment.dismissProgressDialog(2);
			}
			handler.sendEmptyMessage(UPDATE_UI);
			break;
		}

		case 11110001: {
			// The list is replaced by the manager's payload and a refresh is queued.
			m_deviceList = (List<Device>) a_object;
			updateUI();
			retval = true;
			break;
		}

		case 11110002: {
			m_deviceList = (List<Device>) a_object;
			m_deviceManager.getMsg();
			// The payload is stored and the no-data view is shown; the list is not rebound here.
			mActivity.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			retval = true;
			break;
		}

		case 11110003: {
			m_device = (Device) a_object;
			// The new device is appended; if it is this device, the setMyDevice run by the queued
			// refresh moves it into mThisDevice.
			addDeviceToList(m_device);
			mButton.setText(getString(R.string.remove_my_device));
			updateUI();
			retval = true;
			break;
		}
		case 11110004: {
			errmsg = m_deviceManager.getMsg();
			// Failure alert with the manager's message, also logged to analytics.
			mAlert.showAlert(errmsg, mActivity);
			retval = true;
			HydraAnalytics.getInstance().logDeviceManagementFailed("DEVICE_AUTHORIZATION_FAILED", a_eventCode, errmsg);
			break;
		}

		case 11110005: {
			m_device = (Device) a_object;
			// Removal is by device ID through getDeviceIndex; a device that is not found leaves
			// the list unchanged.
			deleteDeviceFromList(m_device);
			updateUI();
			// When this device was removed, it is reset to an empty Device, so the next setMyDevice
			// shows it as unauthorized, and DRM is unregistered and device cleanup started.
			if(!mIsMyDeviceRegistered){
				mThisDevice = new Device();
				sendDeviceMgmtBroadCast(11110005);
			}
			retval = true;
			break;
		}
		case 11110006: {
			errmsg = m_deviceManager.getMsg();
			mAlert.showAlert(errmsg, mActivity);
			retval = true;
			HydraAnalytics.getInstance().logDeviceManagementFailed("DEVICE_REMOVE_FAILED", a_eventCode, errmsg);
			break;
		}

		case 11110012: {
			// Code 11110009 is reported before m_device is replaced by the payload; the payload is
			// then appended and setMyDevice re-run.
			sendEvtToHandler(m_device, 11110009);
			m_device = (Device) a_object;

			MsvLog.i("FiOS", "****Current List Size -->" + m_deviceList.size());
			m_deviceList.add(m_device);
			MsvLog.i("FiOS", "****Adding device at the end, new size -->" + m_deviceList.size());
			setMyDevice();

			break;
		}
		case 11110013: {
			// On transfer failure the list is reloaded from the manager, code 11110010 is
			// reported, and the alert joins the failure text with the manager's message.
			m_deviceList = m_deviceManager.getDeviceList();
			updateUI();
			sendEvtToHandler(m_device, 11110010);
			errmsg = m_deviceManager.getMsg();
			mAlert.showAlert(getString(R.string.failed_device_transfer) + "\n\n" + errmsg, mActivity);
			HydraAnalytics.getInstance().logDeviceManagementFailed("DEVICE_TRANSFER_FAILED", a_eventCode, errmsg);
			break;
		}

		case 11110015: {
			errmsg = m_deviceManager.getMsg();
			mAlert.showAlert(errmsg, mActivity);
			retval = true;
			break;
		}

		case 11120000: {
			m_popupShowed = false;
			m_device = (Device) a_object;
			// Registration goes ahead only if the ID is not already in m_deviceList; otherwise the
			// already-registered alert is shown.
			if (!isDeviceRegistered(m_device.getDeviceID())) {
				m_deviceManager.registerDevice(m_device);
			} else {
				mAlert.showAlert(getString(R.string.device_registered), mActivity);
			}
			break;
		}

		case 11130000: {
			m_popupShowed = false;
			// The payload is an Integer selection, and only 11130002 starts a transfer.
			int sel = (Integer) a_object;
			switch (sel) {
			case 11130002:
				transferDevice();
				break;
			default:
				break;
			}
			break;
		}

		case 11140000:
			m_popupShowed = false;
			break;

		default:
			m_popupShowed = false;
			break;
		}
		return retval;
	}

	/**
	 * When a device is unregistered, unregisters it from DRM and starts the
	 * metadata sync service to clean up its data.
	 * @param event - event to be handled.
	 */
	private void sendDeviceMgmtBroadCast(int event){
		// Only the removal code triggers DRM unregistration and the cleanup service; other codes
		// do nothing.
		if(event == 11110005){
			SMDRMManager smDRM = SMDRMManager.getSMDRMManagerInstance(mActivity);
			smDRM.unregisterDevice();
			Intent intent = AppUtils.getIntentForMetaDataSyncService();
			intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_deactivate_device_cleanup");
			mActivity.startService(intent);
		}
	}

	/**
	 * check if the device is already registered.
	 * 
	 * @param deviceID
	 *            - selected device id.
	 * @return true or false
	 */
	private boolean isDeviceRegistered(String deviceID) {
		// Linear search by ID; returns false when the list is null.
		boolean ret = false;
		Device device;

		if (m_deviceList != null) {
			for (int idx = 0; idx < m_deviceList.size(); idx++) {
				device = m_deviceList.get(idx);

				if (deviceID.equals(device.getDeviceID())) {
					ret = true;
					break;
				}
			}
		} else {
			MsvLog.e("FiOS", LogPrefix
					+ "isDeviceRegistered(): null m_deviceList pointer");
		}

		return ret;
	}

	/**
	 * Add a new device to the list
	 * @param a_device
	 *            - device
	 */
	protected void addDeviceToList(Device a_device) {

		// A null list or null device is only logged, and nothing is added.
		if (m_deviceList == null) {
			MsvLog.e("FiOS", LogPrefix
					+ "addDeviceToList(): null device pointer");
		} else if (a_device == null) {
			MsvLog.e("FiOS", LogPrefix
					+ "addDeviceToList(): null device pointer");
		} else {
			m_deviceList.add(a_device);
		}
	}

	/**
	 * Delete a device from the list
	 * 
	 * @param a_device
	 *            - device
	 */
	protected void deleteDeviceFromList(Device a_device) {

		synchronized (this) {
			if (m_deviceList == null) {
				MsvLog.e("FiOS", LogPrefix
						+ "deleteDeviceFromList(): null m_deviceList pointer");
			} else if (a_device == null) {
				MsvLog.e("FiOS", LogPrefix
						+ "deleteDeviceFromList(): null device pointer");
			} else {
				// A device that is not found gives -1, which the bounds check turns into a no-op.
				int idx = getDeviceIndex(a_device.getDeviceID());

				if (idx >= 0 && idx < m_deviceList.size()) {
					m_deviceList.remove(idx);
				}
			}
		}
	}

	/**
	 * Update the device in the list
	 * @param a_device
	 *            - device
	 */
	protected void updateDeviceInList(Device a_device) {
		if (m_deviceList == null) {
			MsvLog.e("FiOS", LogPrefix
					+ "updateDeviceInList(): null m_deviceList pointer");
		} else if (a_device == null) {
			MsvLog.e("FiOS", LogPrefix
					+ "updateDeviceInList(): null device pointer");
		} else {
			// Replaces the entry with the same ID; a device that is not found leaves the list
			// unchanged.
			int idx = getDeviceIndex(a_device.getDeviceID());

			if (idx >= 0 && idx < m_deviceList.size()) {
				m_deviceList.set(idx, a_device);
			}
		}
	}

	/**
	 * Get device index based on the subId
	 * 
	 * @param subId
	 *            - selected device id
	 * @return device index
	 */
	private int getDeviceIndex(String subId) {
		// When nothing matches, the loop ends with idx equal to the size, which is mapped to -1;
		// for a list of 3 without a match, idx ends at 3 and becomes -1.
		int idx = -1;
		Device device;

		if (m_deviceList == null) {
			MsvLog.e("FiOS", LogPrefix + "getDeviceIndex(): null device list");
		} else if (subId == null) {
			MsvLog.e("FiOS", LogPrefix + "getDeviceIndex(): null deviceID");
		} else {
			for (idx = 0; idx < m_deviceList.size(); idx++) {
				device = m_deviceList.get(idx);

				if (subId.equals(device.getDeviceID())) {
					break;
				}
			}

			if (idx >= m_deviceList.size()) {
				idx = -1;
			}
		}

		return idx;
	}

	/**
	 * Transfer the selected device, unless its expiry date has not been reached yet.
	 */
	private void transferDevice() {

		if (m_deviceList == null) {
			MsvLog.e("FiOS", LogPrefix + "null device list pointer");
		} else {
			// The current local time is formatted as text and compared with the expiry string
			// lexicographically; this matches chronological order only when the expiry uses the
			// same fixed-width layout.
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			final Calendar calendar = Calendar.getInstance();
			final String dateString = dateFormat
					.format(calendar.getTime());
			// A current time that sorts before the expiry blocks the transfer with an alert; an
			// equal or later time lets it proceed.
			if (dateString.compareTo(mSelectedDevice.getExpireDate()) < 0) {
				mAlert.showAlert(
						"Cannot add your device until "
								+ mSelectedDevice.getExpireDate()
								+ "\n\nPlease try de-authorizing another device",
								mActivity);
			} else {
				m_deviceManager.transferDevice(mSelectedDevice);
			}
		}
	}

	/**
	 * Pop up device manager customized dialog.
	 */
	private void popupDeviceManagerPopup() {

		// The popup opens only when this device is not authorized and not in the list, or the list
		// is null, and the network is up.
		if (!mIsMyDeviceRegistered && (m_deviceList == null
				|| !isDeviceRegistered(FiosTVApplication.GetMsvAppData()
						.getDeviceID()))) {
			// The popup gets this fragment's handler, so its result arrives as a message.
			DeviceManagerPopup devicemgrPopup = new DeviceManagerPopup(
					mActivity, handler, 8447);
			if (devicemgrPopup != null && CommonUtils.isConnectedToInternet()) {
				m_popupShowed = true;
				m_popupType = POPUP_AUTH;
				devicemgrPopup.show();
			} else {
				// With no internet connection, the network message is shown instead of the popup.
				CommonUtils.displayNetworkMsgNotExit(mActivity);
			}
		} else {
			mAlert.showAlert(getString(R.string.device_registered), mActivity);
		}
	}



	/**
	 * send the event to the original subscriber.
	 * 
	 * @param a_object
	 *            - object passed on.
	 * @param a_eventCode
	 *            - event code.
	 */
	private void sendEvtToHandler(Object a_object, int a_eventCode) {
		final Intent intent;

		// When the activity was launched with the chooser action, the outcome goes back to the
		// caller as an activity result; otherwise the screen is just refreshed.
		if ("android.intent.action.CHOOSER".equalsIgnoreCase(mActivity
				.getIntent().getAction())) {
			intent = new Intent();

			// Put the response data to the intent and send back the result msg to caller.
			if (intent != null) {
				intent.putExtra("msgId", 11110000);
				intent.putExtra("retCode", a_eventCode);
				intent.putExtra("retMsg", m_deviceManager.getMsg());

			}
			// The result code is the event code itself, and the extras repeat it along with the
			// manager's message.
			mActivity.setResult(a_eventCode, intent);
		} else {
			updateUI();
		}
	}

	@Override
	public void cleanUpResources(){
		MsvLog.i(CLASSTAG,"cleanUpResources");
	}
	@Override
	public void onDestroyView() {
		
			try{
				MsvLog.i(CLASSTAG,"cleanup DeviceManagementSettingFragment resouces");
				// References are cleared so views and data are not kept after the view is gone;
				// setIndex(-1) below makes the handler ignore any message still queued.
				deviceRemoveDialog = null;
				m_deviceList = null;
				m_deviceListAdapter = null;
				if(mListview != null) {
					mListview.setAdapter(null);
				}
				mListview = null;
				m_device = null;
				mThisDevice = null;
				mSelectedDevice = null;
				mButton = null;
				mMydevicestatus = null;
				mTxtDesc = null;
				mTxtDetails = null;
				mAlert = null;
				setIndex(-1);
				// The manager is closed and told about the destroy before it is nulled.
				// Reordering would throw into the catch below and skip the rest.
				m_deviceManager.closeHttpRequest();
				m_deviceManager.handleFragmentDestroy(false);
				// Only queued manager events are removed; a queued UPDATE_UI or other message
				// stays but fails the index check.
				handler.removeMessages(11110000);
				m_deviceManager = null;
				mActivity = null;

			}catch(Exception e){
				MsvLog.e("FiOS","exception occured in DeviceManagementSettingFragment clean up resources"+e.getMessage());
			}
			// Called outside the try, so it runs even if the cleanup throws.
			super.onDestroyView();
	}
}
