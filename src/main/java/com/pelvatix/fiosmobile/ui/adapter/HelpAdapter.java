/*
 * Feeds a grid with one cell per HELP enum value, building cell views through the
 * HelpGridViewProvider singleton and filling each one with initValues.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.HelpGridViewProvider;
import com.pelvatix.fiosmobile.ui.view.HelpGridViewProvider.HELP;

import java.util.List;

public class HelpAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private Context mContext = null;
	private List<HELP> mListHelpEnum = null;

	public HelpAdapter(Context context, List<HELP> listHelpEnum) {
		mContext = context;
		this.mListHelpEnum = listHelpEnum;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells, which keeps the direct list reads in getView in
		// range.
		return ((mListHelpEnum == null || mListHelpEnum.isEmpty()) ? 0
				: mListHelpEnum.size());
	}

	@Override
	public Object getItem(int i) {
		return (mListHelpEnum == null || mListHelpEnum.isEmpty()) ? null
				: mListHelpEnum.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		// Recycled cells are refilled rather than built again.
		if (view == null) {
			view = HelpGridViewProvider.getInstance().getHelpViewForItem(
					mContext);
		}
		HelpGridViewProvider.getInstance().initValues(view,
				mListHelpEnum.get(pos));
		// Tags the cell with the enum's getValue(), so code holding the view can tell which help
		// entry it shows.
		view.setTag(mListHelpEnum.get(pos).getValue());
		ImageView ivSeparatorVertical = (ImageView) view
				.findViewById(R.id.img_view_vertical_separator);
		ImageView ivSeparatorHorizontal = (ImageView) view
				.findViewById(R.id.iv_sep_top);
		// The top separator is hidden in each cell whose layout has one.
		if (ivSeparatorHorizontal != null) {
			ivSeparatorHorizontal.setVisibility(View.GONE);
		}

		return view;
	}

}
