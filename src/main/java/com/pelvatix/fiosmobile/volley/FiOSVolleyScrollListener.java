/*
 * Records a list's scroll state in a view tag that FiOSVollyHelper.isListScrolling reads. It also
 * refreshes the adapter when scrolling stops or when the last item is visible, and it reports that
 * last case as idle as well.
 */
package com.pelvatix.fiosmobile.volley;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class FiOSVolleyScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = FiOSVolleyScrollListener.class
            .getSimpleName();

    private int scrollState = SCROLL_STATE_IDLE;

    private int first = 0;

    private int count = 0;

    private int totalItemCount = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {

        scrollState = state;

        // The adapter must be a BaseAdapter or this cast throws.
        BaseAdapter adapter = (BaseAdapter) view.getAdapter();
        if (adapter != null) {
            first = view.getFirstVisiblePosition();
            count = view.getChildCount();
            totalItemCount = adapter.getCount();

            // Treat reaching the end of the list as idle so the adapter refreshes
            if (state == SCROLL_STATE_IDLE) {
                scrollState = SCROLL_STATE_IDLE;
                adapter.notifyDataSetChanged();
            } else if (first + count >= totalItemCount) {
                scrollState = SCROLL_STATE_IDLE;
                adapter.notifyDataSetChanged();
            }

            view.setTag(R.id.scroll_state_tag, scrollState);

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Only logs; positions are captured only on state changes.
        MsvLog.i(TAG, "onScroll");
    }

}
