/*
 * Shows a testing preference screen loaded from an XML resource. When it is created, it fills each
 * entry's summary or checked state from the app's stored preferences, VmsBlackboard,
 * FiOSEnvironment and the XMPP helpers. While resumed, it listens for changes to the screen's
 * SharedPreferences. For each handled key, it copies the new value into FiosPrefManager, usually
 * under a different key name, refreshes the summary and sometimes acts at once: it sets the SDK
 * log level, deletes DTCP home data, changes the STB id or starts or stops the hookup server. The
 * custom STB id captured in onCreate is kept in a field so the change handler can tell whether it
 * was really edited.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.hookups.HookupManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

/**
 * Each checkbox is read in onCreate from the mirrored key that the change handler writes. For
 * example, the handler copies "pref_eas" into "app_eas_testing", and the next onCreate reads
 * "app_eas_testing" to set the box. The screen therefore shows what the app stores, not only the
 * preference's own key.
 */
public class TestingFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {
	private static final String TAG =  TestingFragment.class.getSimpleName();
	/**
	 * Assigned in onCreate and used by the change handler. This works because the listener is only
	 * registered in onResume, which runs after onCreate.
	 */
	private FiosPrefManager mFiosPrefManager;
	/**
	 * The custom STB id as stored when the screen was created. It is never updated by the handler,
	 * so every later edit is compared against this opening value.
	 */
	private String oldSTBID =null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.testing_prefs);
		mFiosPrefManager = FiosPrefManager
				.getPreferenceManager(getActivity().getApplicationContext());
		// app version
		String test_var = "pref_app_version";
		EditTextPreference appVersion = (EditTextPreference) findPreference(test_var);
		// Putting the stored text in the summary shows the value without opening the edit dialog.
		// Most text entries below follow this pattern.
		appVersion.setSummary(appVersion.getText());

		// Device Id
		test_var = "pref_dev_id_mo";
		EditTextPreference dev_id = (EditTextPreference) findPreference(test_var);
		dev_id.setSummary(dev_id.getText());

		// Data Environment
		test_var = "pref_env";
		ListPreference prefEnv = (ListPreference) findPreference(test_var);
		// The environment is an index, not a value string. setValueIndex takes it as a position in
		// the list's entry values, so it must lie within that array.
		int env = FiOSEnvironment.getInstance(
				getActivity().getApplicationContext())
				.getHydraEnvironment();

		prefEnv.setValueIndex(env);
		// getEntry gives the display label that belongs to the value just selected by index.
		prefEnv.setSummary(prefEnv.getEntry());
		// EAS Checkbox
		test_var = "pref_eas";
		CheckBoxPreference prefEAS = (CheckBoxPreference) findPreference(test_var);
		// Because the listener is not yet registered, this and the other setChecked calls in
		// onCreate persist values without reaching onSharedPreferenceChanged.
		prefEAS.setChecked(mFiosPrefManager.getPrefBool("app_eas_testing",
				false));

		// EUM list
		test_var = "pref_eum";
		ListPreference prefEUM = (ListPreference) findPreference(test_var);
		// Uses the same position scheme as the environment list. With nothing stored, the default
		// 0 selects the first entry.
		prefEUM.setValueIndex(mFiosPrefManager.getPrefInt("app_eum", 0));
		prefEUM.setSummary(prefEUM.getEntry());

		// region id
		test_var = "pref_region";
		EditTextPreference prefRegion = (EditTextPreference) findPreference(test_var);

		prefRegion.setSummary(prefRegion.getText());

		// lat long
		test_var = "pref_lat_long";
		EditTextPreference prefLatLong = (EditTextPreference) findPreference(test_var);

		prefLatLong.setSummary(prefLatLong.getText());

		// afsid
		test_var = "pref_afsid";
		EditTextPreference prefAfsid = (EditTextPreference) findPreference(test_var);

		prefAfsid.setSummary(prefAfsid.getText());

		// geo wan ip
		test_var = "pref_geo_wanip";
		EditTextPreference prefGeoWANIP = (EditTextPreference) findPreference(test_var);

		prefGeoWANIP.setSummary(prefGeoWANIP.getText());

		// wan ip
		test_var = "pref_wanip";
		EditTextPreference prefWANIP = (EditTextPreference) findPreference(test_var);

		prefWANIP.setSummary(prefWANIP.getText());

		// VMS box build version
		test_var = "pref_box_build";
		EditTextPreference prefVMSBoxBuild = (EditTextPreference) findPreference(test_var);

		// A null or empty build version from VmsBlackboard falls back to the fixed text.
		String vmsBoxBuildVersion = VmsBlackboard.getInstance()
				.getBoxBuildVersion();
		if (!TextUtils.isEmpty(vmsBoxBuildVersion))
			prefVMSBoxBuild.setSummary(vmsBoxBuildVersion);
		else
			prefVMSBoxBuild.setSummary("Not a APR-3 VMS build");
		
		// show VISP SDK UI toggler
		test_var = "pref_visp_sdk"; 
		CheckBoxPreference prefvisp_sdk = (CheckBoxPreference) findPreference(test_var);
		prefvisp_sdk.setChecked(mFiosPrefManager.getPrefBool("prefvisp_SDK", false));
		
		// visp sdk state
		test_var = "pref_visp_sdk_state";
		EditTextPreference prefvisp_sdk_state = (EditTextPreference)findPreference(test_var);
		// The state is only displayed. The default "" leaves the summary blank until a state has
		// been stored.
		prefvisp_sdk_state.setSummary(mFiosPrefManager.getPrefString("prefvisp_SDK_state", ""));
		
		//Send feedback / Send app logs
		test_var = "pref_email_feedback";
		CheckBoxPreference prefEmailFeedback = (CheckBoxPreference) findPreference(test_var);		
		prefEmailFeedback.setChecked(mFiosPrefManager.getPrefBool("prefEmailFeedback", false));
		
		//Enable toast
		test_var = "pref_enable_toast";
		CheckBoxPreference prefEnableToast = (CheckBoxPreference) findPreference(test_var);		
		prefEnableToast.setChecked(mFiosPrefManager.getPrefBool("prefEnableToast", false));
		
		//OOH
		test_var="pref_ooh";
		CheckBoxPreference prefOOH=(CheckBoxPreference)findPreference(test_var);
		prefOOH.setChecked(mFiosPrefManager.getPrefBool("prefOOHStatus", false));
		
		//Enforced vms
		test_var="pref_enforcedvms";
		CheckBoxPreference prefEnforced=(CheckBoxPreference)findPreference(test_var);
		prefEnforced.setChecked(mFiosPrefManager.getPrefBool("prefEnforcedVmsStatus", false));
		
		// show on mobile
		test_var = "pref_showonmobile";
		CheckBoxPreference prefOnMobile = (CheckBoxPreference) findPreference(test_var);
		prefOnMobile.setChecked(mFiosPrefManager.getPrefBool(
				"prefOnMobileStatus", false));
		
		// show disable ABR 
		test_var = "pref_disable_abr";
		CheckBoxPreference disableABR = (CheckBoxPreference) findPreference(test_var);
		disableABR.setChecked(mFiosPrefManager.getPrefBool(
				"prefDisableAbr", false));
		
		
		
		// XMPP ID
		test_var = "pref_xmppid";
		EditTextPreference prefXMPPId = (EditTextPreference) findPreference(test_var);

		// A null or empty decrypted id shows the fallback text instead of a blank summary.
		String xmppUserId = CommonUtils.getDecryptedXMPPUserId();
		if (xmppUserId != null && !xmppUserId.isEmpty()) {
			prefXMPPId.setSummary(xmppUserId);
		} else {
			prefXMPPId.setSummary("could not get XMPP ID");
		}
		
		// XMPP PWD
		test_var = "pref_xmpppwd";
		EditTextPreference prefXMPPPwd = (EditTextPreference) findPreference(test_var);

		String xmppPwd = CommonUtils.getDecryptedXMPPPwd();
		if (xmppPwd != null && !xmppPwd.isEmpty()) {
			prefXMPPPwd.setSummary(xmppPwd);
		} else {
			prefXMPPPwd.setSummary("could not get XMPP Pwd");
		}
		
		// XMPP Status
		test_var = "pref_xmppstatus";
		EditTextPreference prefXMPPStatus = (EditTextPreference) findPreference(test_var);

		// Maps the error code to a label, and codes outside 0 to 11 fall to the unknown label.
		// Code 0 alone does not give the success label, as the check below shows.
		int XMPPError = VMSUtils.getXAMPPErrorCode();
		switch (XMPPError) {
		case 0:

			// Success is shown only when the device is out of home and the selected DVR STB is
			// VMS-provisioned. For example, code 0 with the device in home shows the same label as
			// code 1.
			if(!HydraAuthManagerUtils.isDeviceInHome() && VmsMobilityController.getInstance().isStbVMSProvisioned(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId())){			
				prefXMPPStatus.setSummary("XMPP_Client_Success");
			}else{
				prefXMPPStatus.setSummary("XMMP_NOT_CONNECTED");
			}
			break;
		case 1:
			prefXMPPStatus.setSummary("XMMP_NOT_CONNECTED");
			break;
		case 2:
			prefXMPPStatus.setSummary("XMMP_CONNECTED");
			break;
		case 3:
			prefXMPPStatus.setSummary("XMMP_USER_ATHENTICATED");
			break;
		case 4:
			prefXMPPStatus.setSummary("XMMP_USER_NOT_ATHENTICATED");
			break;
		case 5:
			prefXMPPStatus.setSummary("XMMP_DISCOVERY_MSG");
			break;
		case 6:
			prefXMPPStatus.setSummary("XMMP_DISCOVERY_MSG_ERR");
			break;
		case 7:
			prefXMPPStatus.setSummary("XMMP_OPEN_PORT_MSG");
			break;
		case 8:
			prefXMPPStatus.setSummary("XMMP_OPEN_PORT_MSG_ERR");
			break;
		case 9:
			prefXMPPStatus.setSummary("XMMP_CONNECTION_CLOSE");
			break;
		case 10:
			prefXMPPStatus.setSummary("XMMP_RECEIVE_MSG");
			break;
		case 11:
			prefXMPPStatus.setSummary("XMMP_CONNECTION_ERROR");
			break;
		default:
			prefXMPPStatus.setSummary("XMMP_UNKNOWN_ERROR");
			break;

		}

		// WAN IP Received

		test_var = "pref_wanip_received";
		EditTextPreference prefWANIpReceived = (EditTextPreference) findPreference(test_var);

		// The WAN IP and the three ports below are looked up by the STB id that VmsBlackboard
		// holds now. Changing pref_box_unit_address updates that id, but these summaries only
		// reflect it the next time onCreate runs.
		String wanIp = VmsBlackboard.getInstance().getWanIP(
				VmsBlackboard.getInstance().getStb_id());
		if (wanIp != null && !wanIp.isEmpty()) {
			prefWANIpReceived.setSummary(wanIp);
		} else {
			prefWANIpReceived.setSummary("WAN IP is Null");
		}

		// Web Service Port

		test_var = "pref_webservice_port";
		EditTextPreference prefWebServicePort = (EditTextPreference) findPreference(test_var);

		String webServicePort = VmsBlackboard.getInstance().getWEBPort(
				VmsBlackboard.getInstance().getStb_id());
		if (webServicePort != null && !webServicePort.isEmpty()) {
			prefWebServicePort.setSummary(webServicePort);
		} else {
			prefWebServicePort.setSummary("Web Service Port is Null");
		}

		// DTCP Port

		test_var = "pref_dtcp_port";
		EditTextPreference prefDTCPPort = (EditTextPreference) findPreference(test_var);

		String dtcpPort = VmsBlackboard.getInstance().getDTCPPort(
				VmsBlackboard.getInstance().getStb_id());
		if (dtcpPort != null && !dtcpPort.isEmpty()) {
			prefDTCPPort.setSummary(dtcpPort);
		} else {
			prefDTCPPort.setSummary("DTCP Port is Null");
		}

		// HLS Port

		test_var = "pref_hls_port";
		EditTextPreference prefHLSPort = (EditTextPreference) findPreference(test_var);

		String hlsPort = VmsBlackboard.getInstance().getHLSPort(
				VmsBlackboard.getInstance().getStb_id());
		if (hlsPort != null && !hlsPort.isEmpty()) {
			prefHLSPort.setSummary(hlsPort);
		} else {
			prefHLSPort.setSummary("HLS Port is Null");
		}
		
		//Show device logs
		test_var = "pref_log_env";
		CheckBoxPreference pref_log_env = (CheckBoxPreference) findPreference(test_var);
		// Logging defaults to true here, while the other checkboxes default to false. The change
		// handler reads this key with a default of false.
		pref_log_env.setChecked(mFiosPrefManager.getPrefBool(
				"prefLoggingStatus", true));

		test_var = "pref_vms_cleanup";
		CheckBoxPreference prefVMSCleanUp = (CheckBoxPreference) findPreference(test_var);
		// The cleanup box is reset to unchecked on each creation. Checking it later therefore
		// always produces a change to true, which the handler acts on.
		prefVMSCleanUp.setChecked(false);

		// User id
		test_var = "pref_user_id";
		EditTextPreference prefUserId = (EditTextPreference) findPreference(test_var);

		prefUserId.setSummary(prefUserId.getText());

		// Box unit addr

		test_var = "pref_box_unit_address";
		EditTextPreference prefBoxUnitAddress = (EditTextPreference) findPreference(test_var);

		prefBoxUnitAddress.setSummary(prefBoxUnitAddress.getText());

		test_var = "pref_dai_custom_params";
		EditTextPreference daiParams = (EditTextPreference) findPreference(test_var);
		daiParams.setSummary(daiParams.getText());
		
		test_var = "pref_esam";
		CheckBoxPreference preference  = (CheckBoxPreference) findPreference(test_var);
		
		test_var = "pref_esam_id";
		EditTextPreference esamURLPref = (EditTextPreference) findPreference(test_var);
		esamURLPref.setSummary(esamURLPref.getText());
		
		test_var = "pref_custom_stb_id";
		EditTextPreference stbIDPref = (EditTextPreference) findPreference(test_var);
		stbIDPref.setSummary(stbIDPref.getText());
		 // Reads the key that the handler mirrors custom STB ids into, once per creation, as the
		 // baseline for the edited flag.
		 oldSTBID = FiosPrefManager.getPreferenceManager(getActivity()).getStringPrefValue("pref_custom_stb_id");
		 
		    test_var = "pref_hookups";
			CheckBoxPreference prefHOOKUP=(CheckBoxPreference)findPreference(test_var);
			// This only reflects the stored flag. The hookup server is started or stopped only by
			// the change handler.
			prefHOOKUP.setChecked(FiosPrefManager.getPreferenceManager(getActivity()).getPrefBool("hookups", false));

	}


	@Override
	public void onResume() {
		// Registering here and unregistering in onPause limits the handler to times when the
		// screen is visible. A change made while it is paused is not mirrored.
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister the key change listener
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Dispatches on the changed key, one branch per key, and keys that match no branch are
	 * ignored. Most branches read the new value from sharedPreferences, store it under a second
	 * name in mFiosPrefManager and refresh the summary, so onCreate can restore it later.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Save state
		if (key.equals("pref_dev_id_mo")) {
			EditTextPreference editTextPreference = (EditTextPreference) findPreference(key);
			mFiosPrefManager.setPrefString("dev_id",
					sharedPreferences.getString(key, ""));
			editTextPreference.setSummary(sharedPreferences.getString(key, ""));

		} else if (key.equals("pref_app_version")) {
			EditTextPreference editTextPreference = (EditTextPreference) findPreference(key);
			mFiosPrefManager.setPrefString("appVersion",
					sharedPreferences.getString(key, ""));
			editTextPreference.setSummary(sharedPreferences.getString(key, ""));
		} else if ("pref_env".equals(key)) {
			ListPreference connectionPref = (ListPreference) findPreference(key);
			mFiosPrefManager.setPrefInt("app_environment",
					connectionPref.findIndexOfValue(connectionPref.getValue()));
			connectionPref.setSummary(connectionPref.getEntry());

		} else if ("pref_eas".equals(key)) {
			findPreference(key);
			mFiosPrefManager.setPrefBool("app_eas_testing",
					sharedPreferences.getBoolean(key, false));
		} else if (key.equals("pref_screen_capture")) {
			findPreference(key);
			mFiosPrefManager.setPrefBool("app_screen_capture",
					sharedPreferences.getBoolean(key, false));
		} else if ("pref_eum".equals(key)) {
			ListPreference connectionPref = (ListPreference) findPreference(key);
			mFiosPrefManager.setPrefInt("app_eum",
					connectionPref.findIndexOfValue(connectionPref.getValue()));
			connectionPref.setSummary(connectionPref.getEntry());
		} else if ("pref_region".equals(key)) {

			Preference connectionPref = findPreference(key);
			mFiosPrefManager.setPrefString("regionid",
					sharedPreferences.getString(key, ""));
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			FiosTVApplication.getInstance().getPrefManager().setETAG("-1");

		} else if (key.equals("pref_lat_long")) {

			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("geolocation",
					sharedPreferences.getString(key, ""));
		} else if (key.equals("pref_afsid")) {

			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("afsid",
					sharedPreferences.getString(key, ""));
		} else if (key.equals("pref_geo_wanip")) {

			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("GEOWANIp",
					sharedPreferences.getString(key, ""));
		} else if ("pref_wanip".equals(key)) {
			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("WANIp",
					sharedPreferences.getString(key, ""));
		} else if ("pref_email_feedback".equals(key)) {
			mFiosPrefManager.setPrefBool("prefEmailFeedback",
					sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_visp_sdk".equals(key)) {
			mFiosPrefManager.setPrefBool("prefvisp_SDK",
					sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_visp_sdk_state".equals(key)) {
			mFiosPrefManager.setPrefString("prefvisp_SDK_state",
					sharedPreferences.getString(key, ""));
		}
		else if ("pref_enable_toast".equals(key)) {
			mFiosPrefManager.setPrefBool("prefEnableToast",
					sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_ooh".equals(key)) {
			mFiosPrefManager.setPrefBool("prefOOHStatus",
					sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_enforcedvms".equals(key)) {
			mFiosPrefManager.setPrefBool("prefEnforcedVmsStatus",
					sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_showonmobile".equals(key)) {
			mFiosPrefManager.setPrefBool("prefOnMobileStatus",
					sharedPreferences.getBoolean(key, false));
		}else if ("pref_disable_abr".equals(key)) {
			mFiosPrefManager.setPrefBool("prefDisableAbr", sharedPreferences.getBoolean(key, false));
		}
		else if ("pref_log_env".equals(key)) {
			findPreference(key);
			
			// The default is false here, so a missing value disables logging even though onCreate
			// shows it checked by default.
			boolean isEnable =sharedPreferences.getBoolean(key, false);
			
			mFiosPrefManager.setPrefBool("prefLoggingStatus", isEnable);
			
			// The log level is 1 when logging is off and 2 when it is on, and it is passed to the
			// SDK as a short.
			Short level= 1;
			
			if(isEnable){
				level =2;
			}
			
			VmsMobilityController.getInstance().setLogingSDK((short)level);
		}
		else if("pref_vms_cleanup".equals(key)){
			boolean isVMSCleanRequired  = sharedPreferences.getBoolean(key, false);
			// Only a change to checked deletes the DTCP home data. Unchecking it does nothing.
			if(isVMSCleanRequired){
			//clean VMS related app data
				MsvLog.d(TAG, "isVMSCleanRequired: true");
				VmsMobilityController.getInstance().deleteDtcpHome();
			}
		}else if("pref_user_id".equals(key)){
			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("enforce_user_id",
					sharedPreferences.getString(key, ""));
			// The user id is both persisted as "enforce_user_id" and pushed into VmsBlackboard as
			// the XMPP username, so it takes effect in memory immediately.
			VmsBlackboard.getInstance().setXmpp_username(
					sharedPreferences.getString(key, ""));
		
		}else if("pref_box_unit_address".equals(key)){
			Preference connectionPref = findPreference(key);			   
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
		    // The new STB id goes into VmsBlackboard at once. It is also written to the separate
		    // "msv.pref" file (mode 0, private) under "stb_id_settings", and commit writes it
		    // synchronously.
		    VmsBlackboard.getInstance().setStb_id(
			sharedPreferences.getString(key, ""));
					
			SharedPreferences prefs = FiosTVApplication.getAppContext().getSharedPreferences(
					"msv.pref", 0);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("stb_id_settings",
					sharedPreferences.getString(key, ""));

			editor.commit();
					
		}else if ("pref_dai_custom_params".equals(key)) {
			Preference connectionPref = findPreference(key);			
			// The custom parameters go through their own FiosPrefManager setter rather than
			// setPrefString.
			mFiosPrefManager.setNBCUDebugParams(sharedPreferences.getString(key, ""));
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			
		}else if(key.equals("checkbox_esam_preference")){
			
			
			mFiosPrefManager.setPrefBool("esamcheck",
					sharedPreferences.getBoolean(key, false));
			
			
		}
		else if (key.equals("pref_esam_id")) {

			Preference connectionPref = findPreference(key);
			mFiosPrefManager.setPrefString("esamurl",
					sharedPreferences.getString(key, ""));
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
		}else if (key.equals("pref_custom_stb_id")) {

			Preference connectionPref = findPreference(key);
			connectionPref.setSummary(sharedPreferences.getString(key, ""));
			mFiosPrefManager.setPrefString("pref_custom_stb_id",
					sharedPreferences.getString(key, ""));
			// If the new id is non-empty and oldSTBID is empty or different, the flag is set to
			// true. If the new id equals oldSTBID, the flag is left as it was, and a cleared id
			// sets it to false. For example, with old "A": new "A" changes nothing, new "B" sets
			// true, and "" sets false.
			if (!TextUtils.isEmpty(connectionPref.getSummary())) {
				if (TextUtils.isEmpty(oldSTBID)
						|| !oldSTBID.equals(connectionPref.getSummary()))
					FiosTVApplication
							.getInstance()
							.getPrefManager()
							.setBooleanPrefValue("pref_is_custom_edited",
									true);

			} else {

				FiosTVApplication
						.getInstance()
						.getPrefManager()
						.setBooleanPrefValue("pref_is_custom_edited",
								false);
			}

			}
		else if (key.equals("pref_hookups")) {
			
			mFiosPrefManager.setPrefBool("hookups", sharedPreferences.getBoolean(key, false));
			
			// Reads back the value just saved and starts the HookupManager server when it is true,
			// or stops it when it is false.
			if(mFiosPrefManager.getPrefBool("hookups",false))
				HookupManager.getInstance().startServer();
			else 
				HookupManager.getInstance().stopServer();
		}
	}

}
