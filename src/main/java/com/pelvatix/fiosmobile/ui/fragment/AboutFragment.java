/*
 * Builds a padded, scrollable text view that shows the description of the product passed in the
 * fragment's arguments, or stays empty when there is none.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.mm.msv.data.Product;

/**
 * The "About" tab of the series and episode details screens: the product's description. The
 * product travels in the arguments, so a recreated fragment shows it again.
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment {

	private static final String ARG_PRODUCT = "product";

	public AboutFragment() {
	}

	/**
	 * The product goes into a Serializable argument rather than a field, because the framework
	 * recreates fragments through the empty constructor and keeps their arguments.
	 */
	public AboutFragment(Product product) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_PRODUCT, product);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments, as after the empty constructor alone, the product is null and the
		// text stays empty.
		Product product = getArguments() == null ? null
				: (Product) getArguments().getSerializable(ARG_PRODUCT);
		// 16 dp in pixels; for example, a density of 2.0 gives 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView description = new TextView(getActivity());
		description.setPadding(padding, padding, padding, padding);
		if (product != null && product.getDescription() != null) {
			description.setText(product.getDescription());
		}
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(description);
		return scrollView;
	}
}
