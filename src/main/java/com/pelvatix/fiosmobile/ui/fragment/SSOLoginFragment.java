/*
 * Offers a choice between continuing with one account and switching to another, when single
 * sign-on credentials arrive in the fragment arguments. While the view is created, the arguments
 * are read, the multi-user case is worked out, and the message and button labels are built from
 * it. Clicks go to the StartUpOrchestrator of the hosting AppStartActivity. In the multi-user
 * case, continue starts a normal login and switch starts the single sign-on login; otherwise the
 * two are reversed. Switching also clears stored preferences or saved credentials before handing
 * over.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.LoginScreenState;
import com.pelvatix.fiosmobile.ui.StartUpOrchestrator;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SSOLoginFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SSOLoginFragment.class.getSimpleName();
	private FIOSTextView mSwitchUserMessage;
	private FIOSButton mSwitchUserButton;
	private FIOSButton mContinueLoginButton;
	private FIOSTextView mFiosVersion;
	private String mSSOUserName;
	private String mSSOPassword;
	private String mLocalUserName;
	private boolean mIsMultipleUser;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
	}	

	private void initialiseComponents(View view)
	{
		mSwitchUserMessage = (FIOSTextView) view.findViewById(R.id.switch_message);
		
		mContinueLoginButton = (FIOSButton)view.findViewById(R.id.continueUser_btn);
		mContinueLoginButton.setOnClickListener(this);
		
		mSwitchUserButton = (FIOSButton)view.findViewById(R.id.switchUser_btn);
		mSwitchUserButton.setOnClickListener(this);
		
		mFiosVersion = (FIOSTextView) view.findViewById(R.id.fios_version_textview);
		mFiosVersion.setText(FiosTVApplication.getAppVersion());
		Bundle bundle = getArguments();
		String messageBody ="";
		String continueBtnTitle="";
		String switchUserBtnTitle ="";
		
		// Without arguments, the three names keep their current values, which are null on a first
		// creation, so no label is built.
		if(bundle!= null){
			mSSOUserName = bundle.getString("sso_uname");
			mSSOPassword = bundle.getString("sso_pwd");			
			mLocalUserName = bundle.getString("local_uname");
		}
		
		// For example, local "a" with SSO "b" gives true. Equal names, or either name missing,
		// give false.
		mIsMultipleUser = (mLocalUserName != null && mSSOUserName != null && !mSSOUserName.equals(mLocalUserName));
		
		// If neither branch matches, for example when both names are equal, the message and both
		// labels stay empty strings.
		if(mIsMultipleUser){
			// The names are wrapped in font tags so that Html.fromHtml renders them in colour.
			messageBody = mActivity.getString(R.string.switch_user_message_1, "<font color='#49BCF2'>"+ mLocalUserName + "</font>" ,"<font color='#49BCF2'>"+ mSSOUserName + "</font>");			
			continueBtnTitle = mActivity.getString(R.string.continue_as,mLocalUserName);			
			switchUserBtnTitle = mActivity.getString(R.string.switch_user_button_1,mSSOUserName);			
		}else if(mLocalUserName == null && mSSOUserName != null){			
			// mLocalUserName is always null in this branch, yet it is still passed as a format
			// argument.
			messageBody = mActivity.getString(R.string.switch_user_message_2, "<font color='#49BCF2'>"+ mSSOUserName + "</font>", mLocalUserName);			
			continueBtnTitle = mActivity.getString(R.string.continue_as,mSSOUserName);			
			switchUserBtnTitle = mActivity.getString(R.string.switch_user_button_2);			
		}
		
		// HTML rendering ignores plain newlines, so they become line-break tags to survive
		// Html.fromHtml.
		messageBody = messageBody.replace("\n", "<br>");
		mSwitchUserMessage.setText(Html.fromHtml(messageBody));
		mSwitchUserButton.setText(switchUserBtnTitle);
		mContinueLoginButton.setText(continueBtnTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_sso_user_layout, container, false);
		// initialiseComponents reads strings through mActivity, so mActivity must be set first.
		mActivity = getActivity();
		initialiseComponents(view);
		return view;
	}
	
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}
	
	/**
	 * With a null orchestrator, neither path does anything.
	 */
	private void handleClickOnContinueUserBtn(StartUpOrchestrator orchestrator)
	{
		if(mIsMultipleUser)
		{
			if(orchestrator != null)
				orchestrator.processNormalLogin();
		}
		else
		{
			if(orchestrator != null)
				orchestrator.processSSOLogin(mSSOUserName, mSSOPassword);
		}
	}
	
	/**
	 * In the multi-user case, shared preferences and per-user data are cleared before the single
	 * sign-on login. Otherwise, every saved credential and the remember-me flag are wiped before
	 * the normal login.
	 */
	private void handleClickOnSwitchUserBtn(StartUpOrchestrator orchestrator)
	{
		MsvLog.prodLogging("SSOLoginFragment", "inside handleClickOnSwitchUserBtn");
		if(mIsMultipleUser)
		{
			if(orchestrator != null){
				//clear shared preferences on SSO Login for Multiple User case when switch user button is clicked
				FiosTVApplication.getInstance().getPrefManager().clearSharedPrefOnLogout(mActivity.getApplicationContext(),true);
				CommonUtils.clearUserPrefDataOnDifferentUserLogin();
				orchestrator.processSSOLogin(mSSOUserName, mSSOPassword);
			}
		}
		else
		{
		    if(orchestrator != null){
		        // Making sure that credentials are removed from the storage
				UserPrefManager.getInstance().clearUserCredentials();
				// Also removing from storage the previous logged in user name and password for remember user name
				saveCredentials("", "", false);
		        // The stored AID user name and password are overwritten with empty strings.
		        CommonUtils.saveAIDEncryptedPassword("");
		        CommonUtils.saveAIDEncryptedUsername("");
		        UserPrefManager prefManager = UserPrefManager.getInstance();
		        FiosTVApplication.getInstance().getPrefManager().setRememberMe(false);
				LoginScreenState loginScreenState = (LoginScreenState)
						prefManager.getUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE);
				// The saved login screen state may be absent; it is only blanked when it exists.
				if (loginScreenState != null) {
					loginScreenState.setUserNameFull("");
					loginScreenState.setPasswordFull("");
					loginScreenState.setRememberMe(false);
				}
                orchestrator.processNormalLogin();
            }
		}		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		StartUpOrchestrator orchestrator = null;
		// An orchestrator exists only when the host is AppStartActivity; otherwise both handlers
		// receive null and do nothing.
		if(getActivity() instanceof AppStartActivity){
			orchestrator = ((AppStartActivity)getActivity()).getOrchestrator();
		}
		if (R.id.continueUser_btn == view.getId()) {
			handleClickOnContinueUserBtn(orchestrator);
		}else if (R.id.switchUser_btn == view.getId()) {
			handleClickOnSwitchUserBtn(orchestrator);
		}
	}
	
	
	/**
	 * Writes to the private "fiostv.pref" file and always sets prov_method to 1. commit writes
	 * synchronously. Any exception is logged and swallowed, so the caller never sees a failure.
	 */
	public void saveCredentials(final String userName,final String password,final boolean isRememberMeChecked) {
		try {
			final SharedPreferences mPrefs = mActivity.getApplicationContext()
					.getSharedPreferences(
							"fiostv.pref",
							Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = mPrefs.edit();

			editor.putInt("prov_method", 1);
			editor.putString("sso_userid", userName);
			editor.putString("sso_password", password);
			editor.putBoolean("sso_remember_id", isRememberMeChecked);
			editor.commit();

		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
			MsvLog.prodLogging(TAG,e.getMessage());
		}
	}
}
