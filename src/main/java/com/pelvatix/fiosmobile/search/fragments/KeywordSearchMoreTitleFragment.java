/*
 * Shows keyword search results in a grid, either on-demand titles or TV titles, with the mode
 * fixed by a constructor flag. onCreateView builds the grid and one adapter, then posts the
 * results passed in the "keyword_model" argument to a Handler, which adds them to the list through
 * appendTitleData. Scrolling to the end runs the keyword search again through
 * KeywordSearchManager, and its callbacks post to that same Handler. Clicks go through
 * parental-control checks, and a passed PIN unblocks one position until it scrolls out of view, is
 * clicked, or the fragment resumes. Playable TV titles start live TV unless HDMI output is
 * connected.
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
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.LinearTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.VodTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.KeywordSearchManager;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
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

/**
 * Acts as the adapters' click listener, the PIN dialog's listener and the HDMI listener, and
 * expects the host activity to implement OnTitleClickListener.
 */
public class KeywordSearchMoreTitleFragment extends BaseFragment implements OnSearchItemClickListener,
        ParentalControlPinResponseListener, HdmiActionUpdateListener {
    private static final String TAG = KeywordSearchMoreTitleFragment.class.getSimpleName();
    private TextView mTitleErrorTextView;
    private LinearTitleSearchAdapter mLinearTitleSearchAdapter;
    private VodTitleSearchAdapter mVodTitleSearchAdapter;
    /**
     * Holds every VOD result loaded so far and is passed to the adapter's updateData after each
     * append; it is created only in VOD mode and stays null otherwise.
     */
    private List<Vodtitle> mVodTitleList;
    /**
     * Holds every TV result loaded so far; it is created only in TV mode and stays null in VOD
     * mode.
     */
    private List<Lineartitle> mLinearTitleList;
    private String mKeyword;
    /**
     * Picks VOD or TV mode for the fragment's whole life; the no-argument constructor leaves it
     * false, which gives TV mode.
     */
    private boolean mIsVodTitle;
    private OnTitleClickListener mTitleClickListener;
    /**
     * When true, onCreateView shows the "Results for" line and the ON DEMAND / ON TV label.
     */
    private boolean isSearchMsgReq;
    private ProgressBar mProgressBar;
    private GridLayoutManager mLayoutManager;
    /**
     * Set by refresh and cleared when the handler processes any message, so only one extra-results
     * request is in flight while the user keeps scrolling.
     */
    private boolean mLoading = false;
    /**
     * Footer spinner shown while a scroll-triggered search runs; both search callbacks hide it.
     */
    private LinearLayout mItemLoading;
    /**
     * Position of the last clicked item, which onPinValidationPass unblocks after a correct PIN.
     */
    private int assetPosition;
    /**
     * Set after a PIN passes in VOD mode and cleared once the scroll listener resets the unblocked
     * position.
     */
    private boolean isVodListCanRefresh;
    /**
     * Set after a PIN passes in TV mode; the TV scroll checks reset the unblocked position only
     * while this is true, so they reset it once per unlock.
     */
    private boolean isListCanRefresh;

    /**
     * Leaves the keyword null and both flags false, so the fragment runs in TV mode with no
     * header.
     */
    public KeywordSearchMoreTitleFragment() {
    }

    /**
     * Stores the search keyword, which is both shown in the header and sent again by refresh,
     * along with the mode and header flags.
     */
    public KeywordSearchMoreTitleFragment(String keyword, boolean isVodTitle, boolean isSearchMsgReq) {
        this.mKeyword = keyword;
        this.mIsVodTitle = isVodTitle;
        this.isSearchMsgReq = isSearchMsgReq;
    }

    @Override
    public void onAttach(Context context) {
        // The cast fails fast with a readable message if the activity does not implement
        // OnTitleClickListener, because title clicks are forwarded to it.
        super.onAttach(context);
        try {
            mTitleClickListener = (OnTitleClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTitleClickListener");
        }
    }

    /**
     * Check if Fragment is visible
     *
     * @return true if the Fragment is currently visible
     */
    private boolean isFragmentVisible() {
        return (isAdded() && !isDetached() && !isRemoving());
    }

    /**
     * Asks the TV adapter to reset its unblocked position and rebinds every row; it does nothing
     * before onCreateView or after cleanUpResources has dropped the adapter.
     */
    private void refreshTitleList() {
        if (mLinearTitleSearchAdapter != null) {
            mLinearTitleSearchAdapter.resetPositionUnblocked();
            mLinearTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same for the VOD adapter, so a PIN-unlocked on-demand item is treated as blocked
     * again.
     */
    private void refreshVodTitleList() {
        if (mVodTitleSearchAdapter != null) {
            mVodTitleSearchAdapter.resetPositionUnblocked();
            mVodTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the column count again because the integer resource can differ per orientation;
        // the layout manager and the current mode's adapter must already exist, so this relies on
        // onCreateView having run.
        if (mIsVodTitle) {
            mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mVodTitleSearchAdapter.notifyDataSetChanged();
        } else {
            mLayoutManager.setSpanCount(getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            mLinearTitleSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cleanUpResources() {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own size parameters are not applied from a
        // container.
        View mRootView = inflater.inflate(R.layout.new_search_title_fragment, null);
        FIOSTextView mSearchMsg = (FIOSTextView) mRootView.findViewById(R.id.search_message);
        FIOSTextView mTitleType = (FIOSTextView) mRootView.findViewById(R.id.title_type);
        // The header and mode label stay in their layout default state unless the constructor
        // asked for the search message.
        if (isSearchMsgReq) {
            mSearchMsg.setVisibility(View.VISIBLE);
            mSearchMsg.setText(String.format("Results for \"%s\"", mKeyword));
            if (mIsVodTitle) {
                mTitleType.setText("ON DEMAND");
            } else {
                mTitleType.setText("ON TV");
            }
            mTitleType.setVisibility(View.VISIBLE);
        }
        RecyclerView mTitleRecyclerView = (RecyclerView) mRootView.findViewById(R.id.stf_recycler_view);
        mTitleErrorTextView = (TextView) mRootView.findViewById(R.id.error_title);

        // Uses the same column-count resource that onConfigurationChanged applies later.
        mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        mTitleRecyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.ontitle_progressBar);
        // The spinner is shown here, but every branch below hides it again before the view is
        // returned.
        mProgressBar.setVisibility(View.VISIBLE);
        mItemLoading = (LinearLayout) mRootView.findViewById(R.id.itemLoading_onlater);

        // Only the list and adapter for the current mode are created; the other pair stays null,
        // which is why every later method branches on mIsVodTitle.
        if (mIsVodTitle) {
            mVodTitleList = new ArrayList<>();
            mVodTitleSearchAdapter = new VodTitleSearchAdapter(getActivity(), mVodTitleList, true, this);
            mTitleRecyclerView.setAdapter(mVodTitleSearchAdapter);
        } else {
            mLinearTitleList = new ArrayList<>();
            mLinearTitleSearchAdapter = new LinearTitleSearchAdapter(getActivity(), mLinearTitleList, true, this);
            mTitleRecyclerView.setAdapter(mLinearTitleSearchAdapter);
        }

        // Installs the listener that resets PIN unblocks and loads more results as the user
        // scrolls.
        mTitleRecyclerView.setOnScrollListener(mScrollListener);

        // The first results arrive as a serialized KeywordSearchModel argument; they are posted to
        // the handler (what 0 = success with the model, what 1 = failure with no payload) instead
        // of being appended here, so appendTitleData runs on a later message-loop pass.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("keyword_model") != null
                && bundle.getSerializable("keyword_model") instanceof KeywordSearchModel) {
            KeywordSearchModel mKeywordSearchModel = (KeywordSearchModel) bundle.getSerializable("keyword_model");
            if (mKeywordSearchModel != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mKeywordSearchModel;
                handler.sendMessage(msg);
                mItemLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                // A null model is handled like a failed search: the handler only logs and no
                // titles are added.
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

        return mRootView;
    }

    /**
     * Two jobs: drop a PIN unblock once the unblocked item leaves the visible range, and start
     * another search when the last row comes into view.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int firstVisibleItem = 0;
            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }
            // Here the visible count comes from the RecyclerView's attached children, which can
            // include partly visible rows.
            int visibleItemCount = recyclerView.getChildCount();
            if (mIsVodTitle) {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && mVodTitleSearchAdapter != null) {
                    int positionUnblocked = mVodTitleSearchAdapter.getPositionUnblocked();
                    // The visible range runs from firstVisibleItem to firstVisibleItem +
                    // visibleItemCount - 1; for example, first 6 with 4 children covers 6..9, so
                    // an unblocked position of 12 is reset and -1 (nothing unblocked) never is.
                    if (positionUnblocked != -1 && !((positionUnblocked >= firstVisibleItem)
                            && (positionUnblocked <= (firstVisibleItem + visibleItemCount - 1)))) {
                        Message message = Message.obtain();
                        message.what = 1;
                        refreshVodTitleList();
                        isVodListCanRefresh = false;
                    }
                }
            } else {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && mLinearTitleSearchAdapter != null) {
                    int positionUnblocked = mLinearTitleSearchAdapter.getPositionUnblocked();
                    // TV mode also needs isListCanRefresh, which onPinValidationPass sets and the
                    // reset clears.
                    if (positionUnblocked != -1 && isListCanRefresh && !((positionUnblocked >= firstVisibleItem)
                            && (positionUnblocked <= firstVisibleItem + visibleItemCount - 1))) {
                        Message message = Message.obtain();
                        message.what = 1;
                        refreshTitleList();
                        isListCanRefresh = false;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Stops the parent views from taking over the touch stream while the grid scrolls;
            // getView() must be non-null, as it is while the fragment's view exists.
            final ViewParent viewParent = getView().getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
            int firstVisibleItem = 0;
            if (mLayoutManager != null) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }
            int visibleItemCount = mLayoutManager.getChildCount();
            // Unblock resets happen only while the fragment is added and not being removed; the
            // load-more check below runs regardless.
            if (isFragmentVisible()) {
                if (mIsVodTitle) {
                    if (mVodTitleSearchAdapter != null) {
                        int positionUnblocked = mVodTitleSearchAdapter.getPositionUnblocked();
                        if (positionUnblocked != -1 && !((positionUnblocked >= firstVisibleItem)
                                && (positionUnblocked <= (firstVisibleItem + visibleItemCount - 1)))) {
                            refreshVodTitleList();
                            isVodListCanRefresh = false;
                        }
                    }
                } else {

                    if (mLinearTitleSearchAdapter != null) {
                        int positionUnblocked = mLinearTitleSearchAdapter.getPositionUnblocked();
                        if (positionUnblocked != -1 && isListCanRefresh && !((positionUnblocked >= firstVisibleItem)
                                && (positionUnblocked <= firstVisibleItem + visibleItemCount - 1))) {
                            refreshTitleList();
                            isListCanRefresh = false;
                        }
                    }

                }
            }
            // Loads more once the first visible position plus the visible count reaches the total;
            // with 20 items, first visible 16 and 4 visible, 16 + 4 = 20 >= 20 triggers it, while
            // first visible 15 does not.
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            // mLoading stops repeated onScrolled calls near the end from starting parallel
            // searches.
            if (!mLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                MsvLog.v(TAG, "VIEWALL::  Last Item Wow !");
                mItemLoading.setVisibility(View.VISIBLE);
                refresh();
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment; the initial load and the search callbacks both post their results
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Cleared for success and failure alike, so the next scroll to the end can try again
            // even after a failed request.
            mLoading = false;
            switch (msg.what) {
                case 0:
                    // Messages with what 0 must carry a KeywordSearchModel in obj, because it is
                    // cast without a check.
                    MsvLog.i(TAG, "VIEWALL::keyword search onSearchSuccess: " + ((KeywordSearchModel) msg.obj).getTottitles());
                    appendTitleData(((KeywordSearchModel) msg.obj));
                    break;
                case 1:
                    MsvLog.i(TAG, "VIEWALL::keyword search onSearchFail");
                    break;
                default:
                    break;
            }
            // The main spinner is hidden after every message, whatever its type.
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Runs the same keyword search again: the Suggest uses the keyword as both its id and text,
     * with display type, type and flow taken from KEYWORD_TITLE.
     */
    private void refresh() {
        mLoading = true;
        Suggest mSuggest = new Suggest();
        mSuggest.setId(mKeyword);
        mSuggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
        mSuggest.setText(mKeyword);
        mSuggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
        mSuggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());
        KeywordSearchManager mTempSearchManager = KeywordSearchManager.getInstance();
        // The response is not applied here; both callbacks forward it to the handler, which owns
        // appending results and clearing mLoading.
        mTempSearchManager.getKeywordSearchResult(null, mSuggest, false, SearchENUM.KEYWORD_TITLE, mKeyword,
                new SearchResponseImpl() {
                    @Override
                    public void onSearchSuccess(Object o, Command command) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = o;
                        handler.sendMessage(msg);
                        // The footer and spinner are hidden right in the callback, as well as by
                        // the handler.
                        mItemLoading.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSearchFail(Object o, Command command) {

                        Message msg = Message.obtain();
                        msg.what = 1;
                        // The failure payload is attached, but the handler's what 1 branch ignores
                        // obj.
                        msg.obj = o;
                        handler.sendMessage(msg);
                        mProgressBar.setVisibility(View.GONE);
                        mItemLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only adds to the current mode's list and never clears it, so each successful load appends to
     * what is shown, then shows the error text whenever the list is still empty.
     */
    private void appendTitleData(KeywordSearchModel keywordSearchModel) {
        if (mIsVodTitle) {
            List<Vodtitle> title;
            // A null model or a null title list leaves the list unchanged, but the error
            // visibility is still updated; for example, a first load with no titles shows the
            // error and a later load of 5 titles hides it.
            if (keywordSearchModel != null) {
                title = keywordSearchModel.getVodtitles();
                if (title != null) {
                    mVodTitleList.addAll(title);
                    mVodTitleSearchAdapter.updateData(mVodTitleList);
                }
            }
            if (mVodTitleList == null || mVodTitleList.isEmpty()) {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mTitleErrorTextView != null) {
                    mTitleErrorTextView.setVisibility(View.GONE);
                }
            }
        } else {
            List<Lineartitle> title;
            if (keywordSearchModel != null) {
                title = keywordSearchModel.getLineartitles();
                if (title != null) {
                    mLinearTitleList.addAll(title);
                    mLinearTitleSearchAdapter.updateData(mLinearTitleList);
                }
            }
            if (mLinearTitleList == null || mLinearTitleList.isEmpty()) {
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
    public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
        // Remembered so onPinValidationPass can unblock exactly the item that opened the dialog.
        assetPosition = position;
        if (mIsVodTitle) {
            boolean isBlocked;
            isBlocked = ParentalControlHelper.isContentBlockedForOD(SearchUtils.getVodTitleRating(mVodTitleList.get(position)), mContext, mVodTitleList.get(position).getContenttype());
            // A blocked item opens the PIN dialog unless this exact position is already the
            // adapter's unblocked one; after a correct PIN, a second click on the same item opens
            // its details.
            if ((isBlocked) && !(position == mVodTitleSearchAdapter.getPositionUnblocked())) {
                ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity, this, false);
                pinDialog.showDialog(2);
            } else if (mTitleClickListener != null) {
                mTitleClickListener.onVodTitleClick(mKeyword, mVodTitleList.get(position));
            }
            // Resets the unblock after every click, so one correct PIN allows one open of that
            // item.
            refreshVodTitleList();
        } else {
            ImageView mWatchHereImg = (ImageView) layoutView.findViewById(R.id.imgPlay);
            ImageView mLockImage = (ImageView) layoutView.findViewById(R.id.imgLock);
            // Lock and play states are read from Boolean tags on the row's icons; unboxing needs
            // both tags to be set on the clicked view.
            boolean isLockedContent = (Boolean) mLockImage.getTag();
            boolean isPlayableContent = (Boolean) mWatchHereImg.getTag();
            boolean isBlocked;
            // Layout type 1 opens the title's details through the listener whether or not the item
            // is playable, after the same parental check.
            if (layoutType == 1) {
                isBlocked = mLinearTitleList != null && !mLinearTitleList.isEmpty()
                        && ParentalControlHelper.isLinearContentBlockedGeneric(SearchUtils.getLinearTitleRating(mLinearTitleList.get(position)), ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()));
                if (isBlocked && !(position == mLinearTitleSearchAdapter.getPositionUnblocked())) {
                    ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity, this, false);
                    pinDialog.showDialog(2);
                } else if (mTitleClickListener != null) {
                    mTitleClickListener.onLinearTitleClick(mKeyword, mLinearTitleList.get(position), true);
                }
            } else if (isPlayableContent) {
                isBlocked = mLinearTitleList != null && !mLinearTitleList.isEmpty()
                        && ParentalControlHelper.isLinearContentBlockedGeneric(SearchUtils.getLinearTitleRating(mLinearTitleList.get(position)), ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()));
                if (isBlocked && !(position == mLinearTitleSearchAdapter.getPositionUnblocked())) {
                    ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity, this, false);
                    pinDialog.showDialog(2);
                } else {
                    if (!SearchUtils.isFoldedTitle(mLinearTitleList.get(position))) {
                        launchVideo(SearchUtils.getProgramFromSearchObject(mLinearTitleList.get(position), 0));
                    } else {
                        if (mTitleClickListener != null) {
                            mTitleClickListener.onLinearTitleClick(mKeyword, mLinearTitleList.get(position), true);
                        }
                    }
                }
            } else if (isLockedContent) {
                SearchUtils.showUnsubscribedMsg(getActivity(), 1);
            }
            // Like the VOD branch, each click resets the unblocked position.
            refreshTitleList();
        }
    }

    @Override
    public void onPinValidationPass() {
        Constants.IS_UNBLOCK = true;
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

    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    private void launchVideo(Program program) {
        // The observer is initialised before the HDMI state is read; while HDMI output is
        // connected the user sees an alert and nothing plays.
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPlayer(program);
        }
    }

    /**
     * A channel is looked up only when the program has an actual service id; otherwise playback is
     * skipped and the failure is only logged.
     */
    private void launchPlayer(Program program) {
        MsvLog.d(TAG, "launchPlayer :: ");
        HydraChannel hydraChannel = null;
        if (program != null && (program.getActualServiceId() != null)) {
            hydraChannel = LiveTVUtils.getHydraChannelFromProgram(program);
        }
        // streaming live tv program
        if (hydraChannel != null) {
            // When isUSTerriotoriesPlaybackAllowed() returns true, playback is not started and an
            // unable-to-play message with the blackboard's streamable status code is shown.
            if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
                DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
            } else {
                // The channel is recorded as recently watched before live TV starts, tagged with
                // the "Dashboard" source.
                CommonUtils.setRecentlyWatchedChannel(hydraChannel);
                StartLiveTV.getInstance().startLiveTV(getActivity(), hydraChannel, false, "Dashboard");
            }
        } else {
            MsvLog.d(TAG, "Failed to stream program due to insufficient data");
        }
    }

    /**
     * Called from launchVideo as well as by the HDMI observer, and shows the HDMI alert.
     */
    @Override
    public void actionOnHdmiPlugged() {
        SearchUtils.showHdmiAlertDialog(getActivity());
    }

    /**
     * Does nothing, so a stopped playback does not restart when HDMI is disconnected.
     */
    @Override
    public void actionOnHdmiUnplugged() {
    }
}
