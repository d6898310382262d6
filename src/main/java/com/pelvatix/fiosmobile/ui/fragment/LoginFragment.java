/*
 * Shows the sign-in screen, fills it from saved login state, and runs the login command, saving or
 * clearing credentials depending on the result. onActivityCreated looks up the views, calls
 * fillUserPreferenceData to fill the fields from LoginScreenState or the device-encrypted
 * credentials, and wires the buttons. loginUser resolves the real user name behind a masked
 * display, resets per-user preferences when a different user signs in, and executes LoginCmd with
 * this fragment as listener. onCommandSuccess and onCommandError persist the outcome through
 * UserPrefManager, swap the ViewSwitcher back, and forward to the optional outer listener. The
 * invalid-attempt counter lives in the "fiostv.pref" shared preferences.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.LoginCmd;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.RecentWatchedDataManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.data.LoginScreenState;
import com.pelvatix.fiosmobile.mm.msv.data.UserPreferences;
import com.pelvatix.fiosmobile.sso.SSOException;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthManager;

/**
 * Implements CommandListener so that LoginCmd reports back here; each result is then passed on to
 * mListener when one was supplied.
 */
public class LoginFragment extends BaseFragment implements CommandListener {
    private static final String TAG = LoginFragment.class.getSimpleName();

    private ProgressBar m_signinBar;
    private EditText etUserName;
    private EditText etPswd;

    private Button btnSignIn;
    private ImageView iQuestionMarkImageView;
    private RecentWatchedDataManager mRecentWatchedDataManager;
    private SharedPreferences m_prefs;
    private Button mRegisterBtn;
    private TextView mFiosVersion;
    private ScrollView mScrollView;

    private ImageView fiosLogo;

    /**
     * Copy of LoginScreenState's remember flag read in fillUserPreferenceData; it decides whether
     * the saved password goes into the password field.
     */
    private boolean rememberMe;
    private CheckBox cbIsRememberUserId;
    private Context mContext;
    private FrameLayout mProgressLayout;
    private ViewSwitcher mSwitcher;
    private ProgressDialog mProgressDialog;

    private Activity mActivity;

    private SSOWebUtils ssoWebUtils;

    private HydraAuthManager hydraAuth;
    private LoginScreenState loginScreenState;

    private LinearLayout mLogoWraper;

    private SSOLogin ssoLogin;

    /**
     * Frame animation taken from the dot progress image background; it is only started through
     * mRunAnimation.
     */
    AnimationDrawable dotAnimation;

    UserPrefManager userPrefManager;

    UserPreferences userPreference;

    /**
     * Full, unmasked user name restored from saved state; loginUser uses it when the field shows
     * the masked form, and onCommandSuccess compares it with the name that just signed in.
     */
    String storedUserName;
    String storedUserPswd;
    String userName;
    String password;

    /**
     * Stays null with the no-argument constructor, which is why every forward to it is
     * null-checked.
     */
    private CommandListener mListener;

    public LoginFragment() {
    }

    public LoginFragment(CommandListener listener) {
        mListener = listener;
    }

