/*
 * Feeds a list of closed-caption settings rows, each showing an option title and its currently
 * chosen value. The row count comes from the cc_options string array, while row text comes from
 * the CCOption list given in the constructor or replaced through setCcOptionsList, so that list
 * must hold at least as many entries as the array has.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.AdvancedCCOptions;

import java.util.List;

public class AdvanceCCAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] ccOptions;
	private int itemCount;
	private ViewHolder holder = null;
	private List<AdvancedCCOptions.CCOption> ccOptionsList;

	public AdvanceCCAdapter(Context context, List<AdvancedCCOptions.CCOption> options) {

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ccOptions = context.getResources().getStringArray(R.array.cc_options);
		this.ccOptionsList = options;
		// The count is fixed here from the resource array length and does not change when
		// setCcOptionsList swaps in another list.
		itemCount = ccOptions.length;
	}

	public void setCcOptionsList(List<AdvancedCCOptions.CCOption> ccOptionsList) {
		this.ccOptionsList = ccOptionsList;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated and their two TextViews cached in a ViewHolder; recycled rows get
		// the holder back from the view tag instead of searching again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cc_options_list_item, null);
			holder = new ViewHolder();
			holder.txtCCTitle = (TextView) convertView
					.findViewById(R.id.cc_optionTitle);
			holder.txtCCTitleSelected = (TextView) convertView
					.findViewById(R.id.cc_optionSelectedTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtCCTitle.setText(ccOptionsList.get(position).getCcTitle());
		holder.txtCCTitleSelected.setText(ccOptionsList.get(position)
				.getCcValueTitle());

		return convertView;
	}

	public static class ViewHolder {
		public TextView txtCCTitle, txtCCTitleSelected;
	}

}
