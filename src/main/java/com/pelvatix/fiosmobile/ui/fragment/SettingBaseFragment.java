/*
 * Hosts a settings menu list and sends each tapped entry to a detail screen. On extra-large
 * tablets that screen is a fragment placed through HomeActivity.replaceFragment; on other devices
 * it is a separate activity. onActivityCreated registers a connectivity receiver, creates the
 * detail fragments and fills the menu adapter from a string array, onResume attaches that adapter,
 * and onDestroyView unregisters the receiver and drops the references. The adapter highlights the
 * row at mIndex, which setIndex shifts when the Multi-Room entry is left out of the list.
 * Connectivity callbacks post to a handler that shows or dismisses an offline dialog based on
 * airplane mode, and non-market builds also wire a testing entry and region-id Apply/Reset buttons
 * backed by preferences.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettingsListItem;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;
import com.pelvatix.fiosmobile.ui.activity.FiosQuantumAccessActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.activity.QuantumUpgradeActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsAboutActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsManageVideoQualityActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsMySetTopBoxesActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.activity.TestingActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.PerformSignoutTask;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This is a fragment class which provides settings options
 */
public class SettingBaseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WifiConnectivityListener,
		ParentalControlPinResponseListener {

	private static final String TAG = SettingBaseFragment.class
			.getSimpleName();

	public static final int EUM_DEFAULT = 0;
	public static final int EUM_STAGING = 1;
	public static final int EUM_PRODUCTION = 2;

	public static final String EUM_STAGING_URL = "https://staging.example/CE/CDN/ResourceFiles/Mobility/Releases/6.0/common/endusermessages.json";
	public static final String EUM_PRODUCTION_URL = "https://cdn.example/ResourcesFiles/Mobility/Releases/6.0/common/endusermessages.json";

	/**
	 * Fragment referenced in the {@link HomeActivity}. We keep a reference so
	 * we can replace the current content view with the view corresponding to
	 * the selected navigation menu item.
	 */

	public Fragment mCurrFragment, mPrevFragment;

	/**
	 * Hidden in onActivityCreated on phones and seven-inch tablets, and cleared in onDestroyView.
	 */
	public LinearLayout mSettingSideMenuLayout;

	/**
	 * Built in onActivityCreated, attached to mMenuList in onResume, and read by onItemClick to
	 * turn a tapped position back into its label.
	 */
	private SettingsListAdapterTablet mSettingmenulistAdapter;

	/**
	 * Small-width tab device setting list menu
	 */
	public ListView mMenuList;

	/**
	 * Setting category title textview
	 */
	protected FIOSTextView title;

	/**
	 * Snapshot of active set-top boxes taken once in onActivityCreated; a null or empty list sends
	 * the Multi-Room entry to the set-top box screen instead of the upgrade or access screens,
	 * unless the user is enforced VMS.
	 */
	private List<SettopBox> mDVRList;

	/**
	 * The detail fragments are created once per onActivityCreated, so onItemClick can compare them
	 * by identity with mCurrFragment and skip replacing a fragment that is already shown.
	 */
	private ParentalControlSettingFragment mParentalControlSettingFragment;

	private DeviceManagementSettingFragment mDeviceManagementSettingFragment;

	private AboutSettingFragment mAboutSettingFragment;

	private NetworkSettingFragment mNetworkSettingFragment;

	private PreferencesSettingFragment mPreferencesSettingFragment;

	private FiosQuantumAccessFragment mQuantumAccessFragment;
	
	private QuantumUpgradeFragment mQuantumUpgradeFragment;
	private SettopBoxFragment mSettopBoxFragment;

	/**
	 * Parent Activity
	 */
	private FragmentActivity mActivity;

	/**
	 * Holds the current selected item's index position
	 */
	private int mIndex = 1;

	/**
	 * Must be assigned before showDevSetting runs, because that method reads the applied region id
	 * from it.
	 */
	private FiosPrefManager mFiosPrefManager;
	private RelativeLayout mRegionIdLayout;
	private EditText mRegionIdEditText;
	private Button mApplyButton, mResetButton;

	/**
	 * Broadcast listeners for Wi-Fi and airplane mode
	 */
	private WifiBroadcastReceiver wifiReceiver;
	/**
	 * Refreshed from the airplane-mode setting on every connectivity callback before the handler
	 * reads it.
	 */
	private boolean mIsAirplaneEnabled = false;
	/**
	 * Keeps the handler from stacking a second offline dialog; set when the dialog is shown and
	 * cleared by its dismiss listener.
	 */
	private boolean mIsOfflineModeAlertDialogShown = false;
	private Dialog mOfflineModeAlertDialog;

	/**
	 * Passed to the confirmation dialog in toLogout. Because the Handler is null, onReceiveResult
	 * runs directly on whichever thread calls send. Any result code other than 101 leaves the user
	 * signed in.
	 */
	private ResultReceiver mLogoutResultReceiver = new ResultReceiver(null) {
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// 101 is the result code sent when the logout is confirmed
			if (101 == resultCode) {
				new PerformSignoutTask(true, mActivity, true, false)
						.execute();
			}
		}
	};

	/**
	 * Consumes only the first SEARCH key press (repeat count 0); every other key, and repeated
	 * SEARCH events, return false so normal dialog key handling continues.
	 */
	DialogInterface.OnKeyListener searchKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {

			if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0) {
				return true;
			} else
				return false;
		}
	};

	public SettingBaseFragment() {
		// Gives BaseFragment the identifier "settings_fragment" for this fragment.
		setID("settings_fragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cached before the adapter is built, because the adapter constructor gets its
		// LayoutInflater from mActivity.
		mActivity = getActivity();
		wifiReceiver = new WifiBroadcastReceiver(SettingBaseFragment.this);
		// A registration failure is logged instead of thrown, so the rest of the setup still runs.
		try {
			mActivity.registerReceiver(wifiReceiver,
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (IllegalArgumentException e) {
			MsvLog.e("SettingBaseFragment", e.getMessage());
		}
		mFiosPrefManager = FiosPrefManager.getPreferenceManager(getActivity()
				.getApplicationContext());
		setHasOptionsMenu(true);
		// Runs here because the fragment's view already exists by onActivityCreated, and
		// showDevSetting looks up widgets through getView() and the activity.
		showDevSetting();

		// initialize setting fragments
		mDeviceManagementSettingFragment = new DeviceManagementSettingFragment();
		mAboutSettingFragment = new AboutSettingFragment();
		mNetworkSettingFragment = new NetworkSettingFragment();
		mParentalControlSettingFragment = new ParentalControlSettingFragment();
		mPreferencesSettingFragment = new PreferencesSettingFragment();
		mQuantumAccessFragment = new FiosQuantumAccessFragment();
		mQuantumUpgradeFragment = new QuantumUpgradeFragment();

		mMenuList = (ListView) mActivity.findViewById(R.id.list_menu);
		mSettingSideMenuLayout = (LinearLayout) mActivity
				.findViewById(R.id.setting_side_menu);
		// The side menu is hidden on phones and seven-inch tablets. getView uses the same test to
		// choose selector-based text colors instead of the fixed highlight.
		if (!AppUtils.isTabletDevice(mActivity)
				|| AppUtils.isSevenInchTablet(mActivity)) {
			if (mSettingSideMenuLayout != null) {
				mSettingSideMenuLayout.setVisibility(View.GONE);
			}
		}

		// Build the menu items; the quantum item is only added for enforced VMS users
		mMenuList.setOnItemClickListener(this);
		// The Multi-Room label is matched case-insensitively and added only for enforced VMS
		// users. With six labels and a non-enforced user, for example, the adapter holds five
		// items, and every entry after Multi-Room moves up one position; setIndex applies the same
		// shift.
		String[] mMenu = getResources().getStringArray(
				R.array.list_setting_menu_tab);
		mSettingmenulistAdapter = new SettingsListAdapterTablet();
		for (int i = 0; i < mMenu.length; i++) {
			if (mMenu[i]
					.equalsIgnoreCase("Multi-Room DVR Enhanced or Premium Service")) {
				if (VmsMobilityController.getInstance().isEnforcedVms()) {
					mSettingmenulistAdapter.addItem(new SettingsListItem(
							mMenu[i], null));
				}
			} else {
				mSettingmenulistAdapter.addItem(new SettingsListItem(mMenu[i],
						null));
			}

		}

		// Read once; set-top box changes made later are not seen until the fragment is created
		// again.
		mDVRList = CommonUtils.getAciveSettopBoxList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set the adapter for the list view
		mMenuList.setAdapter(mSettingmenulistAdapter);


	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// Redraws every row so colors and enabled state are applied again; the highlighted row
		// only changes when setIndex updates mIndex.
		mSettingmenulistAdapter.notifyDataSetChanged();

		// Routing below matches on the display label, case-insensitively, so changing a string in
		// the menu array changes which branch a row reaches.
		String clickedItem = mSettingmenulistAdapter.getItemName(position);

		if (clickedItem
				.equalsIgnoreCase("My Set-Top Boxes")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {				
				// A new SettopBoxFragment is built on each tap; it is shown only for non-VAS
				// accounts and becomes mCurrFragment only if addFragment accepts it.
				mSettopBoxFragment = new SettopBoxFragment(4);				
				if (mSettopBoxFragment != mCurrFragment && !FiosTVApplication.isVASAccount()) {
					if (addFragment(mSettopBoxFragment, R.id.fragment_content,
							"settop_box_fragment", false,
							position)) {
						mCurrFragment = mSettopBoxFragment;
					}
				}
			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						SettingsMySetTopBoxesActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem
				.equalsIgnoreCase("VOD Device Management")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				if (mDeviceManagementSettingFragment != mCurrFragment) {
					if (addFragment(mDeviceManagementSettingFragment,
							R.id.fragment_content,
							"device_management_fragment", false,
							position)) {
						mCurrFragment = mDeviceManagementSettingFragment;
					}
				}
			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						DeviceManagerActivityCommon.class);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem
				.equalsIgnoreCase("Manage Video Quality")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				if (mNetworkSettingFragment != mCurrFragment) {
					if (addFragment(mNetworkSettingFragment,
									R.id.fragment_content,
									"network_setting",
									false, position)) {
						mCurrFragment = mNetworkSettingFragment;
					}
				}
			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						SettingsManageVideoQualityActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem
				.equalsIgnoreCase("About")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				if (mAboutSettingFragment != mCurrFragment) {
					if (addFragment(mAboutSettingFragment,
							R.id.fragment_content,
							"about_setting_fragment", false,
							position)) {
						mCurrFragment = mAboutSettingFragment;
					}
				}
			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						SettingsAboutActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem
				.equalsIgnoreCase("Parental Control")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				// This branch is the only one that checks by type instead of identity, and the
				// only one that passes true for the back stack.
				if (!(mCurrFragment instanceof ParentalControlSettingFragment)) {
					if (addFragment(mParentalControlSettingFragment,
							R.id.fragment_content,
							"parental_control_setting",
							true, position)) {
						mCurrFragment = mParentalControlSettingFragment;
					}
				}
			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						ParentalControlPinContainerActivity.class);
				intent.putExtra("isChildFragment", false);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem
				.equalsIgnoreCase("Preferences")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				if (mPreferencesSettingFragment != mCurrFragment) {
					if (addFragment(mPreferencesSettingFragment,
							R.id.fragment_content,
							"preferences_setting", false,
							position)) {
						mCurrFragment = mPreferencesSettingFragment;
					}
				}

			} else {
				Intent intent = new Intent(FiosTVApplication.getAppContext(),
						SettingsPreferencesActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (clickedItem.equalsIgnoreCase("Multi-Room DVR Enhanced or Premium Service")) {
			if (AppUtils.isTabletXLargeDevice(mContext)) {
				// && binds tighter than ||, so this reads (boxes present) || enforced. Enforced
				// users, and quantum users with boxes, get the access fragment; non-enforced users
				// with boxes who are not quantum get the upgrade fragment; everyone else gets
				// SettopBoxFragment(2).
				if(mDVRList != null && !mDVRList.isEmpty() || VmsMobilityController.getInstance().isEnforcedVms()){
					if (!VmsMobilityController.getInstance().isEnforcedVms() && !VmsMobilityController.getInstance().isQuantumUser()) {
						if (mQuantumUpgradeFragment != mCurrFragment) {
							if (addFragment(mQuantumUpgradeFragment,
									R.id.fragment_content,
									"fios_quantum_access", false,
									position)) {
								mCurrFragment = mQuantumUpgradeFragment;
							}
						}
					}
					else{
						if (mQuantumAccessFragment != mCurrFragment) {
							if (addFragment(mQuantumAccessFragment,
									R.id.fragment_content,
									"fios_quantum_access", false,
									position)) {
								mCurrFragment = mQuantumAccessFragment;
							}
						}
					}
				}else{
					mSettopBoxFragment = new SettopBoxFragment(2);	
					if (mSettopBoxFragment != mCurrFragment && !FiosTVApplication.isVASAccount()) {
						if (addFragment(mSettopBoxFragment, R.id.fragment_content,
								"fios_quantum_access", false,
								position)) {
							mCurrFragment = mSettopBoxFragment;
						}
					}
				}
			} else {
				// On smaller screens the order is: enforced VMS opens the access activity;
				// otherwise boxes present choose upgrade or access by quantum status; with no
				// boxes, the set-top box activity opens with a flag saying it came from this
				// entry.
				if (VmsMobilityController.getInstance().isEnforcedVms()) {
					Intent intent = new Intent(FiosTVApplication.getAppContext(),
							FiosQuantumAccessActivity.class);
					getActivity().startActivity(intent);
				} else if (mDVRList != null && !mDVRList.isEmpty()) {
					if (!VmsMobilityController.getInstance()
							.isQuantumUser()) {
						Intent intent = new Intent(FiosTVApplication.getAppContext(),
								QuantumUpgradeActivity.class);
						intent.putExtra("isFromQuantumGrid", false);
						intent.putExtra("isFromSideMenu", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FiosTVApplication.getAppContext(),
								FiosQuantumAccessActivity.class);
						getActivity().startActivity(intent);
					}
				}else{
					Intent intent = new Intent(FiosTVApplication.getAppContext(),
							SettingsMySetTopBoxesActivity.class);
					intent.putExtra("isFromQuantumAccessSettings", true);
					getActivity().startActivity(intent);
				}
			}
		}

		// The analytics label is taken from a second string array at the same position, so that
		// array's order must match the adapter's rows. The activity check skips tracking if the
		// fragment is detached.
		if (getActivity() != null) {
			String settingTabList[] = getActivity().getResources()
					.getStringArray(R.array.setting_menu_tab_for_tracking);
			String setTopBox = settingTabList[position];
			TrackingHelper.trackSettingsInteractions(setTopBox.toLowerCase());
		}
	}

	/**
	 * Returns false and shows the parental level dialog when the host activity reports a blocked
	 * user; callers then leave mCurrFragment unchanged. Otherwise it returns true, and the
	 * fragment is only placed when the host is HomeActivity.
	 */
	public boolean addFragment(Fragment fragment, int placeHolderId,
			String tag, boolean backStackRequired, int position) {

		if (mActivity instanceof HomeActivity
				&& ((HomeActivity) mActivity).isUserBlocked(null)) {
			CommonUtils.showParentalLevelSelectionDialog(mActivity);
			return false;
		} else if (mActivity instanceof ParentalControlPinContainerActivity
				&& ((ParentalControlPinContainerActivity) mActivity)
						.isUserBlocked(null)) {
			CommonUtils.showParentalLevelSelectionDialog(mActivity);
			return false;
		}

		if (mActivity instanceof HomeActivity) {
			((HomeActivity) mActivity).replaceFragment(R.id.fragment_content, fragment,
					tag, backStackRequired);

		}

		return true;
	}

	/**
	 * Holds the menu items and renders them as two view types: ordinary rows and a Logout row with
	 * its own button.
	 */
	class SettingsListAdapterTablet extends BaseAdapter {

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_LOGOUT = 1;
		/**
		 * getViewTypeCount returns this, so each value from getItemViewType must stay below it;
		 * here that allows the values 0 and 1.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_LOGOUT + 1;
		private List<SettingsListItem> mItems = new ArrayList<SettingsListItem>();
		private LayoutInflater mInflater;

		public SettingsListAdapterTablet() {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(final SettingsListItem it) {
			mItems.add(it);
		}

		/**
		 * Stores the given list itself rather than a copy, so later changes to it show up in the
		 * adapter.
		 */
		public void setListItems(List<SettingsListItem> lit) {
			mItems = lit;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		public boolean areAllItemsSelectable() {
			return true;
		}

		public boolean isSelectable(int position) {
			return mItems.get(position).isSelectable();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public int getItemViewType(int position) {
			// The Logout row is recognised only by its label, ignoring case; any other label
			// renders as an ordinary row.
			return getItemName(position).equalsIgnoreCase("Logout") ? TYPE_LOGOUT
					: TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return SettingsListAdapterTablet.TYPE_MAX_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			SettingsListItem item = mItems.get(position);
			ViewHolder holder;

			// A recycled row keeps its ViewHolder in its tag. ListView reuses a row only for the
			// same view type, so the holder matches the layout.
			if (convertView == null) {
				holder = new ViewHolder();

				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.setting_tab_menu,
							null);
					holder.mTitle = (TextView) convertView
							.findViewById(R.id.menu_title_textview);
					break;
				case TYPE_LOGOUT:
					convertView = mInflater
							.inflate(R.layout.logout_setting, null);
					holder.mbtnLogout = (Button) convertView
							.findViewById(R.id.settings_btn_logout);
					// Logout taps go to the fragment's onClick, which routes settings_btn_logout
					// to toLogout.
					holder.mbtnLogout.setOnClickListener(SettingBaseFragment.this);
					break;
				default:
					break;
				}

				convertView.setTag(holder);
			} else {
				holder = (SettingBaseFragment.ViewHolder) convertView.getTag();
			}

			// On large tablets that are not seven-inch, the row at mIndex gets the selected text
			// and background colors and every other row is reset, so a recycled row does not keep
			// an old highlight.
			if (type == TYPE_ITEM && AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) {

				if (mIndex == position) {

					holder.mTitle
							.setTextColor(mActivity.getResources().getColor(
									R.color.menu_text_selected));
					convertView
							.setBackgroundResource(R.color.setting_row_selected);
				} else {

					holder.mTitle.setTextColor(mActivity.getResources()
							.getColor(R.color.BlackColor));
					convertView
							.setBackgroundResource(R.color.TransparentColor);
				}

			}

			if ((holder.mTitle != null) && type != TYPE_LOGOUT) {
				holder.mTitle.setText(item.getText().toString());
                MsvLog.i(TAG, "Text..... " + item.getText());
                // On a VAS account the row at position 4 stays enabled, focusable and clickable
                // and is drawn grey. Every other non-Logout row is disabled as a view, leaving
                // touch handling to the ListView's item click.
                if (position == 4 && FiosTVApplication.isVASAccount()) {
                	convertView.setEnabled(true);
					convertView.setFocusable(true);
					convertView.setClickable(true);
                	holder.mTitle.setEnabled(true);
                	holder.mTitle.setTextColor(getResources().getColor(R.color.grey));
                } else {
                	if (AppUtils.isSevenInchTablet(mActivity) || !AppUtils.isTabletDevice(mActivity)) {
    					// The color selector is parsed from XML on every bind. A parse failure is
    					// only logged and the previous text color stays, and the parser is closed
    					// in every case.
    					XmlResourceParser parser = getResources().getXml(R.drawable.setting_list_textview_selector);
    		        	try {
    						ColorStateList colors = ColorStateList.createFromXml(getResources(), parser);
    						holder.mTitle.setTextColor(colors);
    		        	} catch (XmlPullParserException e) {
    						MsvLog.e("FiOS", e.getMessage());
    		        	} catch (IOException e) {
    						MsvLog.e("FiOS", e.getMessage());
    		        	} finally {
    						parser.close();
    		        	}
                	}
                    convertView.setEnabled(false);
                	convertView.setFocusable(false);
                	convertView.setClickable(false);
                	holder.mTitle.setEnabled(false);
                }
                // Gives rows with known labels a fixed view id; rows with other labels keep their
                // current id.
                setAccissibilityId(holder.mTitle.getText().toString(), convertView);
              
			}

			return convertView;
		}

		/**
		 * Returns null, instead of throwing, for positions at or past the end of the list.
		 */
		public String getItemName(int position) {
			if (mItems != null && mItems.size() > position) {
				return mItems.get(position).getText();
			}
			return null;
		}
	}

	/**
	 * Cached in each row's tag; only the field that matches the row's layout is filled in.
	 */
	static class ViewHolder {
		TextView mTitle;
		public Button mbtnLogout;
	}

	public void toLogout() {
		// Takes the dialog title and text from the error entry "FM0154". The dialog's result is
		// sent to mLogoutResultReceiver, which starts sign-out on confirm.
		FiosError eumExitMessage = AppUtils.getErrorObject("FM0154");
		CommonUtils.showFiOSAlertDialog(1,
				mLogoutResultReceiver, eumExitMessage.getErrorTitle(),
				eumExitMessage.getErrorMessage(), 0,
				getResources().getString(R.string.btn_str_confirm),
				getResources().getString(R.string.btn_str_cancel), "", false,
				true, mActivity);
	}	

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void onDestroyView() {
		// The whole cleanup is wrapped in a try, so an exception, for example from unregistering a
		// receiver that never registered, is logged and super.onDestroyView still runs. Fields
		// after the failing step then stay set.
		try {
			if (wifiReceiver != null) {
				mActivity.unregisterReceiver(wifiReceiver);
			}
			MsvLog.i(TAG, "cleanup SettingBaseFragment resouces");

			if (mMenuList != null) {
				mMenuList.setAdapter(null);
				mMenuList = null;
			}

			mSettingmenulistAdapter = null;

			if (mSettingSideMenuLayout != null) {
				mSettingSideMenuLayout = null;
			}

			mAboutSettingFragment = null;
			mNetworkSettingFragment = null;
			mParentalControlSettingFragment = null;
			mDeviceManagementSettingFragment = null;
			mPreferencesSettingFragment = null;
			mQuantumAccessFragment = null;
			mCurrFragment = null;
			mSettopBoxFragment = null;

		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"
					+ e.getMessage());
		}
		super.onDestroyView();
	}
	
	/**
	 * On Wifi connection
	 */
	@Override
	public void onWifiConnected() {
		// The airplane state is captured before posting, and messages are posted only while the
		// fragment is visible; what 0 means connected.
		mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(mContext);
		if (isVisible()) {
			wiFiChangeHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * On Wifi disconnection
	 */
	@Override
	public void onWifiDisconnected() {
		// Posts what 1, which the handler treats as a disconnect.
		mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(mContext);
		if (isVisible()) {
			wiFiChangeHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that constructs the
	 * fragment. A connect dismisses a shown dialog once airplane mode is off; a disconnect shows
	 * the dialog only in airplane mode and only if none is already shown.
	 */
	private Handler wiFiChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!mIsAirplaneEnabled && mIsOfflineModeAlertDialogShown) {
					mOfflineModeAlertDialog.dismiss();
					mIsOfflineModeAlertDialogShown = false;
				}
			} else if (1 == msg.what) {
				MsvLog.d(TAG, "WIFI_DISCONNECTED");
				if (!mIsOfflineModeAlertDialogShown && mIsAirplaneEnabled) {
					showOfflineMessageDialog();
				}
			}
		};
	};
	
	/**
	 * Builds and shows the offline dialog and records it in mOfflineModeAlertDialog, replacing any
	 * earlier reference.
	 */
	private void showOfflineMessageDialog() {
		FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(mActivity);
		alert.setMessage(getResources().getString(R.string.NO_NETWORK));
		alert.setNegativeButton(getString(R.string.go_to_my_library),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Switches to offline browsing, broadcasts CLOSEHOMEACTIVITY with FINISH
						// set, then opens the downloaded-content screen.
						CommonUtils.setBrowseOfflineMode(true);
						Intent homeActivityIntent = new Intent(
								"CLOSEHOMEACTIVITY");
						homeActivityIntent
								.putExtra("FINISH", true);
						mActivity.sendBroadcast(homeActivityIntent);
						ActivityUtils.launchDownloadedDataActivity(mActivity);
					}
				});
		alert.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When there is still no connection, Retry dismisses this dialog and
						// builds a new one, so the prompt stays on screen.
						if (!CommonUtils.isConnectedToInternet()) {
							mOfflineModeAlertDialog.dismiss();
							showOfflineMessageDialog();
						} else {
							mOfflineModeAlertDialog.dismiss();
						}
					}
				});

		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(true);
		mOfflineModeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The identity check keeps the dismissal of an earlier dialog, such as the one
				// Retry replaces, from clearing the flag that belongs to the dialog now shown.
				if (dialog == mOfflineModeAlertDialog) {
					mIsOfflineModeAlertDialogShown = false;
				}
			}
		});
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		mIsOfflineModeAlertDialogShown = true;
	}
	
	/**
	 * To check whether the current fragment is ParentalControlSettingFragment or not
	 *
	 * @return true , if current fragment is ParentalControlSettingFragment
	 */
	public boolean isParentalControlSettingsDisplaying() {
		Fragment currentFragment = null;

		// Only HomeActivity can report its current fragment; any other host makes this return
		// false.
		if (mActivity != null && mActivity instanceof HomeActivity) {
			currentFragment = ((HomeActivity) mActivity).getCurrentFragment();
		}

		return ((currentFragment != null && currentFragment instanceof ParentalControlSettingFragment));
	}
	
	/**
	 * To show developer settings on non-market builds
	 *
	 */
	private void showDevSetting() {

		// Boolean.valueOf gives true only for "true", ignoring case, so any other resource value
		// counts as a non-market build and shows the testing entry and region controls.
		if (!Boolean.valueOf(getResources().getString(R.string.isMarketBuild))) {
			TextView testing = (TextView) getView().findViewById(R.id.txt_testing);
			if (testing != null) {
				testing.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FiosTVApplication.getAppContext(),
								TestingActivity.class);
						getActivity().startActivity(intent);
					}
				});
			}
			getActivity().findViewById(R.id.txt_testing).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.view_separator).setVisibility(
					View.VISIBLE);

			// dev options for setting region
			mRegionIdLayout = (RelativeLayout) getActivity().findViewById(
					R.id.regionid);
			if (mRegionIdLayout != null) {
				// The region row is hidden, but its text field and buttons are still filled in and
				// wired below.
				mRegionIdLayout.setVisibility(View.GONE);
			}

			mRegionIdEditText = (EditText) getActivity().findViewById(
					R.id.regionid_edittext);
			// Pre-fills the field with the region id stored earlier by Apply, if there is one.
			if (!TextUtils.isEmpty(mFiosPrefManager.getAppliedRegionId())) {
				mRegionIdEditText.setText(mFiosPrefManager.getAppliedRegionId());
			}
			mApplyButton = (Button) getActivity().findViewById(R.id.applybtn);
			mResetButton = (Button) getActivity().findViewById(R.id.resetbtn);
			mApplyButton.setOnClickListener(this);
			mResetButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first; ids not listed here are ignored.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.applybtn:
			// Stores the field's text exactly as typed, including an empty string.
			mFiosPrefManager.setAppliedRegionId(mRegionIdEditText.getText()
					.toString());	
			break;
		case R.id.resetbtn:
			// Clears both the field and the stored region id.
			mRegionIdEditText.setText("");
			mFiosPrefManager.resetAppliedRegionId();
			break;
		case R.id.settings_btn_logout:
			toLogout();
			break;
		}
	}
	
	/**
	 * To set accessibility id for settings page
	 * 
	 * @param title menu item title
	 * @param view menu item view
	 */
	private void setAccissibilityId(String title, View view) {

		// The switch compares exact, case-sensitive labels.
		switch (title) {
		case "Parental Control":
			view.setId(R.id.settings_menu_parentalcontrol);
			break;
		case "Manage Video Quality":
			view.setId(R.id.settings_menu_managevideoquality);
			break;
		case "My Set-Top Boxes":
			view.setId(R.id.settings_menu_mysettopboxes);
			break;
		case "Device Management":
			view.setId(R.id.settings_menu_devicemanagement);
			break;
		case "Preferences":
			view.setId(R.id.settings_menu_preferences);
			break;
		case "About":
			view.setId(R.id.settings_menu_about);
			break;
		default:
			break;
		}

	}
		
	public void setIndex(int index){				 
         VmsMobilityController.getInstance().isQuantumUser();
          
         // When the user is not enforced VMS, the Multi-Room entry is missing from the list, so
         // indexes above 2 are reduced by one. For example, setIndex(4) stores 3 and setIndex(2)
         // stores 2, while an enforced user's setIndex(4) stores 4.
         if(!VmsMobilityController.getInstance().isEnforcedVms()){
        	 MsvLog.i(TAG, "Quantum:: setIndex():: Don't add Multi-Room DVR Enhanced or Premium Service item to settings if user is not a QuantumUser, so further menu items indexes will decreased by 1.");
        	 if(index>2){
        		 mIndex=index-1;
        		 MsvLog.i(TAG, "Quantum:: setIndex()::non quantum user: index:: "+mIndex);
        		 return;
        	 }
         }
         
         mIndex=index;
         MsvLog.i(TAG, "Quantum:: setIndex():: index:: "+mIndex);
	}
	
	/**
	 * Returns the adjusted index, which can be one less than the value last passed to setIndex.
	 */
	public int getIndex(){
		return mIndex ;
	}

}
