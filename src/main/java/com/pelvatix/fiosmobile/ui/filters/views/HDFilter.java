/*
 * Builds a two-button HD selector ("all" or "HD only") and reports the user's choice to a parent
 * screen through FilterClickListener. initializeHDView must run before getFilterView returns
 * anything. It inflates the layout, picks one of two click listeners depending on whether the
 * screen name is the TV listing screen or the watch-now screen, and pre-selects a button from the
 * index stored in the model. On a click, both buttons are cleared and the clicked one is selected.
 * The model's HD index is then updated and a FilterActionEvent with the screen id and index is
 * passed to notifyParentFilter.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;

/**
 *
 * <p class="Description"> HD Filter view </p>
 */

public class HDFilter {
    /**
     * Used for inflating the layout and for looking up the screen-name strings that
     * initializeHDView compares against.
     */
    Context mContext;
    View filterView;
    FIOSButton hdAllBtn;
    FIOSButton hdHDBtn;
    /**
     * Created in initWatchNowHDLayout and reused for every click, so each notification hands the
     * parent the same object with new values.
     */
    private FilterActionEvent actionEvent;
    /**
     * Only the three-argument constructor sets this. It is cast to TVListingFilterModel or
     * LiveTvFilterModel depending on which screen initialized the view.
     */
    private BaseFilterModel mBaseFilterModel;
    private FilterClickListener filterClickListener;

    /**
     * Constructor for this class
     * @param ctx Context
     */

    public HDFilter(Context ctx,FilterClickListener filterClickListener,
            BaseFilterModel baseFilterModel) {
        mContext = ctx;
        mBaseFilterModel = baseFilterModel;
        this.filterClickListener = filterClickListener;
    }
    /**
     * Leaves the listener and the model unset.
     */
    public HDFilter(Context mContext){
        this.mContext = mContext;
    }
    public HDFilter(Context mContext,FilterClickListener filterClickListener){
        this.mContext = mContext;
        this.filterClickListener = filterClickListener;
    }

    /**
     * Inflating view from hd xml
     */

