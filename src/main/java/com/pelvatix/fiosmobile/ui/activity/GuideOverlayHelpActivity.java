/*
 * Shows help pages in a ViewPager fed by GuideOverlayPagerAdapter, in one of two modes set by the
 * "FromStartUp" extra. In start-up mode a Get Started bar is shown and the up arrow is hidden.
 * Leaving the screen then writes the welcome flags to "fiostv.pref" and sets RESULT_OK. In the
 * other mode the bar is hidden and the page load is tracked on first creation. The mode sits in a
 * static field, so it is shared across instances.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.adapter.GuideOverlayPagerAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * GuideOverlayHelpActivity class is used for displaying the guide overlay help pages.
 * This class creates a View Pager that contains fragments that has views with the overlays.
 * 
 */
public class GuideOverlayHelpActivity extends MenuActionsBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Used to print logs.
	 */
	public static final String TAG = GuideOverlayHelpActivity.class.getSimpleName();

	/**
	 * reference of ViewPager to set up the guide overlay views.
	 */
	private ViewPager mViewPager;

	/**
	 * Pager adapter assigned to ViewPager for overlaying view.
	 */
	private GuideOverlayPagerAdapter mGuideOverlayPagerAdapter;
	
	/**
	 * Whether the activity was launched from start-up.
	 */
	private static boolean mIsFromStartUp = false;
	/**
	 * Shown only in start-up mode; tapping it stores the welcome flags and closes the screen.
	 */
	private Button mGetStartedButton;
	private RelativeLayout mBottomContainer;

	private SharedPreferences.Editor editor;
	
	private SharedPreferences mPrefs;
	private Toolbar mHomeActivityActionBar;

	/**
	 * This is a getter method for mIsFromStartUp.
	 */
	public static boolean isFromStartup() {
		// Static, so it keeps the value from the last launch whose intent carried extras, even
		// after that instance is gone.
		return mIsFromStartUp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (!AppUtils.isTabletDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle = intent.getExtras();
		String  toolbarTitle = "";
		if(bundle != null){
			// A missing boolean reads as false, and a missing title stays empty or null, which
			// TextUtils.isEmpty treats alike.
			mIsFromStartUp = bundle.getBoolean("FromStartUp");
			toolbarTitle = bundle.getString("Key");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_overlay_help_activity);
		
		// The toolbar is set up only when a title was passed; in start-up mode the up arrow is
		// hidden.
		if(!TextUtils.isEmpty(toolbarTitle)){
			mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
	        setSupportActionBar(mHomeActivityActionBar);
	        FIOSTextView mainActivityToolbarTitle = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
	        mainActivityToolbarTitle.setVisibility(View.VISIBLE);
	        mainActivityToolbarTitle.setText(toolbarTitle);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(!mIsFromStartUp);
		}
		
		// Tracked only outside start-up mode and only on first creation, not on a restore.
		if(!mIsFromStartUp && savedInstanceState==null){
			TrackingHelper.trackPageLoad();
		}
		
		initComponents();
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#handleParentalControlClick()
	 */
	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG,"handleParentalControlClick");
	}

	/**
	 * To initialize the UI components.
	 */
	private void initComponents() {
		
		// onClick and onBackKeyClick both write through these preferences, so this must run before
		// any click or back press.
		mPrefs = getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
		mBottomContainer = (RelativeLayout) findViewById(R.id.bottomContainer);
		mGetStartedButton = (Button) findViewById(R.id.getstarted_btn);
		mGetStartedButton.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(this);

		// The adapter receives the mode flag, so the pages it builds can differ between start-up
		// and help use.
		mGuideOverlayPagerAdapter = new GuideOverlayPagerAdapter(getSupportFragmentManager(), mIsFromStartUp,
				getApplicationContext());
		mViewPager.setAdapter(mGuideOverlayPagerAdapter);
		
		setButtonVisibility();
	}

	/**
	 *  Returns the index of the page that is i pages away from the current one.
	 */
	private int getItem(int i) {
		// Adds i to the current index; with page 2 showing, getItem(1) gives 3 and getItem(-1)
		// gives 1.
		return mViewPager.getCurrentItem() + i;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		MsvLog.i(TAG,"onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		MsvLog.i(TAG,"onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {

		// Only page 0 sets a color; other pages keep whatever color the bar already had.
		switch (position) {
		case 0:
			mBottomContainer.setBackgroundColor(getResources().getColor(R.color.welcome_red));
			break;
			
		default:
			break;
		}

	}

	/**
	 * It is used to set the visibility of the Button 'Get Started'. 
	 */
	private void setButtonVisibility() {
		if(isFromStartup()){
			mBottomContainer.setVisibility(View.VISIBLE);
			mGetStartedButton.setVisibility(View.VISIBLE);
		}else{
			mBottomContainer.setVisibility(View.GONE);
			mGetStartedButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs the start-up bookkeeping on every destroy, so the flags are written even if the
		// screen closes without Back or Get Started.
		onBackKeyClick();
		if (mViewPager != null) {
			// Detaches the adapter before the references are dropped.
			mViewPager.setAdapter(null);
		}
		mViewPager = null;
		if (mGuideOverlayPagerAdapter != null) {
		}
		mGuideOverlayPagerAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if(R.id.getstarted_btn == view.getId()){
			// Writes the same values as onBackKeyClick without checking the mode; the button is
			// visible only in start-up mode anyway.
			editor = mPrefs.edit();
			editor.putBoolean("UpdateWelcomeAlertShown", true);
			editor.putInt("installhandling", 2);
			editor.commit();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		onBackKeyClick();
		finish();
		super.onBackPressed();
	}

	/**
	 * update preference value
	 */
	private void onBackKeyClick(){
		// Outside start-up mode nothing is written and no result is set.
		if(isFromStartup()){
			editor = mPrefs.edit();
			editor.putBoolean("UpdateWelcomeAlertShown", true);
			editor.putInt("installhandling", 2);
			editor.commit();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}
	
	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#cleanUpResources()
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#airplaneModeEnabled()
	 */
	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#airplaneModeDisabled()
	 */
	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}
}
