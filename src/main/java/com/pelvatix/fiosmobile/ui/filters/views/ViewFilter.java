/*
 * Builds the channel view filter panel in two variants that share one set of button fields and one
 * FilterActionEvent. initializeTVLView inflates the TV listing layout, wires its four buttons and
 * selects the one matching the TVListingFilterModel's stored view code; a click stores a code read
 * from an integer array resource. initializeWatchNowView inflates the Watch Now layout, hides its
 * HD and watch-now buttons and selects a button from the LiveTvFilterModel's index; a click stores
 * a small index instead. In both variants, the favorites button shows only when
 * CommonUtils.getAciveSettopBoxList returns a non-null, non-empty list.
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
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

public class ViewFilter {
    Context mContext;
    private BaseFilterModel mBaseFilterModel;
    private FilterClickListener filterClickListener;
    /**
     * Filled by whichever init method runs; viewHDBtn stays null in the TV listing variant, which
     * never touches it.
     */
    FIOSButton viewAllBtn, viewFavoritBtn, viewSubscribedBtn, viewWatchNowBtn, viewHDBtn;
    /**
     * Created by each init method and reused for every click.
     */
    private FilterActionEvent actionEvent;
    View filterView;

    public ViewFilter(Context context) {
        this.mContext = context;
    }

    public ViewFilter(Context context, FilterClickListener filterClickListener) {
        this.mContext = context;
        this.filterClickListener = filterClickListener;
    }

    /**
     * initializeWatchNowView reads the model unconditionally, and a TV listing click with a
     * listener writes to it, so the model must be non-null and of the subtype that matches the
     * variant.
     */
    public ViewFilter(Context context, FilterClickListener filterClickListener, BaseFilterModel baseFilterModel) {
        this.mContext = context;
        this.mBaseFilterModel = baseFilterModel;
        this.filterClickListener = filterClickListener;
    }

    /**
     * setTVLDefaultFocus reads the buttons that initTVL looks up, so these calls must stay in this
     * order.
     */
    public void initializeTVLView() {
        initTVL();
        addTVLClickListener(tvlViewClickListener);
        setTVLDefaultFocus();
    }

    private void initTVL() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the caller attaches the view returned by getFilterView.
        filterView = layoutInflater.inflate(R.layout.filter_view_layout, null);
        viewAllBtn = (FIOSButton) filterView.findViewById(R.id.all_view_btn);
        viewWatchNowBtn = (FIOSButton) filterView.findViewById(R.id.watchnow_view_btn);
        viewFavoritBtn = (FIOSButton) filterView.findViewById(R.id.favorites_view_btn);
        // show favorites only for stb-connected accounts
        if(CommonUtils.getAciveSettopBoxList() != null && !CommonUtils.getAciveSettopBoxList().isEmpty()) {
            viewFavoritBtn.setVisibility(View.VISIBLE);
        } else {
            viewFavoritBtn.setVisibility(View.GONE);
        }
        viewSubscribedBtn = (FIOSButton) filterView.findViewById(R.id.subscribed_view_btn);
        actionEvent = new FilterActionEvent();
    }

    private void initWatchNowLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        filterView = layoutInflater.inflate(R.layout.filter_watchnow_view_layout, null);
        viewAllBtn = (FIOSButton) filterView.findViewById(R.id.all_view_btn_wn);
        viewHDBtn = (FIOSButton) filterView.findViewById(R.id.hd_view_btn_wn);
        viewWatchNowBtn = (FIOSButton) filterView.findViewById(R.id.watchnow_view_btn_wn);
        viewFavoritBtn = (FIOSButton) filterView.findViewById(R.id.favorites_view_btn_wn);
        viewSubscribedBtn = (FIOSButton) filterView.findViewById(R.id.subscribed_view_btn_wn);
        // show favorites only for stb-connected accounts
        if(CommonUtils.getAciveSettopBoxList() != null && !CommonUtils.getAciveSettopBoxList().isEmpty()) {
            viewFavoritBtn.setVisibility(View.VISIBLE);
        } else {
            viewFavoritBtn.setVisibility(View.GONE);
        }
        actionEvent = new FilterActionEvent();
        viewHDBtn.setVisibility(View.GONE);
        viewWatchNowBtn.setVisibility(View.GONE);
    }

    /**
     * Serves both variants because they fill the same four fields; in the Watch Now layout the
     * watch-now button is hidden but still gets the listener.
     */
    private void addTVLClickListener(View.OnClickListener listener) {
        viewAllBtn.setOnClickListener(listener);
        viewWatchNowBtn.setOnClickListener(listener);
        viewFavoritBtn.setOnClickListener(listener);
        viewSubscribedBtn.setOnClickListener(listener);
    }

    /**
     * Compares the stored code against four fixed values; any other value, or a null model, leaves
     * every button unselected. Earlier selections are not cleared first.
     */
    public void setTVLDefaultFocus() {
        if (mBaseFilterModel != null) {
            int selVewMode = ((TVListingFilterModel) mBaseFilterModel).getSelectedViewIndex();
            switch (selVewMode) {
                case 5001:
                    viewAllBtn.setSelected(true);
                    break;
                case 5003:
                    viewFavoritBtn.setSelected(true);
                    break;
                case 5005:
                    viewWatchNowBtn.setSelected(true);
                    break;
                case 5006:
                    viewSubscribedBtn.setSelected(true);
                    break;
            }
        }
    }


    public void initializeWatchNowView() {
        initWatchNowLayout();
        addTVLClickListener(wnViewClickListener);
        // Index 1 selects favorites, 2 selects all, and anything else, including 0, selects
        // subscribed; these match the indexes that wnViewClickListener stores.
        if (((LiveTvFilterModel) mBaseFilterModel).getSelectedViewIndex() == 1)
            viewFavoritBtn.setSelected(true);
        else if (((LiveTvFilterModel) mBaseFilterModel).getSelectedViewIndex() == 2)
            viewAllBtn.setSelected(true);
        else
            viewSubscribedBtn.setSelected(true);
        viewHDBtn.setVisibility(View.GONE);
        viewWatchNowBtn.setVisibility(View.GONE);

    }

    public View getFilterView() {
        return filterView;
    }

    /**
     * Replaces only the returned view; the button fields and listeners still point at the inflated
     * layout.
     */
    public void setFilterView(View filterView) {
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

    public void setFilterClickListener(
            FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    /*  ========================= onClickListener of view  ========================== */

    View.OnClickListener tvlViewClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
            int selIndex = -1;
            // Clearing all four buttons before selecting the clicked one leaves a single
            // selection; viewHDBtn is not in this set.
            refrestButtonSelection();
            int id = v.getId();
            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.setSelected(true);
            }
            // Array order and button order differ: all uses entry 0, favorites entry 1, watch now
            // entry 2 and subscribed entry 3, so the array needs at least four entries. The value
            // stored is the entry itself, not its position; an unmatched view keeps -1 and
            // NO_EVENT.
            int[] viewIdList = FiosTVApplication.getAppInstance().getResources().getIntArray(R.array.list_ipg_filter_id);
            switch (id) {
                case R.id.all_view_btn:
                    eventId = FilterConstants.ClickEvent.VIEW_ALL;
                    selIndex = viewIdList[0];
                    break;
                case R.id.watchnow_view_btn:
                    eventId = FilterConstants.ClickEvent.VIEW_WATCH_NOW;
                    selIndex = viewIdList[2];
                    break;
                case R.id.favorites_view_btn:
                    eventId = FilterConstants.ClickEvent.VIEW_FAVORITES;
                    selIndex = viewIdList[1];
                    break;
                case R.id.subscribed_view_btn:
                    eventId = FilterConstants.ClickEvent.VIEW_SUBSCRIBED;
                    selIndex = viewIdList[3];
                    break;
                default:
                    break;
            }

            updateParentView(eventId, selIndex);
        }
    };

    View.OnClickListener wnViewClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
            int selIndex = -1;
            refrestButtonSelection();
            int id = v.getId();
            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.setSelected(true);
            }
            FiosTVApplication.getAppInstance().getResources().getIntArray(R.array.list_ipg_filter_id);
            // Indexes here are fixed rather than read from the array: subscribed 0, favorites 1,
            // all 2; an unmatched view keeps -1.
            switch (id) {
                case R.id.all_view_btn_wn:
                    eventId = FilterConstants.ClickEvent.WATCH_NOW_VIEW_ALL;
                    selIndex = 2;
                    break;
                case R.id.subscribed_view_btn_wn:
                    eventId = FilterConstants.ClickEvent.WATCH_NOW_VIEW_SUBSCRIBED;
                    selIndex = 0;
                    break;
                case R.id.favorites_view_btn_wn:
                    eventId = FilterConstants.ClickEvent.WATCH_NOW_VIEW_FAVORITES;
                    selIndex = 1;
                    break;
                default:
                    break;
            }

            updateWatchNowParentView(eventId, selIndex);
        }


    };


    /**
     * The click's event type is dropped: the listener always receives NO_EVENT, the TV listing
     * screen ID and the stored code as the selected index. Without a listener the model is not
     * updated.
     */
    private void updateParentView(FilterConstants.ClickEvent type, int selIndex) {
        if (filterClickListener != null) {
            ((TVListingFilterModel) mBaseFilterModel).setSelectedViewIndex(selIndex);
            actionEvent.setEventID(FilterConstants.ClickEvent.NO_EVENT);
            actionEvent.setScreenId(FilterConstants.TV_LISTING_VIEW_FILTER);
            actionEvent.setSelectedIndex(selIndex);
            filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
        }
    }

    private void refrestButtonSelection() {
        viewAllBtn.setSelected(false);
        viewWatchNowBtn.setSelected(false);
        viewFavoritBtn.setSelected(false);
        viewSubscribedBtn.setSelected(false);

    }

    /**
     * Unlike the TV listing path, this one forwards the specific event type. The index is written
     * to the model before the null check on actionEvent, so the model is updated even if no
     * notification is sent.
     */
    private void updateWatchNowParentView(FilterConstants.ClickEvent type, int selIndex) {

        if (filterClickListener != null) {
            ((LiveTvFilterModel) mBaseFilterModel).setSelectedViewIndex(selIndex);
            if (actionEvent != null) {
                actionEvent.setScreenId(FilterConstants.WATCH_NOW_VIEW_FILTER);
                actionEvent.setSelectedIndex(selIndex);
                actionEvent.setEventID(type);
                filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
            }
        }
    }

}
