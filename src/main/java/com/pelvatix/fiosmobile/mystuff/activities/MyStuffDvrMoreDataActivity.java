/*
 * Shows one DVR list (recordings, scheduled recordings or series), chosen by the
 * "dvr_fragment_type" Intent extra. onCreate only sets up the toolbar and stores that name. The
 * fragment is placed from onResume, so launchFragment runs each time the activity comes back to
 * the foreground. launchFragment first checks what the container already holds and returns early
 * when it is already the requested type, so repeated resumes do not rebuild the list.
 */
package com.pelvatix.fiosmobile.mystuff.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.fragment.DVRRecordingFragment;
import com.pelvatix.fiosmobile.ui.fragment.DVRScheduledFragment;
import com.pelvatix.fiosmobile.ui.fragment.DVRSeriesFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * DVR MoreData Activity
 */

public class MyStuffDvrMoreDataActivity extends MenuActionsBaseActivity {

    private static final String TAG = MyStuffDvrMoreDataActivity.class.getSimpleName();

    private Toolbar mHomeActivityActionBar;
    private String mFragmentName;
    private FragmentManager mFragmentManager;
    private Fragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_stuff_dvr_more_data_layout);
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept in a field because onResume, not onCreate, uses it to pick the fragment.
        mFragmentName = getIntent().getStringExtra("dvr_fragment_type");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; after the first one, the type check in launchFragment makes repeat
        // calls return without a transaction.
        launchFragment(mFragmentName, false);

    }


    /**
     * menuName selects the fragment: "dvr_more_recorded_fragment" and
     * "dvr_more_scheduled_fragment" match ignoring case, while "dvr_more_series_fragment" matches
     * only with exact case. Example: on returning to this screen with a DVRScheduledFragment
     * already in the container and menuName "dvr_more_scheduled_fragment", the method returns at
     * the instanceof check without touching the container.
     */
    private void launchFragment(String menuName, final boolean isBackStackRequired) {
        try {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            // The current occupant of the container is read first so each branch below can compare
            // its type with the requested one.
            mFragment = mFragmentManager.findFragmentById(R.id.more_view_fragment_container);
            if ("dvr_more_recorded_fragment".equalsIgnoreCase(menuName)) {
                if (mFragment instanceof DVRRecordingFragment) {
                    return;
                }
                mFragment = new DVRRecordingFragment();
                if (mFragment != null) {
                    if (mFragment instanceof DVRRecordingFragment && mFragment.isAdded() && !mFragment.isDetached()
                            && !mFragment.isRemoving()) {
                        ((DVRRecordingFragment) mFragment).updateNotificationListeners();
                    }
                }
            } else if ("dvr_more_scheduled_fragment"
                    .equalsIgnoreCase(menuName)) {
                if (mFragment instanceof DVRScheduledFragment) {
                    return;
                }
                mFragment = new DVRScheduledFragment();
                if (mFragment != null) {
                    if (mFragment instanceof DVRScheduledFragment && mFragment.isAdded() && !mFragment.isDetached()
                            && !mFragment.isRemoving()) {
                        ((DVRScheduledFragment) mFragment).updateNotificationListeners();
                    }
                }
            } else if ("dvr_more_series_fragment"
                    .equals(menuName)) {
                if (mFragment instanceof DVRSeriesFragment) {
                    return;
                }
                mFragment = new DVRSeriesFragment();
                if (mFragment != null) {
                    if (mFragment instanceof DVRSeriesFragment && mFragment.isAdded() && !mFragment.isDetached()
                            && !mFragment.isRemoving()) {
                        ((DVRSeriesFragment) mFragment).updateNotificationListeners();
                    }
                }
            }


            // When no name matched, mFragment still holds what findFragmentById returned (null for
            // an empty container), and that value is passed to replace. Exceptions from these
            // calls are logged by the catch below.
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
