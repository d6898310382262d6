/*
 * Builds and holds the side menu's table of fragments, keyed by menu id, so that a menu selection
 * can be turned into the fragment model to show. On construction, the single instance reads the
 * main menu ids from the database and creates a MenuFragmentModel per id. The promo and dashboard
 * entries are added only when the database lists them, and some fragments are chosen from device
 * state such as active set-top boxes and tablet size. getFragKeyFromPosition and
 * getSettingsFragKey look models up in that map. cleanup clears the map and drops the instance, so
 * the next getInstance builds fresh fragments and rereads the database.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.MenuFragmentModel;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MovieListFragment;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvEpisodeListFragment;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffFragment;
import com.pelvatix.fiosmobile.ui.fragment.AboutSettingFragment;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.fragment.DVRFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashBoardFragment;
import com.pelvatix.fiosmobile.ui.fragment.HelpFragment;
import com.pelvatix.fiosmobile.ui.fragment.LiveTVFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandFeaturedFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandNetworksFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandPremiumFragment;
import com.pelvatix.fiosmobile.ui.fragment.PromoFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettingsFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettopBoxFragment;
import com.pelvatix.fiosmobile.ui.fragment.TVListingFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpandableMenuManager {

    /**
     * Menu id to model; filled by populateMapWithFragments and emptied only by cleanupFragments.
     */
    private Map<String, MenuFragmentModel> mFragmentMap = null;

    /**
     * Read and written only under the class lock in getInstance and cleanup.
     */
    private static ExpandableMenuManager menuManager = null;

    /**
     * Main menu ids from the database, in the map's iteration order; used only to decide whether
     * the PROMO and DSB entries are built.
     */
    private List<String> fragmentIdList = null;

    /**
     * Main menu data as last returned by the database layer. When it is null or empty, only the
     * unconditional entries are built.
     */
    private LinkedHashMap<String, MenuItemsExpandableData> mainMenuHashMap = null;
    
    private MSVDatabaseAccessLayer dbAccess = null;

    private static final String TAG = ExpandableMenuManager.class.getSimpleName();

    /**
     * Instances come only from getInstance; the map is filled at once, so a new instance is ready
     * for lookups.
     */
    private ExpandableMenuManager() {
        mFragmentMap = new HashMap<String, MenuFragmentModel>();
        fragmentIdList = new ArrayList<String>();
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        populateMapWithFragments();
    }

    public static ExpandableMenuManager getInstance() {
        // Takes the same lock as cleanup, so creation and teardown cannot interleave.
        synchronized (ExpandableMenuManager.class) {
            if (menuManager == null) {
                menuManager = new ExpandableMenuManager();
            }
            // Rebuilds the entries if an existing instance's map was emptied, so a returned
            // instance always holds at least the unconditional entries.
            if (menuManager.mFragmentMap.isEmpty()) {
                menuManager.populateMapWithFragments();
            }
            return menuManager;
        }
    }

    /*
     * This method will initiate the fragments which are used in menu
     */
    private void populateMapWithFragments() {
        Bundle bundle = new Bundle();
        // Recreated on each population so that ids from an earlier read do not linger.
        fragmentIdList = new ArrayList<String>();
        mainMenuHashMap = dbAccess.getMainMenuData();
        if (mainMenuHashMap != null && !mainMenuHashMap.isEmpty()) {
            for (Map.Entry<String, MenuItemsExpandableData> entry : mainMenuHashMap.entrySet()) {
                fragmentIdList.add(entry.getKey());
            }
        }
        // Placeholder fragment for the parent menu entry
        BaseFragment baseFragment = new BaseFragment() {
            @Override
            public void cleanUpResources() {
                MsvLog.i(ExpandableMenuManager.TAG, "cleanUpResources");
            }
        };
        List<SettopBox> setTopBoxList = null;
        // Read once here and used further down to choose the DVRMobile fragment.
        setTopBoxList = CommonUtils.getAciveSettopBoxList();
        
        MenuFragmentModel menuFragmentModel = new MenuFragmentModel(baseFragment, -1, "",
                "", "");
        // Added regardless of the database contents.
        mFragmentMap.put("PC", menuFragmentModel);

        // PROMO and DSB are built only when the database menu lists those ids; every entry after
        // them is added unconditionally.
        if (fragmentIdList != null && fragmentIdList.contains("PROMO")) {
            baseFragment = new PromoFragment();
            // The promo title is read at population time, so a later title change shows only after
            // the map is rebuilt.
            menuFragmentModel = new MenuFragmentModel(baseFragment, 0, CommonUtils
                    .getPromotionModel().getTitle(), "", "");
            mFragmentMap.put("PROMO", menuFragmentModel);
        }
        if (fragmentIdList != null && fragmentIdList.contains("DSB")) {
            baseFragment = new DashBoardFragment();
            menuFragmentModel = new MenuFragmentModel(baseFragment,
                    R.drawable.menu_dashboard_selector, "Dashboard",
                    "Dashboard page launched", "45.0");
            mFragmentMap.put("DSB", menuFragmentModel);
        }
       
        baseFragment = new LiveTVFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment,
                R.drawable.menu_live_tv_selector, "Watch Now",
                "Watch Now page launched", "14.0");
        mFragmentMap.put("WN", menuFragmentModel);
        
        baseFragment = new TVListingFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment,
                R.drawable.menu_guide_selector, "TV Listings",
                "TV Listings page launched", "21.0");
        mFragmentMap.put("TVL", menuFragmentModel);

        // This MyStuffFragment instance backs both MYSTUFF and OD, so those two keys return models
        // wrapping the same fragment object.
        baseFragment = new MyStuffFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_dvr_selector,
                "DVR", "Recorded page launched",
                "22.0");
        mFragmentMap.put("MYSTUFF", menuFragmentModel);
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_ondemand_selector,
                "On Demand", "", "");
        mFragmentMap.put("OD", menuFragmentModel);

        // The on-demand child entries share the title On Demand and differ in fragment, icon and
        // the two trailing strings.
        baseFragment = new OnDemandFeaturedFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.icn_od_featured,
                "On Demand",
                "Featured page launched", "17.0");
        mFragmentMap.put("ODFET", menuFragmentModel);

        baseFragment = new MovieListFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.icn_od_movies,
                "On Demand", "Movies page launched",
                "18.0");
        mFragmentMap.put("ODMOV", menuFragmentModel);

        baseFragment = new TvEpisodeListFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.icn_od_tv_shows,
                "On Demand", "TV Shows page launched",
                "19.0");
        mFragmentMap.put("ODTVS", menuFragmentModel);

        baseFragment = new OnDemandPremiumFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.icn_od_premium,
                "On Demand", "Premium page launched",
                "20.0");
        mFragmentMap.put("ODPRM", menuFragmentModel);

        baseFragment = new OnDemandNetworksFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.icn_od_network,
                "On Demand", "Network page launched",
                "30.0");
        mFragmentMap.put("ODNTW", menuFragmentModel);

        baseFragment = new BaseFragment() {
            @Override
            public void cleanUpResources() {
                MsvLog.i(ExpandableMenuManager.TAG, "cleanUpResources");
            }
        };

        // Without an active set-top box (and no enforced VMS) the DVR entry opens the set-top box screen
        if ((setTopBoxList == null || setTopBoxList.isEmpty())
                && !VmsMobilityController.getInstance().isEnforcedVms()) {
            baseFragment = new SettopBoxFragment(4);
            Bundle gotoArgs = new Bundle();
            gotoArgs.putBoolean("isFromSideMenu", true);
            // Arguments are attached before the model is stored, so they are present whenever the
            // DVRMobile model is used.
            baseFragment.setArguments(gotoArgs);
            menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_dvr_selector,
                    "My Stuff DVR", "", "");
            mFragmentMap.put("DVRMobile", menuFragmentModel);

        } else {
            baseFragment = new DVRFragment();
            menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_dvr_selector,
                    "My Stuff DVR", "", "");
            mFragmentMap.put("DVRMobile", menuFragmentModel);
        }

        // Only a tablet that is not seven-inch gets AboutSettingFragment under SET. Example: a
        // seven-inch tablet passes the first test but fails the second, so like a non-tablet it
        // gets SettingsFragment.
        if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext()) && 
                !AppUtils.isSevenInchTablet(FiosTVApplication.getAppContext())) {
            baseFragment = new AboutSettingFragment();
        } else {
            baseFragment = new SettingsFragment();
        }
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_settings_selector,
                "Settings", "Settings page launched",
                "9.0");
        mFragmentMap.put("SET", menuFragmentModel);

        baseFragment = new HelpFragment();
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_help_selector,
                "Help", "Help page launched",
                "6.0");
        mFragmentMap.put("HLP", menuFragmentModel);
        // Like PC, MyFiOS gets an anonymous fragment whose cleanup only logs.
        baseFragment = new BaseFragment() {
            @Override
            public void cleanUpResources() {
                MsvLog.i(ExpandableMenuManager.TAG, "cleanUpResources");
            }
        };
        menuFragmentModel = new MenuFragmentModel(baseFragment, R.drawable.menu_myfios_selector,
                "MyFios", "", "");
        mFragmentMap.put("MyFiOS", menuFragmentModel);
    }

    /*
     * This method will return the module model object based on given group or child id
     */
    public MenuFragmentModel getFragKeyFromPosition(String groupId, String childId) {
        MenuFragmentModel menuFragmentModel = null;
        // A non-empty child id wins over the group id, and TextUtils.isEmpty treats null and empty
        // alike. Example: group OD with child ODMOV returns the MovieListFragment model, while
        // group OD with a null child returns the OD model. An unknown key returns null.
        if (!TextUtils.isEmpty(childId)) {
            menuFragmentModel = mFragmentMap.get(childId);
        } else {
            menuFragmentModel = mFragmentMap.get(groupId);
        }

        MsvLog.d(TAG, "Fragment return object : " + menuFragmentModel);
        return menuFragmentModel;
    }
    
    /*
     * This method will return the module model object for Settings
     */
    public MenuFragmentModel getSettingsFragKey() {
       
        // Returns null once this instance's map has been cleared by cleanup.
        return mFragmentMap.get("SET");
    }

    /*
     * This method will cleanup all the fragments
     */
    private void cleanupFragments() {
        // Clearing drops the map's references to every fragment model, and nulling the field makes
        // getInstance build a new instance; this runs inside cleanup's class lock, which is its
        // only caller.
        MsvLog.d(TAG, "Inside cleanup fragments : " + mFragmentMap);
        if (mFragmentMap != null) {
            mFragmentMap.clear();
        }
        menuManager = null;
    }

    /*
     * This method will call to initiate cleanup
     */
    public static void cleanup() {
        MsvLog.d(TAG, "Inside cleanup");
        // After this, getInstance creates a new instance that rereads the database and builds new
        // fragment objects, while a caller still holding the old instance sees an empty map.
        synchronized (ExpandableMenuManager.class) {
            if (menuManager != null) {
                menuManager.cleanupFragments();
            }
            menuManager = null;
        }
    }
}
