/*
 * Hosts a DVR settings fragment and hands it either a recorded program's details or a set-top box
 * and program, chosen by an intent flag. The set-top box name and id come from the intent extras,
 * falling back to the signed-in user profile. The fragment is reused by tag when the fragment
 * manager already holds one and is then placed in the container. It gets the first say on up and
 * back navigation.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.ui.fragment.DVRSettingsFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class DVRSettingsPreferencesActivity extends MenuActionsBaseActivity {
    private Context mContext;
    private DVRSettingsFragment mFragment;

    private static final String F_TAG = "frag";
    private Toolbar mHomeActivityActionBar;

    private final String TAG = DVRSettingsPreferencesActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_dvr_layout);
        mContext = this;

        // Extras must be present; either key may be absent, in which case the profile is consulted
        // below.
        String stbName = getIntent().getExtras().getString("STB_NAME");
        String stbId = getIntent().getExtras().getString("STB_ID");
        Program program;

        if (stbName == null && FiosTVApplication.userProfile != null) {
            String[] settopBoxNameList = FiosTVApplication.userProfile
                    .getSetTopNames();
            if (settopBoxNameList != null && settopBoxNameList.length > 0) {
                // Falls back to the name at the profile's in-use set-top box index, only when the
                // profile lists at least one name.
                stbName = settopBoxNameList[FiosTVApplication.userProfile
                        .getSettopBoxinUse()];

            }
        }

        if (stbId == null && FiosTVApplication.userProfile != null) {
            stbId = FiosTVApplication.userProfile.getStbId();
        }
        program = (Program) getIntent().getExtras().getSerializable("dvr_settings_program");
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager mManager = getSupportFragmentManager();
        // Reuses a fragment the manager already holds under this tag before creating a new one.
        mFragment = (DVRSettingsFragment) mManager.findFragmentByTag(F_TAG);

        if (mFragment == null) {
            mFragment = new DVRSettingsFragment(this);
        }
        boolean loadProgramDetails = getIntent().getExtras().getBoolean("dvr_settings_load_series_options_details");
        boolean isFromSeriesTab = getIntent().getExtras().getBoolean("dvr_settings_from_series");
        // With the load-details flag set, the fragment gets the DVR id and program; otherwise it
        // gets the set-top box data. Missing booleans read as false and a missing DVR id as 0.
        if(loadProgramDetails){
            int dvrId = getIntent().getExtras().getInt("dvr_settings_dvr_id");
            Program dvrProgram = (Program) getIntent().getExtras().getSerializable("dvr_settings_program");
            mFragment.setProgramData(dvrId, dvrProgram);
        }else{
            // Reads the extras again with the fallback values as defaults, so a value present in
            // the intent wins and the profile values only fill gaps.
            stbName = getIntent().getExtras().getString("STB_NAME", stbName);
            stbId = getIntent().getExtras().getString("STB_ID", stbId);
            program = (Program) getIntent().getExtras().getSerializable("dvr_settings_program");
            mFragment.setStbData(stbName, stbId, program);
        }
        mFragment.setIsFromSeriesTab(isFromSeriesTab);
        FragmentTransaction mTransaction = mManager.beginTransaction();
        // Replacing under F_TAG lets a later onCreate find this fragment through
        // findFragmentByTag.
        mTransaction.replace(R.id.fragment_container, mFragment, F_TAG);
        mTransaction.commit();
        // Marks in the shared DVR cache that a detail page has been opened.
        FiosTVApplication.getDvrCache().setDetailPageLaunched(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        boolean handled = false;
        // When the fragment handles up navigation itself the method returns false; otherwise the
        // activity finishes and returns the superclass result.
        if (mFragment != null && !mFragment.supportNavigation()) {
            finish();
            handled = super.onSupportNavigateUp();
        }
        return handled;
    }

    @Override
    public void cleanUpResources() {
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment first; the default behaviour runs only when the fragment
        // returns false.
        if (mFragment != null && !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both branches make the search item visible; only the non-tablet branch checks that the
        // menu contains it.
        if (AppUtils.isTabletXLargeDevice(mContext)) {
            final MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(true);
        } else {
            final MenuItem searchItem = menu.findItem(R.id.menu_search);
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public void handleParentalControlClick() {
        MsvLog.i(TAG, "handleParentalControlClick");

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
