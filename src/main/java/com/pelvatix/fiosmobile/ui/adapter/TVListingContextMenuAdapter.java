package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.tvlisting.TVListingContextMenu;

import java.util.List;

/**
 * Options of the guide's context menu (watch, record, details, favorites...): one row each, its
 * icon beside its text. The row id is read back through getItem(position).getId().
 */
public class TVListingContextMenuAdapter extends ArrayAdapter<TVListingContextMenu> {

	public TVListingContextMenuAdapter(Activity activity, List<TVListingContextMenu> options) {
		super(activity, android.R.layout.simple_list_item_1, options);
	}

	/**
	 * Adds an option at the end and shows it.
	 */
	public void addItem(TVListingContextMenu option) {
		add(option);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		TVListingContextMenu option = getItem(position);
		row.setText(option.getText());
		row.setCompoundDrawablesWithIntrinsicBounds(option.getImageId(), 0, 0, 0);
		return row;
	}
}
