package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * Acts as a base fragment for all Fragment to reduce code duplication.
 * </p>
 * All Fragment are derived from this Base Fragment.
 *
 */
public abstract class BaseFragment extends Fragment implements
		OnClickListener, ParentalControlPinResponseListener {

	private static final String TAG = BaseFragment.class.getSimpleName();

	/** Context */
	protected Context mContext;
	/** Activity */
	protected Activity mActivity;
	/** Resources handler */
	protected Resources mResources;
	/** BroadcastReceiver used to listen to all broadcast */
	protected BroadcastReceiver mBroadcastReceiver = null;
	/** Fragment ID used to identify each fragment */
	private String mFragmentId = "";


	/**
	 * Used to identify each fragment.
	 * 
	 * @param id
	 */
	public void setID(final String id) {
		mFragmentId = id;
	}


	/** Method called for inflate the layout for your Fragment */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		MsvLog.v(getClass().getSimpleName(), "onCreateView():: "
				+ getClass().getName());
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	/**
	 * Method called after the view of the fragment is created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// initComponent runs after super, so subclasses may use mContext, mActivity and mResources
		// only after calling super.onActivityCreated.
		super.onActivityCreated(savedInstanceState);
		MsvLog.v(getClass().getSimpleName(), "onActivityCreated():: "
				+ getClass().getName());
		initComponent();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * This method is used to initialize all common object shared across all
	 * Fragments.
	 */
	private void initComponent() {
		// mContext is the application context, not the activity.
		mContext = getActivity().getApplicationContext();
		mActivity = getActivity();
		mResources = getActivity().getResources();
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroy() {
		MsvLog.v(getClass().getSimpleName(), "onDestroy():: "
				+ getClass().getName());
		// Subclass cleanup runs before the framework's onDestroy.
		cleanUpResources();
		super.onDestroy();
	}


	/**
	 * This will be called on destroying the view of the fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment is still attached at this point, so getActivity() is available for
		// unregistering.
		unregisterBroadcastReceiver();
	}


	public abstract void cleanUpResources();

	/** Listener for click events of the fragment components */
	@Override
	public void onClick(final View v) {
		MsvLog.v(TAG,"onClick called...");

		v.getId();
	}


	/**
	 * Called on back press; derived classes may override it.
	 * 
	 * @return true if the fragment handled the back press
	 */
	public boolean onBackPressed() {
		// The default leaves back handling to the caller.
		return false;
	}


	/**
	 * Empty defaults; subclasses override the PIN results they handle.
	 */
	@Override
	public void onPinValidationPass() {

	}


	@Override
	public void onPinValidationFail() {

	}


	/**
	 * This method is used to register the broadcast receiver for the intent
	 * filter.
	 * 
	 * @param filter -
	 *            Intent filter from which this component should get
	 *            notifications.
	 */
	protected void registerBroadcastReceiver(final IntentFilter filter) {
		// Each call replaces mBroadcastReceiver, and only the receiver held there is unregistered,
		// so register at most once per view lifetime.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				onBroadcastReceived(context, intent);
			}
		};
		getActivity().registerReceiver(mBroadcastReceiver, filter);
	}


	/**
	 * This method is used to unregister the broadcast receiver.
	 */
	protected void unregisterBroadcastReceiver() {
		// A second call does nothing because the field is cleared after unregistering.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}


	/**
	 * Called when the registered receiver gets a broadcast.
	 */
	public void onBroadcastReceived(final Context context, final Intent intent) {

	}
}
