/*
 * Hosts ParentalControlSettingFragment in an activity styled as a dimmed dialog window. onCreate
 * sizes the window, adds the fragment without a back stack, and reads the starting rating from the
 * launching intent. Back presses are refused while the settings fragment is shown and the
 * preference manager disallows navigation. Otherwise the stored rating is compared with the
 * starting one and the result is set before finishing. Page tracking is set in both onCreate and
 * onResume.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class ParentalControlDialog extends FragmentActivity {

	private FragmentManager mFragmentManager;
	private ParentalControlSettingFragment mFragment;
	private static final String TAG = ParentalControlDialog.class.getSimpleName();
	private FiosPrefManager mFiosPref;
	/**
	 * Rating passed in by the caller, or -1 when absent. onBackPressed compares it with the stored
	 * rating.
	 */
	private int parentalControlratingValue = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Set before super, and again in onResume, so returning to this screen reports the same
	    // page.
	    TrackingUtils.setCurrentPage(new OmniNames("parental control"));
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parentalcontroldialog);
		mFragmentManager = getSupportFragmentManager();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		// The window is 100 pixels narrower than the screen; for example, a 1080-pixel screen
		// gives a 980-pixel dialog. The height wraps content.
		params.width = (AppUtils.getScreenWidth(this) - 100);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// The tag argument is not used, and false keeps the first fragment off the back stack.
		launchFragment("parental control pin fragment", false);
		// Touches outside the window do not close it; only the back handling below does.
		setFinishOnTouchOutside(false);

		Intent intent = getIntent();
		if (intent != null) {
			parentalControlratingValue = intent.getIntExtra(
					"parental control value", -1);
		}

		// On extra-large tablets from Honeycomb on, the window height follows the wrapper view's
		// laid-out height after each layout change; a zero height is ignored.
		if (AppUtils.isTabletXLargeDevice(getApplicationContext())
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ViewGroup wraper = (ViewGroup) findViewById(R.id.pcd_wraper);
			wraper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft,
								int oldTop, int oldRight, int oldBottom) {
							int mHeight = 0;
							if (v != null) {
								mHeight = v.getHeight();
							}
							MsvLog.d(TAG, "Height : " + mHeight);
							if (mHeight != 0) {
								WindowManager.LayoutParams params = getWindow().getAttributes();
								params.height = mHeight;
								getWindow().setAttributes(params);
							}
						}
					});
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("parental control"));
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-fit the dialog width to the new screen size
		getWindow().setLayout((AppUtils.getScreenWidth(this) - 100), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Replaces whatever is in fragment_content with a new settings fragment flagged as child, not
	 * from asset detail, and for 10-inch layout, and keeps it in mFragment for isUserBlocked.
	 */
	private void launchFragment(String tag, boolean isBackStackPressed) {
		mFragment = new ParentalControlSettingFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChildFragment", true);
		args.putBoolean("isFromAssetDetail", false);
		args.putBoolean("isFor10Inch", true);
		mFragment.setArguments(args);
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, mFragment);
		if (isBackStackPressed) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

    /**
     * Checking if user is blocked to navigate to a different fragment
     * 
     * @return true if the parental control fragment is shown and navigation is not allowed
     */
    private boolean isUserBlocked(Fragment fronFragment) {
        // With no fragment passed in, the one currently in fragment_content is checked.
        Fragment frontFragment = null;
        if (fronFragment == null) {
            frontFragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        } else {
            frontFragment = fronFragment;
        }
        FiosPrefManager sm = FiosTVApplication.getInstance().getPrefManager();

        // Blocked only when that fragment is the settings fragment and the preference manager
        // disallows navigation.
        if (frontFragment instanceof ParentalControlSettingFragment && !sm.isAllowedToNavigate()) {
            return true;
        }
        return false;
    }

	@Override
	public void onBackPressed() {
		if (isUserBlocked(mFragment)) {
            // While blocked, the rating selection dialog is shown and the activity stays open.
            CommonUtils.showParentalLevelSelectionDialog(this);
        } else {
			if(mFiosPref == null){
				mFiosPref = FiosTVApplication.getInstance().getPrefManager();
			}
			// A changed rating returns RESULT_OK with the "parental rating changed" extra and sets
			// the application-wide flag. When no rating was passed in, -1 differs from any stored
			// rating other than -1.
			if (mFiosPref != null && parentalControlratingValue != mFiosPref.getParentalControlRating()) {
				Intent data = new Intent();
				data.putExtra("parental rating changed", true);
				setResult(RESULT_OK, data);
                FiosTVApplication.setParentalControlRatingUpdated(true);
			} else {
				// An unchanged rating, or no preference manager, returns RESULT_CANCELED.
				setResult(RESULT_CANCELED);
			}
            finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped after the base teardown.
		mFragmentManager = null;
		mFragment = null;
	}

}
