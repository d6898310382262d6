/*
 * Shows a grid of channels that match a search keyword and loads more when the user scrolls to the
 * end. The first KeywordSearchModel comes from the arguments, and each later response comes from
 * KeywordSearchManager. Every result is posted to a Handler, which clears the loading flag and
 * appends the channels to the list that ChannelSearchAdapter displays. Tapping a playable channel
 * starts live TV, or shows an alert if HDMI output is active. Other channels are passed to the
 * host activity, which must implement OnNonPlayableChannelClickListener.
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
import com.pelvatix.fiosmobile.search.managers.KeywordSearchManager;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchMoreChannelFragment extends BaseFragment implements TVLChannelManager.TVLChannelUpdateCallback, OnSearchItemClickListener, HdmiActionUpdateListener, CommandListener {
    private static final String TAG = KeywordSearchMoreChannelFragment.class.getSimpleName();
    private RecyclerView mChannelRecyclerView;
    private TextView mChannelErrorTextView;
    private ChannelSearchAdapter mChannelSearchAdapter;
    private List<Channel> mChannelList;
    /**
     * Set in onAttach from the host context, and cleared in cleanUpResources.
     */
    private OnNonPlayableChannelClickListener mNonPlayableChannelClickListener;
    private ProgressBar mProgressBar;
    private GridLayoutManager mLayoutManager;
    private LinearLayout mItemLoading;
    private String mKeyword;
    /**
     * True while a KEYWORD_CHANNEL request is pending, so scrolling does not start a second one;
     * the handler resets it on both success and failure.
     */
    private boolean mLoading = false;
    /**
     * When true, onCreateView shows the "Results for" line and the channel title header above the
     * grid.
     */
    private boolean isSearchMsgReq = false;

    public KeywordSearchMoreChannelFragment() {
    }

    /**
     * keyword and isSearchMsgReq are kept in fields and carried across recreation through the
     * saved instance state.
     */
    public KeywordSearchMoreChannelFragment(String keyword, boolean isSearchMsgReq) {
        mKeyword = keyword;
        this.isSearchMsgReq = isSearchMsgReq;
    }

    /**
     * Clears the adapter's unblocked position (the adapter treats -1 as "none") and redraws every
     * row.
     */
    private void refreshChannelList() {
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter.resetPositionUnblocked();
            mChannelSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Guards adapter work during scrolls so it only runs while the fragment is attached and not
     * being torn down.
     */
    private boolean isFragmentVisible() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Does two jobs on each scroll: it requests the next page near the end of the list, and it
     * clears an unblocked item once that item has scrolled out of view.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Stops the parent view from taking over the touch gesture, so the grid keeps
            // receiving the scroll.
            ViewParent viewParent = getView().getParent();

            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = 0;
            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            // The list has reached its end when the visible count plus the first visible index
            // covers the total. For example, 6 visible from index 14 with 20 items gives 20 >= 20,
            // so another page is requested. The mLoading check means only one request runs at a
            // time.
            if (!mLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                //LastItem
                MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                mItemLoading.setVisibility(View.VISIBLE);
                refresh();
            }
            if (isFragmentVisible()) {
                int mPositionUnblocked = mChannelSearchAdapter.getPositionUnblocked();
                // The visible range here is firstVisibleItem through firstVisibleItem +
                // visibleItemCount - 1. For example, with first 10 and 6 visible the range is
                // 10..15, so an unblocked position of 4 falls outside it and the list is reset.
                if (mPositionUnblocked != -1 && (mPositionUnblocked < firstVisibleItem || mPositionUnblocked > (firstVisibleItem + visibleItemCount - 1))) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    refreshChannelList();
                }
            }

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the column count again from resources, so a change such as rotation can use a grid
        // count specific to that configuration.
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mChannelSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void cleanUpResources() {
        // Drops view, adapter and listener references. mChannelList, mKeyword and the handler are
        // kept.
        MsvLog.i(TAG, "cleanUpResources");
        if (mLayoutManager != null) {
            mLayoutManager = null;
        }

        if (mChannelRecyclerView != null) {
            mChannelRecyclerView = null;
        }

        if (mChannelErrorTextView != null) {
            mChannelErrorTextView = null;
        }
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter = null;
        }

        if (mProgressBar != null) {
            mProgressBar = null;
        }
        if (mItemLoading != null) {
            mItemLoading = null;
        }
        if (mNonPlayableChannelClickListener != null) {
            mNonPlayableChannelClickListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values saved in onSaveInstanceState take precedence over those given to the constructor.
        // Each stored value falls back to the current field when its key is missing.
        if (savedInstanceState != null) {
            mKeyword = savedInstanceState.getString("more_channel_keyword", mKeyword);
            isSearchMsgReq = savedInstanceState.getBoolean("more_channel_search_msg_req", isSearchMsgReq);
        }
        View view = inflater.inflate(R.layout.new_search_channel_fragment, null);
        FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView) view.findViewById(R.id.title_type);
        if (isSearchMsgReq) {
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", mKeyword));
            mTitleType.setText(getString(R.string.channel_title));
            mTitleType.setVisibility(View.VISIBLE);
        }
        mChannelRecyclerView = (RecyclerView) view.findViewById(R.id.scf_recycler_view);
        mChannelErrorTextView = (TextView) view.findViewById(R.id.error_title);
        mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mChannelRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.spf_progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mItemLoading = (LinearLayout) view.findViewById(R.id.itemLoading_onlater);
        // The adapter gets this same list, and appendChannelData keeps adding to it, so every
        // loaded page stays in one growing list.
        mChannelList = new ArrayList<Channel>();
        mChannelSearchAdapter = new ChannelSearchAdapter(getActivity(), mChannelList, true, this);
        mChannelRecyclerView.setAdapter(mChannelSearchAdapter);
        mChannelRecyclerView.setOnScrollListener(mScrollListener);

        Bundle bundle = getArguments();
        // Initial results are expected as a KeywordSearchModel under "keyword_model". They go
        // through the same handler path as later pages, so the first page is appended the same
        // way.
        if (bundle != null && bundle.getSerializable("keyword_model") != null &&
                bundle.getSerializable("keyword_model") instanceof KeywordSearchModel) {
            KeywordSearchModel mKeywordSearchModel = (KeywordSearchModel) bundle.getSerializable("keyword_model");
            if (mKeywordSearchModel != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mKeywordSearchModel;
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
            // With no usable model, a failure message is posted. This only hides the progress bar
            // and leaves the list empty.
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the fragment. what 0 carries a KeywordSearchModel to append; what 1 marks a
     * failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mLoading = false;
                MsvLog.i(TAG, "VIEWALL::KEYWORD_CHANNEL onSearchSuccess: " + ((KeywordSearchModel) msg.obj).getTotchannels());
                appendChannelData((KeywordSearchModel) msg.obj);
                mProgressBar.setVisibility(View.GONE);
            } else if (1 == msg.what) {
                mLoading = false;
                MsvLog.i(TAG, "VIEWALL::KEYWORD_CHANNEL onSearchFail");
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a KEYWORD_CHANNEL Suggest that uses the keyword as both id and text, the "Channel"
     * display type and the "kwc" flow. Sets mLoading first, so scroll events that arrive before
     * the response do not send a duplicate request.
     */
    private void refresh() {
        mLoading = true;
        Suggest suggest = new Suggest();
        suggest.setId(mKeyword);
        suggest.setDisptype(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
        suggest.setText(mKeyword);
        suggest.setType(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
        suggest.setFlow(SearchENUM.KEYWORD_CHANNEL.getValue());
        KeywordSearchManager.getInstance().getKeywordSearchResult(null, suggest, false, SearchENUM.KEYWORD_CHANNEL, mKeyword, new SearchResponseImpl() {

            @Override
            public void onSearchSuccess(Object o, Command nCommand) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = o;
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object o, Command nCommand) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = o;
                handler.sendMessage(msg);
                mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Appends rather than replaces, so each page adds to the earlier ones and duplicate channels
     * are not removed. The error text is shown only while the combined list is still empty, for
     * example after a first page with no channels.
     */
    private void appendChannelData(KeywordSearchModel model) {
        if (model != null) {
            List<Channel> channel = model.getChannels();
            if (channel != null) {
                mChannelList.addAll(channel);
                mChannelSearchAdapter.updateData(mChannelList);
            }
        }

        if (mChannelList == null || mChannelList.isEmpty()) {
            if (mChannelErrorTextView != null)
                mChannelErrorTextView.setVisibility(View.VISIBLE);
        } else {
            if (mChannelErrorTextView != null)
                mChannelErrorTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener. Otherwise the cast fails and is rethrown with
            // a message naming the required interface.
            mNonPlayableChannelClickListener = (OnNonPlayableChannelClickListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onNonPlayableChannelClickListener");
        }
    }

    @Override
    public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
        Suggest suggest = new Suggest();
        ImageView watchHereImg = (ImageView) layoutView.findViewById(R.id.imgPlay);
        int isPlayable = (Integer) watchHereImg.getTag();
        if (isPlayable == 0) {
            launchVideo(SearchUtils.getProgramFromSearchObject(mChannelList.get(position)));
        } else {
            suggest.setId(mKeyword);
            suggest.setDisptype(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
            suggest.setText(mKeyword);
            suggest.setType(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
            suggest.setFlow(SearchENUM.KEYWORD_CHANNEL.getValue());
            if (mNonPlayableChannelClickListener != null) {
                mNonPlayableChannelClickListener.onNonPlayableChannelClick(mChannelList.get(position), mKeyword, SearchENUM.KEYWORD_CHANNEL, false, suggest);
            }
        }
    }

    private void launchVideo(Program program) {
        // Initializes the HDMI observer before reading the HDMI state. When HDMI is reported as
        // connected, an alert is shown and playback does not start.
        HDMIObserver hdmiObserverVar = HDMIObserver.getInstance(mContext);
        hdmiObserverVar.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPlayer(program);
        }
    }

    /**
     * A HydraChannel is built only when the program has an actual service id; without one, the
     * method just logs.
     */
    private void launchPlayer(Program program) {
        HydraChannel liveTvDataItem = null;
        MsvLog.d(TAG, "launchPlayer :: ");
        if (program != null && program.getActualServiceId() != null)
            liveTvDataItem = LiveTVUtils.getHydraChannelFromProgram(program);
        if (liveTvDataItem != null) {//Stream to the HydraChannel is available
            // When this check returns true, the unable-to-play message is shown with the
            // streamable status code and nothing is recorded or played.
            if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
            } else {
                // Records the channel as recently watched before starting live TV, and tags the
                // launch with "FiOS.search".
                CommonUtils.setRecentlyWatchedChannel(liveTvDataItem);
                StartLiveTV.getInstance().startLiveTV(getActivity(), liveTvDataItem, false, "FiOS.search");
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreateView reads, so the keyword and header flag survive
        // recreation.
        outState.putString("more_channel_keyword", mKeyword);
        outState.putBoolean("more_channel_search_msg_req", isSearchMsgReq);
    }

    @Override
    public void tvlChannelListUpdated() {
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommandSuccess(Command command) {
        // Command results are only logged. Search results arrive through the SearchResponseImpl
        // given to refresh, not through this listener.
        MsvLog.i(TAG, "onCommandSuccess");
    }

    @Override
    public void onCommandError(Command command, Exception exception) {
        MsvLog.i(TAG, "onCommandError");
    }
}
