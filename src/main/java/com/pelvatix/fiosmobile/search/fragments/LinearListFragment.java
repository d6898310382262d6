/*
 * Shows a search's on-TV titles as a vertical list, or an empty-list message when there are none.
 * The host activity must implement OnLinearListItemClickListener; onAttach stores it, and
 * cleanUpResources clears it. Taps come back from LinearListAdapter through OnSearchItemClick. A
 * title that is not folded opens asset detail directly. A folded title is handed to the host
 * together with the search keyword.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.LinearListAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnLinearListItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.List;

public class LinearListFragment extends BaseFragment implements OnSearchItemClickListener,
        ParentalControlPinResponseListener, HdmiActionUpdateListener {

    private static final String TAG = LinearListFragment.class.getSimpleName();
    /**
     * Formatted into the header message and passed back to the host with a folded title.
     */
    private final String mKeyword;
    /**
     * Backs the adapter, so an adapter position is also an index into this list; OnSearchItemClick
     * relies on that.
     */
    private final List<Lineartitle> mListItems;
    private OnLinearListItemClickListener mLinearListItemClickListener;

    public LinearListFragment(String keyword, List<Lineartitle> linearList) {
        mKeyword = keyword;
        mListItems = linearList;
    }

    /**
     * Used by the system when it recreates the fragment; no titles are available, so the empty-list message shows.
     */
    public LinearListFragment() {
        this(null, new ArrayList<Lineartitle>());
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
        // After cleanup the host is no longer reachable, and a tap on a folded title then does
        // nothing because of the null check in OnSearchItemClick.
        if (mLinearListItemClickListener != null) {
            mLinearListItemClickListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from the container.
        View view = inflater.inflate(R.layout.linear_list_fragment, null);
        initializeComponents(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the context, instead of failing on a later tap.
            mLinearListItemClickListener = (OnLinearListItemClickListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnLinearListItemClickListener");
        }
    }

    private void initializeComponents(View view) {

        final FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(R.id.search_message);
        // The search_message resource is a format string; the keyword fills its placeholder.
        mSearchMsg.setText(String.format(getResources().getString(R.string.search_message), mKeyword));

        final FIOSTextView mLinearTitleType = (FIOSTextView) view.findViewById(R.id.title_type);
        mLinearTitleType.setText(R.string.on_tv_title);

        final RecyclerView mAllTitleRecyclerView = (RecyclerView) view.findViewById(R.id.all_recycle_view);
        final LinearLayoutManager mAllLayoutManager = new LinearLayoutManager(getActivity());
        mAllTitleRecyclerView.setLayoutManager(mAllLayoutManager);
        final FIOSTextView mAllTitleErrorTextView = (FIOSTextView) view.findViewById(R.id.all_txt_list_empty);

        // The list and the empty-list text are shown one at a time, never both.
        if (mListItems.isEmpty()) {
            //Hide list and show emptyList view with error msg for Linear Title list
            mAllTitleRecyclerView.setVisibility(View.GONE);
            mAllTitleErrorTextView.setVisibility(View.VISIBLE);
        } else {
            //Show list and set adapter
            mAllTitleErrorTextView.setVisibility(View.GONE);
            mAllTitleRecyclerView.setVisibility(View.VISIBLE);
            // The fragment is passed as the adapter's click listener, which is how taps reach
            // OnSearchItemClick.
            final LinearListAdapter mLinearListAdapter = new LinearListAdapter(getActivity(), mListItems, this);
            mAllTitleRecyclerView.setAdapter(mLinearListAdapter);
        }
    }

    @Override
    public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
        // The adapter was built on mListItems, so the position maps straight to a title.
        final Lineartitle mLinearTitle = mListItems.get(position);
        if (!SearchUtils.isFoldedTitle(mLinearTitle)) {
            // Index 0 picks the lineup entry to open; LinearUnfoldingFragment passes a real lineup
            // index here.
            SearchUtils.launchAssetDetailFromLinearTitle(mLinearTitle, getActivity(), 0);
        } else {
            // The host reference is null after cleanUpResources, so a tap at that point is
            // ignored.
            if (mLinearListItemClickListener != null) {
                mLinearListItemClickListener.onLinearListItemClick(mKeyword, mLinearTitle);
            }
        }
    }

    @Override
    public void onPinValidationPass() {
        // Both PIN results are only logged here.
        MsvLog.i(TAG, "onPinValidationPass");
    }

    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    @Override
    public void actionOnHdmiPlugged() {
        // Plugging in HDMI shows an alert dialog; unplugging takes no action.
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    @Override
    public void actionOnHdmiUnplugged() {

    }
}
