/*
 * Shows one page-growing grid of voice-search titles, either on-demand titles or linear TV titles
 * depending on mIsVodTitle, and routes taps on them. The first page comes from the fragment
 * arguments as a VoiceSearchModel and is posted to the Handler, whose message 0 appends the titles
 * to the list the adapter holds; scrolling to the end calls refresh(), which asks
 * VoiceResultSearchManager for more results for mKeyword and posts them back through the same
 * Handler. mLoading is shared between the scroll listener, refresh() and the Handler so only one
 * page request is outstanding. Taps on rated content go through a parental-control PIN dialog: a
 * passed PIN stores assetPosition as the adapter's single unblocked position, and the scroll
 * listener, onStart, onResume and each later tap call resetPositionUnblocked to clear it.
 * Unblocked taps go to the host activity's OnTitleClickListener or start live TV, unless HDMI
 * output is detected.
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
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.LinearTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.VodTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.VoiceResultSearchManager;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchMoreTitleFragment extends BaseFragment implements
        OnSearchItemClickListener, ParentalControlPinResponseListener,
        HdmiActionUpdateListener {

    /**
     * Tag for every MsvLog call in this class.
     */
    private static final String TAG = VoiceSearchMoreTitleFragment.class
            .getSimpleName();
    /**
     * Bundle keys under which the four constructor arguments are saved in onSaveInstanceState and
     * read back in onCreateView.
     */
    private static final String STATE_QUERY = "state_query";
    private static final String STATE_KEYWORD = "state_keyword";
    private static final String STATE_IS_VOD = "state_is_vod";
    private static final String STATE_IS_MSG_REQ = "state_is_msg_req";
    /**
     * Grid whose span count comes from a resource integer; the scroll listener also uses it to
     * find the first visible position and the item counts for paging.
     */
    private GridLayoutManager mLayoutManager;
    private LinearTitleSearchAdapter mLinearTitleSearchAdapter;
    private VodTitleSearchAdapter mVodTitleSearchAdapter;
    private TextView mTitleErrorTextView;
    /**
     * Only the list that matches mIsVodTitle is created in onCreateView, and the other stays null.
     * The list object is handed to the adapter, and appendTitleData grows it in place.
     */
    private List<Lineartitle> mLinearTitleList;
    private List<Vodtitle> mVodTitleList;
    private ProgressBar mProgressBar;
    private LinearLayout mItemLoading;
    private String mKeyword;
    private String queryText;
    /**
     * Picks the on-demand or linear list, adapter and click path in every method. It is set by the
     * constructor or the saved state and never changed afterwards.
     */
    private boolean mIsVodTitle;
    /**
     * When true, onCreateView shows the "Results for" header and the ON DEMAND / ON TV label.
     */
    private boolean isSearchMsgReq;
    /**
     * Position of the last tapped item, kept so onPinValidationPass can mark that same row as
     * unblocked after the PIN dialog closes.
     */
    private int assetPosition;
    /**
     * isListCanRefresh becomes true after a linear PIN pass. Both linear checks in the scroll
     * listener require it and clear it when they reset, so one unlock leads to at most one
     * scroll-driven reset.
     */
    private boolean isListCanRefresh, isVodListCanRefresh;
    /**
     * Host activity, cast in onAttach; every title tap that is not blocked and does not start
     * playback ends up here.
     */
    private OnTitleClickListener mTitleClickListener;
    /**
     * True from the start of refresh() until the Handler processes a success or failure message.
     * It keeps onScrolled from starting a second page request while one is in flight.
     */
    private boolean mLoading = false;

    /**
     * Empty constructor used when the system re-creates the fragment.
     */
    public VoiceSearchMoreTitleFragment() {
    }

    /**
     * When the system re-creates the fragment it uses the empty constructor, so these four fields
     * are restored from the saved instance state in onCreateView.
     */
    public VoiceSearchMoreTitleFragment(String query, String mKeyword,
                                        boolean isVod, boolean isReq) {
        this.queryText = query;
        this.mKeyword = mKeyword;
        this.mIsVodTitle = isVod;
        this.isSearchMsgReq = isReq;
    }

    /**
     * To check if fragment is visible or not
     *
     * @return boolean True, if fragment is visible otherwise false
     */
    private boolean isFragmentVisible() {
        // Added, not detached and not being removed; onScrolled checks this before touching the
        // unblocked position.
        return (isAdded() && !isDetached() && !isRemoving());
    }

    /**
     * To notify the list change.
     */
    private void refreshTitleList() {
        // Clears the adapter's unblocked position and redraws every row. The null check covers the
        // adapter that is never built in VOD mode and the state after cleanUpResources.
        if (mLinearTitleSearchAdapter != null) {
            mLinearTitleSearchAdapter.resetPositionUnblocked();
            mLinearTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On-demand counterpart of refreshTitleList, with the same null guard.
     */
    private void refreshVodTitleList() {
        if (mVodTitleSearchAdapter != null) {
            mVodTitleSearchAdapter.resetPositionUnblocked();
            mVodTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        // onStart and onResume both reset, so coming back to this screen begins with no unblocked
        // position on the active list.
        super.onStart();
        if (mIsVodTitle) {
            refreshVodTitleList();
        } else {
            refreshTitleList();
        }
    }

    @Override
    public void cleanUpResources() {
        // Drops the references to the layout manager, views, adapters and host listener. After
        // this, the refresh helpers and the HDMI and click code see null where they check for it.
        MsvLog.i(TAG, "cleanUpResources");
        if (mLayoutManager != null) {
            mLayoutManager = null;
        }
        if (mTitleErrorTextView != null) {
            mTitleErrorTextView = null;
        }
        if (mLinearTitleSearchAdapter != null) {
            mLinearTitleSearchAdapter = null;
        }
        if (mVodTitleSearchAdapter != null) {
            mVodTitleSearchAdapter = null;
        }
        if (mTitleClickListener != null) {
            mTitleClickListener = null;
        }
        if (mProgressBar != null) {
            mProgressBar = null;
        }
        if (mItemLoading != null) {
            mItemLoading = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment is attached if the host cannot receive title clicks. The
        // original exception is replaced with one that names the host.
        try {
            mTitleClickListener = (OnTitleClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTitleClickListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A re-created instance is built with the empty constructor, so these four values only
        // come back through this bundle.
        super.onSaveInstanceState(outState);
        outState.putString(STATE_QUERY, queryText);
        outState.putString(STATE_KEYWORD, mKeyword);
        outState.putBoolean(STATE_IS_VOD, mIsVodTitle);
        outState.putBoolean(STATE_IS_MSG_REQ, isSearchMsgReq);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores only from a bundle written by onSaveInstanceState; otherwise the constructor
        // values stay. Restoring happens here, before any view or adapter is built from these
        // fields.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_IS_VOD)) {
            queryText = savedInstanceState.getString(STATE_QUERY);
            mKeyword = savedInstanceState.getString(STATE_KEYWORD);
            mIsVodTitle = savedInstanceState.getBoolean(STATE_IS_VOD);
            isSearchMsgReq = savedInstanceState.getBoolean(STATE_IS_MSG_REQ);
        }
        // Inflated without a parent and returned as the fragment's root view.
        View mTitleFragmentLayout = inflater.inflate(
                R.layout.new_search_title_fragment, null);
        FIOSTextView mSearchMsg = (FIOSTextView) mTitleFragmentLayout
                .findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView) mTitleFragmentLayout
                .findViewById(R.id.title_type);
        // Example: queryText "comedy" with mIsVodTitle true shows Results for "comedy" above the
        // label ON DEMAND; with mIsVodTitle false, the label reads ON TV.
        if (isSearchMsgReq) {
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", queryText));

            if (mIsVodTitle) {
                mTitleType.setText("ON DEMAND");
                mTitleType.setVisibility(View.VISIBLE);
            } else if (!mIsVodTitle) {
                mTitleType.setText("ON TV");
                mTitleType.setVisibility(View.VISIBLE);
            }
        }
        RecyclerView mTitleRecyclerView = (RecyclerView) mTitleFragmentLayout
                .findViewById(R.id.stf_recycler_view);
        mTitleErrorTextView = (TextView) mTitleFragmentLayout
                .findViewById(R.id.error_title);
        // The span count is read again in onConfigurationChanged, because the resource value can
        // differ by configuration.
        mLayoutManager = new GridLayoutManager(getActivity(), getActivity()
                .getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mTitleRecyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = (ProgressBar) mTitleFragmentLayout
                .findViewById(R.id.ontitle_progressBar);
        // The spinner is visible only until the branch below decides how to load the first page,
        // and every branch then hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        mItemLoading = (LinearLayout) mTitleFragmentLayout
                .findViewById(R.id.itemLoading_onlater);

        // Exactly one adapter is created, sharing the newly created empty list. `this` is passed
        // so taps arrive in OnSearchItemClick.
        if (mIsVodTitle) {
            mVodTitleList = new ArrayList<Vodtitle>();
            mVodTitleSearchAdapter = new VodTitleSearchAdapter(getActivity(),
                    mVodTitleList, true, this);
            mTitleRecyclerView.setAdapter(mVodTitleSearchAdapter);
        } else {
            mLinearTitleList = new ArrayList<Lineartitle>();
            mLinearTitleSearchAdapter = new LinearTitleSearchAdapter(
                    getActivity(), mLinearTitleList, true, this);
            mTitleRecyclerView.setAdapter(mLinearTitleSearchAdapter);
        }
        // One listener does two jobs: it resets the PIN-unblocked row once it leaves view, and it
        // loads the next page at the end of the list.
        mTitleRecyclerView.setOnScrollListener(mScrollListener);
        // If the arguments hold a VoiceSearchModel under VOICE_DATA_MODEL, it goes to the Handler
        // as message 0. Any other case posts message 1 with no object, which only logs. Both are
        // delivered later through the message queue, so appendTitleData runs after this view has
        // been returned.
        Bundle result = getArguments();
        if (result != null
                && result.getSerializable(SearchConstants.VOICE_DATA_MODEL) != null
                && result.getSerializable(SearchConstants.VOICE_DATA_MODEL) instanceof VoiceSearchModel) {
            VoiceSearchModel mVoiceSearchModel = (VoiceSearchModel) result
                    .getSerializable(SearchConstants.VOICE_DATA_MODEL);
            if (mVoiceSearchModel != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mVoiceSearchModel;
                handler.sendMessage(msg);

                // Both loading indicators are hidden at once. The Handler hides the progress bar
                // again when the message is processed.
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
            handler.sendMessage(msg);

            mProgressBar.setVisibility(View.GONE);
            mItemLoading.setVisibility(View.GONE);
        }
        return mTitleFragmentLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On rotation the span count is re-read and the active adapter is redrawn; the two
        // branches differ only in which adapter they notify.
        if (mIsVodTitle) {
            mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mVodTitleSearchAdapter.notifyDataSetChanged();
        } else {
            mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mLinearTitleSearchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Requests more voice-search results for mKeyword. mLoading is set before the call and cleared
     * only by the Handler, so success and failure both re-enable paging.
     */
    private void refresh() {
        this.mLoading = true;
        VoiceResultSearchManager.getInstance().getVoiceSearchResult("VoiceTitle", false, SearchENUM.SEARCH_VOICE, mKeyword, new SearchResponseImpl() {
            @Override
            public void onSearchSuccess(Object dataModel, Command command) {
                // Results are posted to the Handler rather than appended here, so the list and
                // adapter change only where the Handler runs its messages.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = dataModel;
                handler.sendMessage(msg);

                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFail(Object errorCode, Command command) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = errorCode;
                handler.sendMessage(msg);

                mProgressBar.setVisibility(View.GONE);
                mItemLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scroll callbacks for the single RecyclerView built in onCreateView.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The visible window is [firstVisibleItem, firstVisibleItem + visibleItemCount - 1].
            // For example, first 4 and count 6 cover positions 4 to 9: an unblocked position of 12
            // is reset, and one of 7 is kept.
            int firstVisibleItem = 0;
            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }
            int visibleItemCount = recyclerView.getChildCount();
            if (mIsVodTitle) {
                // A state value of 1 is RecyclerView.SCROLL_STATE_DRAGGING, so this check runs
                // when the user starts dragging the list.
                if (1 == newState) {
                    if (mVodTitleSearchAdapter != null) {
                        int positionUnblocked = mVodTitleSearchAdapter.getPositionUnblocked();
                        // -1 means no row is unblocked. The reset fires only when the unblocked
                        // row lies outside the visible window, so the unlocked item stays open
                        // while on screen.
                        if (positionUnblocked != -1 && !(positionUnblocked >= firstVisibleItem
                                && positionUnblocked <= (firstVisibleItem + visibleItemCount
                                - 1))) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            refreshVodTitleList();
                            isVodListCanRefresh = false;
                        }
                    }
                }

            } else {
                if (1 == newState) {
                    if (mLinearTitleSearchAdapter != null) {
                        int positionUnblocked = mLinearTitleSearchAdapter.getPositionUnblocked();
                        // Unlike the on-demand branch, the linear reset also needs
                        // isListCanRefresh, which only a passed PIN sets.
                        if (positionUnblocked != -1
                                && isListCanRefresh
                                && !(positionUnblocked >= firstVisibleItem
                                && positionUnblocked <= (firstVisibleItem + visibleItemCount
                                - 1))) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            refreshTitleList();
                            isListCanRefresh = false;
                        }
                    }
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Asks the parent not to intercept touches, so a scroll gesture that started in this
            // grid stays with it.
            ViewParent viewParent = getView().getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = dx;
            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }
            // The number of attached rows is used both for the visible window test and for the
            // end-of-list test below.
            int visibleItemCount = mLayoutManager.getChildCount();
            // The same out-of-view reset as on drag start, repeated on every scroll step, but only
            // while the fragment is still attached and not being removed.
            if (isFragmentVisible()) {
                if (mIsVodTitle) {
                    if (mVodTitleSearchAdapter != null) {
                        int positionUnblocked = mVodTitleSearchAdapter.getPositionUnblocked();
                        if (positionUnblocked != -1 && !(positionUnblocked >= firstVisibleItem
                                && positionUnblocked <= (visibleItemCount + firstVisibleItem
                                - 1))) {
                            refreshVodTitleList();
                            isVodListCanRefresh = false;
                        }
                    }
                } else {
                    if (mLinearTitleSearchAdapter != null) {
                        int positionUnblocked = mLinearTitleSearchAdapter.getPositionUnblocked();
                        if (positionUnblocked != -1
                                && isListCanRefresh
                                && !(positionUnblocked >= firstVisibleItem
                                && positionUnblocked <= (visibleItemCount + firstVisibleItem
                                - 1))) {
                            refreshTitleList();
                            isListCanRefresh = false;
                        }

                    }
                }
            }

            // Paging test: with 20 items in total, first visible 14 and 6 visible, 6 + 14 = 20 >=
            // 20, so the footer loader is shown and the next page is requested. mLoading blocks
            // repeats until the Handler answers.
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager
                    .findFirstVisibleItemPosition();
            if (!mLoading) {
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                    mItemLoading.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        }
    };
    /**
     * Handler created on the thread that builds the fragment. Message 0 carries a VoiceSearchModel
     * to append, and message 1 is a failure that only logs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for both outcomes, so after a failed page the next scroll to the end tries
            // again.
            mLoading = false;
            // Any other value falls through both cases and only clears mLoading and hides the
            // spinner.
            switch (msg.what) {
                case 0:
                    MsvLog.i(TAG, "VIEWALL::voice search onSearchSuccess: "
                            + ((VoiceSearchModel) msg.obj).getTottitles());
                    appendTitleData((VoiceSearchModel) msg.obj);
                    break;
                case 1:
                    MsvLog.i(TAG, "VIEWALL::voice search onSearchFail");
                    break;

            }
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Appends one page of titles to the active list and hands the whole list back to the adapter.
     * A null model, or a null title list inside it, appends nothing.
     */
    private void appendTitleData(VoiceSearchModel mData) {
        List<Lineartitle> data;
        if (mIsVodTitle) {
            if (mData != null) {
                List<Vodtitle> title = mData.getVodtitles();
                if (title != null) {
                    mVodTitleList.addAll(title);
                    mVodTitleSearchAdapter.updateData(mVodTitleList);
                }
            }
            // The error text depends on the accumulated list, not the page: an empty first page
            // shows it, while an empty later page leaves earlier results visible.
            if ((mVodTitleList == null || mVodTitleList.isEmpty())) {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.GONE);
                }
            }
        } else {
            if (mData != null) {
                data = mData.getLineartitles();
                if (data != null) {
                    mLinearTitleList.addAll(data);
                    mLinearTitleSearchAdapter.updateData(mLinearTitleList);
                }
            }

            // Linear counterpart of the check above: the error text appears only while no linear
            // titles have been collected at all.
            if ((mLinearTitleList == null || mLinearTitleList.isEmpty())) {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsVodTitle) {
            refreshVodTitleList();
        } else {
            refreshTitleList();
        }
    }

    @Override
    public void OnSearchItemClick(int typeofImage, View v, int position,
                                  int viewType) {
        // Saved before any dialog opens; onPinValidationPass uses it to mark this row unblocked.
        assetPosition = position;
        if (mIsVodTitle) {
            boolean isBlocked = false;
            String contentRating = SearchUtils
                    .getVodTitleRating(mVodTitleList.get(position));
            // A blocked title opens the PIN dialog unless it is the row already unblocked. So
            // after a passed PIN, the next tap on that row goes through without a dialog.
            isBlocked = ParentalControlHelper
                    .isContentBlockedForOD(
                            contentRating,
                            mContext,
                            mVodTitleList.get(position)
                                    .getContenttype());
            // Checks parental control for vod content
            if (isBlocked
                    && position != mVodTitleSearchAdapter.getPositionUnblocked()) {
                ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(
                        mActivity, this, false);
                pinDialog.showDialog(2);
            } else {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onVodTitleClick(queryText,
                            mVodTitleList.get(position));
                }
            }
            // Runs after every on-demand tap, so a passed PIN allows one open of that title before
            // a PIN is needed again.
            refreshVodTitleList();
        } else {
            // The play and lock icons carry Boolean tags, and both are unboxed here for every tap,
            // so both views in the row must have those tags set.
            ImageView mOptionImageView = (ImageView) v.findViewById(R.id.imgPlay);
            ImageView mOptionImage = (ImageView) v.findViewById(R.id.imgLock);
            boolean isLockedContent = (Boolean) mOptionImage.getTag();
            boolean isPlayableContent = (Boolean) mOptionImageView.getTag();
            // Type 1 is handled as a tap on the title. It is checked against parental control and,
            // if not blocked, is passed to the host as a linear title click.
            if (typeofImage == 1) {
                if (mLinearTitleList != null
                        && !mLinearTitleList.isEmpty()
                        && ParentalControlHelper
                        .isLinearContentBlockedGeneric(
                                SearchUtils.getLinearTitleRating(mLinearTitleList
                                        .get(position)),
                                ParentalControlHelper
                                        .isTVContent(mLinearTitleList
                                                .get(position)
                                                .getContenttype()))
                        && position != mLinearTitleSearchAdapter.getPositionUnblocked()) {
                    ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(
                            mActivity, this, false);
                    pinDialog.showDialog(2);
                } else {
                    if (mTitleClickListener != null) {
                        mTitleClickListener.onLinearTitleClick(queryText,
                                mLinearTitleList.get(position), true);
                    }
                }
            } else if (isPlayableContent) {
                // For a playable row, the same parental check runs first. An unfolded title then
                // plays straight away from its first program (index 0), and a folded one is passed
                // to the host instead.
                if (mLinearTitleList != null
                        && !mLinearTitleList.isEmpty()
                        && ParentalControlHelper
                        .isLinearContentBlockedGeneric(
                                SearchUtils.getLinearTitleRating(mLinearTitleList
                                        .get(position)),
                                ParentalControlHelper
                                        .isTVContent(mLinearTitleList
                                                .get(position)
                                                .getContenttype()))
                        && position != mLinearTitleSearchAdapter.getPositionUnblocked()) {
                    ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(
                            mActivity, this, false);
                    pinDialog.showDialog(2);
                } else if (!SearchUtils.isFoldedTitle(mLinearTitleList
                        .get(position))) {
                    // Plays through launchVideo, which shows the HDMI alert instead if HDMI output
                    // is detected.
                    launchVideo(SearchUtils
                            .getProgramFromSearchObject(
                                    mLinearTitleList
                                            .get(position), 0));
                } else {
                    if (mTitleClickListener != null) {
                        mTitleClickListener.onLinearTitleClick(queryText,
                                mLinearTitleList.get(position),
                                true);
                    }
                }
            } else if (isLockedContent) {
                // Locked content that is not playable only shows the unsubscribed message. A tap
                // that matches none of the branches just resets below.
                SearchUtils.showUnsubscribedMsg(getActivity(), 1);
            }
            // As in the on-demand path, any unblocked position is cleared after the tap is
            // handled.
            refreshTitleList();
        }
    }

    /**
     * Marks the row saved in assetPosition as unblocked, so the next tap on it skips the dialog.
     * The linear flag also arms the scroll-driven reset.
     */
    @Override
    public void onPinValidationPass() {
        if (mIsVodTitle) {
            if (mVodTitleList != null) {
                mVodTitleSearchAdapter.setPositionUnblocked(assetPosition);
                mVodTitleSearchAdapter.notifyDataSetChanged();
                isVodListCanRefresh = true;
            }
        } else {
            if (mLinearTitleList != null) {
                mLinearTitleSearchAdapter.setPositionUnblocked(assetPosition);
                mLinearTitleSearchAdapter.notifyDataSetChanged();
                isListCanRefresh = true;
            }
        }

    }

    /**
     * The row stays blocked, because assetPosition is not applied to the adapter.
     */
    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    private void launchVideo(Program mProgramToStream) {
        // The observer is set up before the HDMI state is read, and an HDMI connection replaces
        // playback with an alert.
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {

            launchPlayer(mProgramToStream);
        }
    }

    private void launchPlayer(Program mProgramToStream) {
        HydraChannel channelDataItem = null;
        MsvLog.d(TAG, "launchPlayer :: ");
        // A channel is built only for a program that has an actual service id; otherwise
        // channelDataItem stays null and only a debug line is logged.
        if (mProgramToStream != null
                && mProgramToStream.getActualServiceId() != null) {
            channelDataItem = LiveTVUtils
                    .getHydraChannelFromProgram(mProgramToStream);
        }
        if (channelDataItem != null) {
            // When isUSTerriotoriesPlaybackAllowed returns true, the stored streamable status code
            // is passed to showUnableToPlayMessage and playback does not start.
            if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                String isStreamableStatusCode = VmsBlackboard.getInstance().getIsStreamableStatusCode();
                DVRUtils.showUnableToPlayMessage(isStreamableStatusCode);
            } else {
                // The channel is recorded as recently watched before live TV starts, with the
                // source tag "Dashboard".
                CommonUtils.setRecentlyWatchedChannel(channelDataItem);
                StartLiveTV.getInstance().startLiveTV(getActivity(),
                        channelDataItem, false, "Dashboard");
            }
        } else {
            MsvLog.d(TAG,
                    "Failed to stream program due to insufficient data");
        }

    }

    /**
     * Called from launchVideo when HDMI is connected; it shows an alert instead of the player.
     */
    @Override
    public void actionOnHdmiPlugged() {
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    /**
     * No action is taken when HDMI is disconnected.
     */
    @Override
    public void actionOnHdmiUnplugged() {

    }

}
