/*
 * Shows parental-control PIN and account-password prompts and reports the outcome to a
 * ParentalControlPinResponseListener. showDialog(id) picks a layout for one of six modes (set PIN,
 * enter PIN, change PIN, forgot PIN, rent/purchase password, preferences password), builds a
 * FiOSAlertDialog and routes OK to handleOKBtnPress() and cancel to dismissPinDialog(). Success or
 * failure usually reaches the listener 300 ms later through a Handler message. Wrong PINs count
 * down from five; at zero a static flag blocks PIN entry for five minutes. On API 23 and above the
 * instance injects itself, prepares a keystore-backed Cipher and lets FingerprintUiHelper accept a
 * fingerprint in place of the PIN, pausing and restarting it from lifecycle callbacks and an
 * app-background broadcast.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.fingerprint.FingerprintUiHelper;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsServerManager;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.sso.SSOUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.inject.Inject;

/**
 * FingerprintUiHelper.Callback lets the fingerprint helper call back into onAuthenticated(),
 * onError() and checkUserBlocked().
 */
public class ParentalControlPinDialog extends DialogFragment implements FingerprintUiHelper.Callback{
	private static final String TAG = ParentalControlPinDialog.class.getSimpleName();

	/**
	 * Only FINGERPRINT lets startListening() run; NEW_FINGERPRINT_ENROLLED is set when
	 * initCipher() fails, which keeps the fingerprint listener off.
	 */
	public enum Stage {
		FINGERPRINT,
		NEW_FINGERPRINT_ENROLLED,
	}

	/**
	 * 300000 ms is five minutes of lockout after MAX_PIN_ATTEMPTS wrong PINs.
	 */
	private static final long TIME_USER_BLOCKED = 300000;
	/**
	 * Index values for dismissPinDialog(): 1 also shows the "PIN has been set" confirmation, 0
	 * only closes the dialog.
	 */
	private static final int parental_Pin_Cancelpopup = 0;
	private static final int parental_Pin_Set = 1;
	private static final int MAX_PIN_ATTEMPTS = 5;
	private static final int PIN_LENGTH = 4;
	/**
	 * Dialog mode ids; SHOW_PIN_PWD_DIALOG_PREFERENCES (60) doubles as the error code that makes
	 * showPasswordInvalidDialog() show its recovery-link variant.
	 */
	private static final int SHOW_PIN_SETUP_DIALOG = 1;
	public static final int SHOW_PIN_LOGIN_DIALOG = 2;
	public static final int SHOW_PIN_CHANGE_DIALOG = 3;
	/**
	 * Handler message codes that the handler maps to onPinValidationFail() and
	 * onPinValidationPass().
	 */
	private static final int PIN_VALIDATE_FAILED = 301;
	private static final int PIN_VALIDATE_PASSED = 302;
	/**
	 * Static, so it is shared by all instances; it holds the mode that opened the forgot-PIN
	 * dialog, and cancelling the forgot or password dialog reopens that mode.
	 */
	private static int dialogIdInitiatedForgotPin;
	private static final int SHOW_PIN_FORGOT_DIALOG = 4;
	public static final int SHOW_PIN_PWD_DIALOG_RENTPURCHASE = 5;

	private boolean isFromLiveTv = false;
	private LayoutInflater factory;
	private Dialog pinDialog;
	private FiOSAlertDialog.Builder pinDialogBuilder;
	/**
	 * -1 means no PIN is stored; showDialog() reloads it from preferences on every call.
	 */
	private int savedPin = -1;
	private Context context;
	private EditText inputPIN;
	private Button okBtn;
	private Button cancelBtn;
	private EditText newPIN;
	private EditText confirmNewPIN;
	private EditText credentials;
	private TextView pwdDialogSubtitle;
	private int buyRentValue;
	private TextView forgotPW;
	private CheckBox checkSSOPwdRequired;
	private TextView showMsg;
	/**
	 * Reset to MAX_PIN_ATTEMPTS each time a login dialog is built, so reopening the dialog
	 * restores the full count unless the user is already blocked.
	 */
	private int leftPinAttempts;
	private int currentDialogId;
	boolean useFingerprintPreference;
	private EditText userId;
	private View pinView;
	private ParentalControlPinResponseListener responseListener;
	private Handler userBlockedHandler;
	private Dialog userBlockedDialog;
	private SSOLogin ssoLogin;
	private FiosPrefManager mFiosPref;
	private boolean isPurchasePinDialog = false;
	private boolean isFreeRentDialog = false;
	private DialogInterface.OnCancelListener onPCCancelListener;
	/**
	 * Static, so the block covers every instance until the timer from setBlockedUserTimer() clears
	 * it.
	 */
	private static boolean isUserBlocked = false;
	public static final int SHOW_PIN_PWD_DIALOG_PREFERENCES= 60;
    private FingerprintUiHelper mFingerprintUiHelper;
    private FingerprintManagerCompat.CryptoObject mCryptoObject;
    private RelativeLayout fingerprintContainer;
    /**
     * Alias of the keystore entry that createKey() generates and initCipher() reads;
     * SECRET_MESSAGE is the plaintext tryEncrypt() encrypts to prove the fingerprint unlocked the
     * key.
     */
    private static final String KEY_NAME = "FiOS Parental Control via Fingerprint Dialog Key";
    private static final String SECRET_MESSAGE = "FiOS Parental Control via Fingerprint Dialog Message";
    private Stage mStage = Stage.FINGERPRINT;
    private boolean isFromParentalControlSettingFragment = false;
    private boolean isFromSetup = false;
	/**
	 * These stay null until FiosTVApplication.inject(this) runs the generated adapter, which
	 * happens only on API 23 and above in showDialog() and enableFingerTouch().
	 */
	@Inject FingerprintUiHelper.FingerprintUiHelperBuilder mFingerprintUiHelperBuilder;
	@Inject InputMethodManager mInputMethodManager;
	@Inject KeyguardManager mKeyguardManager;
	@Inject Cipher mCipher;
	@Inject FingerprintManagerCompat mFingerprintManager;
    @Inject KeyStore mKeyStore;
    @Inject KeyGenerator mKeyGenerator;
	@Inject Context mContext;

	/**
	 * Class Constructor.
	 * 
	 * @param context
	 */
	public ParentalControlPinDialog(Context context,
			ParentalControlPinResponseListener responseListener,
			boolean isFromLiveTv) {
		// Builds no views and sets up no fingerprint state; showDialog() does both, so this
		// instance is reusable across modes.
		this.context = context;
		factory = LayoutInflater.from(context);
		this.responseListener = responseListener;
		this.isFromLiveTv = isFromLiveTv;
		ssoLogin = SSOLogin.getInstance(this.context);
	}

