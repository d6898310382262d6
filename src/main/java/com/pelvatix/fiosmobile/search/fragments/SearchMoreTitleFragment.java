/*
 * Shows a paged grid of title results for one search keyword. Tapping a title starts a keyword
 * search for it in the host GlobalSearchActivity. The first page comes from the
 * "partial_data_model" argument, and later pages come from refresh(), which the scroll listener
 * starts at the end of the list. Every reply passes through the handler, which clears mLoading and
 * appends to mTitleList, the list the adapter was built with. The scroll listener also resets the
 * adapter's unblocked position once it leaves the visible range, while onResume and item taps
 * reset it unconditionally through refreshTitleList.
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
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.search.GlobalSearchActivity;
import com.pelvatix.fiosmobile.search.adapters.TitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.PartialSearchManager;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Title;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays the title search result fragment.
 */
public class SearchMoreTitleFragment extends BaseFragment implements OnSearchItemClickListener {

    private static final String TAG = SearchMoreTitleFragment.class.getSimpleName();
    private GridLayoutManager mLayoutManager;
    private String mKeyword;
    private TextView mTitleErrorTextView;
    private List<Title> mTitleList;
    private TitleSearchAdapter mTitleSearchAdapter;
    /**
     * Set by refresh() and cleared by the handler for any reply; while true, onScrolled starts no
     * new page request.
     */
    private boolean mLoading = false;
    private ProgressBar mProgressBar;
    private LinearLayout mItemLoading;

    /**
     * With this constructor mKeyword stays null unless it is restored from saved state in onCreate;
     * otherwise refresh() sends a null id and text.
     */
    public SearchMoreTitleFragment() {

    }

    /**
     * The keyword becomes the id and text of every page request and is saved in
     * onSaveInstanceState.
     */
    public SearchMoreTitleFragment(String keyword) {
        mKeyword = keyword;
    }

    /**
     * Restores the keyword only when none was given to the constructor, so a constructor value
     * takes precedence over saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mKeyword == null) {
            mKeyword = savedInstanceState.getString("search_keyword");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_keyword", mKeyword);
    }

    /**
     * Re-reads the column count for the new configuration and redraws; this needs the layout
     * manager and adapter from onCreateView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mTitleSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.new_search_title_fragment, null);
    	RecyclerView mTitleRecyclerView = (RecyclerView) view.findViewById(R.id.stf_recycler_view);
    	mTitleErrorTextView = (TextView) view.findViewById(R.id.error_title);
    	mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
    	mTitleRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ontitle_progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) view.findViewById(R.id.itemLoading_onlater);
        mTitleList = new ArrayList<Title>();
    	// The adapter is built over mTitleList itself, so the additions made in appendTitleData
    	// reach it through the same list.
    	mTitleSearchAdapter = new TitleSearchAdapter(getActivity(), mTitleList, true, this,false);
    	mTitleRecyclerView.setAdapter(mTitleSearchAdapter);
        mTitleRecyclerView.setOnScrollListener(mScrollListener);

    	Bundle bundle = getArguments();
    	// A Groups argument posts message 0 carrying it, and anything else posts message 1. The
    	// spinners are hidden at once while the message waits in the handler's queue.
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
     * Same request shape as the people screen but with PARTIAL_TITLE values. Here both callbacks
     * also hide the main progress bar, not just the loading row.
     */
    private void refresh() {
        mLoading = true;

        Suggest suggest = new Suggest();
        suggest.setId(mKeyword);
        suggest.setDisptype(SearchENUM.PARTIAL_TITLE.getDisplayType());
        suggest.setText(mKeyword);
        suggest.setType(SearchENUM.PARTIAL_TITLE.getDisplayType());
        suggest.setFlow(SearchENUM.PARTIAL_TITLE.getValue());
        PartialSearchManager.getInstance().getPartialSearchResult(suggest, false, SearchENUM.PARTIAL_TITLE, mKeyword, new SearchResponseImpl() {
            @Override
            public void onSearchSuccess(Object request, Command command) {
                Message msg = Message.obtain();
                msg.what=0;
                msg.obj = ((SearchModel)request).getGroups();
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object errorCode, Command command) {
                Message msg = Message.obtain();
                msg.what=1;
                msg.obj = errorCode;
                handler.sendMessage(msg);
                mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
            }
        });
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int firstVisibleItem = 0;

            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }

            final int visibleItemCount = recyclerView.getChildCount();


            int scrollState=newState;

