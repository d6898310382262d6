package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.vmsmob.data.QuantumDeviceData;

import java.util.ArrayList;
import java.util.List;

/**
 * The other devices provisioned on the Quantum gateway, one row each, on the Quantum access
 * settings screen.
 */
public class QuantumListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<QuantumDeviceData.Device> mDeviceList = new ArrayList<QuantumDeviceData.Device>();

	public QuantumListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is used as given; call notifyDataSetChanged to show it.
	 */
	public void setDeviceList(List<QuantumDeviceData.Device> deviceList) {
		mDeviceList = deviceList;
	}

	@Override
	public int getCount() {
		return mDeviceList == null ? 0 : mDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		row.setText(mDeviceList.get(position).getDeviceID());
		return row;
	}
}