	/**
	 * Class Constructor with a cancel listener.
	 *
	 * @param context
	 * @param onPCCancelListener
	 * @param isFromLiveTv
	 * @param responseListener
	 */
	public ParentalControlPinDialog(Context context,
			ParentalControlPinResponseListener responseListener,
			DialogInterface.OnCancelListener onPCCancelListener,
			boolean isFromLiveTv) {
		// When onPCCancelListener is non-null it replaces the internal cancelListener and is also
		// called from the login OK and setup/login cancel paths.
		this.context = context;
		factory = LayoutInflater.from(context);
		this.responseListener = responseListener;
		this.onPCCancelListener = onPCCancelListener;
		this.isFromLiveTv = isFromLiveTv;
		ssoLogin = SSOLogin.getInstance(this.context);

	}

	/**
	 * Dialog to set,validate parental control PIN.
	 *
	 * @param id
	 */
	public void showDialog(final int id) {
		// A second call while the dialog is up is ignored; paths that switch modes call
		// dismissPinDialog() first so this check passes.
		if (pinDialog == null || !pinDialog.isShowing()) {
			String title = "";

			savedPin = FiosTVApplication.getInstance().getPrefManager().getParentalControlPin();

			// With no stored PIN, every non-purchase request becomes the setup dialog; for example
			// showDialog(SHOW_PIN_LOGIN_DIALOG) with savedPin -1 opens setup, while purchase flows
			// keep the requested id.
			if ((savedPin == -1) && (!isPurchasePinDialog)) {
				currentDialogId = SHOW_PIN_SETUP_DIALOG;

			} else {
				currentDialogId = id;
			}

			switch (currentDialogId) {

			case SHOW_PIN_SETUP_DIALOG:
				title = context.getString(R.string.parental_pin_to_be_set);
				pinView = factory.inflate(R.layout.parental_passwd_setup_dialog,
						null);
				newPIN = (EditText) pinView.findViewById(R.id.password_edit);
				showMsg = (TextView) pinView.findViewById(R.id.show_msg);
				confirmNewPIN = (EditText) pinView
						.findViewById(R.id.confirm_password_edit);
				confirmNewPIN.setOnEditorActionListener(editorListener);
				if(mFiosPref == null)
				{
					mFiosPref = FiosTVApplication.getInstance().getPrefManager();
				}
				// isFromSetup true makes enableFingerTouch() build the helper but skip the
				// container lookup and the authentication start.
				isFromSetup = true;
                enableFingerTouch();
				break;
			case SHOW_PIN_LOGIN_DIALOG:
				// While blocked, no PIN view is built; the blocked alert appears instead and the
				// early return also skips registering the background receiver.
				if (!isUserBlocked) {
					leftPinAttempts = MAX_PIN_ATTEMPTS;
					title = context.getString(R.string.parental_pin_already_set);
					pinView = factory.inflate(R.layout.parental_passwd, null);
					inputPIN = (EditText) pinView
							.findViewById(R.id.password_edit);
					forgotPW = (TextView) pinView.findViewById(R.id.forgot_pw);
					showMsg = (TextView) pinView.findViewById(R.id.show_msg);

					forgotPW.setText(Html.fromHtml("<a href=''>"
							+ context.getString(R.string.parental_forgot_pin)
							+ "</a>"));
					forgotPW.setOnTouchListener(forgotPWListener);
					inputPIN.setOnEditorActionListener(editorListener);
					if(mFiosPref == null)
					{
						mFiosPref = FiosTVApplication.getInstance().getPrefManager();
					}
					isFromSetup = false;
                    // Building the helper here, even when fingerprint is not activated, makes it
                    // non-null, so onResume(), onPause() and the background receiver can reach it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FiosTVApplication.getInstance().inject(this);
                        mFingerprintUiHelper = mFingerprintUiHelperBuilder.build(
                                (ImageView) pinView.findViewById(R.id.fingerprint_icon),
                                (TextView) pinView.findViewById(R.id.fingerprint_status), this);
                    }
					// The fingerprint prompt is offered only outside the settings fragment and
					// only when the user has activated fingerprint for parental control.
					if(!isFromParentalControlSettingFragment &&
							mFiosPref.isPCFingerprintActivated())
					{
						enableFingerTouch();
					}

				    break;
				} else {
					showUserBlockedDialog(false);
					return;
				}
			case SHOW_PIN_CHANGE_DIALOG:
				// Change PIN, allow validation of old PIN
				title = context.getString(R.string.parental_pin_change_title);
				pinView = factory.inflate(R.layout.parental_control_change_passwd_dialog, null);
				inputPIN = (EditText) pinView.findViewById(R.id.password_edit);
				newPIN = (EditText) pinView.findViewById(R.id.new_password_edit);
				confirmNewPIN = (EditText) pinView.findViewById(R.id.confirm_password_edit);
				forgotPW = (TextView) pinView.findViewById(R.id.forgot_pw);
				showMsg = (TextView) pinView.findViewById(R.id.show_msg);
				forgotPW.setText(Html.fromHtml("<a href=''>"+ context.getString(R.string.parental_forgot_pin) + "</a>"));
				forgotPW.setOnTouchListener(forgotPWListener);
				confirmNewPIN .setOnEditorActionListener(editorListener);
				break;

			case SHOW_PIN_FORGOT_DIALOG:
				title = context.getString(R.string.parental_pin_forgot_title);
				pinView = factory.inflate(R.layout.parental_pin_forgot, null);
				userId = (EditText) pinView.findViewById(R.id.username_edit);
				// Combined flags turn off suggestions and show the user id as plain visible text.
				userId.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				credentials = (EditText) pinView.findViewById(R.id.password_edit);
				showMsg = (TextView) pinView.findViewById(R.id.show_msg);
				break;

			case SHOW_PIN_PWD_DIALOG_RENTPURCHASE:
				MsvLog.v(TAG,"SHOW_PIN_PWD_DIALOG_RENTPURCHASE");
				pinView = factory.inflate(R.layout.purchase_rent_password_dialog, null);
				showMsg = (TextView) pinView.findViewById(R.id.show_msg);
				pwdDialogSubtitle=(TextView) pinView.findViewById(R.id.enterpassword_subtitle);
				// isFreeRentDialog picks the promo-redemption subtitle over the purchase subtitle.
				if(isFreeRentDialog){
					pwdDialogSubtitle.setText(context.getResources().getString(R.string.purchase_rent_dialog_promo_redemption_msg));
				}else{
					pwdDialogSubtitle.setText(context.getResources().getString(R.string.purchase_rent_dialog_complete_purchase));
				}
				credentials = (EditText) pinView.findViewById(R.id.edittext_pwd);
				okBtn = (Button) pinView.findViewById(R.id.ok_btn);
				cancelBtn = (Button) pinView.findViewById(R.id.cancel_btn);
				forgotPW = (TextView) pinView.findViewById(R.id.forgot_pw);
				checkSSOPwdRequired = (CheckBox) pinView.findViewById(R.id.check_donot_ask_pwd);
				// The checkbox means "don't ask again", so it shows the inverse of the
				// SSO-password-required flag; LoginValidationHandler writes the inverse back on
				// success.
				checkSSOPwdRequired.setChecked(!CommonUtils.isSSOPwdRequired());
				forgotPW.setText(Html.fromHtml("<a href='https://signin.provider.example/sso/ForgotUserIDPassword'>Forgot Password?</a>"));
				// LinkMovementMethod makes the anchor in the HTML text clickable.
				forgotPW.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			case SHOW_PIN_PWD_DIALOG_PREFERENCES:
			    MsvLog.v(TAG,"SHOW_PIN_PWD_DIALOG_PREFERENCES");
                pinView = factory.inflate(R.layout.purchase_rent_password_dialog, null);
                showMsg = (TextView) pinView.findViewById(R.id.show_msg);
                credentials = (EditText) pinView.findViewById(R.id.edittext_pwd);
                okBtn = (Button) pinView.findViewById(R.id.ok_btn);
                cancelBtn = (Button) pinView.findViewById(R.id.cancel_btn);
                forgotPW = (TextView) pinView.findViewById(R.id.forgot_pw);
                checkSSOPwdRequired = (CheckBox) pinView.findViewById(R.id.check_donot_ask_pwd);
                // Preferences mode reuses the purchase layout but hides the checkbox, subtitle and
                // settings text; the checkbox is still bound because handleOKBtnPress code shared
                // with purchase mode refers to the field.
                checkSSOPwdRequired.setVisibility(View.GONE);
                pinView.findViewById(R.id.tv_modify_settings).setVisibility(View.GONE);
                pinView.findViewById(R.id.enterpassword_subtitle).setVisibility(View.GONE);
                forgotPW.setText(Html.fromHtml("<a href='https://signin.provider.example/sso/ForgotUserIDPassword'>Forgot Password?</a>"));
                forgotPW.setMovementMethod(LinkMovementMethod.getInstance());
			}

			String positiveBtnTitle = "";
			// Only the forgot dialog uses a literal "Login" label; every other mode uses the OK
			// string.
			if (currentDialogId == SHOW_PIN_FORGOT_DIALOG) {
				positiveBtnTitle = "Login";
			} else {
				positiveBtnTitle = context.getString(R.string.btn_str_OK);
			}

			pinDialogBuilder = new FiOSAlertDialog.Builder(context);
			// Both password modes use buttons inside their own layout and set no title, so the
			// builder gets no positive or negative button.
			if (currentDialogId == SHOW_PIN_PWD_DIALOG_RENTPURCHASE || currentDialogId == SHOW_PIN_PWD_DIALOG_PREFERENCES) {
				okBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MsvLog.v(TAG, "onClick...");
						handleOKBtnPress(currentDialogId);
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismissPinDialog(parental_Pin_Cancelpopup);
						MsvLog.v(TAG,"onClick cancelBtn...");
						// Outside purchase, cancel returns to the mode that opened the forgot
						// flow; in purchase it reports failure 300 ms later.
						if (!isPurchasePinDialog) {
							showDialog(dialogIdInitiatedForgotPin);
						} else {
							handler.sendEmptyMessageDelayed(PIN_VALIDATE_FAILED, 300);
						}
					}
				});
			} else {
				pinDialogBuilder.setTitle(title);
				pinDialogBuilder.setPositiveButton(positiveBtnTitle,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						handleOKBtnPress(currentDialogId);
					}
				});

				pinDialogBuilder.setNegativeButton(
						context.getString(R.string.btn_str_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dismissPinDialog(parental_Pin_Cancelpopup);
								// Cancel outcome depends on the mode: setup and login notify the
								// external listener and report failure, forgot returns to the
								// originating dialog (or fails in purchase), and change PIN only
								// closes.
								if ((currentDialogId == SHOW_PIN_SETUP_DIALOG)
										|| (currentDialogId == SHOW_PIN_LOGIN_DIALOG)) {

									if (onPCCancelListener != null) {
										onPCCancelListener.onCancel(pinDialog);
									}

									handler.sendEmptyMessageDelayed(
											PIN_VALIDATE_FAILED, 300);
								} else if ((currentDialogId == SHOW_PIN_FORGOT_DIALOG)
										&& (!isPurchasePinDialog)) {
									showDialog(dialogIdInitiatedForgotPin);
								} else if ((currentDialogId == SHOW_PIN_FORGOT_DIALOG)
										&& (isPurchasePinDialog)) {
									handler.sendEmptyMessageDelayed(
											PIN_VALIDATE_FAILED, 300);
								}
							}
						});
			}

			pinDialogBuilder.setContentView(pinView);
			pinDialog = pinDialogBuilder.create();
			// Keeps the soft keyboard open so PIN entry can start at once.
			pinDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			pinDialog.show();
			pinDialog.setCanceledOnTouchOutside(false);
			pinDialog.setOnKeyListener(searchKeyListener);
			// Marks the PIN dialog as shown for the settings fragment; dismissPinDialog() clears
			// the mark.
			ParentalControlSettingFragment.setParentalPinDialogShownFlag(true);

			// Exactly one cancel listener is installed: the caller's when given, otherwise the
			// internal one.
			if (onPCCancelListener == null) {
				pinDialog.setOnCancelListener(cancelListener);
			}

			if (onPCCancelListener != null) {
				pinDialog.setOnCancelListener(onPCCancelListener);
			}

			// inputPIN is assigned only in login and change modes and is never reset, so it can
			// still be set when a later mode of the same instance is shown.
			if (inputPIN != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputPIN,
						InputMethodManager.SHOW_FORCED);
			}

	        // The receiver is registered on the application context, so it stays active until
	        // unregisterReceiver() runs from OK handling or dismissPinDialog().
	        IntentFilter appBackgroundFilter=new IntentFilter();
	        appBackgroundFilter.addAction("com.pelvatix.fiosmobile.isappbackground.action.evt");
	        FiosTVApplication.getAppInstance().getApplicationContext().registerReceiver(isAppBackgroundReceiver, appBackgroundFilter);
		}
	}
    /**
     * Reads the fingerprint preference and, on API 23 and above, injects and builds the helper.
     * Outside setup mode, when hardware is available, it toasts any missing enrolment, prepares
     * the crypto object, shows the fingerprint container and starts listening if the stage is
     * FINGERPRINT.
     */
    private void enableFingerTouch()
    {
    	useFingerprintPreference = mFiosPref.isFingerTouchEnabled();
        if(useFingerprintPreference && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FiosTVApplication.getInstance().inject(this);
            if(!isFromSetup) fingerprintContainer = (RelativeLayout) pinView.findViewById(R.id.fingerprint_container);
            mFingerprintUiHelper = mFingerprintUiHelperBuilder.build(
                    (ImageView) pinView.findViewById(R.id.fingerprint_icon),
                    (TextView) pinView.findViewById(R.id.fingerprint_status), this);
            if(FingerprintUiHelper.isFingerprintAuthAvailable() && !isFromSetup
            		) {
                // Only shows a hint toast when no fingerprint or secure lock screen is set up
                isFingerprintEnrolled();
                updateStage();
                // Availability is checked again after the enrolment toasts; if it is no longer
                // available, the helper is stopped instead of started.
                if (!FingerprintUiHelper.isFingerprintAuthAvailable()) {
                    disableFingerprint();
                } else {
                    fingerprintContainer.setVisibility(View.VISIBLE);
                    // This is the no-argument showDialog(), which creates the key and cipher, not
                    // the PIN dialog.
                    showDialog();
                    // If fingerprint authentication is available, start
                    // authentication with the CryptoObject
                    if (mStage == Stage.FINGERPRINT) {
                        mFingerprintUiHelper.startListening(mCryptoObject);
                    }
                }
            }
        }
    }
	/**
	 * Method to hide Soft KeyBoard if its visible
	 */
	private void hideSoftKeyboard()
	{
		// Takes the window token from the first non-null input field in this order; any of them
		// belongs to the PIN dialog's window when set in the current mode.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = null;
		if(inputPIN != null)
			view = inputPIN;
		else if(newPIN != null)
			view = newPIN;
		else if(confirmNewPIN != null)
			view = confirmNewPIN;
		else if(userId != null)
			view = userId;
		else if(credentials != null)
			view = credentials;

		if(view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Method to validate App login Details with Shared Pref.
	 * @param user - UserName
	 * @param pw - Password
	 * @return - boolean
	 */
	private boolean validateAppLoginDetails(final String user , final String pw)
	{
		// Decrypts the stored app credentials with the device id ("" when none) and needs an
		// exact, case-sensitive match on both values; any exception counts as a failed match.
		boolean valid = false;
		try{
			String deviceId = DeviceIdentity.getDeviceUniqueID();
			if(deviceId == null)
				deviceId = "";

			String txtUsername = CommonUtils.getDecryptedUserName(deviceId);
			String txtPassword = CommonUtils.getDecryptedPassword(deviceId);
			if (user.equals(txtUsername) && pw.equals(txtPassword)) {
				valid = true;
			}
		}catch(Exception e){
			MsvLog.v("ParentalControlDialog", "error while get passwd "+e.getMessage());
		}

		return valid;
	}

	/**
	 * Receives the asynchronous SSO login result for rent/purchase mode: 0 is success, 1, 1011 and
	 * 1024 are wrong password, 4 shows a generic alert, anything else shows the server message. It
	 * unregisters itself after each message, so one registration handles one result.
	 */
	private final Handler LoginValidationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MsvLog.v(TAG, " msg from SSO what:" + msg.what + ", arg1:"
					+ msg.arg1 + ", arg2:" + msg.arg2);
			String msgString = (String) msg.obj;
			switch (msg.what) {
			case 0:
				/** 0 : Success **/
			{
				dismissPinDialog(parental_Pin_Cancelpopup);
				MsvLog.i(TAG, "checkSSOPwdRequired.isChecked()..............."
						+ checkSSOPwdRequired.isChecked());
				// A checked "don't ask" box stores required=false, and an unchecked box stores
				// true.
				CommonUtils.setSSOPwdRequired((checkSSOPwdRequired.isChecked() ? false
						: true));
				handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
				break;
			}
			case 1:
				MsvLog.i(TAG, "Incorrect password...........");
				showPasswordInvalidDialog(msg.what);
				break;
			case 4:
			{
				FiosError fiosError = AppUtils
						.getActualErrorObject(msg.what);
				String defaultMessage = fiosError
						.getErrorMessageWithErrorCode();
				String defaultTitle = fiosError.getErrorTitle();
				AlertUtil alerts = new AlertUtil();
				alerts.showAlert(defaultMessage, defaultTitle, FiosTVApplication.getActivityContext(),
						false, R.drawable.alert_dialog_icon);
				break;
			}
			case 1011:
			case 1024: {
				MsvLog.i(TAG, "Incorrect password...........");
				showPasswordInvalidDialog(msg.what);
				break;
			}
			// The default branch clears progress dialog 2 when shown, passes msg.obj as the actual
			// error code, and also writes that text into showMsg.
			default:
				MsvLog.i(TAG, "Other Error...........");
				if(FiOSDialogFragment.isProgressDialogVisible(2))
					FiOSDialogFragment.dismissProgressDialog(2);
				showPasswordInvalidDialog(msg.what,(String)msg.obj);
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(msgString);

				break;
			}

			/** unregister login handler **/
			SSOLogin.unRegisterHandler(context);
		}
	};

	/**
	 * Validates input for the current mode and either reports a result, moves to another mode or
	 * shows an inline message. unregisterReceiver() runs after every branch, including those that
	 * leave the dialog open.
	 */
	private void handleOKBtnPress(int id) {
		switch (id) {

            case SHOW_PIN_SETUP_DIALOG:

                String newpin = newPIN.getText().toString().trim();
                String confirmpin = confirmNewPIN.getText().toString().trim();
                // Both entries must be non-empty, exactly PIN_LENGTH (4) characters and equal
                // before anything is stored.
                if (!"".equals(newpin) && !"".equals(confirmpin)) {

                    if ((newpin.length() == PIN_LENGTH)
                            && (confirmpin.length() == PIN_LENGTH)) {

                        if (!newpin.equals(confirmpin)) {
                        	showMsg.setVisibility(View.VISIBLE);
                            showMsg.setText(context.getString(R.string.parental_control_validation_pin_mismatch));
                            break;
                        }
                        // The PIN is stored as an int, so leading zeros drop: "0123" is saved as
                        // 123, and a later login entry "0123" also parses to 123 and matches.
                        int newpinnum = Integer.parseInt(newpin);
                        FiosTVApplication.getInstance().getPrefManager().setParentalControlPin(newpinnum);
                        savedPin = FiosTVApplication.getInstance().getPrefManager().getParentalControlPin();
                        // Within this case currentDialogId is the setup id, so dismissPinDialog(1)
                        // shows the confirmation dialog, whose cancel listener then posts
                        // PIN_VALIDATE_PASSED.
                        if (currentDialogId == SHOW_PIN_SETUP_DIALOG) {
                        	dismissPinDialog(parental_Pin_Set);
                        } else
                            handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
                        HydraAnalytics.getInstance().logParentalPinCreated();
                        TrackingHelper.trackParentalPinCreation();
                        TrackingHelper.trackParentalPinSettings(true);
                        HydraAnalytics.getInstance().logParentalPinOn();
                    } else {
                    	showMsg.setVisibility(View.VISIBLE);
                        showMsg.setText(context.getString(R.string.parental_pin_length_validation));
                    }
                } else {
                    showMsg.setVisibility(View.VISIBLE);
                    showMsg.setText(context.getString(R.string.parental_pin_length_validation));
                }
                break;
		case SHOW_PIN_LOGIN_DIALOG:
			// The external cancel listener is called on every login OK press, before the PIN is
			// checked.
			if (onPCCancelListener != null) {
				onPCCancelListener.onCancel(pinDialog);
			}
			String pin = inputPIN.getText().toString().trim();
			if ("".equals(pin)) {
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(context.getString(R.string.parental_pin_length_validation));
			} else if (pin.length() != PIN_LENGTH) {
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(context.getString(R.string.parental_pin_length_validation));
			} else {
			    int num = Integer.parseInt(pin);
			    // A match hides the keyboard, posts a pass and closes the dialog; a mismatch goes
			    // to checkUserBlocked(), which spends one attempt.
			    if (savedPin == num) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputPIN.getWindowToken(), InputMethodManager.RESULT_HIDDEN);
					handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
					dismissPinDialog(parental_Pin_Cancelpopup);
				} else {
					checkUserBlocked();
				}
			}
			break;
		case SHOW_PIN_CHANGE_DIALOG:
			String inputKey = inputPIN.getText().toString().trim();
			// The current PIN is trimmed but the new and confirm entries are not, so a space
			// counts toward their four characters.
			String newpinKey = newPIN.getText().toString();
			String confirmpinKey = confirmNewPIN.getText().toString();
			if (!"".equals(inputKey) && !"".equals(newpinKey) && !"".equals(confirmpinKey)) {
				if (inputKey.length() == PIN_LENGTH
						&& newpinKey.length() == PIN_LENGTH
						&& confirmpinKey.length() == PIN_LENGTH) {
					int currentPin = Integer.parseInt(inputKey);

					// The new PIN is saved only after the current PIN matches; success shows a
					// centred toast instead of the confirmation dialog.
					if (savedPin == currentPin) {
						// Validate new PIN here

						if (!newpinKey.equals(confirmpinKey)) {
							showMsg.setVisibility(View.VISIBLE);
							showMsg.setText(context.getString(R.string.parental_control_validation_pin_mismatch));
							break;
						}
						int newpinnum = Integer.parseInt(newpinKey);
						FiosTVApplication.getInstance().getPrefManager().setParentalControlPin(newpinnum);
						handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
						dismissPinDialog(parental_Pin_Cancelpopup);
						Toast toast = Toast.makeText(context,
								context.getString(R.string.parental_pin_changed),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						HydraAnalytics.getInstance().logParentalPinModified();
				   	   } else {
						showMsg.setVisibility(View.VISIBLE);
						showMsg.setText(context.getString(R.string.parental_pin_current_pin_validation));
					    }
				   } else {
				        showMsg.setVisibility(View.VISIBLE);
				        showMsg.setText(context.getString(R.string.parental_pin_length_validation));
				       }
			} else {
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(context.getString(R.string.parental_pin_length_validation));
			}
			break;
		case SHOW_PIN_FORGOT_DIALOG:
			String userNameEntered = userId.getText().toString().trim();
			String credWordEntered = credentials.getText().toString().trim();
			if ("".equals(userNameEntered) || "".equals(credWordEntered)) {
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(context.getString(R.string.parental_control_blank));
			} else {
                //Check userName and password matches App Login Creds
			    if (!validateAppLoginDetails(userNameEntered, credWordEntered)) {
					showMsg.setVisibility(View.VISIBLE);
					showMsg.setText(context.getString(R.string.app_invalid_signin));
				} else {
				    // Forgot PIN validation succeeded, proceed to allow for new PIN setup
					dismissPinDialog(parental_Pin_Cancelpopup);
					if (isPurchasePinDialog) {
						handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
					} else {
						showDialog(SHOW_PIN_SETUP_DIALOG);
					}
			   	}
			}
			break;
		case SHOW_PIN_PWD_DIALOG_RENTPURCHASE:
			String credWordEnteredPwd = credentials.getText().toString().trim();
			if ("".equals(credWordEnteredPwd)) {
				showMsg.setVisibility(View.VISIBLE);
				showMsg.setText(context.getString(R.string.parental_password_blank));
			} else {
				MsvLog.i(TAG, "credWordEntered.......................");
				// The dialog closes before the network check. buyRentValue 0 or 1 selects which
				// header progress event is broadcast, and any other value sends none.
				pinDialog.dismiss();
				if(buyRentValue==0){
				    ProductDetailsServerManager.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1393);
                }else if(buyRentValue==1){
                    ProductDetailsServerManager.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1392);
                }
				if(ssoLogin == null) {
					ssoLogin = SSOLogin.getInstance(context);
				}
				if (ssoLogin != null) {
					ssoLogin.registerHandler(context, LoginValidationHandler);
				}
				// The SSO cookie refresh, whose result arrives later in LoginValidationHandler, is
				// sent only when both encrypted credentials exist.
				if(CommonUtils.isEncryptedUserNameExists() && CommonUtils.isEncryptedPasswordExists()) {
					if(ssoLogin != null)
					ssoLogin.refreshSSOCookie(context, SSOUtils.getUserName(context), credWordEnteredPwd, false,true,false);
				}
				String passwordSaved = SSOUtils.getPassword(context);
				// Tracked only when "don't ask again" is checked and the entry equals the locally
				// saved SSO password.
				if (checkSSOPwdRequired.isChecked() && credWordEnteredPwd.equals(passwordSaved)) {

					TrackingHelper
							.trackAssetDetailsInteractions("purchase/rent: remember me");
				}

			}
			break;

		case SHOW_PIN_PWD_DIALOG_PREFERENCES :
		    // credWordEntered is the variable declared in the forgot case; switch cases share one
		    // scope, so it is assigned here without a type. This mode compares against the saved
		    // password locally, with no SSO request.
		    credWordEntered = credentials.getText().toString().trim();
		    if ("".equals(credWordEntered)) {
		        showMsg.setVisibility(View.VISIBLE);
		        showMsg.setText(context.getString(R.string.parental_password_blank));
		    } else {
		        MsvLog.i(TAG, "credWordEntered.......................");
		        String passwordSaved = SSOUtils.getPassword(context);
		        if (credWordEntered.equals(passwordSaved)) {
		            dismissPinDialog(parental_Pin_Cancelpopup);
		            handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);

		            TrackingHelper.trackAssetDetailsInteractions("purchase/rent: remember me");
		        } else {
		            MsvLog.i(TAG, "Incorrect password...........");
		            // Code 60 selects the error dialog variant with the recovery link.
		            showPasswordInvalidDialog(60);
		        }
		    }
            break;
		}
		unregisterReceiver();
	}

	/**
	 * Builds a login-error alert from its own layout. Code 60 shows a recovery link and keeps the
	 * layout's message; any other code uses the title and message of AppUtils' error object. OK
	 * and cancel both close the alert and clear the password field.
	 */
	private void showPasswordInvalidDialog(int error_code) {
		final FiOSAlertDialog.Builder builder;
		Dialog alertDialog;
		TextView tvErrorMsg;

		View loginErrorView = LayoutInflater.from(context).inflate(R.layout.login_error_dialog, null);
		builder = new FiOSAlertDialog.Builder(context);
		builder.setContentView(loginErrorView);

		if (error_code == 60) {
			// show password error dialog with a recovery link
			TextView link = (TextView) loginErrorView.findViewById(R.id.login_error_link);
			link.setText(Html.fromHtml("<a href='https://signin.provider.example/sso/forgotflows'>" + "Click here" + "</a>"));
			link.setMovementMethod(LinkMovementMethod.getInstance());
			alertDialog = builder.create();
		} else {
			FiosError errorObj = AppUtils.getActualErrorObject(error_code);
			final String errorMessage = errorObj.getErrorMessageWithErrorCode();
			final String title = errorObj.getErrorTitle();

			builder.setTitle(title);
			alertDialog = builder.create();
			tvErrorMsg = (TextView)loginErrorView.findViewById(R.id.login_error_message);
			tvErrorMsg.setText(errorMessage);
			TextView tv = (TextView)loginErrorView.findViewById(R.id.login_error_link);
			tv.setVisibility(View.GONE);
		}

		final Dialog dialog1 = alertDialog;
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog1.dismiss();
				if (credentials != null)
					credentials.setText("");

			}
		});

		Button okButton = (Button) loginErrorView.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				if (credentials != null)
					credentials.setText("");

			}
		});
		// The send button is optional in the layout; its label depends on whether service desk is
		// enabled.
		Button sendEmailButton = (Button) loginErrorView
				.findViewById(R.id.send_email_btn);
		if (sendEmailButton != null) {
			sendEmailButton.setVisibility(View.VISIBLE);
			if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {
				sendEmailButton.setText(context.getResources().getString(
						R.string.str_create_ticket));
			} else {
				sendEmailButton.setText(context.getResources().getString(
						R.string.startup_send_email));
			}
			sendEmailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SendErrorEmail.sendEmail(
							FiosTVApplication.getActivityContext(),
							AppUtils.getActualErrorObject(error_code)
									.getErrorCodeActual());
					dialog1.dismiss();
				}
			});
		}
		alertDialog.show();

	}

	/**
	 * Same as the one-argument version, except that the server-supplied code is set on the error
	 * object before its message is formatted.
	 */
	private void showPasswordInvalidDialog(int error_code, String actualErrorCode) {
		final FiOSAlertDialog.Builder builder;
		Dialog alertDialog;
		TextView tvErrorMsg;

		View loginErrorView = LayoutInflater.from(context).inflate(R.layout.login_error_dialog, null);
		builder = new FiOSAlertDialog.Builder(context);
		builder.setContentView(loginErrorView);

		if (error_code == 60) {
			// show password error dialog with a recovery link
			TextView link = (TextView) loginErrorView.findViewById(R.id.login_error_link);
			link.setText(Html.fromHtml("<a href='https://signin.provider.example/sso/forgotflows'>" + "Click here" + "</a>"));
			link.setMovementMethod(LinkMovementMethod.getInstance());
			alertDialog = builder.create();
		} else {
			FiosError errorObj = AppUtils.getActualErrorObject(error_code);
			// Setting the actual code lets getErrorMessageWithErrorCode() show the server's code
			// instead of the mapped one.
			errorObj.setErrorCodeActual(actualErrorCode);
			final String errorMessage = errorObj.getErrorMessageWithErrorCode();
			final String title = errorObj.getErrorTitle();

			builder.setTitle(title);
			alertDialog = builder.create();
			tvErrorMsg = (TextView)loginErrorView.findViewById(R.id.login_error_message);
			tvErrorMsg.setText(errorMessage);
			TextView tv = (TextView)loginErrorView.findViewById(R.id.login_error_link);
			tv.setVisibility(View.GONE);
		}

		final Dialog dialog1 = alertDialog;
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog1.dismiss();
				if (credentials != null)
					credentials.setText("");

			}
		});

		Button okButton = (Button) loginErrorView.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				if (credentials != null)
					credentials.setText("");

			}
		});
		Button sendEmailButton = (Button) loginErrorView
				.findViewById(R.id.send_email_btn);
		if (sendEmailButton != null) {
			sendEmailButton.setVisibility(View.VISIBLE);
			if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {
				sendEmailButton.setText(context.getResources().getString(
						R.string.str_create_ticket));
			} else {
				sendEmailButton.setText(context.getResources().getString(
						R.string.startup_send_email));
			}
			sendEmailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SendErrorEmail.sendEmail(
							FiosTVApplication.getActivityContext(),
							AppUtils.getActualErrorObject(error_code)
									.getErrorCodeActual());
					dialog1.dismiss();
				}
			});
		}
		alertDialog.show();

	}

	/**
	 * Runs on the thread that created the dialog and forwards PASS and FAIL to responseListener,
	 * which must therefore be non-null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PIN_VALIDATE_FAILED: {
				responseListener.onPinValidationFail();
				break;
			}

			case PIN_VALIDATE_PASSED: {
				responseListener.onPinValidationPass();
				break;
			}

			default:
				break;
			}

		}

	};

	/**
	 * Clears the static block after TIME_USER_BLOCKED (5 minutes) on the current thread's looper.
	 */
	private void setBlockedUserTimer() {
		userBlockedHandler = new Handler();
		userBlockedHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setUserBlocked(false);
				MsvLog.i(TAG,"User is unblocked Now!!!!..........................");
			}
		}, TIME_USER_BLOCKED);
	}

	/**
	 * OK cancels the alert, and the cancel listener reports failure, so closing the alert either
	 * way sends onPinValidationFail().
	 */
	private void showUserBlockedDialog(boolean isAttemptsJustExpired) {
		FiosError eumObj = AppUtils.getErrorObject("FM0139");
		String title = eumObj.getErrorTitle();
		String msg = eumObj.getErrorMessage();
		userBlockedDialog = new FiOSAlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(context.getString(R.string.btn_str_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						userBlockedDialog.cancel();
					}
				}).create();

		userBlockedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				MsvLog.d(TAG,"Inside Cancel listener");
				handler.sendEmptyMessageDelayed(PIN_VALIDATE_FAILED, 300);
			}
		});

		userBlockedDialog.show();
	}

	/**
	 * Each wrong PIN clears the field and spends one attempt. Starting from 5, the second miss
	 * shows "Attempts left: 3", and the fifth reaches 0, closes the dialog, sets the static block,
	 * shows the blocked alert and starts the 5-minute timer.
	 */
	@Override
	public void checkUserBlocked() {

		inputPIN.setText("");
		leftPinAttempts--;

		if (leftPinAttempts <= 0) {
			if (pinDialog != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputPIN.getWindowToken(),
						InputMethodManager.RESULT_HIDDEN);
				dismissPinDialog(parental_Pin_Cancelpopup);
			}
			setUserBlocked(true);
			showUserBlockedDialog(true);
			setBlockedUserTimer();
		} else {
			String toastText = context.getString(R.string.parental_pin_incorrect) + " Attempts left: " + leftPinAttempts;
			showMsg.setVisibility(View.VISIBLE);
			showMsg.setText(toastText);
		}

	}

	/**
	 * Acts on the first touch event of any action and consumes it. It records the originating mode
	 * unless the forgot dialog is already open, then swaps in the forgot dialog.
	 */
	private View.OnTouchListener forgotPWListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (currentDialogId != SHOW_PIN_FORGOT_DIALOG) {
				dialogIdInitiatedForgotPin = currentDialogId;

				MsvLog.i(TAG,"dialogIdInitiatedForgotPin..................."+ dialogIdInitiatedForgotPin);
			}
			dismissPinDialog(parental_Pin_Cancelpopup);

			showDialog(SHOW_PIN_FORGOT_DIALOG);
			return true;
		}
	};

	/**
	 * Reports failure only when the PIN dialog is no longer showing at cancel time.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if ((pinDialog != null) && (!pinDialog.isShowing())) {
				handler.sendEmptyMessageDelayed(PIN_VALIDATE_FAILED, 300);
			}
		}
	};
	/**
	 * The keyboard's Done action behaves like OK for the current mode; other actions are not
	 * consumed.
	 */
	private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			boolean consumed = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				hideSoftKeyboard();
				handleOKBtnPress(currentDialogId);

				consumed = true;
			}
			return consumed;
		}
	};

	/**
	 * Both OK and back end in cancel, which posts PIN_VALIDATE_PASSED, so closing this
	 * confirmation is what completes setup for the listener.
	 */
	private void showConfirmedPinDialog(String messageDialogue) {
		final FiOSAlertDialog.Builder builder;
		Dialog pinSet;
		builder = new FiOSAlertDialog.Builder(context);
		builder.setTitle("Parental Control Pin");
		builder.setMessage(messageDialogue)

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		pinSet = builder.create();
		pinSet.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				MsvLog.d(TAG,"Inside Cancel listener");

				handler.sendEmptyMessageDelayed(PIN_VALIDATE_PASSED, 300);
			}
		});
		pinSet.show();

	}

	private static void setUserBlocked(boolean isUserBlocked) {
		ParentalControlPinDialog.isUserBlocked = isUserBlocked;
	}

	public static boolean getUserBlocked() {
		return isUserBlocked;
	}

	public boolean isPurchasePinDialog() {
		return isPurchasePinDialog;
	}

	public void setPurchasePinDialog(boolean isPurchasePinDialog) {
		this.isPurchasePinDialog = isPurchasePinDialog;
	}
	/**
	 * buyRentValue picks the header progress event sent in rent/purchase mode (0 or 1).
	 */
	public void setPurchasePinDialog(boolean isPurchasePinDialog,int value) {
		this.isPurchasePinDialog = isPurchasePinDialog;
		this.buyRentValue=value;
	}
	public boolean isFreeRentDialog() {
		return isFreeRentDialog;
	}

	public void setFreeRentDialog(boolean isFreeRentDialog) {
		this.isFreeRentDialog = isFreeRentDialog;
	}
	/**
	 * Clears the shown mark, hides the keyboard and closes the dialog; any exception, such as a
	 * null pinDialog, is only logged. The receiver is unregistered even when dismissal fails.
	 */
	public void dismissPinDialog(int index){
		try{
			ParentalControlSettingFragment.setParentalPinDialogShownFlag(false);
			hideSoftKeyboard();
			pinDialog.dismiss();
			if(index == 1)
			{
				showConfirmedPinDialog("PIN has been set successfully");
			}
		} catch (Exception e) {
			MsvLog.e("FiOS",e.getMessage());
		}
		unregisterReceiver();
	}

	/**
	 * Only the first press of Search is consumed. Back reports failure only when the dialog is
	 * already hidden and the mode is not change PIN, and false lets default back handling
	 * continue.
	 */
	private DialogInterface.OnKeyListener searchKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((pinDialog != null) && (!pinDialog.isShowing())
						&& (currentDialogId != SHOW_PIN_CHANGE_DIALOG)) {
					handler.sendEmptyMessageDelayed(PIN_VALIDATE_FAILED, 300);
				}
			}
			return false;
		}
	};

	public boolean isShowing() {
		return pinDialog != null ? pinDialog.isShowing() : false;
	}
	
	/**
	 * Uses the injected managers, so injection must already have happened. It returns false and
	 * shows a long toast when no secure lock screen or no enrolled fingerprint exists.
	 */
	public boolean isFingerprintEnrolled() {
        boolean isFingerPrintEnrolled = true;

        // Checks whether lock screen security is enabled or not
        if (!mKeyguardManager.isKeyguardSecure()) {
            Toast.makeText(
                    mContext,
                    "Secure lock screen hasn't set up.\n"
                            + "Go to 'Settings -> Security -> Fingerprint' to set up a fingerprint",
                    Toast.LENGTH_LONG).show();
            isFingerPrintEnrolled = false;
        } else if (!mFingerprintManager.hasEnrolledFingerprints()) {
            // Check whether at least one fingerprint is registered
            Toast.makeText(
                    mContext,
                    "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint",
                    Toast.LENGTH_LONG).show();
            isFingerPrintEnrolled = false;
        }

        return isFingerPrintEnrolled;
	}

	/**
	 * Generates the key on API 23 and above and then tries to initialise the cipher. On success
	 * the CryptoObject wraps a ready cipher and the stage becomes FINGERPRINT only if the
	 * preference is on; on failure it wraps the uninitialised cipher and the stage becomes
	 * NEW_FINGERPRINT_ENROLLED.
	 */
	public void showDialog() {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            createKey();
		}
		if (initCipher()) {
			// If the cipher is initialized successfully, then create a
			// CryptoObject instance
			setCryptoObject(new FingerprintManagerCompat.CryptoObject(mCipher));
			if(useFingerprintPreference)
			{
				setStage(Stage.FINGERPRINT);
			}
		} else {
			// The key could not be used, e.g. because the lock screen was reset
			// or a new fingerprint was enrolled after the key was generated.
			setCryptoObject(new FingerprintManagerCompat.CryptoObject(mCipher));
			// This stage keeps restartFingerPrintListener() and enableFingerTouch() from calling
			// startListening().
			setStage(Stage.NEW_FINGERPRINT_ENROLLED);
		}

	}
	/**
	 * Initialize the Cipher instance with the created key in the {@link #createKey()} method.
	 *
	 * @return {@code true} if initialization is successful, {@code false} if the lock screen has been disabled or
	 * reset after the key was generated, or if a fingerprint got enrolled after the key was
	 * generated.
	 */
	@TargetApi(23)
	private boolean initCipher() {
		// load(null) initialises the keystore before the lookup; any exception, including a key
		// invalidated by lock-screen or enrolment changes, makes this return false.
		try {
			mKeyStore.load(null);
			SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
			mCipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Completes the authentication, with or without fingerprint.
	 */
	public void onPurchased(boolean withFingerprint) {
		// The true branch runs only from onAuthenticated(), where the cipher has just been
		// unlocked by the fingerprint.
		if (withFingerprint) {
			// If the user has authenticated with fingerprint, verify that
			// using cryptography
			tryEncrypt();
		} else {
			showConfirmation(null);
		}
	}
	private void showConfirmation(byte[] encrypted) {
	}
	/**
	 * Tries to encrypt some data with the generated key in {@link #createKey} which
	 * only works if the user has just authenticated via fingerprint.
	 */
	private void tryEncrypt() {
		// doFinal succeeds only after a recent fingerprint authentication, because createKey()
		// requires user authentication for every use of the key. SECRET_MESSAGE is encoded with
		// the platform default charset.
		try {

			byte[] encrypted = mCipher.doFinal(SECRET_MESSAGE.getBytes());
			showConfirmation(encrypted);
		} catch (BadPaddingException | IllegalBlockSizeException e) {
			Toast.makeText(mContext, "Failed to encrypt the data with the generated key. "
					+ "Retry the purchase", Toast.LENGTH_LONG).show();
			Log.e(TAG,"Failed to encrypt the data with the generated key." + e.getMessage());
		}
	}
	/**
	 * The key is CBC with PKCS7 padding for encrypt and decrypt under alias KEY_NAME; the
	 * algorithm comes from the injected KeyGenerator. Checked errors are rethrown unchecked, so a
	 * failure propagates up through showDialog() and enableFingerTouch().
	 */
	@TargetApi(23)
	public void createKey() {
		// Set the alias of the entry in Android KeyStore where the key will appear
		// and the constraints (purposes) of the key.
		// This key is authorized to be used only if the user has just authenticated.
		try {
			mKeyStore.load(null);
			mKeyGenerator.init(new
					KeyGenParameterSpec.Builder(KEY_NAME,
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					// Require the user to authenticate with a fingerprint to authorize
					// every use
					// of the key
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			mKeyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException
				| IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Tied to the fragment lifecycle; onPause() stops the helper and onResume() restarts it when
	 * the stage allows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		restartFingerPrintListener();
	}

	public void setStage(Stage stage) {
		mStage = stage;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseFingerPrintListener();
	}

	/**
	 * Safe to call before the helper exists, because the null check skips it on older APIs or
	 * before showDialog() has built it.
	 */
	public void pauseFingerPrintListener() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				mFingerprintUiHelper != null) mFingerprintUiHelper.stopListening();
	}
	/**
	 * Restarts only in FINGERPRINT stage and passes whatever mCryptoObject holds at that moment.
	 */
	public void restartFingerPrintListener() {
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				 mFingerprintUiHelper != null){
		if (mStage == Stage.FINGERPRINT) {
			mFingerprintUiHelper.startListening(mCryptoObject);
		     }
	    }
	}
	public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
		mCryptoObject = cryptoObject;
	}
	/**
	 * Stops the helper when fingerprint turned out to be unavailable.
	 */
	private void disableFingerprint() {
		updateStage();
		mFingerprintUiHelper.stopListening();
	}
	/**
	 * dismiss() here is the DialogFragment's own, not pinDialog's.
	 */
	private void verifyPassword() {
		if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
		}
		onPurchased(false);
		dismiss();
	}
	// Any non-empty password is accepted.
	private boolean checkPassword(String password) {
		// Any non-empty string is accepted, and "" returns false.
		return password.length() > 0;
	}
	private void updateStage() {
		switch (mStage) {
			case FINGERPRINT:
				break;
			case NEW_FINGERPRINT_ENROLLED:
			default:
		}
	}
	/**
	 * Ignored while the app is in the background. Otherwise it encrypts, calls
	 * onPinValidationPass() directly without the 300 ms delay, and then closes the dialog.
	 */
	@Override
	public void onAuthenticated() {
		if(!Blackboard.getInstance().isAppInBackground()) {
			// Callback from FingerprintUiHelper. Fingerprint accepted as a valid PIN.
			onPurchased(true);
			responseListener.onPinValidationPass();
			dismissPinDialog(parental_Pin_Cancelpopup);
		}
	}
	@Override
	public void onError() {
	}

    /**
     * Read only when a login dialog is built; true there suppresses the fingerprint prompt.
     */
    public void isFromParentalControlSettingFragment (boolean isFromParentalControlSettingFragment) {
    	this.isFromParentalControlSettingFragment = isFromParentalControlSettingFragment;
    }
    
    //un registering is app in background broadcast receiver
    private void unregisterReceiver(){
    	// Unregistering a receiver that is not registered throws, hence the catch. Setting the
    	// field to null after success makes later calls skip the unregister.
    	if (isAppBackgroundReceiver != null) {
    		try{
    			FiosTVApplication.getAppInstance().getApplicationContext().unregisterReceiver(isAppBackgroundReceiver);
    			isAppBackgroundReceiver=null;
    		}   catch (Exception e) {
    			MsvLog.e(TAG, "Attempting to unregister when not already registered: ", e);
    		}
    	}
    }
    
    //Broadcast receiver restarting or pausing the fingerprint listener when the app changes foreground state
    public BroadcastReceiver isAppBackgroundReceiver = new BroadcastReceiver() {
        // Any evt_type other than 1, including a missing extra (-1), pauses fingerprint listening;
        // 1 restarts it.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.isappbackground.action.evt") ) {
                int msgType = intent.getIntExtra("evt_type", -1);
                // 1 means the app came to the foreground
                if(1==msgType) { 
                	restartFingerPrintListener();
                } else {
                	pauseFingerPrintListener();
                } 
            }
        }
    };    

}