            // Checked only when a drag begins. Example: first visible position 10 and 6 children
            // give a window of 10..15. An unblocked position of 4 or 16 is reset and the grid
            // redrawn, while -1 means none is set and nothing happens.
            if(RecyclerView.SCROLL_STATE_DRAGGING==scrollState){
                // reset the unblocked position once it has scrolled out of view
                int position=mTitleSearchAdapter.getPositionUnblocked();
                if((position!=-1) &&  (position<firstVisibleItem || position>(firstVisibleItem+visibleItemCount-1))){
                    Message msg = Message.obtain();
                    msg.what = 1;
                    refreshTitleList();
                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Stops ancestor views from intercepting the touch stream while this grid scrolls.
            ViewParent viewParent = getView().getParent();
            if (viewParent!=null ){
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = 0;
            if (mLayoutManager != null)
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            // Paging rule: when the visible child count plus the first visible position reaches
            // the item count, the loading row is shown and the next page requested, unless one is
            // already in flight.
            if ( !mLoading ) {
                if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                    mItemLoading.setVisibility(View.VISIBLE);
                    refresh();
                }
            }

            // Runs the same out-of-range reset as on drag start, but on every scroll step and only
            // while the fragment is attached and not being removed.
            if(isFragmentVisible() ){
                int positionUnblocked=mTitleSearchAdapter.getPositionUnblocked();
                if((positionUnblocked!=-1) &&  (positionUnblocked<firstVisibleItem || positionUnblocked>(firstVisibleItem+visibleItemCount-1))){
                    Message msg = Message.obtain();
                    msg.what = 1;
                    refreshTitleList();
                }
            }



        }
    };

    /**
     * True while the fragment is added to its activity and is neither detached nor being removed;
     * it does not check whether the view is on screen.
     */
    private boolean isFragmentVisible(){
        return isAdded() && !isDetached() && !isRemoving();
    }
    /**
     * Drops the references to views, the layout manager and the adapter; mTitleList and mKeyword
     * are kept.
     */
    @Override
    public void cleanUpResources() {
     	MsvLog.i(TAG, "cleanUpResources");
     	if (mLayoutManager != null) {
     		mLayoutManager = null;
     	}

     	if (mTitleErrorTextView != null) {
     		mTitleErrorTextView = null;
     	}

     	if (mTitleSearchAdapter != null) {
     		mTitleSearchAdapter = null;
     	}


     	if (mProgressBar != null) {
    		mProgressBar = null;
    	}

        if (mItemLoading != null) {
            mItemLoading = null;
        }
    }

    /**
     * Appends a page's titles to mTitleList and passes the list to the adapter; null groups or
     * null titles add nothing. The error text is shown only while the list is still empty, so an
     * empty later page keeps the earlier results visible.
     */
    private void appendTitleData(Groups groups) {
        List<Title> title;
        if (groups != null) {
            title = groups.getTitles();
            if (title != null) {
                mTitleList.addAll(title);
                mTitleSearchAdapter.updateData(mTitleList);
            }
        }
        if ((mTitleList != null) && (!mTitleList.isEmpty())) {
            if (mTitleErrorTextView != null) {
                mTitleErrorTextView.setVisibility(View.GONE);
            }
        } else {
            if (mTitleErrorTextView != null)
                mTitleErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every message clears mLoading and hides the progress bar, whatever its code; only message 0
     * carries a Groups page to append.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoading = false;
            switch (msg.what) {
                case 0:
                    MsvLog.i(TAG,"VIEWALL::PARTIAL_TITLE onSearchSuccess: " + ((Groups)msg.obj).getTottitles());
                    appendTitleData(((Groups)msg.obj));
                    break;
                case 1:
                    MsvLog.i(TAG,"VIEWALL::PARTIAL_TITLE onSearchFail");
                    break;
            }
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Resets the unblocked position each time the fragment resumes, so none carries over from
     * before the pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTitleList();
    }
    /**
     * Does nothing while the adapter is null, which is the case before onCreateView and after
     * cleanUpResources.
     */
    private void refreshTitleList(){
        if(mTitleSearchAdapter!=null){
            mTitleSearchAdapter.resetPositionUnblocked();
            mTitleSearchAdapter.notifyDataSetChanged();
        }
    }
	@Override
	public void OnSearchItemClick(int layoutType, View layoutView,
			int rowPosition, int tabPosition) {
		
		// A tap starts a new keyword search, using the tapped title as both id and text with
		// KEYWORD_TITLE types and flow. mActivity must be a GlobalSearchActivity, or the casts
		// throw ClassCastException. This local mKeyword hides the field, so the fragment's own
		// keyword stays unchanged.
		String mKeyword =  mTitleList.get(rowPosition).getTitle();

    	Suggest suggest = new Suggest();
    	suggest.setId(mKeyword);
    	suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
    	suggest.setText(mKeyword);
    	suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
    	suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());

    	((GlobalSearchActivity)mActivity).setIsDirectLaunch(true);
    	((GlobalSearchActivity)mActivity).doKeywordTitleSearch(mKeyword, SearchENUM.KEYWORD_TITLE, false, suggest);
        // Clears the unblocked position after the search has been handed to the activity.
        refreshTitleList();
	}
}
