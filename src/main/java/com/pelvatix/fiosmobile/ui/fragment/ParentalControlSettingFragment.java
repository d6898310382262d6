/*
 * Shows a parental control on/off switch, a fingerprint switch and a list of rating levels, all
 * kept in step with the preference manager. onActivityCreated binds the views and loads the rating
 * strings. It then either treats the pin as already checked (child fragment) or opens the pin
 * login dialog, which answers through onPinValidationPass or onPinValidationFail. Until the pin
 * passes, mFlagDialog stays -1, and switch changes and list taps only change visibility or reopen
 * the pin dialog. Static fields (activity, pin dialog, selected position, title and description
 * arrays) are shared with the nested static adapter, and onDestroyView clears most of them.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.fingerprint.FingerprintUiHelper;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlDialog;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;

/**
 * Fragment class for the parental control settings.
 */
@SuppressWarnings("deprecation")
public class ParentalControlSettingFragment extends SettingBaseFragment implements
		ParentalControlPinResponseListener, OnClickListener {
	/**
	 * log tag of this fragment
	 */
	private static final String TAG = ParentalControlSettingFragment.class.getSimpleName();
	
	/**
	 * Rating value meaning no level has ever been chosen; compared with both the stored default
	 * pin and mPreviousSelectedPosition.
	 */
	public static final int PCR_NOT_SET = -2;

	/**
	 * Stored as the rating whenever parental control is switched off.
	 */
	public static final int PCR_OFF = -1;

	/**
	 * onActivityCreated keeps mPreviousSelectedPosition when it already equals this value instead
	 * of reloading it from preferences.
	 */
	public static final int PCR_DEFAULT_OPTION = 3;

	// listVIew
	private ListView mParentalListView ;

	/**
	 * context
	 */
	private static Activity mActivity;

	/**
	 * Reference to Apprefernce
	 */
	public FiosPrefManager mFiosPref;

	/**
	 * To know to be in what mode 
	 */
	private static int mFlagDialog = -1;

	/**
	 * To know in which position of pc user, has clicked 
	 */
	private static int mFlagQueue = -1 ;

	/**
	 * Its listener is statusButtonListener, so any setChecked call from code that changes the
	 * state runs that listener too.
	 */
	private SwitchCompat mToggleButton  = null;

	/**
	 * Shares statusButtonListener, which copies its state into the fingerprint preference.
	 */
	private SwitchCompat mFingerprintToggleButton  = null;
	
	/**
	 * Row holding the fingerprint switch; its visibility is decided by showFingerPrintToggle or
	 * hidden when control is off.
	 */
	private RelativeLayout mFingerprintLayout;

	/**
	 * Read from arguments; when true the pin login dialog is skipped and the fragment acts as if
	 * the pin had passed.
	 */
	private boolean isChildFragment = false;
	
	/**
	 * Filled from the "isFromAssetDetail" argument; false hides the setting side menu.
	 */
	private boolean isFromHomeActivity = true;
	/**
	 * TextView to change the pin
	 */
	private TextView mChangepinTextView;

	/**
	 * Set when the "isFor10Inch" key is present, whatever its value; it keeps the change pin label
	 * and ratings heading hidden after validation.
	 */
	private boolean isFor10Inch = false;

	/**
	 * ParentalControlPinDialog object
	 */
	private static ParentalControlPinDialog mPinDialog;

	/**
	 * Replaced with a new instance each time setParentControlListAdapter runs.
	 */
	private ParentControlBaseAdapter mParentControlBaseAdapter;

	/**
	 * flag to store the previous selected position
	 */
	private static int mPreviousSelectedPosition = -2;

	/**
	 * Only looked up when hosted in ParentalControlDialog, where it closes the screen through a
	 * back press.
	 */
	private Button mBtnOk;

	/**
	 * Flag to indicate whether ParentalControlDialog is showing or not
	 */
	private static boolean isParentalPinDialogShown = false;

	/**
	 * array to hold the age title strings in parental control fragment.
	 */
	private static String[] mAges_title;
	/**
	 * array to hold the age content strings in parental control fragment.
	 */
	private static String[] mAges_desc;

	/**
	 * A static class to handle Views in parental control list items.
	 *
	 */
	static class ViewHolder {
		/**
		 * Row views are found once per inflated row and cached in the row's tag.
		 */
		TextView mAgesTitle;
		TextView mAgesDescription;
		ImageButton mInfoButton;
		ImageView mSelected ;
		LinearLayout mTextLayout;
	}
	
	/**
	 * Sets up the views, reads the arguments and asks for the pin unless shown as a child fragment.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TrackingUtils.setCurrentPage(new OmniNames("parental control setting"));

		// Both flags are static and outlive earlier instances, so they are reset: -1 means pin not
		// yet validated and no pending list tap.
		mFlagDialog = -1 ;
		mFlagQueue = -1 ;
		// Stored statically so the static adapter can reach resources and show dialogs.
		mActivity = getActivity();
		// ParentalControlDialog has no toolbar title to set.
		if (!(mActivity instanceof ParentalControlDialog)) {
			//set title to tool bar
			View view = mActivity.findViewById(R.id.toolbar);
			FIOSTextView toolbarTitle = (FIOSTextView) view.findViewById(R.id.toolbar_title);
			toolbarTitle.setVisibility(View.VISIBLE);
			toolbarTitle.setText(getResources().getString(R.string.action_bar_settings_parental_control_title));
		}
		 // The page load is tracked only on a fresh start, not when restored from saved state.
		 if (savedInstanceState == null) {
			 com.pelvatix.fiosmobile.utils.common.TrackingHelper.trackPageLoad();
		 }
		mCurrFragment = this;
		// Must run before anything below touches the switches, list or change pin label.
		init();
		mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		Resources resources = getResources();
		// The adapter reads these static arrays, so they are loaded before it is built.
		mAges_title = resources.getStringArray(R.array.list_pcr_title);
		mAges_desc = resources.getStringArray(R.array.pcr_list_desc);
		mParentControlBaseAdapter = new ParentControlBaseAdapter(mActivity);
		// The dialog reports its result back to this fragment through the
		// ParentalControlPinResponseListener methods.
		mPinDialog = new ParentalControlPinDialog(mActivity, this, false);
		setIndex(5);
		if(getArguments() != null) {
			if (getArguments().containsKey("isChildFragment")) {
				isChildFragment = getArguments().getBoolean("isChildFragment", false);
			}
			if (getArguments().containsKey("isFromAssetDetail")) {
				isFromHomeActivity = getArguments().getBoolean("isFromAssetDetail", true);
			}
			// A false "isFromAssetDetail" value hides the side menu.
			if (!isFromHomeActivity && mSettingSideMenuLayout != null) {
				mSettingSideMenuLayout.setVisibility(View.GONE);
			}
			// Presence of the key alone turns the background white and sets isFor10Inch to true.
			if (getArguments().containsKey("isFor10Inch")) {
				LinearLayout base = (LinearLayout) mActivity.findViewById(R.id.layout_parental);
				base.setBackgroundColor(getResources().getColor(R.color.white));
				isFor10Inch = getArguments().containsKey("isFor10Inch");
			}
		}
		FiosTVApplication.getAppInstance().setChildFragment(isChildFragment);
		if (isChildFragment) {
			// The switch shows the stored state while still locked, so its listener does not take
			// this for a tap and flip the control.
			if (getParentControlStatus() > -1) {
				mToggleButton.setChecked(true);
			} else {
				mToggleButton.setChecked(false);
			}
			// Set before onPinValidationPass, so switch changes made inside it go through the
			// preference-changing branch of the listener.
			mFlagDialog = 1 ;
			if(mPreviousSelectedPosition != PCR_DEFAULT_OPTION) {
				mPreviousSelectedPosition = getParentControlStatus();
			}
			// Child fragments apply the validated state at once without asking for the pin.
			onPinValidationPass();
		} else {
			// the toggle is not clickable while the user is blocked
			if (mToggleButton != null) {

				if (mPinDialog.getUserBlocked()) {
					mToggleButton.setClickable(false);
				} else {
					mToggleButton.setClickable(true);
				}
			}

			// The dialog's outcome arrives in onPinValidationPass or onPinValidationFail.
			mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);

		}
	}
	/**
	 * to initialize the variables 
	 */
	private void init() {
		// Views are found through the activity, so the inflated layout must already be in the
		// activity's view tree.
		mParentalListView = (ListView) mActivity.findViewById(R.id.list_parental_control);
		mFingerprintLayout = (RelativeLayout) mActivity.findViewById(R.id.parental_row_fingerprint_layout);
		mToggleButton = (SwitchCompat) mActivity.findViewById(R.id.parentalcontrol_switch_activatepc);
		// One listener serves both switches and tells them apart by view id.
		mToggleButton.setOnCheckedChangeListener(statusButtonListener);
		mFingerprintToggleButton = (SwitchCompat) mActivity.findViewById(R.id.parentalcontrol_switch_activatefingerprint);
		mFingerprintToggleButton.setOnCheckedChangeListener(statusButtonListener);
		mChangepinTextView = (TextView) mActivity.findViewById(R.id.parentalcontrol_lbl_changepin);
		mChangepinTextView.setOnClickListener(this);
		if(mActivity instanceof ParentalControlDialog) {
			mBtnOk =(Button) mActivity.findViewById(R.id.ok_btn);
			if(mBtnOk != null ) {
				 mBtnOk.setVisibility(View.VISIBLE);

                 mBtnOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 mActivity.onBackPressed();
					}
				});
			}
		}
	} 
	/**
	 * Listener, when the button status changed.
	 */
	private final OnCheckedChangeListener statusButtonListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView.getId() == mToggleButton.getId()) {
				// After validation, a change toggles the stored activated flag based on the
				// preference rather than on isChecked. Turning on restores the stored default pin:
				// with PCR_NOT_SET the list shows with no level marked; with, say, 2,
				// setParentControlStatus(2) stores 2 as rating and default pin.
				if (mFlagDialog != -1) {
					if (!mFiosPref.isParentalControlActivated()) {
						mPreviousSelectedPosition = mFiosPref.getParentalControlDefaultPin();
						if (mPreviousSelectedPosition == PCR_NOT_SET) {
							mToggleButton.setChecked(true);
							showFingerPrintToggle();
							if(mFiosPref.isPCFingerprintActivated()) {
								mFingerprintToggleButton.setChecked(true);
							} else {
								mFingerprintToggleButton.setChecked(false);
							}
							mParentalListView.setVisibility(View.VISIBLE);
						} else {
							setParentControlStatus(mPreviousSelectedPosition);
						}
						mFiosPref.setParentalControlActivated(true);
					} else {
						// The default pin is left untouched, so switching back on restores the
						// same level.
						mFiosPref.setParentalControlActivated(false);
						setParentControlStatus(PCR_OFF);
					}
					// Redraws rows so the highlight follows mPreviousSelectedPosition.
					mParentControlBaseAdapter.notifyDataSetChanged();
				} else {
					// Before validation nothing is saved; the switch only shows or hides the list
					// and fingerprint row.
					mPreviousSelectedPosition = mFiosPref.getParentalControlDefaultPin();
					if (mToggleButton.isChecked()) {
						mParentalListView.setVisibility(View.VISIBLE);
						showFingerPrintToggle();
						if(mFiosPref.isPCFingerprintActivated()) {
							mFingerprintToggleButton.setChecked(true);
						} else {
							mFingerprintToggleButton.setChecked(false);
						}
					} else {
						mParentalListView.setVisibility(View.INVISIBLE);
						mFingerprintLayout.setVisibility(View.INVISIBLE);
					}
				}
				// Every change of the main switch is reported to both tracking and analytics.
				if(mToggleButton != null) {
					boolean isParentalControlOn = mToggleButton.isChecked();
					TrackingHelper.trackParentalPinSettings(mToggleButton.isChecked());
					if (isParentalControlOn){
						HydraAnalytics.getInstance().logParentalPinOn();
					} else {
						HydraAnalytics.getInstance().logParentalPinOff();
					}
				}
			}
			// Mirrors the fingerprint switch into preferences; setChecked with the same state does
			// not fire the listener again.
			if(buttonView.getId() == mFingerprintToggleButton.getId()) {
				if(isChecked) {
					mFingerprintToggleButton.setChecked(true);
					mFiosPref.setPCFingerprintActivated(true);
				} else {
					mFingerprintToggleButton.setChecked(false);
					mFiosPref.setPCFingerprintActivated(false);
				}

			}
		}
	};

	/**
	 * onResume method overridden from fragment class
	 */
	@Override
	public void onResume() {
		// Page name is set on each resume as well as on creation.
		TrackingUtils.setCurrentPage(new OmniNames("parental control setting"));
		super.onResume();
		// just to update the child parental control list after new pin update call
		refreshPcStatus();
	}
	
	/**
	 * Re-applies the stored rating, rebuilds the adapter (which reloads the highlighted position)
	 * and syncs both switches with the activated flag. When control is off it also clears the
	 * fingerprint preference.
	 */
	public void refreshPcStatus() {
		setParentControlStatus(getParentControlStatus());
		setParentControlListAdapter();
		// Single choice lets the list keep one selected level.
		mParentalListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (mFiosPref.isParentalControlActivated()) {
			mToggleButton.setChecked(true);
			mParentalListView.setVisibility(View.VISIBLE);
			showFingerPrintToggle();
			if (mFiosPref.isPCFingerprintActivated()) {
				showFingerPrintToggle();
				mFingerprintToggleButton.setChecked(true);
			} else {
				showFingerPrintToggle();
				mFingerprintToggleButton.setChecked(false);
			}
		} else {
			mToggleButton.setChecked(false);
			mParentalListView.setVisibility(View.INVISIBLE);
			mFiosPref.setParentalControlActivated(false);
			mFingerprintLayout.setVisibility(View.INVISIBLE);
			mFingerprintToggleButton.setChecked(false);
			mFiosPref.setPCFingerprintActivated(false);
		}
	}
	
	/**
	 *  To inflate Layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.parental_control_setting,
				container, false);
	}

	/**
	 * Method to get parental control status from shared preference.
	 */
	private int getParentControlStatus() {
		// mFiosPref is cleared in onDestroyView, so it is fetched again if needed.
		if (mFiosPref == null) {
			mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		}
		return mFiosPref.getParentalControlRating();
	}

	/**
	 * set the status according to passed parameter
	 * @param position id of the selected item
	 */
	private void setParentControlStatus(int position) {

		MsvLog.i(TAG, "position.............." + position);
		if (position == PCR_NOT_SET) {
			if (mFiosPref.isParentalControlActivated()) {
				mToggleButton.setChecked(true);
				mParentalListView.setVisibility(View.VISIBLE);
				showFingerPrintToggle();
				if (mFiosPref.isPCFingerprintActivated()) {
					mFingerprintToggleButton.setChecked(true);
				} else {
					mFingerprintToggleButton.setChecked(false);
				}
			} else {
				mToggleButton.setChecked(false);
				mParentalListView.setVisibility(View.INVISIBLE);
				mFingerprintLayout.setVisibility(View.INVISIBLE);
			}
			// Remembered so later code knows no level has been chosen.
			mPreviousSelectedPosition = PCR_NOT_SET;
		} else {
			if (position != PCR_OFF) {
				mFiosPref.setParentalControlActivated(true);
				mToggleButton.setChecked(true);
				mFiosPref.setParentalControlDefaultPin(position);
				mFiosPref.setParentalControlRating(position);
				mParentalListView.setVisibility(View.VISIBLE);
				showFingerPrintToggle();
				if(mFiosPref.isPCFingerprintActivated()) {
					mFingerprintToggleButton.setChecked(true);
				} else {
					mFingerprintToggleButton.setChecked(false);
				}
			}else if (position == PCR_OFF) {
				// Both branches write back the value already stored, so the activated flag does
				// not change here.
				if (!mFiosPref.isParentalControlActivated()) {
					mFiosPref.setParentalControlActivated(false);
				} else {
					mFiosPref.setParentalControlActivated(true);
				}
					mFiosPref.setParentalControlRating(position);
					mToggleButton.setChecked(false);
					mParentalListView.setVisibility(View.INVISIBLE);
					mFingerprintLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Called when the entered pin is valid; applies the state of the toggle button.
	 */
	@Override
	public void onPinValidationPass() {
		// Disables control when the switch is off (or gone) and a level had been chosen before;
		// otherwise enables it.
		if ((mToggleButton == null || !mToggleButton.isChecked()) && mPreviousSelectedPosition != PCR_NOT_SET) {
			//disable the parental control
			if (mFiosPref.isPCFingerprintActivated()) {
				mFingerprintToggleButton.setChecked(true);
			} else {
				mFingerprintToggleButton.setChecked(false);
			}
			mFiosPref.setParentalControlActivated(false);
			mFiosPref.setParentalControlRating(PCR_OFF);
			mParentalListView.setVisibility(View.INVISIBLE);
			mFingerprintLayout.setVisibility(View.INVISIBLE);
			setParentControlListAdapter();
		} else {
			//enable the parental control
			mToggleButton.setChecked(true);
			mFiosPref.setParentalControlActivated(true);
			mParentalListView.setVisibility(View.VISIBLE);
			showFingerPrintToggle();
			// Level choice: stored rating, falling back to the default pin when negative, with a
			// list tap made before validation winning. Example: rating -1, default pin 2,
			// mFlagQueue 4 gives 4, saved as rating and default pin.
			if (mPreviousSelectedPosition != PCR_NOT_SET) {
				mPreviousSelectedPosition = getParentControlStatus();
				if (getParentControlStatus() < 0) {
					mPreviousSelectedPosition = mFiosPref.getParentalControlDefaultPin();
				}
				if (mFlagQueue >= 0) {
					mPreviousSelectedPosition = mFlagQueue;
				}
				mFiosPref.setParentalControlRating(mPreviousSelectedPosition);
				mFiosPref.setParentalControlDefaultPin(mPreviousSelectedPosition);
			}
		}
		// Unlocks the switch listener's preference branch and list selection.
		mFlagDialog = 1;
		if (!isFor10Inch) {
			mChangepinTextView.setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.parentalcontrol_lbl_setparentalratings).setVisibility(View.VISIBLE);
		}
			// The pending list tap has been used.
			mFlagQueue = -1 ;
	}
	/**
	 * To change the list when ever user selects any other position.
	 */
	private void setParentControlListAdapter() {
		// Rebuilding the adapter resets the highlight to the stored rating.
		mPreviousSelectedPosition = mFiosPref.getParentalControlRating();
		mParentControlBaseAdapter = new ParentControlBaseAdapter(mActivity);
		mParentalListView.setAdapter(mParentControlBaseAdapter);
	}

	/**
	 * Notify if pin validation fail.
	 */
	@Override
	public void onPinValidationFail() {
		// Large non-seven-inch tablets, or any host other than
		// ParentalControlPinContainerActivity, restore the view from preferences and pop the back
		// stack. Otherwise the container shows the level dialog when blocked, or goes back.
		if ((AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) || !(mActivity instanceof ParentalControlPinContainerActivity)) {
			mFlagDialog = -1;
			mFlagQueue = -1 ;
			// The switch stays on only when the stored rating is neither -1 nor -2 and a level had
			// been chosen.
			if (getParentControlStatus() != -1
					&& mPreviousSelectedPosition != -2
					&& getParentControlStatus() != -2) {
				mToggleButton.setChecked(true);
				showFingerPrintToggle();
				if (mFiosPref.isPCFingerprintActivated()) {
					mFingerprintToggleButton.setChecked(true);
				} else {
					mFingerprintToggleButton.setChecked(false);
				}
				mParentalListView.setVisibility(View.VISIBLE);
			} else {
				mToggleButton.setChecked(false);
				mFingerprintLayout.setVisibility(View.INVISIBLE);
				mParentalListView.setVisibility(View.INVISIBLE);
			}
			getFragmentManager().popBackStack();
		} else {
			if (((ParentalControlPinContainerActivity) mActivity).isUserBlocked(null)) {
				CommonUtils.showParentalLevelSelectionDialog(mActivity);
			} else {
				((ParentalControlPinContainerActivity) mActivity).onBackPressed();
			}

		}
	}

	/**
	 * Adapter for the list of parental control ratings.
	 */
	public static class ParentControlBaseAdapter extends BaseAdapter {
		/**
		 * context
		 */
		private Context context;

		private LayoutInflater mInflater;
		/**
		 * Static so row expansions survive adapter rebuilds; onDestroyView nulls it and the next
		 * constructor creates it again.
		 */
		public static ArrayList<Integer> expandedPositionList;

		/**
		 * Constructor.
		 * @param activity
		 */
		public ParentControlBaseAdapter(Context activity) {
			context = activity;
			mInflater = LayoutInflater.from(activity);
			if(expandedPositionList == null) {
				expandedPositionList =  new ArrayList<Integer>();
			}

		}

		/**
		 * overriden.
		 */
		@Override
		public int getCount() {
			// Returns 0 once onDestroyView has cleared the titles.
			return mAges_title != null ? mAges_title.length : 0;
		}

		/**
		 * overriden method from base adapter.
		 * @return the description of the given position
		 */
		@Override
		public Object getItem(int position) {
			// Returns the description, not the title, for the position.
			return mAges_desc[position];
		}
		/**
		 * overriden
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * alert dialog to show user about the selection.
		 */
		private void showSelectionConfirmation(int position) {
			// Message is the change text followed by the chosen level's title.
			CommonUtils.showFiOSAlertDialog(
					1, null, "", context.getString(R.string.parental_change_msg) + " "
					+ mAges_title[position], 0, context.getString(R.string.btn_str_OK),
					"", "", true, false, mActivity);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused with the cached holder.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.parental_list_row,
						null);
				holder = new ViewHolder();
				holder.mAgesTitle = (TextView) convertView.findViewById(R.id.pc_ages);
				holder.mAgesDescription = (TextView) convertView.findViewById(R.id.pc_rating_desc);
				holder.mInfoButton = (ImageButton) convertView.findViewById(R.id.pc_info_button);
				holder.mSelected = (ImageView) convertView.findViewById(R.id.pc_selected_choice);
				holder.mTextLayout = (LinearLayout)convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The highlight and tick both follow mPreviousSelectedPosition, so a value of -1 or -2
			// marks no row.
			if (mPreviousSelectedPosition == position) {
				holder.mAgesTitle.setTextColor(mActivity.getResources().getColor(R.color.action_bar));
			} else {
				holder.mAgesTitle.setTextColor(mActivity.getResources().getColor(R.color.setting_black_color));
			}
			convertView.setClickable(true);
			// The row position becomes the layout's id, which listClickListener reads as the
			// chosen level.
			holder.mTextLayout.setId(position);
			holder.mInfoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MsvLog.i(TAG, "infoButton clicked.............");
					// Integer.valueOf makes remove take the value out of the list rather than
					// remove by index.
					if(expandedPositionList.contains(Integer.valueOf(position))){
						expandedPositionList.remove(Integer.valueOf(position));
					} else {
						expandedPositionList.add(Integer.valueOf(position));
					}
					MsvLog.i(TAG, "expandedPositionList.........."+expandedPositionList);
					notifyDataSetChanged();
				}
			});
			holder.mTextLayout.setOnClickListener(listClickListener);
			
			// Descriptions show only for positions toggled open with the info button.
			if (expandedPositionList.contains(position)) {
				holder.mAgesDescription.setVisibility(View.VISIBLE);
			} else {
				holder.mAgesDescription.setVisibility(View.GONE);
			}
			
			if (position == mPreviousSelectedPosition ) {
				holder.mSelected.setVisibility(View.VISIBLE);
			} else {
				holder.mSelected.setVisibility(View.INVISIBLE);
			}

			holder.mAgesTitle.setText(mAges_title[position]);
			holder.mAgesDescription.setText(mAges_desc[position]);
			return convertView;
		}
		/**
		 * Listener for selecting list item clicks.
		 */
		public OnClickListener listClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
					// Recorded even before validation so onPinValidationPass can apply the tapped
					// level.
					mFlagQueue = view.getId() ;
				  // Once validated, the tap saves the level as rating and default pin, redraws and
				  // confirms; otherwise it asks for the pin again.
				  if (mFlagDialog != -1) {
					MsvLog.i(TAG, "listClickListener.............");
					mPreviousSelectedPosition = view.getId();
					FiosTVApplication.getInstance().getPrefManager()
							.setParentalControlRating(mPreviousSelectedPosition);
					FiosTVApplication.getInstance().getPrefManager()
							.setParentalControlDefaultPin(mPreviousSelectedPosition);
					notifyDataSetChanged();
					showSelectionConfirmation(mPreviousSelectedPosition );
				} else {
					mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
				}
			}
		};
	}

	/**
	 * On API 23 and up the row shows when isFingerprintHelperAvailable returns false or
	 * isFingerprintAuthAvailable returns true, and is hidden otherwise; older versions always hide
	 * it.
	 */
	private void showFingerPrintToggle() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mFingerprintLayout != null) {
			if (!FingerprintUiHelper.isFingerprintHelperAvailable()) {
				mFingerprintLayout.setVisibility(View.VISIBLE);
			} else if (FingerprintUiHelper.isFingerprintAuthAvailable()) {
				mFingerprintLayout.setVisibility(View.VISIBLE);
			} else {
				mFingerprintLayout.setVisibility(View.GONE);
			}
		} else {
			if (mFingerprintLayout != null) {
				mFingerprintLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * onClick method overridden from View.onclickListener
	 */
	@Override
	public void onClick(View v) {

		if(mChangepinTextView == v){

			// Only the change pin label is handled here.
			mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_CHANGE_DIALOG);
		}
	}

	/**
	 * To clean up all the resources held by this fragment
	 */
	@Override
	public void cleanUpResources() {
		// Only logs; the real release of references is in onDestroyView.
		MsvLog.i(TAG, "cleanUpResources");
	}
	
	@Override
	public void onDestroyView() {
		// Statics are cleared so the next instance rebuilds them; any exception is logged and
		// super.onDestroyView still runs.
		try {
			MsvLog.i(TAG, "cleanup ParentalControlFragment resouces");
			if (mParentalListView != null) {
				mParentalListView.setAdapter(null);
			}
			mChangepinTextView = null;
			mAges_title = null;
			mAges_desc = null;
			ParentControlBaseAdapter.expandedPositionList = null;
			mParentControlBaseAdapter = null;
			mPinDialog = null;
			mFiosPref = null;
			mToggleButton = null;
			mFingerprintToggleButton = null;
			mFingerprintLayout = null;
			FiosTVApplication.setParentalFragmentShowing(false);
		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources" + e.getMessage());
		}
		super.onDestroyView();
	}

	/**
	 * Method to set the flag.
	 * @param isShowing boolean to indicate whether dialog is showing or not.
	 */
	public static void setParentalPinDialogShownFlag(boolean isShowing) {
		// Static setter, while the matching getter below is an instance method reading the same
		// static flag.
		isParentalPinDialogShown = isShowing;
	}

	/**
	 * get the PIN DialogShownFlag
	 * @return boolean value, true if pin dialog is showing.
	 */
	public boolean getParentalPinDialogShownFlag() {
		return isParentalPinDialogShown;
	}
}
