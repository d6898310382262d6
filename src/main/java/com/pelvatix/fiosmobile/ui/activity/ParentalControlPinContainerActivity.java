/*
 * Hosts one parental-control settings fragment under a toolbar with an up arrow, and keeps the
 * user on it while the preference manager reports that navigation is not allowed. onCreate reads
 * the intent extras and sets the fragment manager, and only then calls launchFragment, which
 * copies isChildFragment into the new fragment's arguments. Back and up both go through
 * isUserBlocked: when it is true the parental level selection dialog is shown, otherwise the
 * activity finishes.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * This is the activity which holds{@link ParentalControlSettingFragment}
 */
public class ParentalControlPinContainerActivity extends MenuActionsBaseActivity{

	private FragmentManager mFragmentManager;
	private Fragment mFragment;
    private Toolbar mHomeActivityActionBar;
    /**
     * Stays -1 when the intent has no rating extra.
     */
    private  int parentalControlratingValue = -1;
    private FiosPrefManager mFiosPref;
    /**
     * Passed to the fragment as its isChildFragment argument; true unless the intent extra says
     * otherwise.
     */
    private boolean isChildFragment=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.parental_control_pin_activity);
	     mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
	     setSupportActionBar(mHomeActivityActionBar);
	     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 final Intent appIntent = getIntent();
		 if (appIntent != null) {
			 parentalControlratingValue  = appIntent.getIntExtra("parental control value", -1);
                isChildFragment=appIntent.getBooleanExtra("isChildFragment", true);
		 }
		 // Must be set before launchFragment, which begins its transaction on this manager.
		 mFragmentManager = getSupportFragmentManager();
		 if (AppUtils.isTabletDevice(getApplicationContext())) {
	        }
		// No back stack entry is made, so back never pops this fragment; onBackPressed decides
		// instead.
		launchFragment("parental control pin fragment", false);
	}
	
	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
		
	}
	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
		
	}
	
	/**
	 * Method used to replace the content with a new
	 * {@link ParentalControlSettingFragment}.
	 */
	private void launchFragment(String fragmentname, boolean isBackStackRequired) {
		mFragment = new ParentalControlSettingFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChildFragment", isChildFragment);
           args.putBoolean("isFromAssetDetail", false);
		mFragment.setArguments(args);
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// replace drops whatever fragment already sits in fragment_content, so each call leaves
		// just this new instance there.
		transaction.replace(R.id.fragment_content, mFragment);
		if (isBackStackRequired) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
	
	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
		
	}
	

	public boolean isUserBlocked(Fragment fragment) {
		FiosPrefManager mPrefManager = FiosTVApplication.getInstance().getPrefManager();
		// A null argument falls back to the fragment now in fragment_content, so the result is
		// true only when that fragment is the settings fragment and navigation is not allowed.
		if(null==fragment){
               Fragment frag = mFragmentManager.findFragmentById(R.id.fragment_content);	 
               fragment= frag;
		}
		
		 if (fragment instanceof ParentalControlSettingFragment
					&& !mPrefManager.isAllowedToNavigate()) {
				return true;
			}

				return false;			
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// A blocked user gets the dialog and stays; otherwise finish is called directly rather
		// than the default back handling.
		if (isUserBlocked()) {
			CommonUtils.showParentalLevelSelectionDialog(this);
		}else{
			finish();
		}
	}
     /** {@inheritDoc} */
	@Override
	public void cleanUpResources() {
		mFragmentManager = null;
		mFragment=null;
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		if (isUserBlocked()) {
			CommonUtils.showParentalLevelSelectionDialog(this);
		}else{
			finish();
		}
		// super runs in both branches, also after the dialog is shown, and its result is returned.
		return super.onSupportNavigateUp();
	}
	
	public boolean isUserBlocked() {
		FiosPrefManager fiosPrefManager = FiosTVApplication.getInstance().getPrefManager();
		if (!fiosPrefManager.isAllowedToNavigate()) {
			return true;
		}
		return false;
	}
}
