/*
 * Array adapter for spinner strings that draws the shown item's TextView in a typeface looked up
 * from FiOSTypefaceManager by an integer code given at construction.
 */
package com.pelvatix.fiosmobile.mystuff.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;

public class EffraSpinnerAdapter extends ArrayAdapter<String>{

	private Context mContext;
	private int mTypeface;
	
	public EffraSpinnerAdapter(Context context, int textViewResourceId,
			String[] objects, int typeface) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mTypeface = typeface;
	}

	/**
	 * Only the collapsed spinner view is restyled; drop-down rows come from ArrayAdapter's
	 * getDropDownView unchanged. The row layout's root must be a TextView for the cast to hold.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Typeface mFont = FiOSTypefaceManager.obtaintTypeface(mContext, mTypeface);
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTypeface(mFont);
		return v;
	}
}
