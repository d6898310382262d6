/*
 * Shows a list of related titles for one listing in a RecyclerView, as a grid on extra-large
 * tablets or as a horizontal row otherwise. The list comes from saved state, then from the host
 * TvListingDetailActivity's cached list, and only if both are null from a
 * GetLinearMoreLikeThisJsonCmd run with the stored id. Command callbacks are wrapped in Messages
 * for a Handler created with the fragment, and the UI is updated in handleMessage. Tapping a title
 * whose rating parental control blocks asks for a PIN, and a passed PIN marks that adapter
 * position as unblocked; other taps open DirectSearchActivity with a title keyword search. The
 * unblocked position is cleared again on resume, on a tap on another title, and when it scrolls
 * out of view.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetLinearMoreLikeThisJsonCmd;
import com.pelvatix.fiosmobile.data.LinearMoreLikeThisItem;
import com.pelvatix.fiosmobile.data.LinearMoreLikeThisParent;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.adapter.LinearMoreLikeThisAdapter;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.Serializable;
import java.util.List;

public class LinearMoreLikeThisFragment extends BaseFragment implements CommandListener, OnDBItemClickListener {

    /**
     * Tag used for the log lines written by this class.
     */
    private static final String TAG = LinearMoreLikeThisFragment.class.getSimpleName();
    private RelativeLayout mLinearMoreLikeThisParentLayout;
    private RecyclerView mLinearMoreLikeThisRecycler;
    /**
     * Holds either a GridLayoutManager or a horizontal LinearLayoutManager, chosen by
     * setSpanValue; the scroll listener reads the first visible position from it.
     */
    private LinearLayoutManager mWatchNowLayoutManager;
    /**
     * Last parent object delivered by the download command; its titles become the item list.
     */
    private LinearMoreLikeThisParent mLinearMoreLikeThisParent;
    private LinearMoreLikeThisAdapter moreLikeThisAdapter;
    /**
     * Null means nothing has been loaded yet, which triggers a download; an empty list means a
     * load found nothing, which shows the no-data text instead.
     */
    private List<LinearMoreLikeThisItem> mLinearMoreLikeThisItemList;
    /**
     * Message.what codes passed from the command callbacks to mUpdateUiHandler.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;
    private TextView mNoDataTextView;
    private View mProgressbar;
    /**
     * Id passed to GetLinearMoreLikeThisJsonCmd; set by the one-argument constructor or restored
     * from saved state.
     */
    private String mFiosId;

    /**
     * Constructor
     */
    public LinearMoreLikeThisFragment() {

    }

    /**
     * Constructor
     * 
     * @param fiosId
     *            fios id string
     */
    public LinearMoreLikeThisFragment(String fiosId) {
        // The framework recreates fragments through the no-argument constructor, so this value
        // only survives recreation because onSaveInstanceState stores it under "fios id".
        mFiosId = fiosId;
    }

    /**
     * Delivers command results to the UI thread.
     */
    Handler mUpdateUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object carries the command that finished.
            Command c = (Command) msg.obj;
            if (msg.what == SUCCESS) {
                updateUIOnCommandSuccess(c);
            } else if (ERROR == msg.what) {
                updateUIOnCommandError(c);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is set before super.onCreate and set again in onActivityCreated.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.linear_more_like_this_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        if (savedInstanceState != null) {
            // Unchecked cast; the value was stored as a Serializable in onSaveInstanceState.
            mLinearMoreLikeThisItemList = (List<LinearMoreLikeThisItem>) savedInstanceState
                    .getSerializable("recommendation list");
            // An id given through the constructor takes precedence over the saved one.
            if (mFiosId == null) {
                mFiosId = savedInstanceState.getString("fios id");
            }
        }
        // Falls back to the list cached on the host activity, which updateUIOnCommandSuccess fills
        // after a non-empty download.
        if (mLinearMoreLikeThisItemList == null && getActivity() instanceof TvListingDetailActivity) {
            mLinearMoreLikeThisItemList = ((TvListingDetailActivity) getActivity()).getmMoreLikeThisList();
        }
        // Views and the adapter must exist before the branch below touches mNoDataTextView and
        // calls setRecommendedData.
        initComponents();
        // Three cases: a null list starts a download, a non-empty list fills the adapter, and an
        // empty list shows the no-data text without a new request.
        if (mLinearMoreLikeThisItemList == null) {
            downloadContent();
        } else if (!mLinearMoreLikeThisItemList.isEmpty()) {
            mNoDataTextView.setVisibility(View.GONE);
            setRecommendedData();
        } else {
            mNoDataTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the list to the adapter again and clears any PIN unlock, so a title unblocked
        // before leaving is blocked again on return.
        setRecommendedData();
        resetPCList();
    }

    private void downloadContent() {

        // The progress bar is hidden again by both the success and the error handler.
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.VISIBLE);
        }
        // The fragment itself is the listener, so results come back through onCommandSuccess or
        // onCommandError.
        final Command cmd = new GetLinearMoreLikeThisJsonCmd(this, mFiosId);
        cmd.execute();
    }

    private void setRecommendedData() {
        // Does nothing for a null or empty list; callers that show the empty state handle that
        // case themselves.
        if (mLinearMoreLikeThisItemList != null && !mLinearMoreLikeThisItemList.isEmpty()) {
            mLinearMoreLikeThisRecycler.setVisibility(View.VISIBLE);
            // The adapter only receives the list while the no-data view still exists; once
            // onDestroyView sets it to null the adapter is not updated.
            if (mNoDataTextView != null) {
                mNoDataTextView.setVisibility(View.GONE);
                moreLikeThisAdapter.setMoreLikeThisItemList(mLinearMoreLikeThisItemList);
                moreLikeThisAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initComponents() {
        // Views are looked up through the activity rather than the fragment's own view, so these
        // ids must be in the activity's hierarchy once this fragment's layout is attached.
        mLinearMoreLikeThisParentLayout = (RelativeLayout) getActivity().findViewById(
                R.id.linear_more_like_this_parent_layout);
        mLinearMoreLikeThisRecycler = (RecyclerView) getActivity()
                .findViewById(R.id.linear_more_like_this_recycler);
        mProgressbar = getActivity().findViewById(R.id.progress_bar);
        mNoDataTextView = (TextView) getActivity().findViewById(R.id.no_result_txtview);
        // A new adapter is built each time; this fragment is its click listener, so taps land in
        // onDBItemClick.
        moreLikeThisAdapter = new LinearMoreLikeThisAdapter(mContext, this);
        setSpanValue();
        mLinearMoreLikeThisRecycler.setAdapter(moreLikeThisAdapter);
        // The listener clears the PIN unlock when the unlocked item leaves the visible range.
        mLinearMoreLikeThisRecycler.setOnScrollListener(mScrollListener);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onActivityCreated.
        outState.putSerializable("recommendation list", (Serializable) mLinearMoreLikeThisItemList);
        outState.putString("fios id", mFiosId);
    }

    @Override
    public void onDestroyView() {
        // Asks DownloadJsonTask to stop tasks registered under this command's simple class name,
        // since the views the result would update are going away.
        DownloadJsonTask.stopTaskByCommandName(GetLinearMoreLikeThisJsonCmd.class.getSimpleName());
        mNoDataTextView = null;
        mLinearMoreLikeThisParentLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onCommandSuccess(final Command c) {
        // Callbacks may arrive off the UI thread, so the command is wrapped in a Message and
        // handled in mUpdateUiHandler.
        final Message message = new Message();
        message.what = SUCCESS;
        message.obj = c;
        mUpdateUiHandler.sendMessage(message);
    }

    @Override
    public void onCommandError(final Command c, final Exception e) {
        final Message message = new Message();
        message.what = ERROR;
        message.obj = c;
        // The exception is not forwarded; the handler only receives the command.
        mUpdateUiHandler.sendMessage(message);
    }

    /**
     * @param c
     *            cmd
     */
    private void updateUIOnCommandSuccess(final Command c) {

        // Results that arrive while the fragment is not visible are dropped, leaving the current
        // list as it is.
        if (isVisible()) {
            if (c instanceof GetLinearMoreLikeThisJsonCmd) {
                if (mProgressbar != null) {
                    mProgressbar.setVisibility(View.GONE);
                }
                mLinearMoreLikeThisParent = ((GetLinearMoreLikeThisJsonCmd) c).getMoreLikeThisParent();
            }

            // Titles are read from the last stored parent, also when the command is of another
            // type.
            mLinearMoreLikeThisItemList = mLinearMoreLikeThisParent.getTitles();
            if (mLinearMoreLikeThisItemList != null && !mLinearMoreLikeThisItemList.isEmpty()) {
                // Caches the non-empty list on the host activity so a recreated fragment reuses it
                // in onActivityCreated instead of downloading again.
                if (getActivity() instanceof TvListingDetailActivity) {
                    ((TvListingDetailActivity) getActivity()).setmMoreLikeThisList(mLinearMoreLikeThisItemList);
                }
                setRecommendedData();
            } else {
                // A null or empty title list hides the recycler and shows the no_data_available
                // string.
                mLinearMoreLikeThisRecycler.setVisibility(View.GONE);
                if (mNoDataTextView != null) {
                    mNoDataTextView.setVisibility(View.VISIBLE);
                    final String message = getString(R.string.no_data_available);
                    mNoDataTextView.setText(message);
                }
            }
        }
    }

    /**
     * @param c
     *            cmd
     */
    private void updateUIOnCommandError(final Command c) {

        // Errors are only handled for this command type while the fragment is visible, and they
        // show the same no-data message as an empty result.
        if (isVisible() && c instanceof GetLinearMoreLikeThisJsonCmd) {
            if (mProgressbar != null) {
                mProgressbar.setVisibility(View.GONE);
            }
            if (mNoDataTextView != null) {
                mNoDataTextView.setVisibility(View.VISIBLE);
                final String message = getString(R.string.no_data_available);
                mNoDataTextView.setText(message);
            }
        }
    }

    /**
     * Grid on extra-large tablets, horizontal list otherwise.
     */
    private void setSpanValue() {
        // The grid also requires the parent layout to have been found. Example: on an extra-large
        // tablet in landscape the grid has 5 columns, in portrait 3; if the recycler is null no
        // layout manager is set.
        if (mLinearMoreLikeThisParentLayout != null && FiosTVApplication.isXlargeTablet()) {
            mWatchNowLayoutManager = new GridLayoutManager(getActivity(),
                    AppUtils.isLandscapeMode(getActivity()) ? 5
                            : 3);
            mLinearMoreLikeThisRecycler.setLayoutManager(mWatchNowLayoutManager);
        } else if (mLinearMoreLikeThisRecycler != null) {
            mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
            mWatchNowLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mLinearMoreLikeThisRecycler.setLayoutManager(mWatchNowLayoutManager);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager on rotation so the column count follows the new orientation,
        // while the adapter and its data are kept.
        setSpanValue();
    }

    @Override
    public void onDBItemClick(final int layoutType, final View layoutView, final int position) {
        // Position the user unlocked with a PIN; the scroll listener treats -1 as no unlocked
        // position.
        final int value = moreLikeThisAdapter.getPositionUnblocked();
        final LinearMoreLikeThisItem item = mLinearMoreLikeThisItemList.get(position);

        // Tapping any other item first re-blocks the previously unlocked one.
        if (position != value) {
            moreLikeThisAdapter.resetPositionUnblocked();
            moreLikeThisAdapter.notifyDataSetChanged();
        }

        // A PIN is asked for only when the rating is blocked and the title is not the one already
        // unlocked. Example: with item 4 unlocked, tapping 4 goes straight to search, while
        // tapping blocked item 6 re-blocks 4 and opens the PIN dialog.
        if (item != null
                && ParentalControlHelper.isContentBlockedWatchNowOrTVL(item.getMparating(), item.getTvrating(),
                        ParentalControlHelper.isTVContent(item.getConttype()), mContext.getApplicationContext())
                && position != value) {
            new ParentalControlPinDialog(mActivity, new ParentalControlPinResponseListener() {

                @Override
                public void onPinValidationPass() {
                    // Passing the PIN only marks this position as unblocked; nothing opens until
                    // the title is tapped again.
                    moreLikeThisAdapter.setPositionUnblocked(position);
                    moreLikeThisAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPinValidationFail() {
                    MsvLog.i(TAG, "onPinValidationFail");
                }
            }, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
        } else {
            // Reached for unblocked titles and for the title already unlocked.
            HydraAnalytics.getInstance().logMLTPostersClicked("MLT clicked");
            final Suggest suggest = new Suggest();
            // The title serves as both the id and the display text of the suggestion.
            suggest.setId(item.getTitle());
            suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
            suggest.setText(item.getTitle());
            suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
            suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());

            final Intent intent = new Intent(getActivity(), DirectSearchActivity.class);
            intent.putExtra("clicked suggestion", suggest);
            intent.putExtra("clicked suggestion_type", SearchENUM.KEYWORD_TITLE);
            intent.putExtra("AddToHistory", false);
            startActivity(intent);
        }

    }

    /**
     * Clears the unlocked position and redraws, so blocked titles show as blocked again.
     */
    private void resetPCList() {
        if (null != moreLikeThisAdapter) {
            moreLikeThisAdapter.resetPositionUnblocked();
            moreLikeThisAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-blocks the unblocked item once it scrolls out of view.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            int firstVisibleItem;
            // Both branches call the same method; the grid branch only adds a cast, since
            // GridLayoutManager extends LinearLayoutManager.
            if (mWatchNowLayoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager).findFirstVisibleItemPosition();
            } else {
                firstVisibleItem = mWatchNowLayoutManager.findFirstVisibleItemPosition();
            }
            // The child count stands in for the number of visible items, giving the range
            // firstVisibleItem to firstVisibleItem + count - 1.
            int visibleItemCount = recyclerView.getChildCount();
            // This check only runs when the user starts dragging.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState && null != moreLikeThisAdapter) {
                int positionUnblocked = moreLikeThisAdapter.getPositionUnblocked();

                // Example: with first visible 3 and 4 children the range is 3 to 6, so an unlocked
                // position 8 is reset while 5 stays unlocked.
                if (positionUnblocked != -1
                        && (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem
                                + visibleItemCount - 1))) {
                    resetPCList();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs the same out-of-range check on every scroll step, not only when a drag starts.
            int firstVisibleItem;
            if (mWatchNowLayoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager).findFirstVisibleItemPosition();
            } else {
                firstVisibleItem = mWatchNowLayoutManager.findFirstVisibleItemPosition();
            }
            int visibleItemCount = recyclerView.getChildCount();
            if (mWatchNowLayoutManager != null) {
                int positionUnblocked = moreLikeThisAdapter.getPositionUnblocked();
                if (positionUnblocked != -1
                        && (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem
                                + visibleItemCount - 1))) {
                    resetPCList();
                }
            }
        }
    };
}
