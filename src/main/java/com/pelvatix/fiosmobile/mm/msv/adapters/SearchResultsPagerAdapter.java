package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvatix.fiosmobile.ui.fragment.GlobalSearchFragment;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is pager adapter class for displaying search fragments in a view pager.
 */
public class SearchResultsPagerAdapter extends FragmentStatePagerAdapter {

    /** The list of Fragment to display in view pager. */
    private List<GlobalSearchFragment> searchDataFragments;

    /**
     * Used only for the orientation and device-size checks in getPageWidth.
     */
    private Context mContext;

    /**
     * Instantiates a new search results pager adapter.
     * 
     * @param context
     *            the context
     * @param fragmentManager
     *            the fragment manager
     * @param searchDataFragments
     *            the search data fragments
     */
    public SearchResultsPagerAdapter(Context context,
            FragmentManager fragmentManager,
            ArrayList<GlobalSearchFragment> searchDataFragments) {
        super(fragmentManager);
        mContext = context;
        // Held by reference; getItem hands back these stored instances rather than creating new
        // ones.
        this.searchDataFragments = searchDataFragments;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int index) {
        return searchDataFragments.get(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return searchDataFragments.size();
    }

    /**
     * Return title for each page given its position in sequence
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from each fragment's header string.
        return searchDataFragments.get(position).getHeaderString();
    }

    /**
     * Check if the device is in landscape mode.
     * 
     * @param context
     *            the context
     * @return true, if is landscape mode
     */
    public boolean isLandscapeMode(Context context) {
        boolean result = false;
        final int orientation = context.getResources()
                .getConfiguration().orientation;

        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            result = true;
        }
        return result;
    }

    @Override
    public float getPageWidth(int position) {
        // A single result page always fills the whole pager width.
        if (null != searchDataFragments && searchDataFragments.size() == 1) {
            return 1.0f;
        } else if (isLandscapeMode(mContext)) {
            // Widths are fractions of the pager; 0.40 shows two and a half pages side by side, and
            // 0.50 shows two.
            if (AppUtils.isTabletXLargeDevice(mContext)) {
                return 0.40f;
            } else if (AppUtils.isSevenInchTablet(mContext)) {
                return 0.50f;
            }
        } else {
            // Portrait shows fewer pages at once: 0.60 or 0.70 of the width each.
            if (AppUtils.isTabletXLargeDevice(mContext)) {
                return 0.60f;
            } else if (AppUtils.isSevenInchTablet(mContext)) {
                return 0.70f;
            }
        }

        // Devices that match neither tablet check get full-width pages.
        return 1.0f;
    }
}
