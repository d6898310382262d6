/*
 * Shows the library grid for one category in full screen. onCreate reads from the Intent a
 * category name, used both as the toolbar title and as the fragment's argument, and an offline
 * flag. It then launches a LibraryGridFragment once into the shared more-data container. The
 * toolbar Up arrow behaves like the back key.
 */
package com.pelvatix.fiosmobile.mystuff.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mystuff.fragment.LibraryGridFragment;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Library MoreData Activity
 */

public class MyStuffLibraryMoreActivity extends MenuActionsBaseActivity {


    private static final String TAG = MyStuffLibraryMoreActivity.class.getSimpleName();

    private Toolbar mHomeActivityActionBar;
    private String mFragmentName;
    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    /**
     * Whether the grid is shown in offline mode; false when the "lib_isOffline" extra is absent.
     */
    private boolean mIsOfflineMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_stuff_dvr_more_data_layout);
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFragmentName = getIntent().getStringExtra("lib_fragment_type");
        // Must be read before launchFragment below, because the flag is handed to the fragment's
        // constructor.
        mIsOfflineMode = getIntent().getBooleanExtra("lib_isOffline", false);

        getSupportActionBar().setTitle(mFragmentName);
        launchFragment(mFragmentName, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isMoveToNext = false;
        // android.R.id.home is the toolbar Up arrow; it triggers back and consumes the event,
        // while other items fall through to the base class.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            isMoveToNext = true;
        } else {
            isMoveToNext = super.onOptionsItemSelected(item);
        }
        return isMoveToNext;
    }


    /**
     * Builds a new LibraryGridFragment on each call and replaces the container contents; unlike
     * the DVR screen, it does not check for an existing fragment of the same type. If an exception
     * is logged, the transaction is not committed.
     */
    private void launchFragment(String fragmentName, final boolean isBackStackRequired) {
        try {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            mFragment = mFragmentManager.findFragmentById(R.id.more_view_fragment_container);


            mFragment = new LibraryGridFragment(fragmentName, mIsOfflineMode);
            final FragmentTransaction fragmentTranscation = mFragmentManager.beginTransaction();
            fragmentTranscation.replace(R.id.more_view_fragment_container, mFragment);
            if(isBackStackRequired){
               fragmentTranscation.addToBackStack(null);
            } 
            fragmentTranscation.commit();


        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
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
