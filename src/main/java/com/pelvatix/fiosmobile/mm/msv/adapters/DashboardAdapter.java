/*
 * Feeds a ViewPager of dashboard cards, where each DashboardCardType entry in the list picks the
 * fragment for that page. The adapter keeps one instance per card type, so repeated getItem calls
 * reuse it and only update its position. Page titles come from the enum, and the Twitter card gets
 * an inline bird icon. Page widths shrink on tablets so several cards share the screen.
 * setFragmentListOrder swaps the order and, because getItemPosition answers POSITION_NONE, makes
 * the pager rebuild every page. The adapter also tracks one position whose parental-control block
 * was lifted, so refreshPreviousCard can re-apply it when another card is chosen.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOlympicsTonightFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOlympicsUpNextFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnDemandFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnLaterFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnNowFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardTwitterFragment;
import com.pelvatix.fiosmobile.ui.fragment.RecentFavouritesFragment;
import com.pelvatix.fiosmobile.ui.fragment.RecentlyWatchedFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;

import java.util.List;

public class DashboardAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Upper-case card titles that equal the titles in DashboardCardType.
     * DashboardCustomListAdapter compares list labels against them and uses them as
     * SharedPreferences keys.
     */
    public static final String DB_TITLE_TWITTER = "TRENDING ON TWITTER";
    public static final String DB_TITLE_ON_NOW = "ON NOW";
    public static final String DB_TITLE_UPNEXT = "UP NEXT";
    public static final String DB_TITLE_ONDEMAND = "ON DEMAND";
    public static final String DB_TITLE_RECENTLY_WATCHED = "RECENTLY WATCHED";
    public static final String DB_TITLE_FAVORITES = "FAVORITES";
    public static final String DB_TITLE_OLYMPICS_TONIGHT = "OLYMPICS TONIGHT";
    public static final String DB_TITLE_OLYMPICS_UP_NEXT = "OLYMPICS UP NEXT";
    private static final String TAG = DashboardAdapter.class.getSimpleName();
    /**
     * Appended to the Twitter title text in getPageTitle before the icon span is set.
     */
    private static final String SPACE_BEFORE_TWITTER_ICON = "   ";
    /**
     * One cached fragment per card type, created on the first getItem for that type and reused
     * afterwards. refreshDashBoardFragments works on whichever of them exist.
     */
    private DashboardOnNowFragment mOnNowFragment;
    private DashboardOnLaterFragment mOnLaterFragment;
    private DashboardOnDemandFragment mOnDemandFragment;
    private RecentlyWatchedFragment recentlyWatchedFragment;
    private RecentFavouritesFragment favouritesFragment;
    private DashboardTwitterFragment mTwitterPlusFragment;
    private DashboardOlympicsUpNextFragment mOlympicsUpNextFragment;
    private DashboardOlympicsTonightFragment mOlympicsTonightFragment;
    private List<DashboardCardType> mFragmentList;
    private Context mContext;
    /**
     * Holds the last fragment getItem produced. A card type with no case in the switch, such as
     * UNKNOWN, returns this previous value unchanged.
     */
    private Fragment fragment;
    /**
     * Set through setNewInstanceFlag and read only by restoreState.
     */
    private boolean mIsNewInstance;
    /**
     * Page whose parental-control block was lifted, or -1 when there is none.
     */
    private int unblockedPosition = -1;


    /**
     * The card list is held by reference, so its order drives getItem, getCount and getPageTitle
     * until setFragmentListOrder replaces it.
     */
    public DashboardAdapter(FragmentManager fragmentManager, Context context, List<DashboardCardType> dashboardCardList, Activity mActivity) {

        super(fragmentManager);
        mContext = context;
        mFragmentList = dashboardCardList;
    }

    public void setNewInstanceFlag(boolean mFlag) {
        mIsNewInstance = mFlag;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes mFragmentList. For example, the list [UP_NEXT, ON_NOW] makes position 1
        // resolve to the ON NOW fragment.
        DashboardCardType fragmentToLoad = mFragmentList.get(position);
        switch (fragmentToLoad) {

            case ON_NOW:
                fragment = getOnNowFragment(position);
                break;

            case UP_NEXT:
                fragment = getOnLaterFragment(position);
                break;

            case DB_ENABLE_DB_ONDEMAND:
                fragment = getOnDemandFragment(position);
                break;

            case DB_ENABLE_DB_RECENTLY_WATCHED:
                fragment = getRecentlyWatchedFragment(position);
                break;

            case DB_ENABLE_DB_FAVORITES:
                fragment = getFavouritesFragment(position);
                break;

            case DB_ENABLE_DB_TWITTER:
                fragment = getTwitterFragment(position);
                break;
            case OLYMPICS_UP_NEXT:
                fragment = getOlympicsUpNextFragment(position);
                break;
            case OLYMPICS_TONIGHT:
                fragment = getOlympicsTonightFragment(position);
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Returns the single ON NOW fragment, creating it on the first call and giving it the position
     * both as the "Id" argument and through setFragmentPosition. Later calls only update the
     * position, so a reordered list moves the same instance. The other get…Fragment helpers below
     * follow the same pattern.
     */
    private Fragment getOnNowFragment(int position) {
        Fragment fragment;

        if (null != mOnNowFragment) {
            mOnNowFragment.setFragmentPosition(position);
            fragment = mOnNowFragment;
        } else {
            mOnNowFragment = new DashboardOnNowFragment();
            // The arguments bundle is set only at creation, so "Id" keeps the first position while
            // setFragmentPosition tracks the current one.
            Bundle mBundle = new Bundle();
            mBundle.putInt("Id", position);
            mOnNowFragment.setFragmentPosition(position);
            mOnNowFragment.setArguments(mBundle);
            fragment = mOnNowFragment;
        }

        return fragment;
    }

    private Fragment getOnLaterFragment(int position) {
        Fragment fragment;
        if (null != mOnLaterFragment) {
            mOnLaterFragment.setFragmentPosition(position);
            fragment = mOnLaterFragment;
        } else {
            mOnLaterFragment = new DashboardOnLaterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            mOnLaterFragment.setFragmentPosition(position);
            mOnLaterFragment.setArguments(bundle);
            fragment = mOnLaterFragment;
        }


        return fragment;
    }

    private Fragment getOnDemandFragment(int position) {
        Fragment fragment;

        if (null != mOnDemandFragment) {
            mOnDemandFragment.setFragmentPosition(position);
            fragment = mOnDemandFragment;
        } else {
            mOnDemandFragment = new DashboardOnDemandFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            mOnDemandFragment.setFragmentPosition(position);
            mOnDemandFragment.setArguments(bundle);

            fragment = mOnDemandFragment;
        }

        return fragment;
    }

    private Fragment getRecentlyWatchedFragment(int position) {
        Fragment fragment;

        if (null != recentlyWatchedFragment) {
            recentlyWatchedFragment.setFragmentPosition(position);
            fragment = recentlyWatchedFragment;
        } else {
            recentlyWatchedFragment = new RecentlyWatchedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            recentlyWatchedFragment.setFragmentPosition(position);
            recentlyWatchedFragment.setArguments(bundle);

            fragment = recentlyWatchedFragment;
        }

        return fragment;
    }

    private Fragment getFavouritesFragment(int position) {
        Fragment fragment;

        if (null != favouritesFragment) {
            favouritesFragment.setFragmentPosition(position);
            fragment = favouritesFragment;
        } else {
            favouritesFragment = new RecentFavouritesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            favouritesFragment.setFragmentPosition(position);
            favouritesFragment.setArguments(bundle);

            fragment = favouritesFragment;
        }

        return fragment;
    }

    private Fragment getTwitterFragment(int position) {
        Fragment fragment;

        if (null != mTwitterPlusFragment) {
            mTwitterPlusFragment.setFragmentPosition(position);
            fragment = mTwitterPlusFragment;
        } else {
            mTwitterPlusFragment = new DashboardTwitterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            mTwitterPlusFragment.setFragmentPosition(position);
            mTwitterPlusFragment.setArguments(bundle);

            fragment = mTwitterPlusFragment;
        }

        return fragment;
    }

    private Fragment getOlympicsUpNextFragment(int position) {
        Fragment fragment;

        if (null != mOlympicsUpNextFragment) {
            mOlympicsUpNextFragment.setFragmentPosition(position);
            fragment = mOlympicsUpNextFragment;
        } else {
            mOlympicsUpNextFragment = new DashboardOlympicsUpNextFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            mOlympicsUpNextFragment.setFragmentPosition(position);
            mOlympicsUpNextFragment.setArguments(bundle);

            fragment = mOlympicsUpNextFragment;
        }

        return fragment;
    }

    private Fragment getOlympicsTonightFragment(int position) {
        Fragment fragment;

        if (null != mOlympicsTonightFragment) {
            mOlympicsTonightFragment.setFragmentPosition(position);
            fragment = mOlympicsTonightFragment;
        } else {
            mOlympicsTonightFragment = new DashboardOlympicsTonightFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Id", position);
            mOlympicsTonightFragment.setFragmentPosition(position);
            mOlympicsTonightFragment.setArguments(bundle);

            fragment = mOlympicsTonightFragment;
        }

        return fragment;
    }


    /**
     * Card types, each with a numeric value, a settings key name and a display title. The titles
     * equal the DB_TITLE_ constants above.
     */
    public enum DashboardCardType {
        UNKNOWN(0, "", ""),
        ON_NOW(1, "dashboard_enable_db_on_now", "ON NOW"),
        UP_NEXT(2, "dashboard_enable_db_upnext", "UP NEXT"),
        DB_ENABLE_DB_ONDEMAND(3, "dashboard_enable_db_ondemand", "ON DEMAND"),
        DB_ENABLE_DB_RECENTLY_WATCHED(4, "dashboard_enable_db_recently_watched", "RECENTLY WATCHED"),
        DB_ENABLE_DB_FAVORITES(5, "dashboard_enable_db_favorites", "FAVORITES"),
        DB_ENABLE_DB_TWITTER(6, "dashboard_enable_db_twitter", "TRENDING ON TWITTER"),
        OLYMPICS_UP_NEXT(7,"dashboard_enable_db_oly_upnext","OLYMPICS UP NEXT"),
        OLYMPICS_TONIGHT(8,"dashboard_enable_db_oly_tonight","OLYMPICS TONIGHT");
        private int value;
        private String name;
        private String title;

        private DashboardCardType(int value, String name, String title) {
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
         * Linear search by numeric value. For example, 3 yields DB_ENABLE_DB_ONDEMAND, while an
         * unmatched value such as 9 falls back to UNKNOWN.
         */
        public static DashboardCardType valueOf(final int value) {
            for (DashboardCardType state : values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }
            return UNKNOWN;
        }

        /**
         * Case-insensitive match on the settings key name. For example,
         * "DASHBOARD_ENABLE_DB_TWITTER" returns DB_ENABLE_DB_TWITTER, and no match gives UNKNOWN.
         */
        public static DashboardCardType valueOfName(String aDashboardCard) {
            for (DashboardCardType state : values()) {
                if (state.getName().equalsIgnoreCase(aDashboardCard)) {
                    return state;
                }
            }
            return UNKNOWN;
        }


    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable s, ClassLoader loader) {
        // Neither branch calls super.restoreState, so saved fragment state handed back by the
        // pager is dropped and pages come from getItem instead.
        if (!mIsNewInstance) {
            //Ignore the restore instances
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence pageTitle;
        // Only the Twitter card gets a styled title, chosen by a case-insensitive comparison
        // against the enum title.
        if (mFragmentList.get(position).getTitle().equalsIgnoreCase(DB_TITLE_TWITTER)) {
            // The label text comes from the string resource, not the enum title.
            String dbTwitterTrendingTitle = mContext.getResources().getString(R.string.dashboard_twitter_trending);
            dbTwitterTrendingTitle = dbTwitterTrendingTitle + SPACE_BEFORE_TWITTER_ICON;
            SpannableStringBuilder builder = new SpannableStringBuilder(dbTwitterTrendingTitle);
            pageTitle = builder;
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bird);
            // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
            // size first.
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // The icon is drawn in place of the single character at index 13 of the built text.
            // That index must lie within the resource text plus the three appended spaces.
            builder.setSpan(span, 13, 14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            pageTitle = mFragmentList.get(position).getTitle();

        }
        return pageTitle;
    }

    @Override
    public float getPageWidth(int position) {

        // Fraction of the pager width per page. Landscape tablets of either size get 0.4, so two
        // and a half cards show at once. Portrait extra-large tablets get 0.6 and portrait
        // seven-inch tablets 0.7. Everything else keeps a full page of 1.
        float pageDimen = 1;

        if (isLandscapeMode(mContext)) {
            if (AppUtils.isTabletXLargeDevice(mContext) || AppUtils.isSevenInchTablet((mContext))) {
                pageDimen = 0.4f;
            }
        } else {
            if (AppUtils.isTabletXLargeDevice(mContext)) {
                pageDimen = 0.6f;
            } else if (AppUtils.isSevenInchTablet((mContext))) {
                pageDimen = 0.7f;
            }
        }

        return pageDimen;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes every notifyDataSetChanged remove and re-add all pages,
        // which is how a new order from setFragmentListOrder takes effect. getItem then hands back
        // the cached instances with updated positions.
        return POSITION_NONE;
    }

    /**
     * Sets the order of fragment list.
     *
     * @param mFragmentList list of dashboard card types
     */
    public void setFragmentListOrder(List<DashboardCardType> mFragmentList) {
        this.mFragmentList = mFragmentList;
        notifyDataSetChanged();
    }

    /**
     * True only for ORIENTATION_LANDSCAPE; every other orientation value counts as not landscape.
     */
    public boolean isLandscapeMode(Context mContext) {
        boolean mResult = false;
        int mOrientation = mContext.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == mOrientation) {
            mResult = true;
        }

        return mResult;
    }

    /**
     * Refresh the created cards, except the Olympics ones
     */
    public void refreshDashBoardFragments() {

        // Only fragments already created are refreshed, and the null checks skip the rest. The
        // Olympics fragments are not refreshed here.
        if (mOnNowFragment != null) {
            mOnNowFragment.refreshData();
        }
        if (mOnLaterFragment != null) {
            mOnLaterFragment.refreshData();
        }
        if (mOnDemandFragment != null) {
            mOnDemandFragment.refreshData();
        }
        if (recentlyWatchedFragment != null) {
            recentlyWatchedFragment.refreshData();
        }
        if (favouritesFragment != null) {
            favouritesFragment.refreshData();
        }
        if (mTwitterPlusFragment != null) {
            mTwitterPlusFragment.refreshData();
        }

    }

    /**
     * The page-change callbacks only log; the adapter keeps no selection state of its own.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        MsvLog.i(TAG, "onPageScrollStateChanged");

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MsvLog.i(TAG, "onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
        MsvLog.i(TAG, "onPageSelected");
    }

    /**
     * When the user moves to a card other than the unblocked one, the earlier card's fragment is
     * fetched through getItem as the cached instance. It is cast to
     * ParentalControlInListRefreshable and told to refresh, then the marker clears. For example,
     * unblocked 2 with cardNumber 0 refreshes page 2, while cardNumber 2 or a marker of -1 does
     * nothing. The fragment at that position must implement that interface for the cast to
     * succeed.
     */
    public void refreshPreviousCard(int cardNumber) {
        if (unblockedPosition != -1) {
            if (cardNumber != unblockedPosition) {
                ParentalControlInListRefreshable item = (ParentalControlInListRefreshable) getItem(unblockedPosition);
                item.refreshPCInList();
                unblockedPosition = -1;
            }
        }
    }

    public int getUnblockedPosition() {

        return unblockedPosition;
    }

    /**
     * Records the page to refresh later; resetUnblockedPosition clears it back to -1.
     */
    public void setUnblockedPosition(int unblockedPosition) {
        this.unblockedPosition = unblockedPosition;
    }

    public void resetUnblockedPosition() {
        unblockedPosition = -1;
    }
}
