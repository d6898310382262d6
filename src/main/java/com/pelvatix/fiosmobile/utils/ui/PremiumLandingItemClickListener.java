/*
 * Opens the premium network screen for a tapped item. The click reads a FeaturedMovie from the
 * view's tag, copies its id, name and branding into a Bundle, and swaps a new
 * PremiumNetworksFragment into the home activity's content area.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.fragment.PremiumNetworksFragment;

/**
 * Click listener for premium landing items which opens the premium network
 * fragment for the selected item
 * 
 */
public class PremiumLandingItemClickListener implements View.OnClickListener {
	private Activity mActivity;

	public PremiumLandingItemClickListener(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onClick(View view) {
		// The clicked view's tag must hold a FeaturedMovie. Any other type throws
		// ClassCastException, and a null tag fails on getId.
		FeaturedMovie seletedPremiumContent = (FeaturedMovie) view.getTag();
		showSelectPremiumContent(seletedPremiumContent);
	}

	private void showSelectPremiumContent(FeaturedMovie selectedItem) {
		// The listener's activity must be a HomeActivity, because the fragment is swapped in
		// through that class's replaceFragment.
		PremiumNetworksFragment premiumFragment = new PremiumNetworksFragment();
		Bundle bundle = new Bundle();
		bundle.putString("networkId", selectedItem.getId());
		bundle.putString("networkName", selectedItem.getName());
		bundle.putString("branding", selectedItem.getBranding());
		premiumFragment.setArguments(bundle);
		((HomeActivity) mActivity).replaceFragment(
				R.id.fragment_content, premiumFragment,
				"Premium Network", true);
	}

}