    /**
     * Runnable to start progress update for transition animation
     */
    private Runnable mRunAnimation = new Runnable() {
        @Override
        public void run() {
            if (dotAnimation != null) {
                dotAnimation.start();
            }
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The help icon opens a plain alert with one OK button built from string
                // resources.
                case R.id.login_img_help:
                    CommonUtils.showFiOSAlertDialog(1, null,
                            getString(R.string.checked_title),
                            getString(R.string.checked_message), 0,
                            "OK", null, null, false, true, mActivity);

                    break;
                case R.id.login_button_register:
                    handleClickOnRegisterButton();
                    break;
                case R.id.login_help_troubleshoot:
                    handleTroubleshoot();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Writes the checkbox state to both the screen state and the application preference manager,
     * so the flag survives in both places; the branches in fillUserPreferenceData read from one or
     * the other.
     */
    private CompoundButton.OnCheckedChangeListener rememberCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    loginScreenState.setRememberMe(isChecked);
                    FiosTVApplication.getInstance().getPrefManager()
                            .setRememberMe(isChecked);
                }

            };
    private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            boolean isHandled = false;
            // A hardware Enter key only hides the keyboard and returns false, leaving the event to
            // default handling; the IME Done and Go actions hide it and are reported as consumed.
            if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager in = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            } else if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || (actionId == EditorInfo.IME_ACTION_GO)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                isHandled = true;
            }
            return isHandled;
        }

    };

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the activity is available as soon as the fragment is attached;
        // onCreate refreshes it from getActivity.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrackingUtils.setCurrentPage(new OmniNames("application login"));
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the views are later found through the activity, which works
        // once the fragment view is part of the activity's hierarchy by onActivityCreated.
        return inflater.inflate(R.layout.loadapp, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets keep whatever orientation the activity allows.
        if (!AppUtils.isTabletDevice(mActivity.getApplicationContext())) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A non-null saved state means the fragment is being recreated, so the page load is
        // tracked only on first creation.
        if (savedInstanceState == null) {
            TrackingHelper.trackPageLoad();
        }
        FiosTVApplication.setOverrideVasFlag(false);

        mContext = mActivity;

        Window window = mActivity.getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        m_prefs = mActivity.getSharedPreferences("fiostv.pref",
                Context.MODE_PRIVATE);

        m_signinBar = (ProgressBar) mActivity
                .findViewById(R.id.progressBar);
        etUserName = (EditText) mActivity
                .findViewById(R.id.login_textbox_userid);
        etPswd = (EditText) mActivity
                .findViewById(R.id.login_textbox_password);
        // The flags ask the keyboard for plain text with no suggestions while the characters stay
        // visible.
        etUserName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mProgressLayout = (FrameLayout) mActivity
                .findViewById(R.id.progress_layout);
        mScrollView = (ScrollView) mActivity.findViewById(R.id.scroll_layout);
        mSwitcher = (ViewSwitcher) mActivity.findViewById(R.id.switcher);
        etUserName.requestFocus();
        cbIsRememberUserId = (CheckBox) mActivity
                .findViewById(R.id.login_checkbox_savepassword);
        // The listener is attached before fillUserPreferenceData, so the setChecked calls made
        // while filling also pass through it and persist the remember flag.
        cbIsRememberUserId
                .setOnCheckedChangeListener(rememberCheckedListener);

        // Must run after the user name, password and checkbox views are found, because it writes
        // into all three.
        fillUserPreferenceData();

        // Gives the password field a Go action; editListener treats Go like Done.
        if (FiosTVApplication.isKindle()) {
            etPswd.setImeOptions(EditorInfo.IME_ACTION_GO);
        }
        iQuestionMarkImageView = (ImageView) mActivity
                .findViewById(R.id.login_img_help);
        iQuestionMarkImageView.setOnClickListener(mOnClickListener);

        btnSignIn = (Button) mActivity
                .findViewById(R.id.login_button_signin);

        fiosLogo = (ImageView) mActivity.findViewById(R.id.fios_logo);
        mLogoWraper = (LinearLayout) mActivity.findViewById(R.id.logo_wraper);

        mRegisterBtn = (Button) mActivity
                .findViewById(R.id.login_button_register);

        mFiosVersion = (TextView) mActivity.findViewById(R.id.fios_version_textview);
        mFiosVersion.setText(FiosTVApplication.getAppVersion());

        // Troubleshoot login link, shown without underline
        TextView tvForgot = (TextView) mActivity.findViewById(R.id.login_help_troubleshoot);
        tvForgot.setOnClickListener(mOnClickListener);
        StringBuilder forgotHtmlUrl = new StringBuilder();
        // Builds an anchor tag whose target is the configured forgot-password URL and whose text
        // is the trouble-login string, so Html.fromHtml produces one URLSpan over the label.
        forgotHtmlUrl.append("<a href='")
                .append(MasterConfigUtils.getBootStrapStringPropertyValue(mActivity.getApplicationContext(),
                        "sso_sso_forgot_link")) //$NON-NLS-1$
                .append("'>") //$NON-NLS-1$
                .append(getString(R.string.trouble_login)).append("</a>"); //$NON-NLS-1$

        Spannable spannableText = (Spannable) Html.fromHtml(forgotHtmlUrl.toString());
        // Each URLSpan range gets an extra span that turns the underline off at draw time; the
        // link stays clickable but is drawn without an underline.
        for (URLSpan urlSpan : spannableText.getSpans(0, spannableText.length(), URLSpan.class)) {
            spannableText.setSpan(new UnderlineSpan() {

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                }
            }, spannableText.getSpanStart(urlSpan), spannableText.getSpanEnd(urlSpan), 0);
        }

        tvForgot.setText(spannableText);
        etPswd.setOnEditorActionListener(editListener);

        // All four DVR cache sections are flagged dirty when the screen is set up, so code that
        // checks these flags treats earlier DVR data as stale.
        FiosTVApplication.getDvrCache().setRecordedDirty(true);
        FiosTVApplication.getDvrCache().setScheduleDirty(true);
        FiosTVApplication.getDvrCache().setActiveRecordingDirty(true);
        FiosTVApplication.getDvrCache().setSeriesDirty(true);

        btnSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The keyboard is hidden first in both branches; without a connection only the
                // network message is shown and no login starts.
                AppUtils.hideKeyPad(mContext, etPswd);
                if (!CommonUtils.isConnectedToInternet()) {
                    CommonUtils.displayNetworkMsgNotExit(mActivity);
                } else {
                    loginUser();
                    // These session values are set after loginUser returns, whichever path it
                    // took.
                    CommonUtils.setNewSession(true);
                    CommonUtils.setLiveTvPlayInSingleSession(0);
                    CommonUtils.setDVRRecordingInSingleSession(0);
                }

            }
        });

        mRegisterBtn.setOnClickListener(mOnClickListener);

        // The dot image lives inside the switcher's progress view; its background resource is an
        // animation list, so getBackground is cast to AnimationDrawable.
        ImageView mProgressBar = (ImageView) mSwitcher
                .findViewById(R.id.dotprogressBar);
        mProgressBar.setBackgroundResource(R.drawable.loading_animation);
        dotAnimation = (AnimationDrawable) mProgressBar
                .getBackground();

        mActivity.runOnUiThread(mRunAnimation);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Chooses among three sources: a name already in LoginScreenState, otherwise the name
     * decrypted for this device ID, otherwise nothing, in which case the app is marked as never
     * logged in. Where a name is shown, all characters after the first four are replaced by '*'
     * (e.g. "abcdefg" becomes "abcd***"), and focus moves to the password field.
     */
    private void fillUserPreferenceData() {
        String decryptedUserName;
        String deviceId = DeviceIdentity.getDeviceUniqueID();
        boolean isRememberMe = false;
        userPrefManager = UserPrefManager.getInstance();
        loginScreenState = (LoginScreenState) userPrefManager.getUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE);

        // The first run has no saved state, so an empty one is registered so that later calls on
        // loginScreenState have an object to work on.
        if (loginScreenState == null) {
            loginScreenState = new LoginScreenState();
            userPrefManager.changeUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE, loginScreenState);
        }

        if (!TextUtils.isEmpty(loginScreenState.getUserNameFull())) {
            storedUserName = loginScreenState.getUserNameFull();
            boolean isSSOApiError = FiosTVApplication.getInstance()
                    .getPrefManager().getBooleanPrefValue("is_sso_api_error");
            // After a logout or an SSO API error, the saved password and remember flag are wiped
            // and both flags are cleared. The name is still shown masked when it matches the
            // device-encrypted name ignoring case.
            if (CommonUtils.isFromLogout() || isSSOApiError) {

                decryptedUserName = CommonUtils.getDecryptedUserName(deviceId);
                FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue(
                        "is_sso_api_error", false);
                if ((!TextUtils.isEmpty(decryptedUserName))
                        && (!TextUtils.isEmpty(storedUserName))
                        && (decryptedUserName.equalsIgnoreCase(storedUserName))) {
                    isRememberMe = true;
                } else {
                    isRememberMe = false;
                }
                CommonUtils.setisFromLogout(false);

                loginScreenState.setPasswordFull(""); //$NON-NLS-1$
                storedUserPswd = ""; //$NON-NLS-1$
                loginScreenState.setRememberMe(false);

            } else {
                storedUserPswd = loginScreenState
                        .getPasswordFull();
            }
            // In the logout or error branch this reads the false just written, so the password
            // field is emptied there.
            rememberMe = loginScreenState.getRememberMe();
            if (rememberMe) {
                isRememberMe = true;
                etPswd.setText(storedUserPswd);
            } else {
                etPswd.setText(""); //$NON-NLS-1$
            }
            // Names of four or fewer characters are shown as they are; for exactly four, the
            // masked remainder is empty.
            if (isRememberMe && storedUserName.length() > 3) {
                String maskedRest = (storedUserName.substring(4, storedUserName.length()));
                maskedRest = maskedRest.replaceAll("(?s).", "*");
                etUserName.setText(storedUserName.substring(0, 4) + maskedRest);
            } else {
                etUserName.setText(storedUserName);
            }

            etPswd.requestFocus();
            cbIsRememberUserId.setChecked(rememberMe);

        } else if (!TextUtils.isEmpty(CommonUtils.getDecryptedUserName(deviceId))) {

            loginScreenState.setUserNameFull(CommonUtils.getDecryptedUserName(deviceId));
            storedUserName = loginScreenState.getUserNameFull();
            if (storedUserName.length() > 3) {
                String maskedRest = (storedUserName.substring(4, storedUserName.length()));
                maskedRest = maskedRest.replaceAll("(?s).", "*");
                etUserName.setText(storedUserName.substring(0, 4) + maskedRest);
            } else {
                etUserName.setText(storedUserName);
            }

            if (!TextUtils.isEmpty(CommonUtils.getDecryptedPassword(deviceId))) {
                loginScreenState.setPasswordFull(CommonUtils.getDecryptedPassword(deviceId));
                storedUserPswd = loginScreenState.getPasswordFull();
                etPswd.setText(storedUserPswd);
            }

            etPswd.requestFocus();
            // Here the checkbox follows the application preference manager, not LoginScreenState.
            cbIsRememberUserId.setChecked(FiosTVApplication.getInstance().getPrefManager()
                    .getRememberMe());

        } else {
            CommonUtils.setIsApplicationLoggedInOnce(false);
            MsvLog.i("LOGIN:: ", "set Is Application Logged In Once false.........: false");
        }
    }

    /**
     * Clears the fields and unchecks remember-me, which through the checkbox listener also
     * persists false. The tracking event fires only when a browser activity was actually started.
     */
    private void handleTroubleshoot() {
        resetPreferences();

        if (showInBrowser(MasterConfigUtils.getBootStrapStringPropertyValue(
                mActivity.getApplicationContext(), "sso_sso_forgot_link"))) { //$NON-NLS-1$
            TrackingHelper.trackAuthenticationEvent("forgot password", "unavailable");
        }
    }

    private void handleClickOnRegisterButton() {
        resetPreferences();

        if (showInBrowser(MasterConfigUtils.getBootStrapStringPropertyValue(
                mActivity.getApplicationContext(), "sso_sso_new_user_reg"))) { //$NON-NLS-1$
            TrackingHelper.trackAuthenticationEvent("register now", "unavailable");
        }
    }

    /**
     * Returns false for an empty URL or when no installed activity can handle the VIEW intent;
     * true means the activity was started.
     */
    private boolean showInBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Unchecking fires rememberCheckedListener, so the reset is written to saved state as well as
     * the UI.
     */
    private void resetPreferences() {
        cbIsRememberUserId.setChecked(false);
        etUserName.setText(""); //$NON-NLS-1$
        etPswd.setText(""); //$NON-NLS-1$
    }

    /**
     * Validates the entered credentials and starts the login command.
     */
    private void loginUser() {
        // A trailing '*' means the masked display was left untouched, so the full stored name is
        // used; e.g. field "abcd***" with stored "abcdefg" logs in as "abcdefg". Any other entry
        // equal to the stored name ignoring case also maps to the stored spelling.
        String userNameEntered = etUserName.getText().toString().trim();
        if (storedUserName != null) {
            if (userNameEntered.endsWith("*")) {
                userName = storedUserName;
            } else if (userNameEntered.equalsIgnoreCase(storedUserName)) {
                userName = storedUserName;
            } else if (!userNameEntered.equalsIgnoreCase(storedUserName)) {
                userName = userNameEntered;
            }
        } else {
            userName = etUserName.getText().toString().trim();
        }
        password = etPswd.getText().toString().trim();
        boolean isRememberMe = cbIsRememberUserId.isChecked();
        if (userName.contains("@mail.example")) { //$NON-NLS-1$
            userName = userName.substring(0, userName.indexOf("@mail.example")); //$NON-NLS-1$
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // A name that differs from the device-encrypted one counts as a new user, so SSO data,
            // section flags, dashboard tabs, settings and the message ID are reset before logging
            // in.
            if (!isSameUserLogginIn(userName)) {
                CommonUtils.resetSSOList(); // Clearing SSO list
                enableDBFlags();
                clearDashboardTabPreferences();
                clearSettingsPreferences();
                FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).resetMessageId();
            }
            // The button stays disabled and the progress view showing until onCommandError turns
            // them back; on success they are left as they are.
            btnSignIn.setEnabled(false);
            switchView();

            // The same-user check runs again here so LoginCmd is told whether the name matches the
            // device-encrypted one.
            Command loginCommand = new LoginCmd(mActivity, this, true, userName, password, isRememberMe, true, isSameUserLogginIn(userName));
            loginCommand.execute();

        } else {

            CommonUtils.showFiOSAlertDialog(1,
                    null,
                    mContext.getString(R.string.error),
                    mContext.getString(R.string.error_msg_enter_user_pwd),
                    0, mActivity.getString(R.string.ok), null, null,
                    false, true,
                    mActivity);
        }
    }

    /**
     * Reset Dashboard Tabs Preferences
     */
    private void clearDashboardTabPreferences() {
        SharedPreferences.Editor prefEditor = mActivity.getSharedPreferences("fiostv.pref",
                Context.MODE_PRIVATE).edit();
        // Both tab flags go back to true; commit writes synchronously before the login command
        // starts.
        prefEditor.putBoolean("DASHBOARD SELECTED TAB", true);

        prefEditor.putBoolean("DASHBOARD DVR SELECTED TAB", true);

        prefEditor.commit();
    }

    /**
     * Reset Settings Preferences
     */
    private void clearSettingsPreferences() {
        SharedPreferences.Editor prefEditor = mActivity.getSharedPreferences("fiostv.pref",
                Context.MODE_PRIVATE).edit();
        // Closed captions are set off and the other setting on, and the SSO password is marked as
        // required again.
        prefEditor.putBoolean("hls_cc_on_off", false);
        prefEditor.putBoolean("digital_smith_on_off", true);
        prefEditor.commit();
        CommonUtils.setSSOPwdRequired(true);
    }

    /**
     * <p>
     * Enable database flags
     */
    public void enableDBFlags() {
        // Sets each of the ten section keys to 1; it is called from loginUser only when a
        // different user signs in.
        SharedPreferences.Editor prefEditor = mActivity.getSharedPreferences("fiostv.pref",
                Context.MODE_PRIVATE).edit();

        prefEditor.putInt("ON NOW", 1);

        prefEditor.putInt("UP NEXT", 1);

        prefEditor.putInt("ON DEMAND", 1);

        prefEditor.putInt("MY RECORDINGS", 1);

        prefEditor.putInt("RECENTLY WATCHED", 1);
        prefEditor.putInt("FAVORITES", 1);
        prefEditor.putInt("TRENDING ON TWITTER", 1);

        prefEditor.putInt("OLYMPICS ON NOW", 1);
        prefEditor.putInt("OLYMPICS UP NEXT", 1);
        prefEditor.putInt("OLYMPICS TONIGHT", 1);

        prefEditor.commit();
    }

    /**
     * Shows the loading indicator.
     */
    public void startLoadingIndicator() {
        // The dialog is reused while it exists and is only shown when not already showing, so
        // repeated calls do not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity,
                    ProgressDialog.THEME_HOLO_LIGHT);
        }
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog
                .setMessage(mActivity.getString(R.string.load_hotlist));
        // Cancelling the dialog finishes the whole activity rather than returning to the form.
        mProgressDialog.setOnCancelListener(cancelListener);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses the loading indicator.
     */
    public void stopLoadingIndicator() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulled after dismissal so the next start builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            mActivity.finish();
        }
    };

    @Override
    public void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("application login"));
        // The animation is restarted each time the fragment resumes.
        mActivity.runOnUiThread(mRunAnimation);
        super.onResume();
        MsvLog.i(TAG, "onResume called..................");
    }

    @Override
    public void onPause() {
        super.onPause();
        MsvLog.i(TAG, "onPause called.........................");
    }

    @Override
    public boolean onBackPressed() {
        // Only tracking and a log line happen here; the false return is left to the caller to
        // interpret.
        TrackingHelper.trackNoLogin();
        MsvLog.i(TAG, "onPause called.........................");
        return false;
    }

    @Override
    public void onDestroy() {
        // Teardown runs inside try so that a failure in any cancel call is logged and
        // super.onDestroy still runs.
        try {
            MsvLog.i(TAG, "onDestroy called...........");
            if (ssoLogin != null) {
                ssoLogin.Destroy();
            }
            if (ssoWebUtils != null) {
                ssoWebUtils.cancelAllTasks();
            }
            if (hydraAuth != null) {
                hydraAuth.cancelHydraAuthTask();
            }
            fiosLogo = null;
            hydraAuth = null;
        } catch (Exception e) {
            MsvLog.e(TAG, e);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {

        // If the fragment stops while the progress view is showing, it switches back so the form
        // is what appears when it returns.
        if (mSwitcher.getCurrentView().getId() != R.id.scroll_layout) {
            switchView();
        }
        super.onStop();
        MsvLog.i(TAG, "onStop called...........");

    }

    @Override
    public void onStart() {
        super.onStart();
        MsvLog.i(TAG, "onStart called...........");
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Logo wrapper height and top margin are read again from dimension resources, which can
        // resolve to different values for the new configuration.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.fios_signin_logo_height));

        params.topMargin = getResources().getDimensionPixelSize(R.dimen.fios_signin_logo_margin);

        mLogoWraper.setLayoutParams(params);
    }

    @Override
    public void onCommandSuccess(Command command) {
        CommonUtils.clearDashboardCardsData();
        MsvLog.d(TAG, "onCommandSuccess: storedUserName :" + storedUserName);
        MsvLog.d(TAG, "onCommandSuccess: userName :" + userName);

        // The comparison is case-sensitive: a different name wipes all user preference data and
        // builds a fresh login state, while the same name only updates the existing state.
        if (!TextUtils.isEmpty(storedUserName) && !storedUserName.equals(userName)) {
            userPrefManager.clearUserPreferenceData();
            userPrefManager = UserPrefManager.getInstance();
            loginScreenState = (LoginScreenState) userPrefManager
                    .getUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE);
            if (loginScreenState == null) {
                loginScreenState = new LoginScreenState();
                userPrefManager.changeUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE, loginScreenState);
            }

            // Always true at this point, since a null state was replaced just above.
            if (loginScreenState != null) {
                loginScreenState.setUserNameFull(userName);
                loginScreenState.setPasswordFull(password);
                loginScreenState.setRememberMe(cbIsRememberUserId.isChecked());
            }
            userPrefManager.changeUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE, loginScreenState);
            userPrefManager.saveUserPreference();
        } else {

            loginScreenState.setUserNameFull(userName);
            loginScreenState.setPasswordFull(password);
            loginScreenState.setRememberMe(cbIsRememberUserId.isChecked());
            userPrefManager.changeUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE, loginScreenState);
            userPrefManager.saveUserPreference();
        }

        // A successful login sets the failed-attempt counter back to its base value of 1.
        resetInvalidLoginCounter();

        if (mListener != null) {
            mListener.onCommandSuccess(command);
        }
    }

    @Override
    public void onCommandError(Command command, Exception e) {

        // Nothing is saved or restored when the fragment is not visible, and the outer listener is
        // then not told either.
        if (isVisible()) {

            // The name is kept for the next visit, but the password is wiped and remember-me
            // turned off.
            loginScreenState.setUserNameFull(userName);
            loginScreenState.setPasswordFull(""); //$NON-NLS-1$
            loginScreenState.setRememberMe(false);
            userPrefManager.changeUserPreferenceState(UserPrefManager.LOGIN_SCREEN_STATE, loginScreenState);
            userPrefManager.saveUserPreference();

            btnSignIn.setEnabled(true);
            int invalidLoginCount = getInvalidLoginAttempts();
            if (e instanceof SSOException) {
                ((SSOException) e).getExceptionCode();
            }

            // The counter starts at 1, so this fires once the stored value reaches 3; the counter
            // is reset and the forgot-password page opens.
            if (invalidLoginCount > 2) {
                resetInvalidLoginCounter();
                displayForgotPasswordWindow();
            }

            MsvLog.d(TAG, "Preference count after: = " + m_prefs.getInt("Login_attempt_count", 1));
            // Switches back from the progress view to the form, matching the switch made in
            // loginUser.
            switchView();

            if (mListener != null) {
                mListener.onCommandError(command, e);
            }
        }
    }

    /**
     * Returns number of invalid login attempts
     *
     * @return number of invalid login attempts
     */
    private int getInvalidLoginAttempts() {
        // Reassigns m_prefs from the application context before reading; a missing key yields 1,
        // the same base value the reset writes.
        m_prefs = mActivity.getApplicationContext().getSharedPreferences("fiostv.pref",
                Context.MODE_PRIVATE);
        return m_prefs.getInt("Login_attempt_count", 1);
    }

    private void incrementCounter() {

        // Adds one to the value read through getInvalidLoginAttempts and commits it synchronously.
        SharedPreferences.Editor editor = m_prefs.edit();
        editor.putInt("Login_attempt_count",
                getInvalidLoginAttempts() + 1);
        editor.commit();
    }

    /**
     * Relies on m_prefs having been set in onActivityCreated or getInvalidLoginAttempts.
     */
    private void resetInvalidLoginCounter() {
        SharedPreferences.Editor editor = m_prefs.edit();
        editor.putInt("Login_attempt_count", 1);
        editor.commit();
    }

    private void displayForgotPasswordWindow() {
        // Opens the configured forgot-password URL only while the fragment is visible.
        if (isVisible()) {
            Uri uri = Uri
                    .parse(MasterConfigUtils
                            .getBootStrapStringPropertyValue(
                                    mActivity.getApplicationContext(),
                                    "sso_sso_forgot_link")); //$NON-NLS-1$
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Toggles between the form (scroll_layout) and the progress view; the dot animation is
     * restarted only when moving to the progress view.
     */
    private void switchView() {
        if (mSwitcher.getCurrentView().getId() == R.id.scroll_layout) {
            mActivity.runOnUiThread(mRunAnimation);
            mSwitcher.showNext();
        } else {
            mSwitcher.showPrevious();
        }
    }


    /**
     * The device ID comes from the app data object, with null replaced by an empty string before
     * decrypting. The result is true only when both names are non-empty and equal
     * case-sensitively.
     */
    private boolean isSameUserLogginIn(String userName) {
        String deviceId = FiosTVApplication
                .GetMsvAppData().getDeviceID();
        if (deviceId == null) {
            deviceId = ""; //$NON-NLS-1$
        }
        String storedUsername = CommonUtils.getDecryptedUserName(deviceId);

        return !TextUtils.isEmpty(storedUsername)
                && !TextUtils.isEmpty(userName)
                && storedUsername.equals(userName);
    }
}
