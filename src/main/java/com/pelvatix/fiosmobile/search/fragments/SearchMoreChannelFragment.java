/*
 * Shows a paged grid of channel search results for one keyword. The first batch comes from the
 * fragment arguments, and scrolling to the end asks PartialSearchManager for more. Successes and
 * failures both go through a Handler, which clears the loading flag, appends channels to the
 * shared list and hides the spinner. Tapping a row either starts live TV for a playable channel,
 * after an HDMI check, or hands the channel to the hosting activity. The hosting activity must
 * implement OnNonPlayableChannelClickListener.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.ChannelSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnNonPlayableChannelClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.PartialSearchManager;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The TVL and HDMI callbacks rebind the list or show an alert. The command callbacks only log.
 */
public class SearchMoreChannelFragment extends BaseFragment implements TVLChannelManager.TVLChannelUpdateCallback, OnSearchItemClickListener, HdmiActionUpdateListener, CommandListener {

    private static final String TAG = SearchMoreChannelFragment.class.getSimpleName();
    /**
     * Holds every batch received so far. It is created in onCreateView and the same instance is
     * given to the adapter, so positions passed to OnSearchItemClick index straight into it.
     */
    private List<Channel> mChannelList;
    private LinearLayout mItemLoading;
    private ChannelSearchAdapter mChannelSearchAdapter;
    private GridLayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    private TextView mChannelErrorTextView;
    private OnNonPlayableChannelClickListener mNonPlayableChannelClickListener;
    /**
     * refresh sets this to true and only the handler clears it, on success or failure. While it is
     * true, the scroll listener does not start another page request.
     */
    private boolean mLoading = false;
    /**
     * Only the keyword constructor sets this. A fragment built with the no-argument constructor
     * sends a null id and text when refresh runs.
     */
    private String mKeyword;

    public SearchMoreChannelFragment(String keyword) {
        this.mKeyword = keyword;
    }
    public SearchMoreChannelFragment() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the column count because the integer resource can differ by configuration. This
        // relies on onCreateView having created mLayoutManager and the adapter and on
        // cleanUpResources not having run yet.
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mChannelSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Does two jobs on scroll: it loads the next page when the end of the grid is reached, and it
     * resets the adapter's unblocked row once that row leaves the visible range.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            int firstVisibleItem = 0;

            if(mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }

            // getChildCount counts the attached row views, which serves as the number of visible
            // items.
            int visibleItemCount = recyclerView.getChildCount();

            if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                // getPositionUnblocked returns -1 when no row is unblocked. Otherwise it returns
                // that row's adapter index.
                int position = mChannelSearchAdapter.getPositionUnblocked();
                if (position != -1) {
                    // With the first visible item at 10 and 6 children, the visible range is
                    // 10..15. An unblocked position of 8 or 16 falls outside it and triggers the
                    // reset.
                    if (position < firstVisibleItem || position > firstVisibleItem + visibleItemCount - 1) {
                        Message message = Message.obtain();
                        message.what = 1;
                        SearchMoreChannelFragment.this.refreshPCInList();
                    }
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Stops parent views from taking over the touch stream while this grid scrolls.
            ViewParent viewParent = getView().getParent();
            if (viewParent != null){
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = 0;

            if(mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            if (!mLoading) {
                // With 20 items loaded, the first visible item at 14 and 6 children, 6 + 14 >= 20,
                // so the next page is requested.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                    // Shows the footer spinner. The search callbacks hide it again.
                    mItemLoading.setVisibility(View.VISIBLE);
                    SearchMoreChannelFragment.this.refresh();
                }
            }

            // The unblocked-row reset only runs while the fragment is added, not detached and not
            // being removed.
            if (isFragmentVisible()) {
                int position = mChannelSearchAdapter.getPositionUnblocked();
                if (position != -1) {
                    if (position < firstVisibleItem || position > firstVisibleItem + visibleItemCount - 1) {
                        Message message = Message.obtain();
                        message.what = 1;
                        SearchMoreChannelFragment.this.refreshPCInList();
                    }
                }
            }
        }
    };

