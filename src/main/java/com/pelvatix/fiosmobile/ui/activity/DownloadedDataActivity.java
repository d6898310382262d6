/*
 * Shows downloaded content for offline browsing. When the download database reports no programs, a
 * single airplane-mode fragment fills a frame container; otherwise the offline SDK is started and
 * a two-tab pager shows that same fragment and an offline DVR fragment. A connectivity receiver
 * registered in onCreate and released in onDestroy reports Wi-Fi connection through a main-thread
 * handler. onResume, onPause, the airplane-mode callbacks and that handler share the
 * mShowWiFiOnDialog, mIsActivityResumed and isFirstTime flags to decide when to offer the network
 * dialog. Accepting that dialog leaves offline mode and relaunches the app.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffAirplaneModeFragment;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.fragment.DVRMobileFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.SlidingTabLayout;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FragmentChangeListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.listeners.DVRTabFragmentLifecycle;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedDataActivity extends MenuActionsBaseActivity implements WifiConnectivityListener, 
AirplaneModeListener, FragmentChangeListner,ViewPager.OnPageChangeListener {

    private static final String TAG = DownloadedDataActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private Toolbar mHomeActivityActionBar;
    private OfflineFragmentPagerAdapter mOfflineFragmentPagerAdapter;
    /**
     * Set by onResume, by a Wi-Fi report that arrives while the dialog can't be shown, and by
     * airplaneModeDisabled; cleared by onPause. The dialog appears only while this flag and
     * mIsActivityResumed both hold.
     */
    private boolean mShowWiFiOnDialog = false;
    private Context mContext;
    private boolean mIsActivityResumed = false;
    private List<PagerItem> mTabs = new ArrayList<PagerItem>();
    private FragmentManager mFragmentManager;
    /**
     * Static so the nested PagerItem constructor can read it, which means it must be assigned
     * before any PagerItem is built.
     */
    private static MyStuffAirplaneModeFragment mMyStuffAirplaneModeFragment;
    private WifiBroadcastReceiver wifiReceiver;
    private static final int WIFI_CONNECTED = 0;
    private static final int WIFI_DISCONNECTED = 1;
    /**
     * Becomes true once the network dialog has been shown, and from then on it stops both onResume
     * and the Wi-Fi path from showing it again for this instance.
     */
    private boolean isFirstTime;
    private FragmentChangeListner mFragmentChangeListner;

    /**
     * Receives dialog button results. With a null Handler, onReceiveResult runs on whichever
     * thread sends the result; code 101 is treated as the positive button and the dialog id is
     * read from the "dialogId" key.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            int dialogID = resultData.getInt("dialogId");
            switch (resultCode) {
                case 101: {
                    handlePositiveButtonClick(dialogID);
                    break;
                }
				default:
					break;
            }
        }
    };

    /**
     * Created on the main thread when the activity is constructed, so Wi-Fi reports sent from
     * onWifiConnected reach the dialog code on that thread; a disconnect message does nothing.
     */
    private Handler wiFiChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == WIFI_CONNECTED) {
                showFiosAlertDialogOnWifiConnection();
            } else if( WIFI_DISCONNECTED == msg.what) {

            }
        }
    };

    /**
     * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity
     *      #onCreate(android.os.Bundle)
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_data);
        mContext = this;
        // Set up the toolbar to act as the ActionBar for this Activity window. Make sure the toolbar exists in the activity and is not null
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mMyStuffAirplaneModeFragment = new MyStuffAirplaneModeFragment();
        mFragmentManager = getSupportFragmentManager();
        // A zero or negative count selects the empty layout. On that path no pager, adapter or tab
        // listener is created, so those fields stay null.
        int downloadedProgramsCount = VMSDatabaseQueryManager.getInstance().getDownloadedProgramsCount();
        if (downloadedProgramsCount <= 0) {
            findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Puts the shared airplane-mode fragment into the container in place of whatever it
            // held.
            transaction.replace(R.id.frame_container, mMyStuffAirplaneModeFragment);
            transaction.commit();
        } else { //initiate the SDK for offline usage
            VmsMobilityController.getInstance().initSDKFromOffline(this, true);
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
            mViewPager.setVisibility(View.VISIBLE);
            mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            // Each PagerItem builds its own fragment array from mMyStuffAirplaneModeFragment,
            // which is assigned above.
            mTabs.add(new PagerItem(getString(R.string.my_library), getResources().getColor(R.color.action_bar), Color.GRAY));
            mTabs.add(new PagerItem(getString(R.string.mobile_lbl), getResources().getColor(R.color.action_bar), Color.GRAY));
            // With two tabs, a limit of one keeps the hidden tab's fragment alive while the other
            // is shown.
            mViewPager.setOffscreenPageLimit(1);
            mOfflineFragmentPagerAdapter = new OfflineFragmentPagerAdapter(mFragmentManager);
            mViewPager.setAdapter(mOfflineFragmentPagerAdapter);
            // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
            // it's PagerAdapter set.
            mSlidingTabLayout.setViewPager(mViewPager);
            // The tab layout reports tab changes through update(int). It gets this listener only
            // on the pager path, where the adapter exists.
            mFragmentChangeListner = this;
            mSlidingTabLayout.setFragmentChangeListner(mFragmentChangeListner);
            // Customize tab strip indicator color
            mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.action_bar));
        }
        
        // Listens for every connectivity change. onDestroy unregisters it, so registration and
        // unregistration must stay paired.
        wifiReceiver = new WifiBroadcastReceiver(this);
        registerReceiver(wifiReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        SMDRMManager.getSMDRMManagerInstance(getApplicationContext());
    }
    
    @Override
    public void cleanUpResources() {
    	
    }

    @SuppressLint("NewApi")
	@Override
    protected void onResume() {
        super.onResume();
        mIsActivityResumed = true;
        // Example: onPause clears the flag, Wi-Fi connects while paused and
        // showFiosAlertDialogOnWifiConnection sets it to true, so this resume shows the dialog and
        // sets isFirstTime. In any other case the flag is set here, so a later Wi-Fi report while
        // resumed can show the dialog.
        if (mShowWiFiOnDialog && !isFirstTime) {
            isFirstTime = true;
            mShowWiFiOnDialog = false;
            // Dialog id 1 is the network dialog. A copy that is already visible is dismissed
            // first, so only one is on screen.
            if(FiOSDialogFragment.isAlertDialogVisible(1)){
                FiOSDialogFragment.dismissAlertDialog(1);
            }
            CommonUtils.showFiOSAlertDialog(1, resultReceiver, null, getString(R.string.NETWORK), 0, "Yes",
                    "Cancel", null, false,false,this);
        } else {
            mShowWiFiOnDialog = true;
        }
    }
    
    @Override
    protected void onPause() {
        // Clearing both flags here means a Wi-Fi report during the pause only sets the flag and
        // does not show a dialog on a window that is not visible.
        mShowWiFiOnDialog = false;
        mIsActivityResumed = false;
        super.onPause();
    }

    /**
     * Only dialog id 1 is acted on. It leaves offline mode, clears VMS services and relaunches the
     * app, passing whether the EULA was accepted, then closes this activity in both branches.
     */
    private void handlePositiveButtonClick(int dialogID) {
        if (1 == dialogID) {
            /* set BrowseOffline as false , so that home activity can be
             * launched */
            CommonUtils.setBrowseOfflineMode(false);
            VMSUtils.clearVMSServices(this, false);
            if (!FiosTVApplication.getEULAAccepted(getApplicationContext())) {
                CommonUtils.relaunchApp(mContext, false);
                finish();
            } else {
                CommonUtils.relaunchApp(mContext, true);
                finish();
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	MsvLog.i(TAG, "onSaveInstanceState");
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
    
    @Override
    protected void onDestroy() {
    	// Releases the receiver registered in onCreate and resets browse-offline mode.
    	unregisterReceiver(wifiReceiver);
    	CommonUtils.setBrowseOfflineMode(false);
    	MsvLog.d("DownloadedDataActivity", "onDestroy()");
        super.onDestroy();
    }
        
    @Override
    public void onWifiConnected() {
        wiFiChangeHandler.sendEmptyMessage(WIFI_CONNECTED);
    }
    
    @Override
    public void onWifiDisconnected() {
    	MsvLog.i(TAG, "onWifiDisconnected");
    }
    
    private void showFiosAlertDialogOnWifiConnection() {
        // Shows the dialog only when the activity is resumed, the flag is set and the dialog has
        // not been shown before. In any other state it just sets the flag, so the next onResume
        // decides.
        if (mIsActivityResumed && mShowWiFiOnDialog && !isFirstTime) {
            isFirstTime = true;
            if(FiOSDialogFragment.isAlertDialogVisible(1)){
                FiOSDialogFragment.dismissAlertDialog(1);
            }
            CommonUtils.showFiOSAlertDialog(1, resultReceiver, null, getString(R.string.NETWORK), 0, "Yes",
                    "Cancel", null, false,false,(Activity)mContext);
        } else {
            mShowWiFiOnDialog = true;
        }
    }
    
    /**
     * A passing PIN opens parental settings; a failed PIN does nothing.
     */
    ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {
         @Override
        public void onPinValidationPass()
        {
            launchParentalSettings();
        }
        @Override
        public void onPinValidationFail()
        {
            
        }
    };
    
    @Override
    public void handleParentalControlClick() 
    {
        // A new dialog is built on every click, because the local variable is always null at the
        // check.
        ParentalControlPinDialog  mPinDialog = null;
        if(null == mPinDialog)
        {
            mPinDialog = new ParentalControlPinDialog(this,controlPinResponseListener,false);
        }
        
        mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
    }

    /**
     * Holds one tab's title and colours plus a two-slot fragment array. The adapter reads slot i
     * from tab i, so tab 0 uses slot 0 (the shared airplane-mode fragment) and tab 1 uses slot 1
     * (an offline DVR fragment).
     */
    static class PagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;
        private Fragment[] dvrFragments;

        PagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
            dvrFragments = new Fragment[2];
            // Indexes 2 and 3 fall to the default case and write nothing, so the two-slot array is
            // never overrun.
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        dvrFragments[i] = mMyStuffAirplaneModeFragment;
                        break;
                    case 1:
                        dvrFragments[i] = getDVRMobileFragment();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * @return DVRMobileFragment
         */
        DVRMobileFragment getDVRMobileFragment() {
            // Marks the new fragment with isOfflineMode set to true in its arguments.
            DVRMobileFragment dvrFrag = new DVRMobileFragment();
            new Bundle();
            Bundle args = new Bundle();
            args.putBoolean("isOfflineMode",true);
            dvrFrag.setArguments(args);
            return dvrFrag;
        }

        Fragment getFragment(int i) {
            return dvrFragments[i];
        }

        CharSequence getTitle() {
            return mTitle;
        }

        int getIndicatorColor() {
            return mIndicatorColor;
        }

        int getDividerColor() {
            return mDividerColor;
        }
    }

    // Fragment Adapter
    /**
     * @see FragmentPagerAdapter
     */
    class OfflineFragmentPagerAdapter extends FragmentPagerAdapter {
        OfflineFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored in the PagerItem, so repeated calls give the same
            // fragment. The position must be 0 or 1 to fit the array.
            return mTabs.get(position).getFragment(position);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
            // Hides the remote and search items for non-VAS accounts. Items missing from the
            // inflated menu are skipped by the null checks.
            if (!FiosTVApplication.isVASAccount()) {
                MenuItem menuRemote = menu.findItem(R.id.menu_remote);
                if (menuRemote != null) {
                    menuRemote.setVisible(false);
                } 
                MenuItem menuSearch = menu.findItem(R.id.menu_search);
                if (menuSearch != null) {
                    menuSearch.setVisible(false);
                }
                 
            }
        return true;
    }
    
    @Override
    public void airplaneModeEnabled() {
    	MsvLog.i(TAG, "airplaneModeEnabled");
    }
    
    @Override
    public void airplaneModeDisabled() {
        // Sets the flag for the network dialog, which the next onResume or Wi-Fi report then shows
        // if it has not been shown before.
        mShowWiFiOnDialog = true;
    }
    protected void launchParentalSettings() {
        FiosPrefManager mFiosPref = null;
        if (null == mFiosPref) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }
        Intent intent;
        // Larger tablets that are not seven-inch get ParentalControlDialog; phones and seven-inch
        // tablets get the container activity.
        if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext()) && !AppUtils.isSevenInchTablet(FiosTVApplication.getAppContext()))
            intent = new Intent(this, ParentalControlDialog.class);
        else
            intent = new Intent(this, ParentalControlPinContainerActivity.class);

        // The current rating is sent under the "parental control value" key whenever the
        // preference manager is available.
        if (null != mFiosPref) {
            intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
        }
        startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
    }
    
    @Override
    public void update(int position) {
        // Only the DVR tab at position 1 is notified. The cast requires that fragment to implement
        // DVRTabFragmentLifecycle.
        if(position ==1) {
            DVRTabFragmentLifecycle fragmentToHide = (DVRTabFragmentLifecycle) mOfflineFragmentPagerAdapter.getItem(position);
            fragmentToHide.onDVRTabResumeFragment();
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {		
	}

	@Override
	public void onPageSelected(int position) {
		MsvLog.i(TAG, "onPageSelected");
	}

}
