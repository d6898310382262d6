/*
 * Shows the media settings screen built from the preferences XML resource, fills each summary from
 * values kept in the "mmshared_prefs" file, and copies user changes into that file. onResume
 * registers the activity as a listener on the screen's shared preferences and onPause unregisters
 * it, so onSharedPreferenceChanged runs only while the screen is in the foreground. Some values
 * are converted from strings to ints before being written, and some changes show an alert or
 * toast. Tapping device management posts a delayed message to deviceMgtHandler, which starts SSO
 * preparation with devHandler as the reply target.
 */
package com.pelvatix.mediamanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;
import com.pelvatix.fiosmobile.mm.msv.data.WebCacheManager;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class MediaPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Name of the shared-preferences file, opened with mode 0 (private), that this activity reads
	 * summaries from and copies changed settings into.
	 */
	public static final String SHARED_PREFS_KEY = "mmshared_prefs";
	

	public static final String PREFS_ACTION = "com.pelvatix.mediamanager.preferences";

	public static final String ACTION_DATA = "com.pelvatix.mediamanager.MediaPreferenceActivity.ACTION_DATA";
	public static final String ACTION_PREFERENCE_CHANGE = "com.pelvatix.mediamanager.MediaPreferenceActivity.ACTION_PREFERENCE_CHANGE";

	public static final int ACTION_SIGNOUT = 1000;
	public static final int ACTION_CLEARCACHE = 1001;
	public static final int ACTION_FEEDBACK = 1002;
	public static final int ACTION_REFRESH_TIMETOKEN = 1003;

	public static final String PREVIEW_VIDEO_PLAYBACK_PREF = "videoResolution";
	public static final String MSV_APP_VERSION = "version";
	public static final String CLEARCACHE_PREF = "clearCache";
	

	public static final String TRANSFER_WARNING_PREF = "transferWarningPref";
	public static final String VIDEO_PLAYBACK_PREF = "videoPlaybackPref";
	public static final String WIFI_ONLY_PREF = "wifiOnlyPref";
	public static final String DEVICE_MGT = "devicemgt";
	public static final String REFRESH_TIMETOKEN_PREF = "refreshTimeToken";
	public static final String USER_DOMAIN_PREF = "userDomainPref";

	/**
	 * Stored values for video playback; "2" (high bitrate over Wi-Fi, low over 3G) is the default
	 * used when nothing is stored.
	 */
	public static final String VIDEO_PLAYBACK_PREF_VALUE_LOW_ONLY = "1";
	public static final String VIDEO_PLAYBACK_PREF_VALUE_HIGH_LOW = "2";
	public static final String VIDEO_PLAYBACK_PREF_VALUE_HIGH_ONLY = "3";

	public static final String LIST_PAGING_PREF = "listPagingPref";
	public static final String FLEXVIEW_HELP = "help";

	public static final String MSV_FEEDBACK_PREF = "feedBack";
	public static final String APP_VERSION = "version_1";

	
	/**
	 * Int codes written for the transfer-warning and Wi-Fi settings; 0 is also the default read at
	 * startup, so an empty file shows the warning and Wi-Fi-only summaries.
	 */
	public static final int TRANSFER_WARNING_SHOW = 0;
	public static final int TRANSFER_WARNING_HIDE = 1;
	public static final int TRANSFER_OPTIONS_WIFI_ONLY = 0;
	public static final int TRANSFER_OPTIONS_WIFI_3G = 1;

	private com.pelvatix.mediamanager.Header header;

	private Preference msv_versionPref;
	private Preference videoPlaybackPref;
	private Preference wifiOnlyPref;
	private Preference deviceMgtPref;
	private Preference clearCachePref;
	private Preference transferWarningPref;

	private FiosTVApplication m_app;

	/**
	 * Event code passed into SSO preparation and checked again in msg.arg2, so devHandler acts
	 * only on replies for device management.
	 */
	private static final int EVT_DEVICE_MGT = 2;

	private AlertUtil alert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.msv_settings_layout);
		m_app = (FiosTVApplication) this.getApplication();
		// The preferences must be inflated here, before the findPreference lookups below;
		// otherwise those lookups return null and the setSummary calls fail.
		addPreferencesFromResource(R.xml.preferences);
		// Header finds its views through this activity, so it must be built after setContentView
		// supplies the layout.
		this.header = new com.pelvatix.mediamanager.Header(this);
		this.header.setTitleText("Settings");

		this.msv_versionPref = findPreference("version");
		// The summary joins the app version, the configured device model and the SSO version.
		this.msv_versionPref.setSummary(m_app.GetAppVersion() + " Model " + FiosTVApplication.getConfigDeviceModel() + "  SSO Version " + SSOLogin.getVersion(this));
		
		this.deviceMgtPref = findPreference("devicemgt");

		this.deviceMgtPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

				// Defers the SSO work by 100 ms; if taps at 0 ms and 50 ms queue two messages, the
				// first one handled removes the second, so prepareSSO runs once.
				MediaPreferenceActivity.this.deviceMgtHandler.sendEmptyMessageDelayed(0, 100);
				return true;
			}
		});

		this.clearCachePref = findPreference("clearCache");
		this.clearCachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Clears in-memory list data, the local database and the web cache, then confirms
				// with a toast; nothing is fetched again here.
				FiosTVApplication.GetMsvAppData().clearGlobalListData();
				FiosTVApplication.GetMsvAppData().clearPrivateLists();
				MSVDatabaseAccessLayer.getInstance().cleanMSVDatabase();
				WebCacheManager.clearCacheAll();
				
				Toast.makeText(MediaPreferenceActivity.this, "Cache cleared", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		this.videoPlaybackPref = findPreference("videoPlaybackPref");
		// The literal keys here match the constants; an unset value reads as "2", so the default
		// summary appears.
		String summary = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0).getString("videoPlaybackPref", "2");
		displayVideoPlaybackSummary(summary);	

		this.wifiOnlyPref = findPreference("wifiOnlyPref");
		// Wi-Fi and warning choices are read as ints from this file, while the screen's store
		// holds them as strings; onSharedPreferenceChanged converts between the two.
		int choice = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0).getInt("wifiOnlyPref", 0);
		displayWifi3GSummary(choice);
		
		this.transferWarningPref = findPreference("transferWarningPref");
		choice = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0).getInt("transferWarningPref", 0);	
		displayTranserWarningSummary(choice);
		
		alert = new AlertUtil();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the light no-title theme, which onSharedPreferenceChanged and deviceMgtHandler
		// switch away from while they work.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		this.deviceMgtPref.setEnabled(true);
		// Registering here and unregistering in onPause keeps change callbacks limited to the
		// visible screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	// Copy changed settings into the shared media preferences
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Switches to the dark no-title theme while the change is handled; the last line of this
		// method switches back to light.
		setTheme(android.R.style.Theme_NoTitleBar);
		 if (key.equals(VIDEO_PLAYBACK_PREF)) {
				
				// the default is 2
				String choice = sharedPreferences.getString("videoPlaybackPref", "2");
				
				// Any choice other than "1" (low only) shows alert 2071, so "3" shows it and "1"
				// does not; the value is stored either way.
				if (!VIDEO_PLAYBACK_PREF_VALUE_LOW_ONLY.equalsIgnoreCase(choice)) {
					alert.showMMOLAlert(2071, this);
				}
			
				displayVideoPlaybackSummary(choice);
				
				SharedPreferences settings = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("videoPlaybackPref", choice);
				editor.commit();
			} else if (key.equals(LIST_PAGING_PREF)) {
			// Paging arrives as a string (default "250") and is stored as an int; a non-numeric
			// value makes parseInt throw NumberFormatException.
			String choice = sharedPreferences.getString("listPagingPref",
					"250");
			SharedPreferences settings = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("listPagingPref", Integer.parseInt(choice));
			editor.commit();
		} else if (key.equals(WIFI_ONLY_PREF)) {
			
			int choice = 0;
			
			// "0" maps to Wi-Fi only (0); any other string, such as "1", maps to Wi-Fi and 3G (1).
			if ("0".equalsIgnoreCase(sharedPreferences.getString("wifiOnlyPref", "0"))) {
				choice = TRANSFER_OPTIONS_WIFI_ONLY; //wifi only
			} else {
				choice = TRANSFER_OPTIONS_WIFI_3G; //wifi and 3g
			}
			
			SharedPreferences settings = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("wifiOnlyPref", choice);
			editor.commit();
			
			// Display message to user
			if (choice == TRANSFER_OPTIONS_WIFI_3G) {
			    // Shown after the commit: alert 2072 for Wi-Fi and 3G, 2073 for Wi-Fi only.
			    alert.showMMOLAlert(2072, this);
			}else {
			    alert.showMMOLAlert(2073, this);
			}
			
			displayWifi3GSummary(choice);
			
		}else
			if (key.equals(TRANSFER_WARNING_PREF)) {
			
				int choice = 0;

				// Same mapping as the Wi-Fi setting: "0" shows warnings (0), anything else hides
				// them (1).
				if ("0".equalsIgnoreCase(sharedPreferences.getString("transferWarningPref", "0"))) {
					choice = TRANSFER_WARNING_SHOW; //show warning
				} else {
					choice = TRANSFER_WARNING_HIDE; // hide warning
				}
					
				SharedPreferences settings = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("transferWarningPref", choice);
				editor.commit();

				// Display message to user
				displayTranserWarningSummary(choice);
				
		}else if (key.equals(USER_DOMAIN_PREF)) {
			// The domain string is copied unchanged, with "PRODUCTION" as the default; the toast
			// tells the user that a restart is needed.
			String choice = sharedPreferences.getString("userDomainPref",
					"PRODUCTION");
			SharedPreferences settings = getSharedPreferences(MediaPreferenceActivity.SHARED_PREFS_KEY, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userDomainPref", choice);
			editor.commit();
			
			Toast.makeText(this, "Environment change requires log out and app restart.", Toast.LENGTH_LONG).show();

		}
		setTheme(android.R.style.Theme_Light_NoTitleBar);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so a paused screen gets no change callbacks.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	private final Handler devHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the SSO result and arg2 carries the event code that prepareSSO was
			// given.
			MsvLog.v("FiOS", " >>>> SSO HANDLER. Response MSG =" + msg.arg1 + "/" + msg.arg2);

			final String fragmentTag = (String) msg.obj;

			// Launches only when arg1 is 0, the app data reports a logged-in user, and arg2 is
			// EVT_DEVICE_MGT; any other reply is ignored.
			if (msg.arg1 == 0 && FiosTVApplication.GetMsvAppData().getLoginStatus() && msg.arg2 == EVT_DEVICE_MGT) {
				deviceMgtPref.setEnabled(true);
				launchDeviceManagerActivity();
			}
		}
	};

	private Handler deviceMgtHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops any queued what=0 messages from repeated taps, so one SSO preparation serves
			// the whole burst.
			removeMessages(0);
			MediaPreferenceActivity.this.setTheme(android.R.style.Theme_NoTitleBar);
			// Passing devHandler and EVT_DEVICE_MGT routes the SSO result back to devHandler's
			// launch check.
			m_app.getSSOWebUtils().prepareSSO(devHandler, (FiosTVApplication) MediaPreferenceActivity.this.getApplication(), MediaPreferenceActivity.this, EVT_DEVICE_MGT);
			super.handleMessage(msg);
		}
	};

	private void launchDeviceManagerActivity() {
		Intent intent = new Intent(this, DeviceManagerActivityCommon.class);
		intent.setAction("com.pelvatix.fiosmobile.DM_WITHOUT_SIDE_MENU");
		startActivity(intent);
	}
	
	
	private void displayVideoPlaybackSummary(final String choice) {
		// Uses exact equals, while the change handler compares the low-only value ignoring case;
		// an unknown value leaves the summary unchanged.
		if (VIDEO_PLAYBACK_PREF_VALUE_HIGH_LOW.equals(choice)) {
			videoPlaybackPref.setSummary("Current Selection: High bitrate over Wi-Fi and low bitrate over 3G");
		} else if (VIDEO_PLAYBACK_PREF_VALUE_LOW_ONLY.equals(choice)) {
			videoPlaybackPref.setSummary("Current Selection: Low bitrate over Wi-Fi and 3G");
		} else if (VIDEO_PLAYBACK_PREF_VALUE_HIGH_ONLY.equals(choice)) {
			videoPlaybackPref.setSummary("Current Selection: High bitrate over Wi-Fi and 3G");
		}
	}
	

	/**
	 * Any value other than 0 shows the 3G and Wi-Fi text.
	 */
	private void displayWifi3GSummary(final int choice) {
		if (choice == TRANSFER_OPTIONS_WIFI_ONLY) {
			wifiOnlyPref.setSummary("Upload/Download over Wi-Fi only");
		} else {
			wifiOnlyPref.setSummary("Upload/Download over 3G & Wi-Fi");
		}
	}
	
	
	/**
	 * Any value other than 0 shows "No warnings".
	 */
	private void displayTranserWarningSummary(final int choice) {
		if (choice == TRANSFER_WARNING_SHOW) {
			transferWarningPref.setSummary("Warn when uploading video or transferring multiple files over 3G");
		} else {
			transferWarningPref.setSummary("No warnings");
		}
	}
}
