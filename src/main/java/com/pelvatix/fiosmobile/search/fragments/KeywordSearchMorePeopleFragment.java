/*
 * Shows a paginated grid of people found for a keyword search. The first page comes from a
 * KeywordSearchModel passed in the arguments under "keyword_model", and onCreateView posts it to
 * the handler. Scrolling to the end calls refresh, which asks KeywordSearchManager for more
 * results. Its callbacks post messages to the same handler, which clears the loading flag and
 * appends rows. mPeopleList is the one list shared by the adapter, the append step and item
 * clicks, and the keyword and header flag are restored from saved state.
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
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.PeopleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.KeywordSearchManager;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchMorePeopleFragment extends BaseFragment implements OnSearchItemClickListener {

    private static final String TAG = KeywordSearchMorePeopleFragment.class.getSimpleName();
    /**
     * Bundle keys used to restore the constructor values, because system recreation goes through
     * the no-argument constructor.
     */
    private static final String STATE_KEYWORD = "state_keyword";
    private static final String STATE_SEARCH_MSG_REQ = "state_search_msg_req";

    private TextView mPeopleErrorTextView;
    private ProgressBar mProgressBar;
    private List<Person> mPeopleList;
    private GridLayoutManager mLayoutManager;
    private PeopleSearchAdapter mPeopleSearchAdapter;
    private LinearLayout mItemLoading;
    private String mKeyword;
    /**
     * When true, onCreateView shows a "Results for" header with the keyword and a "PEOPLE" title.
     */
    private boolean isSearchMsgReq;
    /**
     * Set by refresh and cleared only in the handler, so at most one page request is in flight
     * while the user keeps scrolling.
     */
    private boolean mLoading = false;

    public KeywordSearchMorePeopleFragment() {
    }

    /**
     * These values live only in fields and survive recreation solely through onSaveInstanceState.
     */
    public KeywordSearchMorePeopleFragment(String mKeyword, boolean isSearchMsgReq) {
        this.mKeyword = mKeyword;
        this.isSearchMsgReq = isSearchMsgReq;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the span count from resources so the grid column count follows the new
        // orientation, then redraws the rows for the new widths.
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mPeopleSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void cleanUpResources() {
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
        View mSearchFragmentView = inflater.inflate(R.layout.new_search_people_fragment, null);
        if (null != savedInstanceState) {
            // The current field value is the fallback, so a missing key keeps whatever the
            // constructor set.
            mKeyword = savedInstanceState.getString(STATE_KEYWORD, mKeyword);
            isSearchMsgReq = savedInstanceState.getBoolean(STATE_SEARCH_MSG_REQ, isSearchMsgReq);
        }

        FIOSTextView mSearchMsg = (FIOSTextView) mSearchFragmentView.findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView) mSearchFragmentView.findViewById(R.id.title_type);
        if (isSearchMsgReq) {
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", mKeyword));
            mTitleType.setText("PEOPLE");
            mTitleType.setVisibility(View.VISIBLE);
        }

        RecyclerView mPeopleRecyclerView = (RecyclerView) mSearchFragmentView.findViewById(R.id.spf_recycler_view);
        mPeopleErrorTextView = (TextView) mSearchFragmentView.findViewById(R.id.error_title);
        // Column count comes from a resource integer, the same one re-read on configuration
        // change.
        mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));

        mPeopleRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) mSearchFragmentView.findViewById(R.id.spf_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) mSearchFragmentView.findViewById(R.id.itemLoading_onlater);

        mPeopleList = new ArrayList<>();
        // The adapter receives the same list instance that appendPeopleData fills, so click
        // positions and adapter rows refer to the same entries.
        mPeopleSearchAdapter = new PeopleSearchAdapter(getActivity(), mPeopleList, true, this);
        mPeopleRecyclerView.setAdapter(mPeopleSearchAdapter);
        //add scroll listener
        mPeopleRecyclerView.setOnScrollListener(mScrollListener);
        Bundle bundle = getArguments();
        // Only a Serializable that is a KeywordSearchModel is used as the first page; anything
        // else falls through to the failure message.
        if (null != bundle && null != bundle.getSerializable("keyword_model") && bundle.getSerializable("keyword_model") instanceof KeywordSearchModel) {
            KeywordSearchModel mKeywordSearchModel = (KeywordSearchModel) bundle.getSerializable("keyword_model");
            if (null != mKeywordSearchModel) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mKeywordSearchModel;
                // The message is handled only after onCreateView returns, so all view fields are
                // assigned by the time appendPeopleData runs.
                handler.sendMessage(msg);
                // Hides both loaders at once; the handler hides the progress bar again when it
                // processes the message.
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
            Message msg = Message.obtain();
            msg.what = 1;
            // A what of 1 with no payload only clears the loading flag and hides the progress bar,
            // leaving the grid empty.
            handler.sendMessage(msg);

            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
        }
        return mSearchFragmentView;

    }

    private void refresh() {
        mLoading = true;
        // The keyword serves as both the id and the text of the suggestion, and the type fields
        // come from the KEYWORD_PEOPLE entry.
        Suggest sud = new Suggest();
        sud.setId(mKeyword);
        sud.setDisptype(SearchENUM.KEYWORD_PEOPLE.getDisplayType());
        sud.setText(mKeyword);
        sud.setType(SearchENUM.KEYWORD_PEOPLE.getDisplayType());
        sud.setFlow(SearchENUM.KEYWORD_PEOPLE.getValue());

        KeywordSearchManager.getInstance().getKeywordSearchResult(null, sud, false, SearchENUM.KEYWORD_PEOPLE, mKeyword, new SearchResponseImpl() {
            @Override
            public void onSearchSuccess(Object result, Command command) {
                // Results go through the handler rather than being appended here, so list and
                // adapter updates happen on the handler's looper.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
                // The footer loader is hidden directly in the callback, unlike the list update.
                mItemLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object error, Command command) {
                Message msg = Message.obtain();
                msg.what = 1;
                // The error object is attached but the handler ignores it for what 1.
                msg.obj = error;
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
            }
        });
    }


    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // called when recyclerview is scrolled.this will be called more than one time per fling
            // check to see if we have reached the bottom or not
            int visibleItemCount = mLayoutManager.getChildCount();
            // These three values measure how close the last attached row is to the end of the
            // data.
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            // Example: 6 visible rows, first visible at 14 and 20 items gives 20 >= 20, so the
            // next page loads. With no items the first position is -1, so 0 + -1 >= 0 is false and
            // nothing loads.
            if (!mLoading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                mItemLoading.setVisibility(View.VISIBLE);
                refresh();
            }


        }
    };


    // Defines the Handler object
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                mLoading = false;
                // A what of 0 must carry a KeywordSearchModel, because the cast here and in
                // appendPeopleData assumes it.
                MsvLog.i(TAG, "VIEWALL::KEYWORD_PEOPLE onSearchSuccess: " + ((KeywordSearchModel) msg.obj).getTotpeoples());
                appendPeopleData((KeywordSearchModel) msg.obj);
                mProgressBar.setVisibility(View.GONE);
            } else if (1 == msg.what) {
                mLoading = false;
                MsvLog.i(TAG, "VIEWALL::KEYWORD_PEOPLE onSearchFail");
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Appends to the existing rows rather than replacing them, so each page grows the list. The
     * error text is shown only when the accumulated list is still empty, which also covers a null
     * result.
     */
    private void appendPeopleData(KeywordSearchModel result) {
        if (null != result) {
            List<Person> peopleTemps = result.getPeople();
            if (null != peopleTemps) {
                mPeopleList.addAll(peopleTemps);
                mPeopleSearchAdapter.updateData(mPeopleList);
            }

        }
        if (null == mPeopleList || mPeopleList.isEmpty()) {
            if (null != mPeopleErrorTextView) {
                mPeopleErrorTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mPeopleErrorTextView) {
                mPeopleErrorTextView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void OnSearchItemClick(int layoutType, View view, int position, int searchType) {
        // The position indexes mPeopleList directly, which stays in step with the adapter because
        // both hold the same list.
        SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(position), getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the constructor values so onCreateView can restore them after recreation.
        outState.putString(STATE_KEYWORD, mKeyword);
        outState.putBoolean(STATE_SEARCH_MSG_REQ, isSearchMsgReq);
    }
}
