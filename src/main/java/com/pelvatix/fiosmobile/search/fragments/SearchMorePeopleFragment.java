/*
 * Shows a paged grid of people results for one search keyword. onCreateView builds the grid, the
 * adapter and the scroll listener, then turns the first page from the "partial_data_model"
 * argument into a message for the handler. Later pages come from refresh(), which the scroll
 * listener starts once the last item is on screen. Every reply, success or failure, passes through
 * the handler, which clears mLoading and appends people to mPeopleList, the same list the adapter
 * was built with. Because of mLoading, only one page request runs at a time.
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
import com.pelvatix.fiosmobile.search.managers.PartialSearchManager;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays fragment for people search result.
 */
public class SearchMorePeopleFragment extends BaseFragment implements OnSearchItemClickListener {

    private static final String TAG = SearchMorePeopleFragment.class.getSimpleName();
    private GridLayoutManager mLayoutManager;
    private String mKeyword;
    private TextView mPeopleErrorTextView;
    /**
     * Shared with the adapter, which receives this list at creation and again through updateData
     * after each append; click positions index into it.
     */
    private List<Person> mPeopleList;
    private PeopleSearchAdapter mPeopleSearchAdapter;
    /**
     * Set by refresh() and cleared by the handler; while true, onScrolled does not start another
     * page request.
     */
    private boolean mLoading = false;
    private ProgressBar mProgressBar;
    /**
     * When true, onCreateView shows the "Results for" message with mKeyword and a PEOPLE title.
     */
    private boolean isSearchMsgReq;
    private LinearLayout mItemLoading;
    /**
     * With this constructor mKeyword stays null and the "Results for" heading is not shown, unless
     * both are restored from saved state in onCreateView.
     */
    public SearchMorePeopleFragment() {
    }

    /**
     * The keyword is sent as both id and text of every page request, and isSearchMsgReq controls
     * the heading; both are saved in onSaveInstanceState.
     */
    public SearchMorePeopleFragment(String keyword, boolean isSearchMsgReq) {
        mKeyword = keyword;
        this.isSearchMsgReq = isSearchMsgReq;
    }

