/*
 * Opens a full-screen list for one dashboard section, chosen by an int extra, under a toolbar with
 * up navigation. The int maps to one of six fragment types, and each gets an arguments bundle
 * flagging view-all mode. The remaining overrides only log their names.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOlympicsOnNowFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOlympicsTonightFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOlympicsUpNextFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnDemandFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnLaterFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnNowFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * ViewAll is being handled by this.
 * 
 * 
 */
public class DashboardViewAllActivity extends MenuActionsBaseActivity {

    public static final String TAG =  DashboardViewAllActivity.class.getSimpleName();
    /**
     * Intent extra key carrying one of the section constants below.
     */
    public static final String SELECTED_VIEW_ALL_SECTION = "Selected view all";
    /**
     * Section ids 0 to 5 chosen by the caller; each selects one fragment class in onCreate.
     */
    public static final int ON_NOW_VIEW_ALL     = 0;
    public static final int ON_LATER_VIEW_ALL   = 1;
    public static final int ON_DEMAND_VIEW_ALL  = 2;
    public static final int OLYMPICS_ON_NOW_VIEW_ALL  = 3;
    public static final int OLYMPICS_UP_NEXT_VIEW_ALL  = 4;
    public static final int OLYMPICS_TONIGHT_VIEW_ALL  = 5;

    private Toolbar mHomeActivityActionBar;
    private FragmentManager mFragmentManager;
    private int mSelectedViewAllSection = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_view_all);
        
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFragmentManager = getSupportFragmentManager();
        // Defaults to -1 when the extra is missing. Callers must pass one of the six constants,
        // since any other value leaves fragment null when setArguments is called.
        mSelectedViewAllSection = getIntent().getIntExtra(SELECTED_VIEW_ALL_SECTION, -1);
        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        Bundle extras = new Bundle();
        // Every section fragment receives the same boolean argument, true, under the key "view all
        // mode".
        extras.putBoolean("view all mode", true);
        switch (mSelectedViewAllSection) {
            case ON_NOW_VIEW_ALL:
                fragment = new DashboardOnNowFragment();
                break;
            case ON_LATER_VIEW_ALL:
                fragment = new DashboardOnLaterFragment();
                break;
            case ON_DEMAND_VIEW_ALL:
                fragment = new DashboardOnDemandFragment();
                break;
            case OLYMPICS_ON_NOW_VIEW_ALL:
                fragment = new DashboardOlympicsOnNowFragment();
                break;
            case OLYMPICS_UP_NEXT_VIEW_ALL:
                fragment = new DashboardOlympicsUpNextFragment();
                break;
            case OLYMPICS_TONIGHT_VIEW_ALL:
                fragment = new DashboardOlympicsTonightFragment();
                break;
        }
        fragment.setArguments(extras);
        // Added rather than replaced into the content container, and without a tag.
        fragmentTransaction.add(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}
}
