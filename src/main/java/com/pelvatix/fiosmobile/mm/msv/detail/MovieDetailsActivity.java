/*
 * Movie detail screen built on ProductDetailsActivity. It shows a genre line, a release/length
 * line and a two-tab bar that switches a fragment container between cast-and-crew and
 * more-like-this. initialize wires the views and the controller, onPostresume fills the metadata
 * and restores the tab from mCurrentSelectedScrollableTab, and click swaps fragments as tabs are
 * tapped. The launching intent's isODsearch flag is passed to each fragment and sends Up
 * navigation back to search.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.GlobalSearchActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.fiosmobile.ui.fragment.MoreLikeThisFragment;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailsActivity extends ProductDetailsActivity implements
		ScrollableTabBarWidget.ScrollableTabBarListener {

	private ScrollableTabBarWidget scrollableTabBarWidget;
	private TextView mGenreValuetextView;
	private TextView mReleaseDurationTextView;
	private FragmentManager mFragmentManager;
	private Fragment mFragment;
	private List<String> mCastList;
	private boolean isFirstTimeLaunch = true;
	private static final String PIN_DIALOG_KEY = "pin_dialog_key";
	private String[] tabArray;
	private boolean isFromODSearch;
	private List<String> tabList;
	/**
	 * The Handler is bound to the thread that creates the activity. Its cast relies on
	 * onActivityResult sending only while mFragment is a MoreLikeThisFragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			((MoreLikeThisFragment)mFragment).setRecommendedData();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the page name is already in place while the base setup
		// runs.
		TrackingUtils.setCurrentPage(new OmniNames("movie details"));
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			// A missing extra reads as false, which keeps normal Up navigation.
			isFromODSearch = getIntent().getExtras().getBoolean("isODsearch");
		}
	}

	@Override
	public void onResume() {
		// Set again on every resume, not only on create, so coming back to this screen reports it
		// as the current page.
		TrackingUtils.setCurrentPage(new OmniNames("movie details"));
		super.onResume();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.msv_detailed_program_desc);
	}

	@Override
	protected void initialize() {
		super.initialize();
		mGenreValuetextView = (TextView) findViewById(R.id.genre_detail_textview);
		mReleaseDurationTextView = (TextView) findViewById(R.id.release_duration_textview);
		mFragmentManager = getSupportFragmentManager();
		scrollableTabBarWidget = (ScrollableTabBarWidget) findViewById(R.id.seasonCountWidget);
		scrollableTabBarWidget.registerForClickEvents(this);
		// The controller is created here, so activityController stays null until initialize has
		// run, and launchFragment reads it.
		cCallback = new ControllerCallbacks();
		activityController = new ProductDetailsController(cCallback, getIntent(), this);

	}

	/**
	 * This method will set the string array of the tab according to vas
	 * account
	 **/
	public void setTabArray() {

		// VAS accounts and products whose branding passes isMusicChoiceChannel get the alternate
		// tab labels. click and onPostresume map only positions 0 and 1.
		if (FiosTVApplication.isVASAccount()
				|| CommonUtils.isMusicChoiceChannel(product.getBranding()))
			tabArray = getResources().getStringArray(
					R.array.details_tabs_array_vas);
		else
			tabArray = getResources().getStringArray(
					R.array.details_tabs_array);
		tabList = new ArrayList<String>();
		for (int i = 0; i < tabArray.length; i++) {
			tabList.add(tabArray[i]);
		}
		// Passes the stored selection so the bar highlights the same tab after it is rebuilt.
		scrollableTabBarWidget.setSeasonIds(tabList,
				mCurrentSelectedScrollableTab);

	}

	@Override
	public void onPostresume() {
		super.onPostresume();
		if (product != null) {
			// The tabs are built once per activity instance, while metadata and the cast list are
			// refreshed on every call.
			if(isFirstTimeLaunch){
				isFirstTimeLaunch = false;
				setTabArray();
			}

			initMetaData();
			mCastList = new ArrayList<String>();

			if(product.getCast()!=null){
				// The cast is separated by semicolons: "A; B ;C" gives [A, B, C] after trimming.
				String[] castArray = product.getCast().split(";");
				if (castArray != null) {
					for (int i = 0; i < castArray.length; i++) {
						mCastList.add(castArray[i].trim());
					}
				}
			}
		} else {
			return;
		}

		// Any position other than 1 falls back to cast and crew. launchFragment returns early when
		// that fragment type is already shown, so repeated resumes do not recreate it.
		switch (mCurrentSelectedScrollableTab) {
		case 0:
			launchFragment("case n crew fragment", false);
			break;

		case 1:
			launchFragment("more like this fragment", false);
			break;

		default:
			launchFragment("case n crew fragment", false);
			break;
		}
		scrollableTabBarWidget.setVisibility(View.VISIBLE);
	}

	private void initMetaData() {
		String mGenreString = product.getGenres();
		if (!TextUtils.isEmpty(mGenreString)) {

			String regex = "[,]";
			// $0 puts back the matched comma and adds a space, so "Drama,Comedy" becomes "Drama,
			// Comedy". Spaces already there are kept, so "A, B" becomes "A,  B".
			mGenreString= mGenreString.replaceAll(regex, "$0 ");

			mGenreValuetextView.setVisibility(View.VISIBLE);
			mGenreValuetextView.setText(mGenreString);
		} else {
			mGenreValuetextView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(product.getOrgReleaseDate())) {
			mReleaseDurationTextView.setVisibility(View.VISIBLE);
			// Shown only when a release date exists. The length is appended as returned, so date D
			// and length 120 give "D  |  120 mins".
			mReleaseDurationTextView.setText(product
					.getOrgReleaseDate()
					+ "  |  "
					+ product.getLength()
					+ " mins");
		} else {
			mReleaseDurationTextView.setVisibility(View.GONE);
		}
	}

	public void launchFragment(String fragmentname, boolean isBackStackRequired) {


		// The fragment already in the container is checked by type, so tapping the active tab does
		// nothing.
		Fragment currentFragment = mFragmentManager
				.findFragmentById(R.id.fragment_container);

		scrollableTabBarWidget.setVisibility(View.VISIBLE);

		Bundle bundle = new Bundle();

		// The flag is put in the bundle only when true, so fragments read its absence as false.
		if (isFromODSearch) {
			bundle.putBoolean("isODsearch", true);
		}

		// If the fragment that needs to be launch is more like this fragment
		if ("more like this fragment".equalsIgnoreCase(fragmentname)) {

			if (currentFragment instanceof MoreLikeThisFragment) {
				return;
			}

			// A new instance built with the current product is created on each switch to this tab.
			mFragment = new MoreLikeThisFragment(product);


		} else if ("case n crew fragment".equalsIgnoreCase(fragmentname)) {

			if (currentFragment instanceof CastNCrewFragment) {
				return;
			}

			if (activityController.getDataManager() != null) {
				mFragment = new CastNCrewFragment(
						product.getContentType(),
						product.getContentItemId(), product.getPid(),
						product.getPaid());
			}

		}

		mFragment.setArguments(bundle);
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();

		// replace removes whatever the container holds. Without addToBackStack, which every call
		// here skips, Back does not return to the previous tab.
		transaction.replace(R.id.fragment_container, mFragment);

		if (isBackStackRequired) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public void click(int pos) {
		// Stored so that onPostresume reopens this tab on the next resume.
		mCurrentSelectedScrollableTab = pos;
		if (pos == 0) {
			launchFragment("case n crew fragment", false);
			TrackingHelper.trackAssetDetailsInteractions("movie: cast and crew");
		} else if (1 == pos) {
			launchFragment("more like this fragment", false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 10 with RESULT_OK is handled, and data is read directly, so such a
		// result must carry an intent. The refresh goes through the handler only when
		// more-like-this is the current fragment.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			boolean isParentalRatingChanged = data.getBooleanExtra(
					"parental rating changed", false);
			if (isParentalRatingChanged && mFragment instanceof MoreLikeThisFragment ) {
				handler.sendEmptyMessage(0);
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Records that the PIN dialog (the base class's dialog field) was open when the state was
		// saved.
		if (dialog != null) {
			outState.putBoolean(PIN_DIALOG_KEY, true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		if (R.id.home == item.getItemId()) {

			// CLEAR_TOP with SINGLE_TOP reuses a search activity already on the stack instead of
			// creating a new one, and this screen finishes.
			if (isFromODSearch) {
				Intent intent = new Intent(this, GlobalSearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				return returnValue;
			}

			// When AppUtils' tablet check passes, Up clears back to HomeActivity without calling
			// finish here.
			if(AppUtils.isKindleTablet()) {

				Intent upIntent = new Intent(this, HomeActivity.class);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				return returnValue;
			}
			else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14) {

				NavUtils.navigateUpFromSameTask(this);
				return returnValue;
			}

		}
		returnValue = super.onOptionsItemSelected(item);
		return returnValue;
	}


}
