/*
 * Binds a list of filter options of any type to rows, each with a name, a radio button, a check
 * box and a bird icon. The static Constants.IS_MANAGE_DASHBOARD_CALL flag picks one of two modes
 * for all rows. In dashboard mode each row is a check box. Its state comes first from
 * mSelectedCheckBoxMap and then from a saved int preference named after the option, and each tap
 * writes "true" or "false" back into that map, which callers read or replace through getList and
 * setList. Otherwise each row is a radio choice, checked when it matches the item given to
 * setSelectedFilterItem, with matching rules that differ for Category, String, SettopBox and
 * FilterMenuItemData items.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.msv.data.Category;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.HashMap;
import java.util.List;

/**
 * T is the row item type; in radio mode the selected item is cast to the same class as the row
 * being drawn, so the selection must be of that class.
 */
public class FilterOptionsAdapter<T> extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<T> mFilterList;
	private T mSelectedFilterItem;
	/**
	 * Maps an option's toString() to "true" or "false" and fills in as rows are drawn checked or
	 * tapped; a "false" entry overrides the saved preference.
	 */
	private HashMap<String,String> mSelectedCheckBoxMap = new HashMap<String,String>();
        /**
         * Read only in dashboard mode; a saved value of 1 for an option's key, or no saved value
         * at all, makes that row start checked.
         */
        private SharedPreferences preferences = null;

	public FilterOptionsAdapter(Context context) {
		this.mContext = context;
		preferences = context.getSharedPreferences(
                "fiostv.pref", Context.MODE_PRIVATE);
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list, as before setFilterOptionList is first called, gives zero rows.
		return (mFilterList != null ? mFilterList.size() : 0);
	}

	/**
	 * Keeps the list by reference and forgets every recorded check state, so states from the
	 * previous options do not carry over to the new ones.
	 */
	public void setFilterOptionList(final List<T> list) {
		mFilterList = list;
		mSelectedCheckBoxMap.clear();
	}

	@Override
	public T getItem(int position) {
		// Assumes a list has been set and that position is below getCount.
		return mFilterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only used in radio mode; with null, Category, String and FilterMenuItemData rows draw
	 * unchecked and SettopBox rows fall back to the saved DVR box id.
	 */
	public void setSelectedFilterItem(T filterItem) {
		mSelectedFilterItem = filterItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		ViewHolder viewHolder;
		View view = convertView;
		// Rows are recycled, so the holder is built once per inflated view, and the branches below
		// must reset background, checked and selected states rather than rely on layout defaults.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.filter_option_list_item,
					null);
			viewHolder.filterOptionNameTextView = (TextView) view
					.findViewById(R.id.filter_option_value_textview);
			viewHolder.radioButton = (RadioButton) view
					.findViewById(R.id.filter_option_radio_button);
			viewHolder.chkBox = (CheckBox) view
					.findViewById(R.id.filter_option_check_box);
			viewHolder.twitterBirdImageView = (ImageView) view
					.findViewById(R.id.twitter_bird_imageview);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final T filterOptionItem = getItem(position);
		
        if (Constants.IS_MANAGE_DASHBOARD_CALL) {
    	    view.setBackgroundResource(R.color.transparent_background);
            viewHolder.filterOptionNameTextView.setSelected(false);
            
            if(filterOptionItem != null) {
                String s = filterOptionItem.toString();
                
                if(!TextUtils.isEmpty(s)) {
                    // Lower-casing first lets toTitleCase work on upper-case option names such as
                    // ON NOW.
                    s = CommonUtils.toTitleCase(s.toLowerCase());
    
                    if (filterOptionItem.toString().equalsIgnoreCase(mContext.getResources().getString(R.string.dashboard_twitter))){
                        // For the entry equal to R.string.dashboard_twitter, only the first 12
                        // characters of the title-cased label are kept and the bird icon is shown;
                        // e.g. a 19-character label is cut to 12.
                        s = s.substring(0,12);
                        viewHolder.twitterBirdImageView.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.twitterBirdImageView.setVisibility(View.GONE);
                    }
    
                        viewHolder.filterOptionNameTextView.setText(s);
                    }
                }
    
                // Dashboard rows use only the check box; the radio button is INVISIBLE rather than
                // GONE, so it still takes its space.
                viewHolder.chkBox.setVisibility(View.VISIBLE);
    
                viewHolder.radioButton.setVisibility(View.INVISIBLE);
                // A recorded "false" wins over the preference, so an option unchecked by a tap
                // stays unchecked on redraw even if its saved value is 1.
                if ("false".equals(mSelectedCheckBoxMap.get(filterOptionItem.toString()))) {
                        viewHolder.chkBox.setChecked(false);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("ON NOW") && preferences.getInt("ON NOW", 1) == 1) {
                	// Each known name below is checked when its preference key, the same name in
                	// upper case, holds 1 or is missing, and a "true" entry is recorded; e.g. ON
                	// NOW with nothing saved starts checked and puts ON NOW=true in the map.
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                    
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("UP NEXT") && preferences.getInt("UP NEXT", 1) == 1  ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                    
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("MY RECORDINGS") && preferences.getInt("MY RECORDINGS", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("ON DEMAND") && preferences.getInt("ON DEMAND", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("RECENTLY WATCHED") && preferences.getInt("RECENTLY WATCHED", 1) == 1) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("FAVORITES") && preferences.getInt("FAVORITES", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("TRENDING ON TWITTER") && preferences.getInt("TRENDING ON TWITTER", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("OLYMPICS ON NOW") && preferences.getInt("OLYMPICS ON NOW", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("OLYMPICS UP NEXT") && preferences.getInt("OLYMPICS UP NEXT", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else if (filterOptionItem.toString()
                        .equalsIgnoreCase("OLYMPICS TONIGHT") && preferences.getInt("OLYMPICS TONIGHT", 1) == 1 ) {
                	mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        viewHolder.chkBox.setChecked(true);
                } else {
                        // Any other name, or a known name saved with a value other than 1, starts
                        // unchecked and leaves the map as it is.
                        viewHolder.chkBox.setChecked(false);
                }
                // The listener is set again on each bind, so a recycled row writes to the option
                // it now shows and not to the one it showed before.
                final ViewHolder holder = viewHolder;
    
                viewHolder.chkBox.setOnClickListener(new View.OnClickListener() {
    
                    @Override
                    public void onClick(View arg0) {
                        // The check box has already toggled when onClick runs, so isChecked gives
                        // the new state.
                        if ( holder.chkBox.isChecked()) {
                            mSelectedCheckBoxMap.put(filterOptionItem.toString(), "true");
                        } else {
                            mSelectedCheckBoxMap.put(filterOptionItem.toString(), "false");
                        }
                    }
                });
            } else {
                // Radio mode hides the check box and icon; how a row is matched against the
                // selection depends on the item's class.
                viewHolder.chkBox.setVisibility(View.INVISIBLE);
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.twitterBirdImageView.setVisibility(View.GONE);
                if (filterOptionItem instanceof Category) {
                    viewHolder.filterOptionNameTextView
                            .setText(((Category) (filterOptionItem)).getName());

                // Category rows match by id, ignoring case, when the selected category has an id,
                // and otherwise by name.
                if (mSelectedFilterItem != null && ((Category) mSelectedFilterItem).getId() != null ) {			
                    if (((Category) (filterOptionItem)).getId().equalsIgnoreCase(((Category) mSelectedFilterItem).getId())) {
                        viewHolder.radioButton.setChecked(true);
                        view.setBackgroundResource(R.color.button_pressed_skin);
                        viewHolder.filterOptionNameTextView.setSelected(true);
                    } else {
                        view.setBackgroundResource(R.color.filter_background_color);
                        viewHolder.radioButton.setChecked(false);
                        viewHolder.filterOptionNameTextView.setSelected(false);
                    }

                } else if (mSelectedFilterItem != null) {
                    if (((Category) (filterOptionItem)).getName().equalsIgnoreCase(((Category) mSelectedFilterItem).getName())) {
                        viewHolder.radioButton.setChecked(true);
                        view.setBackgroundResource(R.color.button_pressed_skin);
                        viewHolder.filterOptionNameTextView.setSelected(true);
                    } else {
                        view.setBackgroundResource(R.color.filter_background_color);
                        viewHolder.radioButton.setChecked(false);
                        viewHolder.filterOptionNameTextView.setSelected(false);
                    }
                } else {
                    view.setBackgroundResource(R.color.filter_background_color);
                    viewHolder.radioButton.setChecked(false);
                    viewHolder.filterOptionNameTextView.setSelected(false);
                }

            } else if (filterOptionItem instanceof String) {
                // The DVRMobile entry is shown under the My Stuff label
                if(filterOptionItem.toString().equalsIgnoreCase("DVRMobile")) {
                    viewHolder.filterOptionNameTextView
                            .setText(FiosTVApplication.getAppContext().getResources().getString(R.string.mystuff));
                } else {
                    viewHolder.filterOptionNameTextView
                    .setText(filterOptionItem.toString());
                }

                // String options match the selection ignoring case; the raw DVRMobile value is
                // compared, not the My Stuff label shown for it.
                if (mSelectedFilterItem != null
                        && ((String) filterOptionItem)
                                .equalsIgnoreCase((String) mSelectedFilterItem)) {
                    viewHolder.radioButton.setChecked(true);
                    view.setBackgroundResource(R.color.button_pressed_skin);
                    viewHolder.filterOptionNameTextView.setSelected(true);
                } else {
                    viewHolder.radioButton.setChecked(false);
                    view.setBackgroundResource(R.color.filter_background_color);
                    viewHolder.filterOptionNameTextView.setSelected(false);
                }
            } else if (filterOptionItem instanceof SettopBox) {
                SettopBox box = ((SettopBox) (filterOptionItem));
                viewHolder.filterOptionNameTextView.setText(box.getDisplayName());
                boolean equal = false;
                String selectedId = null;
                
                // With a selection set, this box is chosen only if its id matches the selected
                // box's id.
                if(mSelectedFilterItem != null ) {
                    if (box.getStbId().equalsIgnoreCase(
                            ((SettopBox) mSelectedFilterItem).getStbId())) {
                        selectedId = box.getStbId();
                    }
                } else if (!equal){
                    // With no selection, the DVR box id saved in the app's preference manager
                    // decides which row is checked.
                    selectedId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
                    if(TextUtils.isEmpty(selectedId)){
                       // If no box id is saved, the warning is raised with this row's id when the
                       // context is an Activity, and this row is then treated as selected.
                       if (mContext instanceof Activity) VMSUtils.changeDVRLiveStreamingWarning(box.getStbId(), (Activity) mContext);
                       selectedId = box.getStbId();
                    }
                }

                // Both ids are trimmed, so whitespace around the saved id does not stop the match.
                if(selectedId != null && selectedId.trim().equalsIgnoreCase(box.getStbId().trim())){
                    viewHolder.radioButton.setChecked(true);
                    view.setBackgroundResource(R.color.button_pressed_skin);
                    viewHolder.filterOptionNameTextView.setSelected(true);
                } else {
                    viewHolder.radioButton.setChecked(false);
                    view.setBackgroundResource(R.color.filter_background_color);
                    viewHolder.filterOptionNameTextView.setSelected(false);
                }
            } else if (filterOptionItem instanceof FilterMenuItemData) {
                viewHolder.filterOptionNameTextView
                        .setText(((FilterMenuItemData) (filterOptionItem))
                                .getName());
                // FilterMenuItemData rows match the selection by name, ignoring case.
                if (mSelectedFilterItem != null
                        && ((FilterMenuItemData) (filterOptionItem))
                                .getName()
                                .equalsIgnoreCase(
                                        ((FilterMenuItemData) mSelectedFilterItem)
                                                .getName())) {
                    viewHolder.radioButton.setChecked(true);
                    view.setBackgroundResource(R.color.button_pressed_skin);
                    viewHolder.filterOptionNameTextView.setSelected(true);
                } else {
                    view.setBackgroundResource(R.color.filter_background_color);
                    viewHolder.radioButton.setChecked(false);
                    viewHolder.filterOptionNameTextView.setSelected(false);
                }

            }
        }

		return view;
	}
	
	/*
	 * Holds the row views of this adapter
	 */
	private static class ViewHolder
	{
		TextView filterOptionNameTextView;
		RadioButton radioButton;
		CheckBox chkBox;
		ImageView twitterBirdImageView;
	}
	
	/**
	 * Keeps the passed map itself rather than a copy, so later taps are written into the caller's
	 * map.
	 */
	public void setList (HashMap<String,String> mList){
		mSelectedCheckBoxMap = mList;
	}
	
	/**
	 * Returns the live map; options that were never drawn checked or tapped have no entry.
	 */
	public HashMap<String,String> getList(){
		return mSelectedCheckBoxMap;
	}

}
