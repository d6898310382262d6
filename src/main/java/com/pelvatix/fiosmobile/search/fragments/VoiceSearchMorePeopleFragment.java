/*
 * Shows the people found by a voice search in a grid and loads more as the user scrolls to the
 * end. onCreateView builds the grid and adapter over mPeopleList, then posts the VoiceSearchModel
 * from the arguments, or a failure, to the handler. The scroll listener calls refresh, which asks
 * VoiceResultSearchManager for results for mKeyword and posts the success or failure to the same
 * handler. The handler clears mLoading, appends any people and hides the progress bar. mLoading is
 * set in refresh and cleared in the handler, so scrolling cannot start another request while one
 * is pending.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.PeopleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.VoiceResultSearchManager;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchMorePeopleFragment extends BaseFragment implements OnSearchItemClickListener {

    private static final String TAG = VoiceSearchMorePeopleFragment.class
            .getSimpleName();
    private GridLayoutManager mLayoutManager;
    private TextView mPeopleErrorTextView;
    private List<Person> mPeopleList;
    private PeopleSearchAdapter mPeopleSearchAdapter;
    private ProgressBar mProgressBar;
    private LinearLayout mItemLoading;
    /**
     * True from the moment refresh sends a request until the handler processes its reply;
     * onScrolled skips loading while it is set.
     */
    private boolean mLoading = false;
    /**
     * Set only by the three-argument constructor; when true, onCreateView shows the query text and
     * a title above the grid.
     */
    private boolean isSearchMsgReq;
    private String queryText;
    /**
     * Keyword sent with every paging request in refresh.
     */
    private String mKeyword;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Number of child views currently laid out by the grid, not the size of the data.
            int visibleItemCount = mLayoutManager.getChildCount();

            int totalItemCount = mLayoutManager.getItemCount();

            int pastVisibleItems = mLayoutManager
                    .findFirstVisibleItemPosition();

            if (!mLoading) {
                // Loads more once the last item is on screen. Example: 6 children visible, first
                // visible position 14, 20 items in total gives 6 + 14 = 20 >= 20, so a load
                // starts; with first visible position 10 it gives 16 < 20 and nothing happens.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                    // Shows the footer spinner while the next page loads; the refresh callbacks
                    // hide it again.
                    mItemLoading.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        }
    };

    // what: 0 = search success, 1 = search fail
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for both success and failure, so after a failed page the next scroll to the
            // end tries again.
            mLoading = false;
            switch (msg.what) {
                case 0:
                    // Case 0 casts msg.obj to VoiceSearchModel; onCreateView and onSearchSuccess
                    // are the senders and both put their result there.
                    MsvLog.i(TAG, "VIEWALL::Voice onSearchSuccess: " + ((VoiceSearchModel) msg.obj).getTotpeoples());
                    appendPeopleData((VoiceSearchModel) msg.obj);
                    break;

                case 1:
                    MsvLog.i(TAG, "VIEWALL::voice Search onSearchFail");
                    break;

                default:
                    break;
            }

            // Runs for every message, so the first-load progress bar is hidden whatever the
            // outcome.
            mProgressBar.setVisibility(View.GONE);
        }

    };

    //Call this contructor when search msg is required to display.
    public VoiceSearchMorePeopleFragment(String queryText, String keyword, boolean isSearchMsgReq) {
        // These values must be set before onCreateView, which reads isSearchMsgReq and queryText,
        // and before any scroll, which sends mKeyword.
        this.queryText = queryText;
        this.mKeyword = keyword;
        this.isSearchMsgReq = isSearchMsgReq;
    }

    /**
     * Leaves queryText and mKeyword null and isSearchMsgReq false, so no header is shown and
     * paging requests are sent with a null keyword.
     */
    public VoiceSearchMorePeopleFragment() {
    }

    @Override
    public void cleanUpResources() {
        // Drops the references to the layout manager, views and adapter; mPeopleList is kept.
        MsvLog.i(TAG, "cleanUpResources");
        if (null != mLayoutManager) {
            mLayoutManager = null;
        }

        if (null != mPeopleErrorTextView) {
            mPeopleErrorTextView = null;
        }

        if (null != mPeopleSearchAdapter) {
            mPeopleSearchAdapter = null;
        }

        if (null != mProgressBar) {
            mProgressBar = null;
        }

        if (null != mItemLoading) {
            mItemLoading = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_search_people_fragment, null);

        FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView) view.findViewById(R.id.title_type);

        // With queryText "tom hanks" the message reads Results for "tom hanks".
        if (isSearchMsgReq) {
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", queryText));
            mTitleType.setText(getString(R.string.view_all_people));
            mTitleType.setVisibility(View.VISIBLE);
        }

        RecyclerView mPeopleRecyclerView = (RecyclerView) view.findViewById(R.id.spf_recycler_view);
        mPeopleErrorTextView = (TextView) view.findViewById(R.id.error_title);
        // The column count comes from a resource, so it can differ by configuration;
        // onConfigurationChanged reads it again.
        mLayoutManager = new GridLayoutManager(getActivity(),
                getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mPeopleRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.spf_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) view.findViewById(R.id.itemLoading_onlater);

        // The adapter is built over this same list, so an adapter position is also an index into
        // mPeopleList.
        mPeopleList = new ArrayList<Person>();
        mPeopleSearchAdapter = new PeopleSearchAdapter(getActivity(), mPeopleList, true, this);
        mPeopleRecyclerView.setAdapter(mPeopleSearchAdapter);
        mPeopleRecyclerView.setOnScrollListener(mScrollListener);

        Bundle bundle = getArguments();
        // Any of three cases ends in a message to the handler: a VoiceSearchModel in the arguments
        // goes out as a success, and a missing bundle or missing or wrong-typed value goes out as
        // a failure.
        if (bundle != null && bundle.getSerializable(SearchConstants.VOICE_DATA_MODEL) != null
                && bundle.getSerializable(SearchConstants.VOICE_DATA_MODEL) instanceof VoiceSearchModel) {
            VoiceSearchModel mVoiceSearchModel = (VoiceSearchModel) bundle.getSerializable(SearchConstants.VOICE_DATA_MODEL);
            if (mVoiceSearchModel != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mVoiceSearchModel;
                // The message is queued, so the people are appended after onCreateView has
                // returned.
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
            }
        } else {
            // With no model in the arguments the failure path leaves the list empty, and since
            // appendPeopleData is not called, the error text is not shown.
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Reapplies the column count for the new configuration and redraws the existing items.
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mPeopleSearchAdapter.notifyDataSetChanged();
    }

    private void refresh() {
        // Set before the request so that further scroll events during the call do not send
        // duplicate requests.
        mLoading = true;

        // Each result is handed to the handler as a message rather than applied here, so the list
        // and the loading flag are updated by the handler.
        VoiceResultSearchManager.getInstance().getVoiceSearchResult("VoicePeople", false, SearchENUM.SEARCH_VOICE, mKeyword, new SearchResponseImpl() {
            @Override
            public void onSearchSuccess(Object data, Command command) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object error, Command command) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = error;
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds each page to the end of the existing list without checking for duplicates, then passes
     * the whole list to the adapter.
     */
    private void appendPeopleData(VoiceSearchModel mVoiceSearchModel) {

        if (mVoiceSearchModel != null) {
            List<Person> people = mVoiceSearchModel.getPeople();
            if (people != null) {
                mPeopleList.addAll(people);
                mPeopleSearchAdapter.updateData(mPeopleList);
            }
        }
        // The error text is shown only while the list is still empty after appending, for example
        // when the first model has no people or a null list.
        if (mPeopleList == null || mPeopleList.isEmpty()) {
            if (mPeopleErrorTextView != null) {
                mPeopleErrorTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPeopleErrorTextView != null) {
                mPeopleErrorTextView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
        // Relies on the adapter and mPeopleList sharing order, so position 3 opens the fourth
        // person added.
        SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(position), getActivity());
    }

}
