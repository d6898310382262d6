/*
 * Static helpers that show and dismiss the player screen's dialogs: one step of the rating prompt
 * counting, an HDMI output block alert, a network error alert and a program synopsis popup. The
 * HDMI alert and the network error both go through shared dialog fragments. Showing the HDMI alert
 * first dismisses alert 1, which is the alert showErrorDialog opens and clearErrorDialog closes.
 * The synopsis dialog is kept in one static field, so a new one replaces any still shown and
 * closeSynposisDialog can dismiss it from anywhere.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIAlertDialogFragment;

public class VerizonPlayerDialog {

	private static final String TAG = VerizonPlayerDialog.class.getSimpleName();
	/**
	 * Holds the synopsis dialog created last. It is shared by showSynposisDialog, its OK button
	 * and closeSynposisDialog, and is null after closeSynposisDialog.
	 */
	private static Dialog mSynposisDialog = null;
	/**
	 * Method         : showRatingPrompt
	 * Param Activity : instance of activity
	 * Description    : Rating prompt gets displayed when user successfully watch LiveTv streaming
	 */
	public static void showRatingPrompt(Activity activty) {
		try{
			// The counting runs only while no rating has been given and the session is still
			// marked new. Any exception from the helpers is logged at debug level and swallowed.
			if(!CommonUtils.isRateItNowDone() && CommonUtils.isNewSession()){
				// Counts at most one live play per session. From 0, the per-session count becomes
				// 1 and the overall streaming counter is bumped once, and later plays skip this
				// block.
				if(CommonUtils.getLiveTvPlayInSingleSession() < 1){
					CommonUtils.increaseLiveTvStreamingCounter();
					int rateItCounter = CommonUtils.getLiveTvPlayInSingleSession();
					rateItCounter++;
					CommonUtils.setLiveTvPlayInSingleSession(rateItCounter);
				}
				// Once both a live play and a DVR recording have been counted in this session, the
				// session is marked not new, so later calls skip everything above.
				if(CommonUtils.getLiveTvPlayInSingleSession() == 1 && CommonUtils.getDVRRecordingInSingleSession() == 1){
					CommonUtils.setNewSession(false);
				}
				// This is called whether or not the session flag was just cleared, and its return
				// value is ignored.
				CommonUtils.isRatingPrompt();
			}
		}catch(Exception e){
			MsvLog.d("FiosTV", e.getMessage());
		}
	}
	
	public static void showHdmiAlertDialog(Activity activty,ResultReceiver hdmiResultReceiver) {
		// The message from the error object is used when present. The bundled string is used when
		// the error is missing or its message is null or empty.
		FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
		String mErrorMessage = null;
		if (fiosError != null) {
			mErrorMessage = fiosError.getErrorMessage();
		}
		if (TextUtils.isEmpty(mErrorMessage)) {
			mErrorMessage = activty.getResources().getString(
					R.string.msg_hdmi_blocked);
		}
		// Clears alerts 1 and 10 and any earlier HDMI alert so the new HDMI alert is the only one
		// shown. Alert 1 is also the network error from showErrorDialog.
		if (FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiOSDialogFragment.dismissAlertDialog(1);
		}
		if (FiOSDialogFragment.isAlertDialogVisible(10)) {
			FiOSDialogFragment.dismissAlertDialog(10);
		}
		if (HDMIAlertDialogFragment.isHDMIAlertDialogVisible()) {
			 HDMIAlertDialogFragment.dismissHDMIAlertDialog();
		}
		showHDMIDialog(mErrorMessage,hdmiResultReceiver,activty);
	}
	
	private static void showHDMIDialog(String message,ResultReceiver hdmiResultReceiver,Activity activity) {
		HDMIAlertDialogFragment alertDialogFragment = new HDMIAlertDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("positiveBtnText",activity.getResources().getString(R.string.btn_str_OK));
		// The receiver is optional. Without it, the fragment gets no resultReceiver argument.
		if(hdmiResultReceiver != null){
			bundle.putParcelable("resultReceiver", hdmiResultReceiver);
		}
		alertDialogFragment.setArguments(bundle);
		if ( null != activity ) {
			// The activity must be a FragmentActivity, because any other Activity type fails this
			// cast with ClassCastException.
			alertDialogFragment
					.show(((FragmentActivity) activity).getSupportFragmentManager(),
							 "alert");
		}
	}
	
	public static void showErrorDialog(Activity mActivity,ResultReceiver deviceStatusChangedReciever) {
		// Uses alert id 1, the same id that clearErrorDialog and showHdmiAlertDialog dismiss.
		CommonUtils.showFiOSAlertDialog(1, 
				deviceStatusChangedReciever, null,mActivity.getString(R.string.not_connected_to_fios_network), -1,
				 mActivity.getResources().getString(R.string.btn_str_OK),null, null, false,true,mActivity);
	}
	
	public static void clearErrorDialog(){
		FiOSDialogFragment.dismissAlertDialog(1);
	}

	public static void showSynposisDialog(final Activity activty,HydraProgram mLiveTVSelectedData) {
        LayoutInflater inflater = (LayoutInflater) activty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View synposisDescription = inflater.inflate(R.layout.synposis_description,null);
        
        TextView descTxtV = (TextView)synposisDescription.findViewById(R.id.description_text_view);
        
		if(descTxtV!=null) {
			if(mLiveTVSelectedData!=null){
				descTxtV.setText(mLiveTVSelectedData.getDescription());
			}else{
				descTxtV.setText((R.string.no_description_available));
			}
		}
        
		Button okBtn = (Button)synposisDescription.findViewById(R.id.ok_btn);
        
		// The listener reads the static field at click time. It dismisses whichever synopsis
		// dialog is current, and does nothing once closeSynposisDialog has cleared the field.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSynposisDialog != null) {
					mSynposisDialog.dismiss();
				}
			}
		});
		
		// Dismisses any earlier synopsis dialog still shown before replacing the reference.
		if (mSynposisDialog != null && mSynposisDialog.isShowing()) {
			mSynposisDialog.dismiss();
		}
		mSynposisDialog = new FiOSAlertDialog(activty, R.style.Theme_AppCompat_Dialog);
		
		mSynposisDialog.setContentView(synposisDescription);
		// Back press and touches outside the dialog both close it, as well as the OK button.
		mSynposisDialog.setCancelable(true);
		mSynposisDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				MsvLog.i(TAG, "onCancel");
			}
		});
		mSynposisDialog.setCanceledOnTouchOutside(true);
		mSynposisDialog.show();
		
		// The window attributes are adjusted after show(). The current ones are copied so only the
		// size changes: width comes from a dimension resource and height wraps the content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(mSynposisDialog.getWindow().getAttributes());
		params.width = activty.getResources()
				.getDimensionPixelSize(R.dimen.tvl_context_menu_width);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mSynposisDialog.getWindow().setAttributes(params);
	}

	/**
	 * Method Name : closeSynposisDialog Description : This method dismiss
	 * synposis dialog.
	 */
	public static void closeSynposisDialog() {
		if (mSynposisDialog != null) {
			mSynposisDialog.dismiss();
		}
		// With the reference cleared, a later showSynposisDialog has nothing to dismiss and the
		// old OK button becomes a no-op.
		mSynposisDialog = null;
	}

}
