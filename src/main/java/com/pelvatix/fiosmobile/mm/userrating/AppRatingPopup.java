/*
 * Builds a rating dialog once at construction and routes its four buttons to actions that open a
 * store page, start feedback, postpone or dismiss. Every action closes the dialog. Rate and
 * dismiss mark the app as rated through CommonUtils. Feedback and remind-me-later instead reset
 * successful_login_count in the fiostv.pref preferences to 0.
 */
package com.pelvatix.fiosmobile.mm.userrating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSAlertButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * PopUp for Application rating, to ask user to rate the application
 */
public class AppRatingPopup
{
	/**
	 * Holds the store intent built by the most recent rate action.
	 */
	Intent intent;
	private FiOSAlertDialog.Builder m_builder = null;
	private Context m_context;
	private Dialog m_dialog;
	private FIOSTextView mTitleTextView;
	private FIOSAlertButton mRateItButton;
	private FIOSAlertButton mSendFeedbackButton;
	private FIOSAlertButton mDismissButton;
	private FIOSAlertButton mRemindMeLaterButton;	
	private SharedPreferences m_prefs;
	/**
	 * Created once in the constructor and reused for every write; commit writes synchronously and
	 * returns whether the write succeeded.
	 */
	SharedPreferences.Editor editor;
	
	public AppRatingPopup(Context context)
	{
		m_context = context;
		// Mode 0 is Context.MODE_PRIVATE.
		m_prefs = context.getSharedPreferences("fiostv.pref", 0);
		editor = m_prefs.edit();
		m_builder = new FiOSAlertDialog.Builder(m_context);
		final LayoutInflater vi = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = vi.inflate(R.layout.msv_apprating_popup_dlg, null);
		m_builder.setContentView(layout);
		
		mTitleTextView = (FIOSTextView)layout.findViewById(R.id.txt_title);
		mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mRateItButton = (FIOSAlertButton)layout.findViewById(R.id.rate_app_textview);
		mSendFeedbackButton = (FIOSAlertButton)layout.findViewById(R.id.send_feedback_textview);
		mDismissButton = (FIOSAlertButton)layout.findViewById(R.id.dismiss_textview);
        mRemindMeLaterButton = (FIOSAlertButton)layout.findViewById(R.id.remind_me_later_textview);
        
        mRateItButton.setOnClickListener(mOnRateItemClickListener);
        mSendFeedbackButton.setOnClickListener(mOnRateItemClickListener);
        mDismissButton.setOnClickListener(mOnRateItemClickListener);
        mRemindMeLaterButton.setOnClickListener(mOnRateItemClickListener);        
		// The dialog is created only after the buttons are wired, and it is the single instance
		// that show, cancel and dismiss act on.
		m_dialog = m_builder.create();
	}

	/**
	 * One listener serves all four buttons and picks the action from the clicked view's id; any
	 * other id does nothing.
	 */
	private View.OnClickListener mOnRateItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rate_app_textview:
				onClickRateApp();
				break;
			case R.id.send_feedback_textview:
				onClickSendFeedback();
				break;
			case R.id.remind_me_later_textview:
				onClickRemindMeLater();
				break;
			case R.id.dismiss_textview:
				// Sets the same rated flag as a completed rating, without touching the login
				// counter.
				CommonUtils.setAppRateState(true);
				dismiss();
				break;
			}

		}
	};
	
	/**
	 * Opens the app store page so the user can rate the application
	 */
	private void onClickRateApp() {
		// Amazon builds open the Amazon store URL string, and all other builds open the Google
		// Play URL string.
		if(AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())){
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(FiosTVApplication.getAppContext().getResources().getString(R.string.amazon_app_store_url)));
		}
		else{
		Uri uri = Uri.parse(m_context.getResources().getString(R.string.google_play_url));
		intent = new Intent(Intent.ACTION_VIEW,
				uri);
		}
		m_context.startActivity(intent);
		CommonUtils.setAppRateState(true);
		dismiss();
		
	}

	/**
	 * Starts the feedback flow and resets the login counter
	 */
	private void onClickSendFeedback() {
        sendFeedback();
        m_prefs = m_context.getSharedPreferences("fiostv.pref", 0);
		
		editor.putInt("successful_login_count", 0);
		editor.commit();
		dismiss();
	}
	
	/**
	 * Sends general feedback through the service desk manager
	 */
	private void sendFeedback() {
        ServiceDeskManager sdManager = ServiceDeskManager.getInstance();
        sdManager.setUploadLogs(false);
        sdManager.setOrigin("feedback");
        sdManager.setIsFromReportAndTrack(false);
        sdManager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.SEND_GENERAL_FEEDBACK);
        sdManager.setisFromLoginError(false);
        // The cast requires the popup to have been built with a HomeActivity context; any other
        // context throws ClassCastException here.
        sdManager.execute((HomeActivity) m_context, "");
	}

	private void onClickRemindMeLater() {
		m_prefs = m_context.getSharedPreferences("fiostv.pref", 0);
		
		// Only the counter is reset; unlike rate and dismiss, the rated flag is left unset.
		editor.putInt("successful_login_count", 0);
		editor.commit();
		dismiss();
	}

	public void show() {
		if( m_dialog != null)
			m_dialog.show();
	}

	public void cancel() {
		if( m_dialog != null)
			m_dialog.cancel();
	}

	/**
	 * Returns false rather than failing when no dialog exists.
	 */
	public boolean isShowing() {
		if( m_dialog != null)
			return m_dialog.isShowing();
		return false;
	}

	public void dismiss() {
		if( m_dialog != null)			
			m_dialog.dismiss();
	}

}
