/*
 * Shows the Quantum TV upgrade screen inside the settings flow. onActivityCreated titles the
 * toolbar and hides the settings side menu when opened from it. When the isFromQuantumGrid
 * argument is true, it shows a dismiss button and hides the action bar. Dismissing records that
 * the message was shown for the selected set-top box and finishes the hosting activity. The
 * command, provisioning and notification callbacks do nothing.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

public class QuantumUpgradeFragment extends SettingBaseFragment implements CommandListener,
		VMSProvisioningListener, VmsNotificationListener {
	private boolean isFromSideMenu;
	private ActionBarActivity mActivity;
	private Button mDismissButton;
	/**
	 * Stays false when no arguments are given or the key is missing.
	 */
	boolean mShowDismissButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (ActionBarActivity) getActivity();
		mContext = FiosTVApplication.getActivityContext();
		FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.fios_quantum_tv).toUpperCase());
		handleSideMenu();
		mCurrFragment = this;
		setIndex(2);

		Bundle bundle = getArguments();
		if(bundle!=null){
			mShowDismissButton = bundle.getBoolean("isFromQuantumGrid");
		}

		mDismissButton = (Button) mActivity.findViewById(R.id.upgrade_button);
		// When reached from the quantum grid, the screen takes over the whole window with only the
		// dismiss button to leave it.
		if (mShowDismissButton) {
			mDismissButton.setVisibility(View.VISIBLE);
			mActivity.getSupportActionBar().hide();
		}else{
			mDismissButton.setVisibility(View.GONE);
		}
		mDismissButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The shown flag is stored per set-top box, keyed by the box id selected for DVR
				// in the preferences.
				String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
				FiosTVApplication.getAppInstance().getPrefManager().setQuantumMsgShownToUser(stbId, true);
				mActivity.finish();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.quantum_upgrade_popup, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void handleSideMenu() {
		if(getArguments()!=null){
			// A missing key counts as false, so the side menu stays visible.
			isFromSideMenu = getArguments().getBoolean("isFromSideMenu", false);
			if (isFromSideMenu) {
				mActivity.findViewById(R.id.setting_side_menu).setVisibility(
						View.GONE);
			}
		}

	}

	@Override
	public void onVmsNotificationProcessed(Object response, int requestType) {
	}

	@Override
	public void onProvisionSuccess() {
	}

	@Override
	public void onUnProvisionSuccess() {
	}

	@Override
	public void onProvisionError(int error) {
	}

	@Override
	public void onUnProvisionError(int error) {
	}

	@Override
	public void updateQuantumGridUI() {
	}

	@Override
	public void onCommandSuccess(Command c) {
	}

	@Override
	public void onCommandError(Command c, Exception ex) {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
