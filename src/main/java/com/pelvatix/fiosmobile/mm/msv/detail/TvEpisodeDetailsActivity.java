/*
 * Episode detail screen built on ProductDetailsActivity. initialize binds the views, creates a
 * TvEpisodeDetailsController with this activity's callbacks and intent, and fills the tab bar from
 * a tab-name array chosen by account type. Once a product is available, onPostresume shows the
 * content, fills the metadata views, splits the cast list and opens the fragment for the selected
 * tab. Tab clicks store the position and swap fragments, so a later resume reopens the same tab.
 * refreshUI adds the series name and runtime on top of the superclass refresh.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.ui.fragment.AboutFragment;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

public class TvEpisodeDetailsActivity extends ProductDetailsActivity implements ScrollableTabBarWidget.ScrollableTabBarListener {

    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    private List<String> mCastList;

    public TextView mAvailableSeasonsTextView;
    public TextView mAvailableSeasonsValueTextView;
    private TextView mStudioValueTextView;
    private TextView mReleaseYearValuetextView;
    private TextView mGenreValuetextView;

    private ScrollableTabBarWidget scrollableTabBarWidget;

    private String[] tabArray;

	private List<String> tabList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tracking page name is set before super.onCreate runs, so anything the superclass
		// reports during creation is filed under episode details. onResume does the same before
		// super.onResume.
		TrackingUtils.setCurrentPage(new OmniNames("episode details"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames("episode details"));
		super.onResume();
	}
	
    @Override
    protected void setContentView() {
        setContentView(R.layout.msv_detailed_tvepisode_desc);
    }

    private TextView mProgramTitle;
    private TextView mSeasonName;
    private TextView mEpisodeName = null;
    private TextView mSeasonEpisodeNumber;
    private TextView runtime = null;
    private TextView genre = null;

    @Override
    protected void initScreen() {
        super.initScreen();

        // Runs after the superclass has set up its screen, so only the runtime view is looked up
        // here.
        runtime = (TextView) findViewById(R.id.tvepisode_runtime_info);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initialize() {
        super.initialize();

        mFragmentManager = getSupportFragmentManager();
        // The callbacks object must exist before the controller is built, because the controller
        // receives it.
        cCallback = new ControllerCallbacks();
        mProgramTitle = (TextView) findViewById(R.id.prog_title);
        mSeasonEpisodeNumber = (TextView) findViewById(R.id.season_n_episode_number);
        mSeasonName = (TextView) findViewById(R.id.tvepisode_season);
        mGenreValuetextView = (TextView) findViewById(R.id.genre_detail_textview);
        mStudioValueTextView = (TextView) findViewById(R.id.studio_detail_textview);
        mReleaseYearValuetextView = (TextView) findViewById(R.id.year_value_textview);
        mAvailableSeasonsTextView = (TextView) findViewById(R.id.available_seasons_textview);
        mAvailableSeasonsValueTextView = (TextView) findViewById(R.id.available_seasons_details_textview);
        activityController = new TvEpisodeDetailsController(cCallback, getIntent(), this);
        scrollableTabBarWidget = (ScrollableTabBarWidget) findViewById(R.id.seasonCountWidget);
        scrollableTabBarWidget.registerForClickEvents(this);
        // VAS accounts get a separate tab-name array. Either way, the names are copied into a list
        // and shown with the currently selected tab index.
        if (FiosTVApplication.isVASAccount()) {
            tabArray = getResources().getStringArray(R.array.episode_details_tabs_array_vas);
        } else {
            tabArray = getResources().getStringArray(R.array.episode_details_tabs_array);
        }
        tabList = new ArrayList<>();
        for (int i=0; i < tabArray.length; i++) {
            tabList.add(tabArray[i]);
        }
        scrollableTabBarWidget.setSeasonIds(tabList, mCurrentSelectedScrollableTab);
    }

    @Override
    protected void onPostresume() {
        if (null != contentLayout) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        // Until a product is set, this method only makes the content layout visible.
        if (null != product) {
            initMetaData();

            mCastList = new ArrayList<String>();
            if (product.getCast() != null) {
                // Cast names are separated by semicolons and trimmed; for example, "A; B ;C" gives
                // A, B and C.
                String[] ca = product.getCast().split(";");
                if(ca != null) {
                    for(int i = 0; i < ca.length; i++) {
                        mCastList.add(ca[i].trim());
                    }
                }
            }

            // Tab 0 opens the About fragment; tab 1 and any other index open Cast and Crew.
            switch (mCurrentSelectedScrollableTab) {
                case 0:
                    launchFragment("about fragment", false);
                    break;
                case 1:
                    launchFragment("case n crew fragment", false);
                    break;
                default:
                    launchFragment("case n crew fragment", false);
            }

            scrollableTabBarWidget.setVisibility(View.VISIBLE);

        }
    }

    private void initMetaData() {
    	// The product is cast to TVEpisodeProduct, so this screen requires an episode product. The
    	// title, genre and season-episode label are only ever made visible here, so when their
    	// data is empty they keep the visibility set in the layout.
    	TVEpisodeProduct mProduct = (TVEpisodeProduct) product;
        if (!TextUtils.isEmpty(mProduct.getTitle())){
            mProgramTitle.setText(mProduct.getTitle());
            mProgramTitle.setVisibility(View.VISIBLE);
        }
        if(mSeasonEpisodeNumber != null && !TextUtils.isEmpty(mProduct.getEpisodeId())&& !TextUtils.isEmpty(mProduct.getSeasonId())) {
            mSeasonEpisodeNumber.setVisibility(View.VISIBLE);
            // For example, season id 2 and episode id 5 give "S2 E5".
            String seEpStr = String.format("%s%s %s%s", "S",mProduct.getSeasonId(),"E",mProduct.getEpisodeId());
            mSeasonEpisodeNumber.setText(seEpStr);
        }

        if(!TextUtils.isEmpty(mEpisodeTitle)){
            mSeasonName.setText(mEpisodeTitle);
            mSeasonName.setVisibility(View.VISIBLE);
        } else {
            mSeasonName.setVisibility(View.GONE);
        }
        String mGenreString = mProduct.getGenres();
        if(!TextUtils.isEmpty(mGenreString)){
                // Adds a space after each comma, so "Drama,Comedy" becomes "Drama, Comedy".
                mGenreString = mGenreString.replaceAll("[,]", "$0 ");
                mGenreValuetextView.setVisibility(View.VISIBLE);
                mGenreValuetextView.setText(mGenreString);
        }

        if(!TextUtils.isEmpty(mProduct.getOrgReleaseDate())){
        	mReleaseYearValuetextView.setVisibility(View.VISIBLE);
            // For example, a release date of 2015 and a length of 42 show "2015 | 42 mins".
            mReleaseYearValuetextView.setText(mProduct.getOrgReleaseDate() + " | " + mProduct.getLength() + " mins");
        } else {
        	mReleaseYearValuetextView.setVisibility(View.GONE);
        }

        mAvailableSeasonsTextView.setVisibility(View.VISIBLE);
        mAvailableSeasonsValueTextView.setVisibility(View.VISIBLE);
        // With an episode number, the value reads the season followed by ",Episode n"; for
        // example, season text X and number 3 give "X,Episode 3". Without a number the season
        // alone is shown, and with neither both season views are hidden.
        if(null != mProduct.getEpisodeNumber()) {
            mAvailableSeasonsValueTextView.setText(mProduct.getSeason()+",Episode "+mProduct.getEpisodeNumber());
        }else if (!TextUtils.isEmpty(mProduct.getSeason())){
            mAvailableSeasonsValueTextView.setText(mProduct.getSeason());
        }else{
            mAvailableSeasonsTextView.setVisibility(View.GONE);
            mAvailableSeasonsValueTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mProduct.getProviders())){
            mStudioValueTextView.setVisibility(View.VISIBLE);
            mStudioValueTextView.setText(mProduct.getProviders());
        } else {
            mStudioValueTextView.setVisibility(View.GONE);
        }
    }

    public void launchFragment(String fragmentname, boolean isBackStackRequired) {
        // Names are matched case-insensitively. If the container already holds a fragment of the
        // requested type, the method returns without a transaction, so selecting the current tab
        // again does not rebuild it.
        Fragment currentFragment = mFragmentManager
                .findFragmentById(R.id.fragment_container);

        scrollableTabBarWidget.setVisibility(View.VISIBLE);

        if ("case n crew fragment"
                .equalsIgnoreCase(fragmentname)) {
            if (currentFragment instanceof CastNCrewFragment)
                return;
            mFragment = new CastNCrewFragment(product.getContentType(),product.getContentItemId(), product.getPid(), product.getPaid());
        } else if ("about fragment"
                .equalsIgnoreCase(fragmentname)) {
            if (currentFragment instanceof AboutFragment)
                return;
            mFragment = new AboutFragment(product);
        } 

        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragment);
        // The back stack is used only when requested. Every call in this class passes false, so
        // switching tabs adds no back-stack entries.
        if (isBackStackRequired)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
        	data.getBooleanExtra("parental rating changed", false);
        }
    }

    @Override
    protected void refreshUI() {
    	super.refreshUI();

        // Runs after the superclass refresh. The inherited title view is overwritten with the
        // series name, and the runtime shows the length with " Min", for example "42 Min".
        TVEpisodeProduct mProduct = (TVEpisodeProduct) product;
        mProgmTitle.setText(mProduct.getSeriesName());
        runtime.setText(mProduct.getLength() + " Min");
        if(genre != null)
            genre.setText(mProduct.getGenres());
    }

    @Override
    public void click(int pos) {
        // The position is stored so that onPostresume reopens this tab. Only positions 0 and 1
        // launch a fragment, and only the cast-and-crew tab is tracked.
        mCurrentSelectedScrollableTab = pos;
        if(pos == 0) {
            launchFragment("about fragment", false);
        } else if (1 == pos) {
            launchFragment("case n crew fragment", false);
            TrackingHelper.trackAssetDetailsInteractions("tv episode: cast and crew");
        }
    }
}
