/*
 * Shows a full-screen list of bookmarked items for one filter. onCreate reads the toolbar title
 * from the "bookmark_fragment_type" Intent extra and the filter from "bookmark_filter_type", and
 * sets up the toolbar with an Up arrow. It then calls launchFragment once to place a
 * WatchListFragment for that filter into the shared more-data container layout. The Up arrow leads
 * to the same back handling as the device back key.
 */
package com.pelvatix.fiosmobile.mystuff.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.WatchListFragment;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * BookMark MoreData Activity
 */

public class MyStuffBookmarkMoreDataActivity extends MenuActionsBaseActivity {

    private static final String TAG = MyStuffBookmarkMoreDataActivity.class.getSimpleName();

    private Toolbar mHomeActivityActionBar;
    /**
     * Toolbar title, taken as is from the Intent extra; null when the extra was not supplied.
     */
    private String mFragmentName;
    private String mFilterName;
    private FragmentManager mFragmentManager;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_stuff_dvr_more_data_layout);
        // The layout must contain a Toolbar with id toolbar_id, and setSupportActionBar must run
        // before getSupportActionBar is used below.
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFragmentName = getIntent().getStringExtra("bookmark_fragment_type");
        mFilterName = getIntent().getStringExtra("bookmark_filter_type");
        getSupportActionBar().setTitle(mFragmentName);
        // Passing false keeps this first fragment off the back stack, so back finishes the
        // activity instead of leaving an empty container.
        launchFragment(false, mFilterName);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the contents of more_view_fragment_container with a new WatchListFragment. The
     * filter goes both to the constructor and into the arguments bundle. Any exception is logged
     * and swallowed before commit, so the container keeps its old contents.
     */
    private void launchFragment(final boolean isBackStackRequired, String filterName) {
        try {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            mFragment = mFragmentManager.findFragmentById(R.id.more_view_fragment_container);
            mFragment = new WatchListFragment(filterName);
            final Bundle bundle = new Bundle();
            // The framework saves and restores fragment arguments together with the fragment;
            // values passed to the constructor are not kept that way.
            bundle.putString("bookmark_filter", filterName);
            mFragment.setArguments(bundle);
            final FragmentTransaction fragmentTranscation = mFragmentManager.beginTransaction();
            fragmentTranscation.replace(R.id.more_view_fragment_container, mFragment);
            if (isBackStackRequired) {
                fragmentTranscation.addToBackStack(null);
            }
            fragmentTranscation.commit();
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isMoveToNext = false;
        // The toolbar Up arrow arrives as android.R.id.home; it is handled as back and reported as
        // consumed, while other items go to the base class.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            isMoveToNext = true;
        } else {
            isMoveToNext = super.onOptionsItemSelected(item);
        }
        return isMoveToNext;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cleanUpResources() {

    }

    @Override
    public void airplaneModeEnabled() {

    }

    @Override
    public void airplaneModeDisabled() {

    }

    @Override
    public void handleParentalControlClick() {

    }
}
