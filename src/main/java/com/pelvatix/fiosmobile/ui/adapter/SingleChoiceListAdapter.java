package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SingleChoiceListAdapter extends BaseAdapter {
	
	/**
	 * Field to hold the class name for Log purpose
     */
    private static final String CLASSTAG = SingleChoiceListAdapter.class.getSimpleName();

    /**
     * Context to hold the context of the Applications and Activity
     */
	private final Context context;
	
	/**
	 * Array containing Strings of checked list item.
	 */
	private final String[] choiceList;
	
	/**
	 * Keeps track of currently selected position.
	 */
	private final int selectedPosition;
	
	/**
	 * Constructor of SingleChoiceListAdapter.
	 * 
	 * @param context - Application activity context.
	 * @param list - Array of all List content.
	 * @param chosenVal - Position of the selected item.
	 */
	public SingleChoiceListAdapter(Context context, String[] list, int chosenVal) {
		// The list is kept as passed in, not copied; a null array throws at the log line below.
		this.context = context;
	    this.choiceList = list;
	    this.selectedPosition = chosenVal;
	    MsvLog.v("FiosTV", " " + CLASSTAG + " contents size - " + choiceList.length);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return choiceList.length;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Position must be from 0 to length-1, or the array lookup throws
		// ArrayIndexOutOfBoundsException.
		return choiceList[position];
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position. The array is final, so ids stay stable for the adapter's life.
		return position;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Getting current item.
		String curVal = choiceList[position];
		
		// Creating view.
		convertView = LayoutInflater.from(context).inflate(R.layout.checked_list_item_1, null);
		
		// get the selected icon and set required images
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon1);
		
		// Only the row equal to the position given at construction is checked. A value outside the
		// array range leaves every row unchecked, for example -1 for no choice.
		if (position == selectedPosition) {
			icon.setImageResource(R.drawable.btn_check_on);
		} else {
			icon.setImageResource(R.drawable.btn_check_off);
		}
		
		// Getting text view.
        TextView txtName = (TextView) convertView.findViewById(R.id.text1);
        
        // Setting value.
        txtName.setText(curVal);
		return convertView;
	}
}
