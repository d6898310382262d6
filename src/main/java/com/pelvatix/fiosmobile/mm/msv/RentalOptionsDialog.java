/*
 * Shows a rental download dialog with two checkboxes, "this device" and "any device", that act as
 * a mutually exclusive pair. Pressing download while online with a choice made sends a Message to
 * the parent's Handler, with arg1 1 for this device and 0 for any device, and then dismisses the
 * dialog; when offline it shows an alert instead. The option texts depend on the viewing window,
 * 24 hours or otherwise 48, and include the product expiry date formatted by CommonUtils.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Dialog letting the user choose whether a rental is downloaded to any
 * device or only to this device.
 * 
 * 
 */
public class RentalOptionsDialog extends Dialog implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Viewing window in hours that selects the 24-hour icons and text in onCreate.
	 */
	private static int DEFAULT_RENTAL_VIEW_WINDOW = 24 ;
	
	private CheckBox onThisDevice;
	private CheckBox onAnyDevice;
	private Button m_download;

	private Button m_btnCancel;
	private int m_viewingWindow = 24;
	private Context mContext;
	private Handler handler;
	private String productExpiryDate;
	
	/**
	 * Class constructor.
	 * 
	 * @param context
	 *            Context
	 * @param messageHandler
	 *            A handler object to communicate with the parent
	 */
	public RentalOptionsDialog(Context context, Handler messageHandler,
			final String viewWindow, String expiryDate) {
		super(context, R.style.Dialog);
		mContext = context;
		handler = messageHandler;
		productExpiryDate = expiryDate;
		// A non-empty viewWindow must be a whole number, since Integer.parseInt throws
		// NumberFormatException otherwise; an empty or null value keeps 24.
		if (!TextUtils.isEmpty(viewWindow))
			m_viewingWindow = Integer.parseInt(viewWindow);
	}

	/**
	 * Used to implement data changes in response to events in the UI used on
	 * this dialog.
	 * 
	 * @param view
	 *            View where the event occurred
	 */
	@Override
	public void onClick(View view) {
		int i = view.getId();
		MsvLog.v("RentalOptionsDialog", "View ID: " + i);

		Message msg = Message.obtain();
		
		if (i == R.id.btn_download) {
			// The offline alert casts mContext to Activity, so the dialog must be built with an
			// Activity context.
			if (!CommonUtils.isConnectedToInternet()) {
				AlertUtil alerts = new AlertUtil();
				alerts.showAlert(1360,(Activity)mContext);
			} else {
				// If both boxes were checked, this device wins; the checked-change listener
				// normally keeps only one checked.
				if(onThisDevice.isChecked()){
					msg.arg1 = 1;
				}else if(onAnyDevice.isChecked()){
					msg.arg1 = 0;
					
				}
				// With neither box checked, nothing is sent and the dialog stays open. With no
				// handler, the dialog is still dismissed.
				if (onThisDevice.isChecked() || onAnyDevice.isChecked()) {
					if (handler != null) {
						handler.sendMessage(msg);
						dismiss();
					} else
						dismiss();
				}
			}
		} else if (i == R.id.btn_Cancel) {
			dismiss();
		}
		
		
		
	}

	/**
	 * A callback function, executed when the dialog is created. Here you can
	 * set all the UI components and initialize the listeners.
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msv_rental_options_dialog);

		m_download = (Button) findViewById(R.id.btn_download);
		m_download.setOnClickListener(this);

		m_btnCancel = (Button) findViewById(R.id.btn_Cancel);
		m_btnCancel.setOnClickListener(this);
	
		onThisDevice = (CheckBox) findViewById(R.id.onThisDevice);
		onThisDevice.setOnCheckedChangeListener(this);
        
		onAnyDevice = (CheckBox) findViewById(R.id.onAnyDevice);
		onAnyDevice.setOnCheckedChangeListener(this);
		
		// Handles an any-device box that the layout checks by default, making it read-only like a
		// box the user picked.
		if(onAnyDevice.isChecked())
			onAnyDevice.setEnabled(false);
 
		// A window of exactly 24 swaps in the 24-hour icons. Any other value, such as 48, keeps
		// the layout's icons and uses the 48-hour text.
		if(m_viewingWindow == DEFAULT_RENTAL_VIEW_WINDOW){
			ImageView icon48hr1= (ImageView) findViewById(R.id.icon48hrs1);
			icon48hr1.setImageResource(R.drawable.icon_24hours);
			ImageView icon48hr2= (ImageView) findViewById(R.id.icon48hrs2);
			icon48hr2.setImageResource(R.drawable.icon_24hours);
			onAnyDevice.setText("Download this title to any device to enjoy within next 24 hours.");
			onThisDevice.setText("Download this title to only this device to enjoy anytime before " + getDate()
					+ ". This title will only be available on this device.");	
		}
		else{
			onAnyDevice.setText("Download this title to any device to enjoy within next 48 hours.");
			onThisDevice.setText("Download this title to only this device to enjoy anytime before " + getDate()
					+ ". This title will only be available on this device.");
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, so the setChecked(false) calls below re-enter this method
		// harmlessly. The checked box is disabled so a tap cannot uncheck it; the only way to
		// change the choice is to check the other box.
		if (isChecked) {
			int optionId= buttonView.getId();
			if(optionId == R.id.onThisDevice){
	            onThisDevice.setChecked(true);
	            onAnyDevice.setChecked(false);	
	            onThisDevice.setEnabled(false);
                onAnyDevice.setEnabled(true);
	        }
			else if(optionId == R.id.onAnyDevice){
	            onThisDevice.setChecked(false);
                onAnyDevice.setChecked(true); 	
                onAnyDevice.setEnabled(false);
                onThisDevice.setEnabled(true);
			}
		}

	}
	
	
	/**
	 * Formats the expiry date passed to the constructor for the this-device option text.
	 */
	private String getDate(){
		return CommonUtils.ConvertDateToMDY(productExpiryDate); 
	}
}