    /**
     * Clears the adapter's unblocked position and rebinds every row so that rows are drawn in
     * their default state again.
     */
    private void refreshPCInList() {
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter.resetPositionUnblocked();
            mChannelSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the references to views, the adapter and the host listener. After this, code paths
     * that dereference these fields without a null check must not be reached; these include
     * onConfigurationChanged, the handler and the scroll listener.
     */
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
        if(mLayoutManager != null){
            mLayoutManager = null;
        }
        if(mChannelErrorTextView != null){
            mChannelErrorTextView = null;
        }
        if(mChannelSearchAdapter != null){
            mChannelSearchAdapter = null;
        }
        if(mProgressBar != null){
            mProgressBar = null;
        }
        if(mItemLoading != null){
            mItemLoading = null;
        }
        if(mNonPlayableChannelClickListener != null){
            mNonPlayableChannelClickListener = null;
        }
    }

    /**
     * Checks attachment state only, not whether the fragment is on screen.
     */
    private boolean isFragmentVisible() {
        return (isAdded() && !isDetached() && !isRemoving());
    }

    // what 0: search results arrived in obj, what 1: search failed
    private Handler handler = new Handler() {
        // The Handler is built without an explicit Looper, so messages run on the thread that
        // constructed the fragment. Case 1 ignores msg.obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoading = false;
                    MsvLog.i(TAG,"VIEWALL::PARTIAL_CHANNEL onSearchSuccess: "+ ((Groups)msg.obj).getTotchannels());
                    appendChannelData((Groups)msg.obj);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    mLoading = false;
                    MsvLog.i(TAG, "VIEWALL::PARTIAL_CHANNEL onSearchFail");
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout params of the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.new_search_channel_fragment, null);
        RecyclerView mChannelRecyclerView = (RecyclerView) view.findViewById(R.id.scf_recycler_view);
        mChannelErrorTextView = (TextView) view.findViewById(R.id.error_title);
        // The column count comes from the same resource that onConfigurationChanged re-reads.
        mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mChannelRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.spf_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) view.findViewById((R.id.itemLoading_onlater));
        mChannelList = new ArrayList<Channel>();
        // The adapter receives the live list and this fragment as its click listener.
        mChannelSearchAdapter = new ChannelSearchAdapter(getActivity(), mChannelList, true, this);
        mChannelRecyclerView.setAdapter(mChannelSearchAdapter);
        mChannelRecyclerView.setOnScrollListener(mScrollListener);

        // Only a Groups value stored under "partial_data_model" seeds the grid. A missing bundle,
        // a missing key or another type all post a failure, which hides the spinner and leaves the
        // list empty. The error text is only shown through appendChannelData, which the failure
        // path does not call.
        Serializable serializable = null;
        Bundle bundle = getArguments();
        if(bundle != null ){
            serializable = bundle.getSerializable("partial_data_model");
            if(serializable != null && serializable instanceof Groups) {
                Groups mPartialSearchModel = (Groups) bundle.getSerializable("partial_data_model");
                if (mPartialSearchModel != null) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = mPartialSearchModel;
                    // The message is delivered after onCreateView returns, so all views and the
                    // adapter exist before appendChannelData runs.
                    handler.sendMessage(message);
                    mItemLoading.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                    mProgressBar.setVisibility(View.GONE);
                    mItemLoading.setVisibility(View.GONE);
                }
            }else {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
                mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
            }
        }else {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds a PARTIAL_CHANNEL suggestion that uses the fragment keyword as both id and text. It
     * sets mLoading before the request, so later scroll events are ignored until a reply arrives.
     */
    private void refresh() {
        mLoading = true;
        Suggest suggest = new Suggest();
        suggest.setId(mKeyword);
        suggest.setDisptype(SearchENUM.PARTIAL_CHANNEL.getDisplayType());
        suggest.setText(mKeyword);
        suggest.setType(SearchENUM.PARTIAL_CHANNEL.getDisplayType());
        suggest.setFlow(SearchENUM.PARTIAL_CHANNEL.getValue());
       PartialSearchManager.getInstance().getPartialSearchResult(suggest,
               false,
               SearchENUM.PARTIAL_CHANNEL,
               mKeyword,
                new SearchResponseImpl() {
                    @Override
                    public void onSearchSuccess(Object searchModel, Command command) {
                        Message message = Message.obtain();
                        message.what = 0;
                        // Assumes the success payload is a SearchModel and forwards only its
                        // groups. The handler then appends them as the next page.
                        message.obj = ((SearchModel)searchModel).getGroups();
                        handler.sendMessage(message);
                        mItemLoading.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSearchFail(Object failReason, Command command) {
                        Message message = Message.obtain();
                        message.what = 1;
                        // The failure reason travels in obj, but the handler does not read it.
                        message.obj = failReason;
                        handler.sendMessage(message);
                        mProgressBar.setVisibility(View.GONE);
                        mItemLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Appends one page and then shows the error text only if the whole list is still empty. For
     * example, a first page of 0 channels shows it, and a later page of 12 hides it. A null Groups
     * or channel list appends nothing but still updates the error text.
     */
    private void appendChannelData(Groups data) {
        if(data != null){
            List<Channel> channel = data.getChannels();
            if(channel != null) {
                mChannelList.addAll(channel);
                mChannelSearchAdapter.updateData(mChannelList);
            }
        }
        if(mChannelList != null && !mChannelList.isEmpty()){
            if(mChannelErrorTextView != null) {
                mChannelErrorTextView.setVisibility(View.GONE);
            }
        }else {
            if(mChannelErrorTextView != null) {
                mChannelErrorTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnNonPlayableChannelClickListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mNonPlayableChannelClickListener = (OnNonPlayableChannelClickListener) context;
    }

    @Override
    public void OnSearchItemClick(int type, View view, int position, int resId) {
        Suggest suggest = new Suggest();
        ImageView watchHereImg = (ImageView) view.findViewById(R.id.imgPlay);
        // Reads the Integer tag on the row's play image. A tag of 0 takes the playback path, and
        // any other value hands the channel to the host. A row without a tag throws when the tag
        // is unboxed.
        int isPlayable = (Integer) watchHereImg.getTag();
        if(isPlayable == 0)
        {
            // The position must be valid for mChannelList, which holds because the adapter shows
            // that same list.
            launchVideo(SearchUtils.getProgramFromSearchObject(mChannelList.get(position)));
        }
        else {
            // Uses the clicked channel's title as the keyword for this search only; later
            // refresh() calls keep the fragment keyword.
            String keyword = mChannelList.get(position).getPrgtitle();
            suggest.setId(keyword);
            suggest.setDisptype(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
            suggest.setText(keyword);
            suggest.setType(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
            suggest.setFlow(SearchENUM.KEYWORD_CHANNEL.getValue());
            if(mNonPlayableChannelClickListener != null) {
                // The host gets the channel, its title as keyword, the KEYWORD_CHANNEL type, false
                // and the built suggestion. The call is skipped once cleanUpResources has cleared
                // the listener.
                mNonPlayableChannelClickListener.onNonPlayableChannelClick(mChannelList.get(position), keyword, SearchENUM.KEYWORD_CHANNEL, false, suggest);
            }
        }
    }
    private void launchVideo(Program program) {
        // Initialises the HDMI observer before reading the HDMI state. While HDMI is connected, an
        // alert is shown instead of starting playback.
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPlayer(program);
        }
    }

    private void launchPlayer(Program program) {
        HydraChannel hydraChannelToPlay = null;
        MsvLog.d(TAG, "launchPlayer :: ");

        // A channel is only looked up when there is a program with an actual service id. Otherwise
        // the method only logs.
        if ((program != null) && (program.getActualServiceId() != null)) {
            hydraChannelToPlay = LiveTVUtils.getHydraChannelFromProgram(program);
        }

        if (hydraChannelToPlay != null) {
            // When isUSTerriotoriesPlaybackAllowed returns true, the unable-to-play message is
            // shown with the status code from VmsBlackboard and playback is not started.
            if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
            } else{
                // Records the channel as recently watched before starting live TV, passing the
                // fixed string "FiOS.search" and false.
                CommonUtils.setRecentlyWatchedChannel(hydraChannelToPlay);
                StartLiveTV.getInstance().startLiveTV(getActivity(), hydraChannelToPlay, false, "FiOS.search");
            }
        } else {
            MsvLog.d(TAG, "Failed to stream program due to insufficient data");
        }
    }

    @Override
    public void actionOnHdmiPlugged() {
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    @Override
    public void actionOnHdmiUnplugged() {
        MsvLog.i(TAG, "actionOnHdmiUnplugged");

    }
    @Override
    public void tvlChannelListUpdated() {
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onCommandSuccess(Command c) {
        MsvLog.i(TAG, "onCommandSuccess");
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.i(TAG, "onCommandError");
    }
}
