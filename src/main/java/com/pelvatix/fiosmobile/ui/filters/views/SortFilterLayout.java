/*
 * Builds the Watch Now sort panel, with one button for sorting by channel number and one for
 * sorting by channel name, and reports which one the user picks. initializeWatchNowSortView
 * inflates the layout, wires both buttons to one click listener and selects the button that
 * matches the LiveTvFilterModel's stored sort option. It must run before any click or
 * getSortFilterView call. A click records the button text, an event ID and an index (0 for number,
 * 1 for name) in a shared FilterActionEvent. It then passes that event, with the unchanged model,
 * to the FilterClickListener.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;

public class SortFilterLayout {
	
	private FilterClickListener filterClickListener;
	private Button sortByChannelNumber;
	private Button sortByChannelName;
	FilterActionEvent actionEvent;
	private BaseFilterModel mBaseFilterModel;
	 View sortFilterView;
	 Context mContext;
	    public SortFilterLayout(Context context, FilterClickListener filterClickListener, BaseFilterModel baseFilterModel) {
	        this.mContext = context;
	        this.mBaseFilterModel = baseFilterModel;        
	        this.filterClickListener = filterClickListener;
	    }
	    
	    public SortFilterLayout(Context context) {
	    	this.mContext = context;
	    }
	    
	    public SortFilterLayout(Context context, BaseFilterModel baseFilterModel) {
	    	this.mContext = context;
	        this.mBaseFilterModel = baseFilterModel;	
	    }
	    
	    public SortFilterLayout(Context context, FilterClickListener filterClickListener) {
	    	this.mContext = context;
	        this.filterClickListener = filterClickListener;	
	    }
	    
	    public void initializeWatchNowSortView(){
	    	 init();
	    	 addClickListenr(wnSortClickListener);
	    	 setWNFDefaultFocus();
	    }
	    
	    /**
	     * Needs a LiveTvFilterModel whose sort option is not null, because a switch on a null
	     * String throws NullPointerException. Only "By Number" and "By Name" select a button; any
	     * other text leaves both cleared.
	     */
	    private void setWNFDefaultFocus(){
	    	if(mBaseFilterModel != null){
	    		refreshButtonSelection();
	    		
	    		String sortOption =	   ((LiveTvFilterModel) mBaseFilterModel).getSortOption() ;	    		
	    		switch(sortOption) {
	    		case "By Number": sortByChannelNumber.setSelected(true);
	    			break;
	    		case "By Name": sortByChannelName.setSelected(true);
	    			break;
	    		
	    		}
	    	}
	    }
	    
	    private void init(){
	        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	    	// Inflated with no parent; the caller attaches the view returned by getSortFilterView.
	    	sortFilterView =layoutInflater.inflate(R.layout.filter_watchnow_sort_layout, null);
	    	sortByChannelNumber=(Button)sortFilterView.findViewById(R.id.sort_by_number);
	    	sortByChannelName=(Button)sortFilterView.findViewById(R.id.sort_by_name);
	    	actionEvent = new FilterActionEvent();
	    }
	    
	    private void addClickListenr(View.OnClickListener listener){
	    	sortByChannelNumber.setOnClickListener(listener);
	    	sortByChannelName.setOnClickListener(listener);
	    }
	    
	    private View.OnClickListener wnSortClickListener = new View.OnClickListener() {
	        public void onClick(final View v) {
	        	FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
	        	refreshButtonSelection();
	            int id = v.getId();
	            if (v instanceof Button) {
	                Button btn = (Button) v;
	                btn.setSelected(true);
	                 // The button's visible label travels in the event message, so the receiver
	                 // gets the text as well as the index.
	                 actionEvent.setMessage(btn.getText().toString());
	            }
	            switch (id) {
	            case R.id.sort_by_number:
	                eventId = FilterConstants.ClickEvent.WATCH_NOW_SORT_BY_NUMBER;
	                actionEvent.setSelectedIndex(0);
	                break;
	            case R.id.sort_by_name:
	                eventId = FilterConstants.ClickEvent.WATCH_NOW_SORT_BY_NAME;
	                actionEvent.setSelectedIndex(1);
	                break;    
	            }            
	            // The model is not written on this path; the receiver learns the choice only from
	            // the event's ID, index and message.
	            actionEvent.setEventID(eventId);
	            actionEvent.setScreenId(FilterConstants.WATCH_NOW_SORT_FILTER);
	            updateWatchNowParentView();
	        }

		
	    };

	    private void refreshButtonSelection() {
	    	sortByChannelName.setSelected(false);
	    	sortByChannelNumber.setSelected(false);
	    }

	    /**
	     * With no listener, a click only changes which button appears selected.
	     */
	    private void updateWatchNowParentView() {
	        if (filterClickListener != null) {	           
	        	 filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
	        }
	    }
	    
	    public View getSortFilterView(){
	    	return sortFilterView;
	    }

}
