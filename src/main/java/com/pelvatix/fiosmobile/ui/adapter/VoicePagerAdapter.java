package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.fragments.VoiceRecentFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchFragment;

/**
 * Pages of the voice search screen: the microphone page first, then the recent voice searches.
 * The fragments that the pager holds are kept by position, so the screen can reach them.
 */
public class VoicePagerAdapter extends FragmentPagerAdapter {

	private SparseArray<Fragment> mRegisteredFragments = new SparseArray<Fragment>();

	public VoicePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new VoiceSearchFragment();
		}
		return new VoiceRecentFragment();
	}

	@Override
	public int getCount() {
		return SearchConstants.VOICE_FRAGMENTS_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mRegisteredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mRegisteredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * The fragment at the given position, or null while the pager holds none there.
	 */
	public Fragment getRegisteredFragment(int position) {
		return mRegisteredFragments.get(position);
	}
}
