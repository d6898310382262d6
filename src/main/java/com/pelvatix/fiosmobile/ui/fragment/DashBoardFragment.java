/*
 * Builds the home dashboard as a set of card fragments, one for each enabled card type, each
 * placed in its own fixed container in this fragment's layout. onActivityCreated runs the setup in
 * a required order. It opens the "fiostv.pref" preferences, builds dashboardCardList from those
 * preferences plus bootstrap flags, and then walks that list to commit each card into the
 * activity's support fragment manager. Most cards receive mHandler, which either hides an Olympics
 * container or refreshes parental-control state in every loaded card; onPinValidationPass feeds
 * the same path. The cards live in the activity's manager rather than in a child manager, so
 * onDestroyView removes them explicitly.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.adapters.DashboardAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @description This class handles the home dash board UI
 */

public class DashBoardFragment extends BaseFragment implements
        ParentalControlPinResponseListener{

	/**
	 * Each title is used two ways: as the SharedPreferences key in "fiostv.pref" that switches its
	 * card on or off (1 or an absent value means on), and as the title carried by the matching
	 * DashboardCardType constant.
	 */
	public static final String DB_TITLE_ON_NOW = "ON NOW";
	public static final String DB_TITLE_UPNEXT = "UP NEXT";
	public static final String DB_TITLE_DVR = "MY RECORDINGS";
	public static final String DB_TITLE_ONDEMAND = "ON DEMAND";
	public static final String DB_TITLE_RECENTLY_WATCHED  = "RECENTLY WATCHED" ;
	public static final String DB_TITLE_FAVORITES = "FAVORITES";
	public static final String DB_TITLE_TWITTER = "TRENDING ON TWITTER";

	private ViewPager mViewPager;

	private boolean mIsNewInstance = false;

	private int currentItem;

	private DashboardAdapter mDashboardAdapter;

	private DashboardOnNowFragment mOnNowFragment;

	private DashboardOnLaterFragment mOnLaterFragment;

	private DashboardOnDemandFragment mOnDemandFragment;

	private RecentlyWatchedFragment recentlyWatchedFragment;

	private RecentFavouritesFragment favouritesFragment;

	private DashboardTwitterFragment mDashboardTwitterFragment;

	private DashboardOlympicsOnNowFragment mDashboardOlympicsOnNowFragment;

	private DashboardOlympicsUpNextFragment mDashboardOlympicsUpNextFragment;

	private DashboardOlympicsTonightFragment mDashboardOlympicsTonightFragment;

	public static final String DB_TITLE_OLYMPICS_ON_NOW = "OLYMPICS ON NOW";
	public static final String DB_TITLE_OLYMPICS_UP_NEXT= "OLYMPICS UP NEXT";
	public static final String DB_TITLE_OLYMPICS_TONIGHT= "OLYMPICS TONIGHT";

	private SharedPreferences preferences = null;

	private DVRManager mDVRManager;

	private Activity mActivity;

	/**
	 * -1 means that no card position is currently unblocked; refreshPcOfAllFragments reads this
	 * marker and clears it again.
	 */
	private int unblockedPosition = -1;

	public static boolean isDirty = false;
	
	/** Handler used to remove the card fragments after the view is destroyed **/
	private Handler removeFragmentHandler = new Handler();

	/**
	 * Holds the ordered card types to show, rebuilt from scratch by initialiseFragmentListOrder.
	 * loadFragments commits the cards in this order, and cleanUpResources empties the list.
	 */
	List<DashboardCardType> dashboardCardList = new ArrayList<DashBoardFragment.DashboardCardType>();

	/**
	 * saveDBCardList reassigns this field to the list returned by
	 * CommonUtils.fillValuesFromBootstrap and publishes it with its size to CommonUtils; the
	 * loading code here does not read it.
	 */
	List<DashboardCardType> dbCardListPreference = new ArrayList<DashBoardFragment.DashboardCardType>();

	public DashBoardFragment() {

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		mIsNewInstance = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	        final ViewGroup container, final Bundle savedInstanceState) {
		MsvLog.prodLogging("DashBoardFragment",
		        "=============================== Welcome to Dashboard ================================");
		// The inflated layout holds one container for each card type. Every load method finds its
		// container through getView(), so loading must wait until this view has been returned, as
		// it does when called from onActivityCreated.
		View view = inflater.inflate(R.layout.activity_dashboad_home, container, false);
		// Runs on every view creation, refreshing the reflected field handle that onDetach uses
		// later.
		accessFragmentManager();
		return view;
	}
	
	/**
	 * Keeps a reference to the activity this fragment is attached to.
	 *@param activity
	 *            {@Link Activity}
	 */
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so that onActivityCreated can read the preferences and the
		// toolbar from it; cleanUpResources sets it to null again in onDestroy.
		mActivity = activity;
		super.onAttach(activity);
	}

	/**
	 * Called when the fragment's activity has been created and this
	 * fragment's view hierarchy instantiated. It can be used to do final
	 * initialization once these pieces are in place, such as retrieving views
	 * or restoring state. This will tell the fragment that its activity has
	 * completed its own Activity.onCreate().
	 * 
	 * @param savedInstanceState
	 *            {@link Bundle} the bundle contains the data it most recently
	 *            supplied in onSaveInstanceState(Bundle)
	 */
    @Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TrackingUtils.setCurrentPage(new OmniNames("dashboard"));
		// A page-load event is tracked only on fresh creation, not when the fragment is restored
		// from saved state; the current page name is set in both cases.
		if (savedInstanceState == null) {
			TrackingHelper.trackPageLoad();
		}

		// Set as true if we want fragment to handle menu options
		setHasOptionsMenu(true);
		// Must come before initialiseFragmentListOrder, which reads every card's on/off switch
		// from these preferences.
		preferences = mActivity.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
		initialiseFragmentListOrder();

		// This is the activity's manager, not a child manager, so card fragments outlive this
		// fragment's view unless onDestroyView removes them.
		fragmentManager =
                 getActivity().getSupportFragmentManager();
		loadFragments();
		// Requires the activity layout to contain a toolbar holding a toolbar_title view; if
		// either view is missing, this line throws.
		FIOSTextView title = (FIOSTextView)	mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText((mContext.getResources().getString(R.string.action_bar_dashboard_title)));

	}

	@Override
	public void onResume()
	{
		super.onResume();
		TrackingUtils.setCurrentPage(new OmniNames("dashboard"));
	}

	/**
	 * @return {@link DashboardAdapter}
	 */
	public DashboardAdapter getDashboardAdapter() {
		return mDashboardAdapter;
	}


	/**
	 * Shared scratch fields: each loader overwrites fragmentTransaction and fragment, so after
	 * loading they hold only the values for the last card processed.
	 */
	FragmentTransaction fragmentTransaction = null;
    private android.support.v4.app.FragmentManager fragmentManager;
    private Fragment fragment;

    private FragmentManager mChildFragmentManager;
    /**
     * Handle to Fragment's private mChildFragmentManager field, found by reflection in
     * accessFragmentManager. It is null if that lookup failed, and then onDetach skips the reset.
     */
    private Field mChildFragmentManagerField;

    /**
     * Each replace-based loader follows the same steps: build the card with mHandler, pass
     * "is_first_fragment" in its arguments, replace the card's container, make the container
     * visible, commit, and keep a typed reference so mHandler can reach the card later. commit
     * only schedules the transaction, so the stored reference may not be attached yet when it is
     * assigned.
     */
    private void loadOnNowFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOnNowFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        // replace swaps out whatever card the container already holds, like the other
        // replace-based loaders.
        fragmentTransaction.replace(R.id.on_now_container, fragment);
        getView().findViewById(R.id.on_now_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mOnNowFragment = (DashboardOnNowFragment) fragment;
    }

    private void loadUpNextFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOnLaterFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.on_later_container, fragment);
        getView().findViewById(R.id.on_later_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mOnLaterFragment = (DashboardOnLaterFragment) fragment;
    }

    /**
     * The DVR card is built without mHandler and no reference to it is kept, so mHandler neither
     * refreshes nor hides it.
     */
    private void loadDBDVRFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardDVRFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.dvr_container, fragment);
        getView().findViewById(R.id.dvr_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
    }

    private void loadDBEnabledDBOnDemandFragment(boolean isFirstFragment){
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOnDemandFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.on_demand_container, fragment);
        getView().findViewById(R.id.on_demand_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mOnDemandFragment = (DashboardOnDemandFragment) fragment;

    }
    
    private void loadDBEnabledRecentlyWatchedFragment(boolean isFirstFragment){
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new RecentlyWatchedFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.recently_watched_container, fragment);
        getView().findViewById(R.id.recently_watched_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        recentlyWatchedFragment = (RecentlyWatchedFragment) fragment;
    }
    private void loadDBEnabledFavoritesFragement(boolean isFirstFragment){
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new RecentFavouritesFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.favorites_container, fragment);
        getView().findViewById(R.id.favorites_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        favouritesFragment = (RecentFavouritesFragment) fragment;
    }

    /**
     * Takes the list position instead of the first-card flag, and loadFragments does not clear
     * isFirstFragment after this call. getTwitterFragment runs first and may create or reposition
     * a cached instance. The fragment actually committed and left in mDashboardTwitterFragment is
     * the new one built below, which gets no arguments bundle and no position.
     */
    private void loadTwitterFragment(int position){
        fragment = getTwitterFragment(position);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardTwitterFragment(mHandler);

        fragmentTransaction.replace(R.id.twitter_container, fragment);
        getView().findViewById(R.id.twitter_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mDashboardTwitterFragment = (DashboardTwitterFragment) fragment;
    }

    /**
     * The Olympics loaders follow the same pattern. Their stored references are the ones mHandler
     * checks when a message with what 10 asks it to hide a container.
     */
    private void loadOlympicsOnNowFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOlympicsOnNowFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.olympics_on_now_container, fragment);
        getView().findViewById(
                R.id.olympics_on_now_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mDashboardOlympicsOnNowFragment = (DashboardOlympicsOnNowFragment) fragment;
    }

    private void loadOlympicsUpNextFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOlympicsUpNextFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.olympics_up_next_container, fragment);
        getView().findViewById(
                R.id.olympics_up_next_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mDashboardOlympicsUpNextFragment = (DashboardOlympicsUpNextFragment) fragment;
    }

    private void loadOlympicsTonightFragment(boolean isFirstFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DashboardOlympicsTonightFragment(mHandler);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_fragment", isFirstFragment);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.olympics_tonight_container, fragment);
        getView().findViewById(
                R.id.olympics_tonight_container).setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
        mDashboardOlympicsTonightFragment = (DashboardOlympicsTonightFragment) fragment;
    }

    /**
     * Example: with the list [DB_ENABLE_DB_TWITTER, ON_NOW, UP_NEXT], the Twitter card loads first
     * but leaves the flag untouched, so ON_NOW receives is_first_fragment true and UP_NEXT
     * receives false. An empty list commits nothing and makes no container visible.
     */
    public void loadFragments() {
        /** This flag holds whether fragment is first loaded fragment ***/
        boolean isFirstFragment = true;
        for(int position = 0 ; position < dashboardCardList.size() ; position++) {
            DashboardCardType fragmentToLoad = dashboardCardList.get(position);
            // UNKNOWN would fall to the default branch; initialiseFragmentListOrder only adds
            // names that each match a real constant, so it never adds UNKNOWN.
            switch (fragmentToLoad) {
            case ON_NOW:
                loadOnNowFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case UP_NEXT:
                loadUpNextFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case DB_DVR:
                loadDBDVRFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case DB_ENABLE_DB_ONDEMAND:
                loadDBEnabledDBOnDemandFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case DB_ENABLE_DB_RECENTLY_WATCHED:
                loadDBEnabledRecentlyWatchedFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case DB_ENABLE_DB_FAVORITES:
                loadDBEnabledFavoritesFragement(isFirstFragment);
                isFirstFragment = false;
                break;
            case DB_ENABLE_DB_TWITTER:
                loadTwitterFragment(position);
                break;
            case OLYMPICS_ON_NOW:
                loadOlympicsOnNowFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case OLYMPICS_UP_NEXT:
                loadOlympicsUpNextFragment(isFirstFragment);
                isFirstFragment = false;
                break;
            case OLYMPICS_TONIGHT:
                loadOlympicsTonightFragment(isFirstFragment);
                isFirstFragment = false;
                break;

            default:
                break;
            }
        }
    }

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so every message
	 * is handled on that thread. The same instance is passed into most card constructors, so those
	 * cards share this one dispatcher.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 10 is a hide request. arg1 values 1, 2 and 3 select the Olympics on-now,
			// up-next and tonight containers, and the container is set to GONE only while that
			// card reports isVisible. Example: what 10 with arg1 2 hides
			// olympics_up_next_container. These branches dereference the Olympics references
			// directly, so they require the matching card to have been loaded.
			if (msg.what == 10) {
				if (msg.arg1 == 3) {
					if (mDashboardOlympicsTonightFragment.isVisible()) {
					getView().findViewById(R.id.olympics_tonight_container).setVisibility(View.GONE);
					}
				}
				if (msg.arg1 == 2) {
					if (mDashboardOlympicsUpNextFragment.isVisible()) {
						getView().findViewById(R.id.olympics_up_next_container).setVisibility(View.GONE);
					}
				}
				if (msg.arg1 == 1) {
					if (mDashboardOlympicsOnNowFragment.isVisible()) {
						getView().findViewById(R.id.olympics_on_now_container).setVisibility(View.GONE);
					}
				}
			}else{
                // Any other what value, such as the 1 sent by onPinValidationPass, refreshes
                // parental-control state in every loaded card. Cards that were never loaded are
                // null and skipped, and the DVR card has no reference here, so it is not
                // refreshed.
                if(null != mOnNowFragment){
                    mOnNowFragment.refreshPCInList();
                }
                if(null != mOnLaterFragment){
                    mOnLaterFragment.refreshPCInList();
                }
                if(null != mOnDemandFragment){
                    mOnDemandFragment.refreshPCInList();
                }
                if(null != recentlyWatchedFragment){
                    recentlyWatchedFragment.refreshPCInList();
                }
                if(null != favouritesFragment){
                    favouritesFragment.refreshPCInList();
                }
                if(null != mDashboardTwitterFragment){
                    mDashboardTwitterFragment.refreshPCInList();
                }
                if(null != mDashboardOlympicsOnNowFragment){
                    mDashboardOlympicsOnNowFragment.refreshPCInList();
                }
                if(null != mDashboardOlympicsUpNextFragment){
                    mDashboardOlympicsUpNextFragment.refreshPCInList();
                }
                if(null != mDashboardOlympicsTonightFragment){
                    mDashboardOlympicsTonightFragment.refreshPCInList();
                }
            }
		}

	};

	/**
	 * Looks up the support Fragment class's private mChildFragmentManager field and makes it
	 * accessible. On NoSuchFieldException the error is logged and a null handle is stored.
	 */
	private void accessFragmentManager() {
		Field field = null;
		try {
			field =  Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			MsvLog.e(DashBoardFragment.class.getSimpleName(), "Error getting mChildFragmentManager field", e);
		}
		mChildFragmentManagerField = field;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Gets a DVRManager for the activity's content view and marks the dashboard as the origin,
	 * setting the TV listing, recording and live TV origin flags and the series flag to false.
	 */
	private void initializeDvrManagerInstance() {
		mDVRManager = DVRManager
		        .getInstance(mContext, mActivity.findViewById(android.R.id.content));
		mDVRManager.setIsFromDashboard(true);
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromDVRRecording(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(false);
	}

	private void initialiseFragmentListOrder()
	{
		// Cleared first so that repeated calls rebuild the list instead of appending duplicate
		// cards.
		dashboardCardList.clear();

        // A card is added only when its preference, keyed by its title and defaulting to 1 when
        // unset, equals 1 and its bootstrap flag is true; the order of these checks fixes the card
        // order. Example: if 0 is stored under "UP NEXT", UP_NEXT is left out even when its
        // bootstrap flag is true.
        if(preferences.getInt(DB_TITLE_ON_NOW, 1) == 1 &&
        		MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_on_now")) {
            dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_on_now"));
        }
        if(preferences.getInt(DB_TITLE_UPNEXT, 1) == 1 &&
        		MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_upnext")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_upnext"));
		}
		List<SettopBox> mSetTopBoxList = CommonUtils.getAciveSettopBoxList();
		// The DVR card also needs at least one active set-top box; a null or empty list leaves it
		// out regardless of its preference and bootstrap flag.
		if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()){
			if((preferences.getInt(DB_TITLE_DVR, 1) == 1)&&
					MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_dvr")){
				dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_dvr"));
			}
        }
		if (preferences.getInt(DB_TITLE_ONDEMAND, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_ondemand")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_ondemand"));
		}
		if (preferences.getInt(DB_TITLE_RECENTLY_WATCHED, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_recently_watched")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_recently_watched"));
		}
		if (preferences.getInt(DB_TITLE_FAVORITES, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_favorites")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_favorites"));
		}
		if (preferences.getInt(DB_TITLE_TWITTER, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_twitter")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_twitter"));
		}
        if(preferences.getInt(DB_TITLE_OLYMPICS_ON_NOW, 1) == 1 &&
                MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_oly_on_now")) {
            dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_oly_on_now"));
        }
		if (preferences.getInt(DB_TITLE_OLYMPICS_UP_NEXT, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_oly_upnext")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_oly_upnext"));
		}

		if (preferences.getInt(DB_TITLE_OLYMPICS_TONIGHT, 1) == 1 &&
				MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_db_oly_tonight")) {
			dashboardCardList.add(DashboardCardType.valueOfName("dashboard_enable_db_oly_tonight"));
		}
		/*** Refresh the stored dashboard card list from the bootstrap values */
		saveDBCardList();
	}

	/**
	 * Starts from an emptied list and does not copy dashboardCardList. Whatever
	 * fillValuesFromBootstrap returns becomes the field and is published to CommonUtils together
	 * with its size.
	 */
	private void saveDBCardList(){
		dbCardListPreference.clear();
		dbCardListPreference = CommonUtils.fillValuesFromBootstrap(dbCardListPreference);
		CommonUtils.setDBList(dbCardListPreference);
		CommonUtils.setDBListCount(dbCardListPreference.size());
	}



	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the child fragment manager through reflection
		if (mChildFragmentManagerField != null) {
			try {
				mChildFragmentManagerField.set(this, null);
			} catch (Exception e) {
				MsvLog.e("", "Error setting mChildFragmentManager field", e);
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The removals are posted rather than run inline, so they execute on a later pass of the
		// handler's looper, after onDestroyView has returned. Each matching card gets its own
		// remove transaction on the activity's manager; fragments of any other type are left in
		// place.
		removeFragmentHandler.post(new Runnable(){

            @Override
            public void run() {
                /*** Remove the dashboard card fragments from the activity's fragment manager **/
                List<Fragment> fragmentList = fragmentManager.getFragments();
                // If the manager returns a null list, nothing is removed.
                if(null != fragmentList){
                    for(Fragment frag : fragmentList){
                        if( frag instanceof DashboardOnNowFragment || frag instanceof DashboardOnLaterFragment
                                || frag instanceof DashboardOnDemandFragment || frag instanceof DashboardDVRFragment ||
                                frag instanceof RecentFavouritesFragment || frag instanceof DashboardTwitterFragment
                                || frag instanceof DashboardOlympicsOnNowFragment || frag instanceof DashboardOlympicsUpNextFragment
                                || frag instanceof DashboardOlympicsTonightFragment || frag instanceof RecentlyWatchedFragment){
                            fragmentManager.beginTransaction().remove(frag).commit();
                        }
                    }
                }
            }

		});

	}


	@Override
	public void onDestroy() {
		// Clears references before calling super.onDestroy. Afterwards mActivity, mContext and the
		// adapter are null and both card lists are empty.
		cleanUpResources();
		super.onDestroy();
	}

	@Override
	public void cleanUpResources()
	{
		mViewPager = null;
		mContext = null;
		mDashboardAdapter = null;
		dashboardCardList.clear();
		dbCardListPreference.clear();
		mActivity = null;
	}

	@Override
	public void onPinValidationPass() {
		// Only the what value 1 is used: mHandler receives an empty message with what 1, which
		// takes the refresh branch and refreshes every loaded card.
		Message msg = Message.obtain() ;
		msg.what = 1;
		mHandler.sendEmptyMessage(msg.what);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	public int getUnblockedPosition() {
        return unblockedPosition;
    }

    public void setUnblockedPosition(int unblockedPosition) {
        this.unblockedPosition = unblockedPosition;
    }
    public void resetUnblockedPosition(){
        unblockedPosition = -1;
    }

    public void refreshPcOfAllFragments(int currentPosition,ParentalControlInListRefreshable fragment){
        // Refreshes only when some position is unblocked and the caller's position differs from
        // it, then clears the marker. Example: with 2 unblocked, a call with currentPosition 0
        // refreshes the given card and resets the marker to -1; a call with 2 does nothing and
        // keeps the marker.
        if(unblockedPosition != -1 && currentPosition != unblockedPosition){
            fragment.refreshPCInList();
            unblockedPosition = -1;
        }
    }

    /**
     * Returns the cached card with its position updated, or creates and caches a new one, storing
     * its position both on the card and as "Id" in its arguments. Unlike the other getters, this
     * one passes mHandler to the new card.
     */
    private Fragment getOnNowFragment(int fragmentPosition) {

        if (mOnNowFragment != null) {
            mOnNowFragment.setFragmentPosition(fragmentPosition);
            return mOnNowFragment;
        } else {
            mOnNowFragment = new DashboardOnNowFragment(mHandler);
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            mOnNowFragment.setFragmentPosition(fragmentPosition);
            mOnNowFragment.setArguments(bundle);
            return mOnNowFragment;
        }
    }

    /**
     * @param fragmentPosition
     *            {@Link Integer}
     * @return {@link Fragment}
     */
    private Fragment getOnLaterFragment(final int fragmentPosition) {

        // Same reuse-or-create pattern, but a newly created card gets no mHandler; the same holds
        // for the on-demand, recently watched and favourites getters below.
        if (mOnLaterFragment != null) {
            mOnLaterFragment.setFragmentPosition(fragmentPosition);
            return mOnLaterFragment;
        } else {
            mOnLaterFragment = new DashboardOnLaterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            mOnLaterFragment.setFragmentPosition(fragmentPosition);
            mOnLaterFragment.setArguments(bundle);
            return mOnLaterFragment;

        }
    }

    /**
     * @param fragmentPosition
     *            {@Link Integer}
     * @return {@link Fragment}
     */
    private Fragment getOnDemandFragment(final int fragmentPosition) {

        if (mOnDemandFragment != null) {
            mOnDemandFragment.setFragmentPosition(fragmentPosition);
            return mOnDemandFragment;
        } else {
            mOnDemandFragment = new DashboardOnDemandFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            mOnDemandFragment.setFragmentPosition(fragmentPosition);
            mOnDemandFragment.setArguments(bundle);
            return mOnDemandFragment;
        }
    }

    private Fragment getRecentlyWatchedFragment(final int fragmentPosition) {
        if (recentlyWatchedFragment != null) {
            recentlyWatchedFragment.setFragmentPosition(fragmentPosition);
            return recentlyWatchedFragment;
        } else {
            recentlyWatchedFragment = new RecentlyWatchedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            recentlyWatchedFragment.setFragmentPosition(fragmentPosition);
            recentlyWatchedFragment.setArguments(bundle);
            return recentlyWatchedFragment;
        }
    }

    private Fragment getFavouritesFragment(final int fragmentPosition) {
        if (favouritesFragment != null) {
            favouritesFragment.setFragmentPosition(fragmentPosition);
            return favouritesFragment;
        } else {
            favouritesFragment = new RecentFavouritesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            favouritesFragment.setFragmentPosition(fragmentPosition);
            favouritesFragment.setArguments(bundle);
            return favouritesFragment;
        }
    }

    /**
     * Same reuse-or-create pattern; within this class, loadTwitterFragment is its only caller.
     */
    private Fragment getTwitterFragment(final int fragmentPosition) {
        if (mDashboardTwitterFragment != null) {
            mDashboardTwitterFragment.setFragmentPosition(fragmentPosition);
            return mDashboardTwitterFragment;
        } else {
            mDashboardTwitterFragment = new DashboardTwitterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", fragmentPosition);
            mDashboardTwitterFragment.setFragmentPosition(fragmentPosition);
            mDashboardTwitterFragment.setArguments(bundle);
            return mDashboardTwitterFragment;
        }
    }

    /**
     * Each constant pairs a numeric value, the bootstrap property name that enables it, and a
     * title that also serves as its preference key. UNKNOWN is the fallback returned by both
     * lookups.
     */
    public enum DashboardCardType {
        UNKNOWN(0, "", ""), ON_NOW(1, "dashboard_enable_db_on_now", DB_TITLE_ON_NOW), UP_NEXT(2, "dashboard_enable_db_upnext", DB_TITLE_UPNEXT), DB_DVR(3, "dashboard_enable_db_dvr", DB_TITLE_DVR), DB_ENABLE_DB_ONDEMAND(3, "dashboard_enable_db_ondemand", DB_TITLE_ONDEMAND), DB_ENABLE_DB_RECENTLY_WATCHED(4, "dashboard_enable_db_recently_watched", DB_TITLE_RECENTLY_WATCHED), DB_ENABLE_DB_FAVORITES(5, "dashboard_enable_db_favorites", DB_TITLE_FAVORITES), DB_ENABLE_DB_TWITTER(6, "dashboard_enable_db_twitter", DB_TITLE_TWITTER), OLYMPICS_ON_NOW(7, "dashboard_enable_db_oly_on_now", DB_TITLE_OLYMPICS_ON_NOW), OLYMPICS_UP_NEXT(8, "dashboard_enable_db_oly_upnext", DB_TITLE_OLYMPICS_UP_NEXT), OLYMPICS_TONIGHT(9, "dashboard_enable_db_oly_tonight", DB_TITLE_OLYMPICS_TONIGHT) ;

		private int value;
		private String name;
		private String title;

		private DashboardCardType(int value, String name, String title)
		{
			this.value = value;
			this.name = name;
			this.title = title;
		}

		public int getValue() {
			return value;
		}
		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Scans in declaration order and returns the first match. Values are not unique: DB_DVR
		 * and DB_ENABLE_DB_ONDEMAND both carry 3, so valueOf(3) returns DB_DVR. Any unmatched
		 * value returns UNKNOWN.
		 */
		public static DashboardCardType valueOf(int value) {
			for (DashboardCardType mEnum : DashboardCardType.values()) {
				if (value == mEnum.getValue()) {
					return mEnum;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Matches the bootstrap property name ignoring case, so "DASHBOARD_ENABLE_DB_DVR" returns
		 * DB_DVR. A name that matches no constant, or null, returns UNKNOWN.
		 */
		public static DashboardCardType valueOfName(String name) {
			for (DashboardCardType mEnum : DashboardCardType.values()) {
				if (mEnum.getName().equalsIgnoreCase(name)) {
					return mEnum;
				}
			}
			return UNKNOWN;
		}
	}



}
