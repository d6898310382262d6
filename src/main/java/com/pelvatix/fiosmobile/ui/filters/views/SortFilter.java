/*
 * Builds the DVR sort panel: it inflates a layout with four sort buttons, then labels and shows as
 * many of them as the DVR model's sort-option list has entries, and marks the stored option as
 * selected. initializeDVRView must run before any click or getSortView call, because it creates
 * the view, the buttons and the shared FilterActionEvent. A click deselects every button and
 * selects the clicked one. It then writes that button's list entry back into the model as the sort
 * option and passes the model and the event to the FilterClickListener.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.DVRFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;

import java.util.List;

public class SortFilter {

    /**
     * Four fixed buttons; button n shows, and on click stores, entry n-1 of mSortList.
     */
    private FIOSButton mSortBtn1, mSortBtn2, mSortBtn3, mSortBtn4;
    private Context mContext;
    private View mSortView;
    private FilterClickListener mFilterClickListener;
    private BaseFilterModel mBaseFilterModel;
    /**
     * Sort labels read from the DVR model in init; the list's size decides how many buttons are
     * shown, and its order decides which label each button stores.
     */
    private List<String> mSortList;

    /**
     * Created once in init and reused for every click; each click overwrites its event and screen
     * IDs.
     */
    private FilterActionEvent actionEvent;


    public SortFilter(Context context) {
        this.mContext = context;
    }

    public SortFilter(Context context, FilterClickListener filterClickListener) {
        this.mContext = context;
        this.mFilterClickListener = filterClickListener;
    }

    /**
     * initializeDVRView casts the model to DVRFilterModel and reads its sort list, so it needs
     * this constructor with a DVR model; with the other constructors the model stays null and that
     * read fails.
     */
    public SortFilter(Context context, FilterClickListener filterClickListener, BaseFilterModel baseFilterModel) {
        this.mContext = context;
        this.mBaseFilterModel = baseFilterModel;
        this.mFilterClickListener = filterClickListener;
    }

    /**
     * Order matters: setDVRDefaultFocus reads the buttons that init creates.
     */
    public void initializeDVRView() {
        init();
        setDVRDefaultFocus();
    }


    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the view is attached to nothing until the caller adds
        // the result of getSortView.
        mSortView = layoutInflater.inflate(R.layout.filter_sort_view, null);
        mSortList = ((DVRFilterModel) mBaseFilterModel).getSortOptionsList();
        initSortButtons();
        actionEvent = new FilterActionEvent();
    }

    private void initSortButtons() {
        mSortBtn1 = (FIOSButton) mSortView.findViewById(R.id.sort_btn1);
        mSortBtn2 = (FIOSButton) mSortView.findViewById(R.id.sort_btn2);
        mSortBtn3 = (FIOSButton) mSortView.findViewById(R.id.sort_btn3);
        mSortBtn4 = (FIOSButton) mSortView.findViewById(R.id.sort_btn4);

        mSortBtn1.setOnClickListener(dvrViewClickListener);
        mSortBtn2.setOnClickListener(dvrViewClickListener);
        mSortBtn3.setOnClickListener(dvrViewClickListener);
        mSortBtn4.setOnClickListener(dvrViewClickListener);


        // A list of 2, 3 or 4 entries shows that many buttons in order and hides the rest; for
        // example, three entries label buttons 1 to 3 and hide button 4. Any other size, including
        // 0 or more than 4, leaves the buttons' visibility and text as inflated.
        int size = mSortList.size();
        switch (size) {
            case 2:
                handleSortButtonCase2();
                break;
            case 3:
                handleSortButtonCase3();
                break;
            case 4:
                handleSortButtonCase4();
                break;
            default:
                break;
        }
    }

    private void handleSortButtonCase2() {
        mSortBtn1.setVisibility(View.VISIBLE);
        mSortBtn1.setText(mSortList.get(0));
        mSortBtn2.setVisibility(View.VISIBLE);
        mSortBtn2.setText(mSortList.get(1));
        mSortBtn3.setVisibility(View.GONE);
        mSortBtn4.setVisibility(View.GONE);
    }

    private void handleSortButtonCase3() {
        mSortBtn1.setVisibility(View.VISIBLE);
        mSortBtn1.setText(mSortList.get(0));
        mSortBtn2.setVisibility(View.VISIBLE);
        mSortBtn2.setText(mSortList.get(1));
        mSortBtn3.setVisibility(View.VISIBLE);
        mSortBtn3.setText(mSortList.get(2));
        mSortBtn4.setVisibility(View.GONE);
    }

    private void handleSortButtonCase4() {
        mSortBtn1.setVisibility(View.VISIBLE);
        mSortBtn1.setText(mSortList.get(0));
        mSortBtn2.setVisibility(View.VISIBLE);
        mSortBtn2.setText(mSortList.get(1));
        mSortBtn3.setVisibility(View.VISIBLE);
        mSortBtn3.setText(mSortList.get(2));
        mSortBtn4.setVisibility(View.VISIBLE);
        mSortBtn4.setText(mSortList.get(3));
    }

    /**
     * Only the exact strings "Date" and "Name" are recognised, selecting button 1 or button 2; any
     * other stored option, or a null model, leaves no button selected.
     */
    public void setDVRDefaultFocus() {

        if (mBaseFilterModel != null) {
            if ("Date".equals(((DVRFilterModel) mBaseFilterModel).getSortOption())) {
                mSortBtn1.setSelected(true);
            } else if ("Name".equals(((DVRFilterModel) mBaseFilterModel).getSortOption())) {
                mSortBtn2.setSelected(true);
            }
        }
    }

    /**
     * Replaces only the view that getSortView returns; the button fields and their listeners still
     * refer to the view inflated by init.
     */
    public void setSortView(View view) {
        this.mSortView = view;

    }

    public View getSortView() {
        return mSortView;
    }




     /*  ========================= onClickListener of view  ========================== */

    View.OnClickListener dvrViewClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.NO_EVENT;
            String selIndex = null;
            // Clearing all four buttons before selecting the clicked one leaves exactly one button
            // selected.
            refrestButtonSelection();
            int id = v.getId();
            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.setSelected(true);
            }
            // Button n maps to list entry n-1. The list entry, not the event, is what
            // gets stored in the model.
            switch (id) {
                case R.id.sort_btn1:
                    eventId = FilterConstants.ClickEvent.SORT_DATE;
                    selIndex = mSortList.get(0);
                    break;

                case R.id.sort_btn2:
                    eventId = FilterConstants.ClickEvent.SORT_NAME;
                    selIndex = mSortList.get(1);
                    break;

                // Buttons 3 and 4 set no event, so eventId stays NO_EVENT for them.
                case R.id.sort_btn3:
                    selIndex = mSortList.get(2);
                    break;

                case R.id.sort_btn4:
                    selIndex = mSortList.get(3);
                    break;

            }

            // updateParentView replaces this ID with NO_EVENT before notifying, so the listener
            // receives only the screen ID and the updated model.
            actionEvent.setEventID(eventId);
            actionEvent.setScreenId(FilterConstants.DVR_SORT_FILTER);
            updateParentView(eventId, selIndex);
        }
    };

    private void refrestButtonSelection() {
        mSortBtn1.setSelected(false);
        mSortBtn2.setSelected(false);
        mSortBtn3.setSelected(false);
        mSortBtn4.setSelected(false);
    }

    private void updateParentView(FilterConstants.ClickEvent type, String selIndex) {
        // With no listener, a click changes button selection only and the model keeps its old sort
        // option.
        if (mFilterClickListener != null) {
            ((DVRFilterModel) mBaseFilterModel).setSortOption(selIndex);
            actionEvent.setEventID(FilterConstants.ClickEvent.NO_EVENT);
            mFilterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
        }
    }


}
