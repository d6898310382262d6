/*
 * Supplies the pages of the guide overlay pager, which is a single WelcomeOverlayFragment built
 * with the startup flag given to the constructor. getItem builds that fragment for position 0 and
 * returns null for any other position, and getCount returns 1 whichever way the user checks come
 * out.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvatix.fiosmobile.ui.fragment.WelcomeOverlayFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

public class GuideOverlayPagerAdapter extends FragmentStatePagerAdapter {

    private boolean mIsFromStartup = false;

    private Context mContext;
    
    public GuideOverlayPagerAdapter(FragmentManager fm, boolean isFromStartup, Context con) {
        super(fm);
        this.mIsFromStartup = isFromStartup;
        mContext = con;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment newFragment = null;

        switch (position) {
            case 0:
                // All three branches build the same fragment from mIsFromStartup, so the
                // existing-user and logged-in-once checks do not change the page.
                if (mIsFromStartup && CommonUtils.isExistingUser()
                        && CommonUtils.getIsApplciationLoggedInOnce()) {

                    newFragment = new WelcomeOverlayFragment(mIsFromStartup);

                } else if (mIsFromStartup && CommonUtils.isExistingUser()) {
                    newFragment = new WelcomeOverlayFragment(mIsFromStartup);

                } else {
                    newFragment = new WelcomeOverlayFragment(mIsFromStartup);

                }

                break;
        }

        return newFragment;
    }

    @Override
    public int getCount() {

        return mIsFromStartup && CommonUtils.isExistingUser()
                && CommonUtils.getIsApplciationLoggedInOnce() ? 1 : 1;

    }

}