    /**
     * Saves both constructor values so onCreateView can restore them when the fragment is
     * recreated through the empty constructor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_keyword", mKeyword);
        outState.putBoolean("search_msg_req", isSearchMsgReq);
    }

    /**
     * Re-reads the column count from the resource, which can differ per configuration, and
     * redraws; this relies on onCreateView having set mLayoutManager and the adapter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mPeopleSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the references to views, the layout manager and the adapter; mPeopleList and mKeyword
     * are kept.
     */
    @Override
    public void cleanUpResources() {
     	MsvLog.i(TAG, "cleanUpResources");
     	if (mLayoutManager != null) {
     		mLayoutManager = null;
     	}

     	if (mPeopleErrorTextView != null) {
     		mPeopleErrorTextView = null;
     	}

     	if (mPeopleSearchAdapter != null) {
     		mPeopleSearchAdapter = null;
     	}

     	if (mProgressBar != null) {
    		mProgressBar = null;
    	}

        if (mItemLoading !=null) {
            mItemLoading = null;
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Restores the values only when the saved bundle holds the keyword, so a new fragment
    	// keeps the values given to its constructor.
    	if (savedInstanceState != null && savedInstanceState.containsKey("search_keyword")) {
    		mKeyword = savedInstanceState.getString("search_keyword");
    		isSearchMsgReq = savedInstanceState.getBoolean("search_msg_req");
    	}
    	// Inflated with no parent, so the layout parameters on the layout's root element are not
    	// applied from the container.
    	View view = inflater.inflate(R.layout.new_search_people_fragment, null);
        FIOSTextView mSearchMsg = (FIOSTextView)view.findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView)view.findViewById(R.id.title_type);
        if(isSearchMsgReq){
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", mKeyword));
            mTitleType.setText("PEOPLE");
            mTitleType.setVisibility(View.VISIBLE);

        }
    	RecyclerView mPeopleRecyclerView = (RecyclerView) view.findViewById(R.id.spf_recycler_view);
    	mPeopleErrorTextView = (TextView) view.findViewById(R.id.error_title);
    	mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
    	mPeopleRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.spf_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) view.findViewById(R.id.itemLoading_onlater);
        mPeopleList = new ArrayList<Person>();
    	// The adapter is built over mPeopleList itself, so later appends to this list are what it
    	// shows.
    	mPeopleSearchAdapter = new PeopleSearchAdapter(getActivity(), mPeopleList, true, this) ;
    	mPeopleRecyclerView.setAdapter(mPeopleSearchAdapter);
        mPeopleRecyclerView.setOnScrollListener(mScrollListener);
    	Bundle bundle = getArguments();
    	// The first page comes from the arguments rather than from a request: a Groups value posts
    	// message 0 carrying it, and anything else posts message 1. In both cases the spinners are
    	// hidden at once, and the message is queued on the handler rather than handled inline.
    	if (bundle != null && bundle.getSerializable("partial_data_model") != null && bundle.getSerializable("partial_data_model") instanceof Groups)  {
    		Groups mPartialSearchModel = (Groups) bundle.getSerializable("partial_data_model");
    		if (mPartialSearchModel != null) {
    			Message msg = Message.obtain();
    			msg.what = 0;
    			msg.obj = mPartialSearchModel;
    			handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
    		} else {
    			Message msg = Message.obtain();
    			msg.what=1;
    			handler.sendMessage(msg);
    			mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
    		}
    	} else {
    		Message msg = Message.obtain();
			msg.what=1;
			handler.sendMessage(msg);
            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
    	}
    	return view;
	}

    /**
     * Requests the next page of people for mKeyword. mLoading is set first so that onScrolled
     * ignores further scrolls until the handler clears it on success or failure.
     */
    private void refresh() {
        mLoading = true;

        Suggest suggest = new Suggest();
        suggest.setId(mKeyword);
        suggest.setDisptype(SearchENUM.PARTIAL_PEOPLE.getDisplayType());
        suggest.setText(mKeyword);
        suggest.setType(SearchENUM.PARTIAL_PEOPLE.getDisplayType());
        suggest.setFlow(SearchENUM.PARTIAL_PEOPLE.getValue());
        // Each callback forwards to the handler. Success posts the response's groups as message 0,
        // and failure posts the error code as message 1, which the handler does not read.
        PartialSearchManager.getInstance().getPartialSearchResult(suggest, false, SearchENUM.PARTIAL_PEOPLE, mKeyword, new SearchResponseImpl() {
            @Override
            public void onSearchSuccess(Object request, Command command) {
                Message msg = Message.obtain();
                msg.what=0;
                msg.obj = ((SearchModel)request).getGroups();
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object errorCode, Command command) {
                Message msg = Message.obtain();
                msg.what=1;
                msg.obj = errorCode;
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

        // Loads more when the last item is on screen. Example: 6 children, first visible position
        // 14 and 20 items give 6 + 14 = 20 >= 20, so a request starts. With an empty list the
        // first visible position is -1 (RecyclerView.NO_POSITION), so 0 + -1 < 0 and nothing is
        // requested.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            if ( !mLoading ) {
                if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                    mItemLoading.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        }
    };
    /**
     * Appends a page's people to mPeopleList and passes the list to the adapter; null groups or a
     * null people list add nothing. The error text is then shown only while mPeopleList is still
     * empty, so an empty later page leaves the earlier results in view.
     */
    private void appendPeopleData(Groups groups) {

        List<Person> people;
        if (groups != null) {
            people = groups.getPeople();
            if (people != null) {
                mPeopleList.addAll(people);
                mPeopleSearchAdapter.updateData(mPeopleList);
            }
        }
        if ((mPeopleList != null) && (!mPeopleList.isEmpty())) {
            if (mPeopleErrorTextView != null) {
                mPeopleErrorTextView.setVisibility(View.GONE);
            }
        } else {
            if (mPeopleErrorTextView != null)
                mPeopleErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message 0 carries a Groups page to append, and message 1 marks a failure. Both clear
     * mLoading so that scrolling can request again, and both hide the main progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoading = false;
                    MsvLog.i(TAG,"VIEWALL::PARTIAL_PEOPLE onSearchSuccess: " + ((Groups)msg.obj).getTotpeoples());
                    appendPeopleData(((Groups)msg.obj));
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    mLoading = false;
                    MsvLog.i(TAG,"VIEWALL::PARTIAL_PEOPLE onSearchFail");
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

	@Override
	public void OnSearchItemClick(int layoutType, View layoutView,
			int rowPosition, int tabPosition) {
		// rowPosition is used directly as an index into mPeopleList; a position outside the list
		// throws IndexOutOfBoundsException.
		SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(rowPosition), getActivity());

	}
}
