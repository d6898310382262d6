/*
 * Builds the About settings screen: a list of label and value rows about the user, device, app and
 * set-top box, followed by two footer views holding the legal and privacy links. onActivityCreated
 * gathers ten values into one array, calls init to find the list and attach the footers, and then
 * builds the adapter. onResume binds that adapter to the list, and onDestroyView detaches and
 * drops it. The adapter picks its row labels from a string-array resource and pairs the label and
 * the value at the same position. Taps on the footer texts open a configured URL through
 * openInBrowser.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.OptOutActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.NielsenUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

/**
 * Fragment showing the About settings: device and app details, plus the
 * EULA, open source and privacy policy links.
 */
public class AboutSettingFragment extends SettingBaseFragment implements
		OnClickListener {
	
	/**
	 * List that will be displayed for About Settings
	 */
	private ListView mAboutList;

	private final String TAG = AboutSettingFragment.class.getSimpleName();

	/**
	 * View company privacy policy
	 */
	public static final String PRIVACY_MESSAGE = "Example Media respects your privacy. See our Privacy Policy at:<br><br><u>%s</u>";
	/**
	 * String to view EULA
	 */
	private final String ABOUT_EULA_MESSAGE = "You can review the End User Licensing Agreement below:<br><br><u>%s</u>";

	private final String ABOUT_EULA_MESSAGE_WO_URL = "Click here to view the <b>End User Licensing Agreement.</b>";
	/**
	 * About Settings Adapter
	 */
	private AboutSettingAdapter mAboutlistAdapter;

	private ActionBarActivity mActivity;

	/**
	 * Footer EULA Linear Layout View
	 */
	private View mAboutEULALayoutFooter;

	private View mPrivacyLayoutFooter;

	private FiosTVApplication m_app;

	/**
	 * Calls super method then inflates list_layout into specified view group
	 * then returns the parent view group which is a FrameLayout
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* Reuse the same inflates xml for the view */
		return inflater.inflate(R.layout.about_setting, container, false);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The page name is set here and again in onResume, so returning to this screen reports it
		// again.
		TrackingUtils.setCurrentPage(new OmniNames(
				"about setting"));
		// The host activity must be an ActionBarActivity, or this cast throws ClassCastException.
		mActivity = (ActionBarActivity) getActivity();
		// The title view sits in the activity's toolbar, not in this fragment's layout.
		FIOSTextView title = (FIOSTextView) mActivity
				.findViewById(R.id.toolbar)
				.findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(
				R.string.action_bar_settings_about_title));

		m_app =(FiosTVApplication) mActivity.getApplication();

		// A null bundle means a first creation, so the page load is tracked once and not again
		// when the fragment is recreated from saved state.
		if (savedInstanceState == null) {
			TrackingHelper.trackPageLoad();
		}

		String[] deviceItem;
		String fipscode = Blackboard.getInstance().getHydraActivation().getFipsCode();

		String STBBuildVersion = VmsBlackboard.getInstance().getBoxBuildVersion();

		String compSTBVersion = FiosTVApplication.getActivityContext().getResources().getString(
				R.string.compatible_stb_version);

		// Gives the set-top box row visible text when no build version is known.
		if (STBBuildVersion == null){
			STBBuildVersion = "N/A";
		}

		String fiosAppBuildNo = FiosTVApplication.getAppContext().getResources().getString(
				R.string.fios_app_build_version);

		// Defaults to an empty string. Whether this entry is empty later decides which label set a
		// non-market build shows.
		String crashTime = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppInstance()).getPrefString("CRASH_TIME", "");
		// Both branches build the same ten-entry order: user name, device ID, app version, build
		// number, WAN IP, FIPS code, EPG region, crash time, STB version, compatible STB version.
		// The else branch puts "" in the FIPS slot so later values keep their positions and stay
		// aligned with their labels.
		if (fipscode != null) {
			deviceItem = new String[] {
					FiosTVApplication.GetMsvAppData().getUserName(),
					CommonUtils.getDeviceID(m_app),
					FiosTVApplication.getAppVersion(), fiosAppBuildNo,
					Blackboard.getInstance().getWanIp(),
					fipscode,
					Blackboard.getInstance().getHydraActivation().getEPGRegion(),crashTime,
					STBBuildVersion,compSTBVersion};

		} else {
			deviceItem = new String[] {
					FiosTVApplication.GetMsvAppData().getUserName(),
					CommonUtils.getDeviceID(m_app),
					FiosTVApplication.getAppVersion(), fiosAppBuildNo,
					Blackboard.getInstance().getWanIp(), "",
					Blackboard.getInstance().getHydraActivation().getEPGRegion(),
					crashTime,STBBuildVersion,compSTBVersion};
		}

		NielsenUtils.getNeilsenSDKInstance();

		//Initialize UI elements
		init();

		mAboutlistAdapter = new AboutSettingAdapter(mActivity,
				deviceItem);

			setIndex(0);

			mCurrFragment = this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames(
				"about setting"));
		super.onResume();
			// init adds the footers before this adapter is set. On older platform versions a
			// ListView accepts footer views only before it has an adapter.
			mAboutList.setAdapter(mAboutlistAdapter);
	}
	
	

	/**
	 * Method to initialize the About Fragment UI Elements
	 */
	private void init() {
		// The list is looked up through the activity, which finds it once this fragment's view is
		// attached.
		mAboutList = (ListView) mActivity.findViewById(R.id.list_about);

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mPrivacyLayoutFooter = inflater.inflate(
				R.layout.privacy_policy_layout, null);
		TextView tvPrivacyMsg = (TextView) mPrivacyLayoutFooter
				.findViewById(R.id.privacy_msg);
		/*
		 * Inflate EULA footer layout
		 */

		mAboutEULALayoutFooter = inflater.inflate(
				R.layout.about_eula_layout, null);

		tvPrivacyMsg.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The opt-out row is shown and made clickable only when Nielsen is enabled; otherwise it
		// is GONE and takes no space.
		LinearLayout neilsenPrivacyLayout = (LinearLayout) mPrivacyLayoutFooter.findViewById(R.id.neilsen_privacy_layout);
		if (NielsenUtils.isNielsenEnabled()) {
		    neilsenPrivacyLayout.setVisibility(View.VISIBLE);
		    neilsenPrivacyLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), OptOutActivity.class));
                }
            });
		} else {
		    neilsenPrivacyLayout.setVisibility(View.GONE);
		}
		
		// Footers appear in the order they are added, so the EULA footer sits above the privacy
		// footer.
		mAboutList.addFooterView(mAboutEULALayoutFooter);

		String eulaUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "legal_eula_html");

		String openSourceUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "legal_open_source_html");
		// This constant has no format specifiers, so both arguments are ignored and the text is
		// always the fixed sentence. The URL is reached only through the click listener below.
		final String eulaMsg = String.format(ABOUT_EULA_MESSAGE_WO_URL, eulaUrl,
				eulaUrl);
		final String openSourceMessage;
		// The open source string resource receives the URL twice, once for each specifier it
		// holds.
		openSourceMessage = String.format(
				getResources()
						.getString(R.string.about_open_source),
				openSourceUrl, openSourceUrl);

		TextView tvEULAMsg = (TextView) mAboutEULALayoutFooter
				.findViewById(R.id.about_eula_text);
		
		tvEULAMsg.setText(Html.fromHtml(eulaMsg));
		TextView tvOpenSourceMsg = (TextView) mAboutEULALayoutFooter.findViewById(R.id.about_open_source_text);
		tvOpenSourceMsg.setText(Html.fromHtml(openSourceMessage));

		tvEULAMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openInBrowser(eulaUrl);
			}
		});
		tvOpenSourceMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openInBrowser(openSourceUrl);
			}
		});
		// Privacy Policy
		
		String privacyUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "help_privacy_url");
		// PRIVACY_MESSAGE has one %s, so only the first argument is used. The URL is shown
		// underlined as plain text.
		final String privacyMsg = String.format(PRIVACY_MESSAGE,
				privacyUrl, privacyUrl);

		tvPrivacyMsg.setText(Html.fromHtml(privacyMsg));
		mAboutList.addFooterView(mPrivacyLayoutFooter);
		// Link clicks are turned off. Instead a tap anywhere on the text opens the privacy URL
		// through the listener.
		tvPrivacyMsg.setLinksClickable(false);
		tvPrivacyMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openInBrowser(privacyUrl);
			}
		});

	}

	/**
	 * Opens the URL in a browser. Any failure to start the viewer, such as no app handling the
	 * URL, is logged instead of propagating.
	 */
	private void openInBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			MsvLog.e(TAG, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cleanUpResources() {
		// Only logs. The list and adapter references are released in onDestroyView instead.
		MsvLog.i(TAG, "cleanUpResources");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView() {

		try {
			mAboutlistAdapter = null;
			// Detaching the adapter lets the ListView drop its reference before the fields are
			// cleared.
			if (mAboutList != null)
				mAboutList.setAdapter(null);
			mAboutList = null;
			mAboutlistAdapter = null;
			mActivity = null;

		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"
					+ e.getMessage());
		}
		super.onDestroyView();
	}

	/**
	 * Caches a row's two text views in the view's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView mTitleTextView;
		TextView mValueTextView;
	}

	/**
	 * 
	 * About Settings Adapter Class
	 * 
	 */
	private class AboutSettingAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflator;
		String[] mArray;
		String[] mMenu;

		public AboutSettingAdapter(Context context, String[] array) {
			mArray = array;
			mLayoutInflator = LayoutInflater.from(context);
			// Boolean.valueOf yields true only for the text "true", ignoring case. Any other
			// resource value selects the non-market label sets.
			if(Boolean.valueOf(context.getResources().getString(R.string.isMarketBuild))) {
				mMenu = getResources().getStringArray(R.array.about_item);
			} else {
				// With the ten-entry array, length-3 is index 7, the crash time. With no crash
				// recorded the plain dev labels are used; otherwise the set with a crash row is
				// used.
				if(TextUtils.isEmpty(mArray[mArray.length-3])) {
					mMenu = getResources().getStringArray(R.array.about_item_dev);
				} else {
					mMenu = getResources().getStringArray(R.array.about_item_dev_crash);
				}
			}
			
		}

		@Override
		public int getCount() {
			// The row count comes from the labels. mArray must be at least this long, or getView
			// throws ArrayIndexOutOfBoundsException.
			return mMenu.length;
		}

		@Override
		public long getItemId(int position) {
			// Rows are addressed only by position, so no id or item object is exposed.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a newly inflated row gets a holder. A recycled convertView already carries one
			// in its tag.
			if (view == null) {

				int itemLayoutID = R.layout.about_list_item;

				view = mLayoutInflator.inflate(itemLayoutID, null);

				ViewHolder holder = new ViewHolder();
				holder.mTitleTextView = (TextView) view
						.findViewById(R.id.txt_title);
				holder.mValueTextView = (TextView) view
						.findViewById(R.id.txt_value);
				view.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) view.getTag();

			// A view without a holder tag is returned as it is, without binding text.
			if (holder != null) {
				holder.mTitleTextView.setText(mMenu[position]);
				holder.mValueTextView.setText(mArray[position]);
			}

			return view;
		}
	}

}
