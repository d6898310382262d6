/*
 * Builds and shows a help popup that says how a set-top box or the cloud is serving playback,
 * using a VMSHelpData supplied at construction. The class extends PopupWindow, but
 * createPopUpWindow builds a second PopupWindow held in popup and shows that one, so the outer
 * instance only holds settings. Call setFromWatchNowOrDvrScreen and setDismissListener before
 * createPopUpWindow, since that method reads both. The popup drops down from the anchor view; its
 * status and help text come from error objects keyed by codes in the help data, and a switch on
 * the help message code chooses the box image.
 */
package com.pelvatix.fiosmobile.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class VMSHelpPopupWindow extends PopupWindow {
	
	private PopupWindow popup;
	private Context mContext;
	private VMSHelpData vmsHelpData;
	private boolean isFromWatchNowOrDvrScreen = false;
	/**
	 * When true, the box name comes from the selected DVR box even while streaming from the cloud.
	 */
	private boolean isFromDvrScreen = false;
	
	/**
	 * Called only from the two buttons; it is never registered on popup, so a dismissal by an
	 * outside touch does not reach it.
	 */
	private OnDismissListener mOnDismissListener;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Activity context
	 */
	public VMSHelpPopupWindow(Context context, VMSHelpData vmsHelpData, boolean isFromDvrScreen) {
		this.mContext = context;
		this.vmsHelpData = vmsHelpData;
		this.isFromDvrScreen = isFromDvrScreen;
	}
	
	public void createPopUpWindow(View view) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupLayout;
		popupLayout = layoutInflater.inflate(R.layout.live_tv_help_popup, null);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Seven-inch and extra-large tablets get a fixed width from a dimension resource; other
        // devices size the popup to its content.
        if (AppUtils.isSevenInchTablet(mContext)
                || AppUtils.isTabletXLargeDevice(mContext)) {
        	width = (int) mContext.getResources().getDimension(R.dimen.dvr_help_popup_width);
        }
		popup = new PopupWindow(popupLayout, width ,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Read here only once, so a change made after createPopUpWindow has no effect on the shown
		// popup.
		if (isFromWatchNowOrDvrScreen) {
			popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.help_popup_bg)); 
		} else {
			popup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.help_popup_background)); 	
		}
		  
		
		FIOSTextView tvInHomeNOOHStatus = (FIOSTextView) popupLayout.findViewById(R.id.textview_vms_device_status);
		FIOSTextView tvStbName = (FIOSTextView) popupLayout.findViewById(R.id.textview_stb_name);
		FIOSTextView tvVMSHelpMsg = (FIOSTextView) popupLayout.findViewById(R.id.textview_vms_help_msg);
		ImageView ivStbImage = (ImageView) popupLayout.findViewById(R.id.imageView_stb);
		Button gotItBtn = (Button) popupLayout.findViewById(R.id.btn_got_it);
		Button getHelp = (Button) popupLayout.findViewById(R.id.btn_learn_more);
		
		popup.setContentView(popupLayout);
		 gotItBtn.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {

		            // Dismiss the pop-up window
		            popup.dismiss();
					if (mOnDismissListener != null) {
						mOnDismissListener.onDismiss();
					}
		        }
		    });

		 getHelp.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {

		            // Launch the help fragment
		        	((HomeActivity)mContext).launchFragmentBasedOnKey("HLP", null);

		            // Dismiss the pop-up window
		            popup.dismiss();
					if (mOnDismissListener != null) {
						mOnDismissListener.onDismiss();
					}
		        }
		    });
		popup.setOutsideTouchable(true);
		// The y offset comes from a dimension resource, given in pixels.
		popup.showAsDropDown(view,0,mContext.getResources().getDimensionPixelOffset(R.dimen.help_popup_background_Adjustment_yOffset));
		popup.setTouchable(true);
		popup.setFocusable(true);

		if (tvInHomeNOOHStatus != null && vmsHelpData != null)
		{
			// Both texts resolve a code into a FiosError through AppUtils and show its message;
			// they are skipped when the help data is null.
			FiosError fiosError = AppUtils.getErrorObject(vmsHelpData.getDeviceIHnOOHStatus().getDeviceStatus());
			tvInHomeNOOHStatus.setText(fiosError.getErrorMessage());		
		}

		if (tvVMSHelpMsg != null && vmsHelpData != null)
		{
			FiosError fiosError = AppUtils.getErrorObject(vmsHelpData.getHelpMessageCode().getValue());
			tvVMSHelpMsg.setText(fiosError.getErrorMessage());
		}

		if (tvStbName != null)
        {
            String stbIdInUse = FiosTVApplication.getInstance().getPrefManager()
                    .getDvrSelectedSTBId();

			boolean isPlayFromCloud = FiosTVApplication
					.getVMSUserProfile().isStreamingFromCloud();

			// Cloud streaming shows the cloud label unless the popup was opened from the DVR
			// screen; otherwise the set-top name for the stored DVR box id is shown, and a null id
			// leaves the text as the layout defines it.
			if (isPlayFromCloud && !isFromDvrScreen) {
				tvStbName.setText(R.string.cloud);
			} else if (stbIdInUse != null) {
				tvStbName
						.setText(FiosTVApplication.userProfile
								.getSetTopName(stbIdInUse));
			}
		}
		// Runs last, after the popup is already showing, and sets only the box image.
		setSTBImage(ivStbImage);
	}
	
	private void setSTBImage(ImageView stbImage) {
		if (vmsHelpData !=null && stbImage != null) {
			
			// Cloud codes map to the cloud image, VMS and preview codes to the go image, and
			// not-connected, blocked and offline or power-off codes to the matching red images;
			// any other code leaves the image untouched.
			switch (vmsHelpData.getHelpMessageCode()) {
			
			  case DS_INH_CLD: 
				  stbImage.setBackgroundResource(R.drawable.stb_cloud);
				  break;
				 
			  case DS_OOH_CLD:
				  stbImage.setBackgroundResource(R.drawable.stb_cloud);
				  break;
				  
			  case DS_VMS:
				  stbImage.setBackgroundResource(R.drawable.stb_go);
				  break;	  
			  case WN_INH_CLD:
				  stbImage.setBackgroundResource(R.drawable.stb_cloud);
				  break;	
				  
			  case WN_OOH_CLD:
				  stbImage.setBackgroundResource(R.drawable.stb_cloud);
				  break;
				  
			  case WN_VMS:
				  stbImage.setBackgroundResource(R.drawable.stb_go);
				  break;  
				  
			  case DVR_INH_VMS_PRV:
				  stbImage.setBackgroundResource(R.drawable.stb_go);
				  break;
				  
			  case DVR_OOH_VMS_PRV:
				  stbImage.setBackgroundResource(R.drawable.stb_go);
				  break;	
				  
			  case DVR_INH_VMS_NOT_CON:
				  stbImage.setBackgroundResource(R.drawable.stb_error_red);
				  break;
				  
			  case DVR_INH_VMS_BLOCKED:
				  stbImage.setBackgroundResource(R.drawable.stb_removed_red);
				  break;
				  
			  case DVR_INH_VMS_PWR_OFF:
				  stbImage.setBackgroundResource(R.drawable.stb_offline_red);
				  break;
				  
			  case DVR_OOH_VMS_NOT_CON:
				  stbImage.setBackgroundResource(R.drawable.stb_error_red);
				  break;
				  
			  case DVR_OOH_VMS_BLOCKED:
				  stbImage.setBackgroundResource(R.drawable.stb_removed_red);
				  break;
				  
			  case DVR_OOH_VMS_OFFLINE:
				  stbImage.setBackgroundResource(R.drawable.stb_offline_red);
				  break;
				  
			default:
				break;
			 }
		}
		
	}

	/**
	 * Sets the dismiss listener to get dismiss call back
	 * @param onDismissListener
	 */
	public void setDismissListener(OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
	
	public void setFromWatchNowOrDvrScreen(boolean isFromWatchNowOrDvrScreen) {
		this.isFromWatchNowOrDvrScreen = isFromWatchNowOrDvrScreen;
	}
}