    private void initWatchNowHDLayout() {
        // Inflated with no parent, so the caller must attach the returned view. Both screens use
        // the same layout and the same watch-now button ids.
        filterView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.filter_watchnow_hd_layout, null);
        hdAllBtn = (FIOSButton) filterView.findViewById(R.id.all_hd_btn_wn);
        hdHDBtn = (FIOSButton) filterView.findViewById(R.id.hd_hd_btn_wn);
        actionEvent = new FilterActionEvent();

    }

    /**
     * Initializing the screen and setting the focus based on the screen name
     * @param ScreenName Screen Name
     */
    public void initializeHDView(String ScreenName) {
        // The layout is inflated again on every call, so a repeat call replaces filterView and
        // both button fields.
        initWatchNowHDLayout();
        // The screen name is matched against localized string resources. A name matching neither
        // gets the layout with no click listeners and no selection.
        if (mContext.getString(R.string.tv_listing_text).equals(ScreenName)) {
            addClickListener(tvListingsHDViewClickListener);
            setTVLDefaultFocus();
        } else if (mContext.getString(R.string.view_wn_watchnow).equals(ScreenName)) {
            addClickListener(wnViewClickListener);
            // Watch-now uses 0 for "all" and 1 for "HD", the same values wnViewClickListener
            // stores. Any other index leaves both buttons unselected.
            if (((LiveTvFilterModel) mBaseFilterModel).getSelectedHDIndex() == 0) {
                hdAllBtn.setSelected(true);
            } else if (((LiveTvFilterModel) mBaseFilterModel).getSelectedHDIndex() == 1) {
                hdHDBtn.setSelected(true);
            }
        }
    }
    /**
     * Setting default selection
     */
    public void setTVLDefaultFocus() {
        if (mBaseFilterModel != null) {
            // A button is selected only when the stored index equals one of these two literal
            // values; any other value, such as -1, leaves both unselected. The TV listing click
            // listener stores values read from list_ipg_hd_filter_id.
            switch (((TVListingFilterModel) mBaseFilterModel).getSelectedHDIndex()) {
            case 5011:
                hdAllBtn.setSelected(true);
                break;
            case 5012:
                hdHDBtn.setSelected(true);
                break;
            }
        }
    }

    /**
     * Attaching listener to the view
     */
    private void addClickListener(View.OnClickListener listener) {
        // One listener serves both buttons and tells them apart by view id.
        hdAllBtn.setOnClickListener(listener);
        hdHDBtn.setOnClickListener(listener);
    }

    /**
     * Returning filter view
     */
    public View getFilterView() {
        return filterView;
    }

    public void setFilterView(View filterView){
        this.filterView = filterView;
    }
    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public FilterClickListener getFilterClickListener() {
        return filterClickListener;
    }

    public void setFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    /**
     * Watchnow screen listener
     */

    android.view.View.OnClickListener wnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the view id matches neither button, NO_EVENT and -1 are what get reported.
            FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
            int selectedIndex = -1;
            // Clearing both buttons before selecting the clicked one makes the pair act like radio
            // buttons: exactly one is selected after a click.
            refrestButtonSelection();
            int buttonId = v.getId();
            if (v instanceof Button) {
                ((Button) v).setSelected(true);
            }
            switch (buttonId) {
            case R.id.all_hd_btn_wn:
                eventId = FilterConstants.ClickEvent.WATCH_NOW_HD_ALL;
                selectedIndex = 0;
                break;
            case R.id.hd_hd_btn_wn:
                eventId = FilterConstants.ClickEvent.WATCH_NOW_HD_HD;
                selectedIndex = 1;
                break;
            }
            updateWatchNowParentView(eventId, selectedIndex);
        }
    };

    /**
     * TV Listing screen listener
     */

    android.view.View.OnClickListener tvListingsHDViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
            int selectedIndex = -1;
            refrestButtonSelection();
            int buttonId = v.getId();
            if (v instanceof Button) {
                Button selectedButton = (Button) v;
                selectedButton.setSelected(true);
            }
            // Read from the array resource on each click. Entry 0 is stored for "all" and entry 1
            // for "HD", so the array needs at least two entries.
            int[] keyArray = FiosTVApplication.getAppInstance().getResources()
                    .getIntArray(R.array.list_ipg_hd_filter_id);

            switch (buttonId) {
            case R.id.all_hd_btn_wn:
                eventId = FilterConstants.ClickEvent.TVL_HD_ALL;
                selectedIndex = keyArray[0];
                break;
            case R.id.hd_hd_btn_wn:
                eventId = FilterConstants.ClickEvent.TVL_HD_HD;
                selectedIndex = keyArray[1];
                break;
            }
            updateParentView(eventId, selectedIndex);
        }
    };

    private void refrestButtonSelection() {
        hdAllBtn.setSelected(false);
        hdHDBtn.setSelected(false);
    }
    /**
     * Notifying tv listings screen for the user selected options
     * @param eventId
     * @param selectedIndex Selected value
     */
    private void updateParentView(FilterConstants.ClickEvent eventId, int selectedIndex) {
        // With no listener, nothing changes, not even the model. The parent receives NO_EVENT with
        // the TV listing HD screen id, so it tells the two choices apart by the selected value.
        if (filterClickListener != null) {
            ((TVListingFilterModel) mBaseFilterModel).setSelectedHDIndex(selectedIndex);
            actionEvent.setEventID(FilterConstants.ClickEvent.NO_EVENT);
            actionEvent.setScreenId(FilterConstants.TV_LISTING_HD_FILTER);
            actionEvent.setSelectedIndex(selectedIndex);
            filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
        }
    }

    /**
     * Notifying watchnow screen for the user selected options
     * @param eventId
     * @param selectedIndex Selected value
     */
    private void updateWatchNowParentView(FilterConstants.ClickEvent eventId, int selectedIndex) {
        // The model is updated only when a listener is present.
        if (filterClickListener != null) {
            ((LiveTvFilterModel) mBaseFilterModel).setSelectedHDIndex(selectedIndex);
            // actionEvent stays null until initializeHDView has inflated the layout.
            if (actionEvent != null) {
                actionEvent.setScreenId(FilterConstants.WATCH_NOW_HD_FILTER);
                actionEvent.setSelectedIndex(selectedIndex);
                actionEvent.setEventID(eventId);
                filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
            }
        }
    }
}
