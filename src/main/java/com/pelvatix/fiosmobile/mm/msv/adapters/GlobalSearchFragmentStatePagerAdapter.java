/*
 * Pages a fixed list of search fragments in a ViewPager, titling each page with that fragment's
 * header string. getPageWidth narrows pages on extra-large and seven-inch tablets so that
 * neighbouring pages show alongside, using a width share that depends on orientation and tablet
 * size. A single page, or any other kind of device, keeps full width.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvatix.fiosmobile.ui.fragment.GlobalSearchFragment;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchFragmentStatePagerAdapter extends FragmentPagerAdapter{

    /**
     * getItem returns these same instances rather than creating new fragments per page.
     */
    private List<GlobalSearchFragment> searchDataFragments;
    private Context mContext;

    // Constructor to  the class
    public GlobalSearchFragmentStatePagerAdapter(Context context,FragmentManager fragmentManager, ArrayList<GlobalSearchFragment> list) {
        super(fragmentManager);
        mContext = context;
        searchDataFragments = list;
    }
    // Returns the fragment to display for that page
    
    @Override
	public Fragment getItem(int index) {
		return searchDataFragments.get(index);
	}

    // Returns the number of pages
    @Override
    public int getCount() {
        return searchDataFragments.size();
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
    	return searchDataFragments.get(position).getHeaderString();
    }
    
    /**
	 * Returns a boolean value for the device orientation.
	 * True for landscape mode, false for portrait mode.
	 */
	public boolean isLandscapeMode(Context context) {
		boolean mLandscapeMode = false;
		// The orientation is read on each call, so a rotation changes the widths on the next
		// layout.
		int orientation = context.getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation){
			mLandscapeMode = true;
		}
		return mLandscapeMode;
	}
	
    @Override
    public float getPageWidth(int position) {
    	float pageWidthFactor = 1.0f;
    	// A single result always fills the pager. For example, three fragments on an extra-large
    	// tablet in landscape get 0.4 each, so about two and a half pages are visible.
    	if (searchDataFragments == null || searchDataFragments.size() != 1){
    		if (isLandscapeMode(mContext)){
    			if (AppUtils.isTabletXLargeDevice(mContext))
    				pageWidthFactor = 0.4f;
    			else if (AppUtils.isSevenInchTablet(mContext))
    				pageWidthFactor = 0.5f;      			
    		}else{
    			if (AppUtils.isTabletXLargeDevice(mContext))
    				pageWidthFactor = 0.6f;
    			else if (AppUtils.isSevenInchTablet(mContext))
    				pageWidthFactor = 0.7f;      			
    		}
    	}
    	return pageWidthFactor;
    }
}
