/*
 * Shows a dashboard card with a horizontal list of recently watched channels and plays the one the
 * user picks. onActivityCreated runs initComponents, which wires the views and adapter, gets a
 * DashBoard from RecentWatchedDashBoard and calls fetchCachedData; that either shows the cached
 * list or asks RecentWatchedDataManager to fetch, whose answer comes back through
 * updateDataToDashBoard. A click on a blocked item opens a PIN dialog, and onPinValidationPass
 * marks that position unblocked in the adapter. Handler messages with what 1 go out when an
 * unblocked item scrolls off screen or another item is clicked. The Blackboard listener is added
 * on each resume and removed on destroy, and a home-status change triggers a refetch.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.RecentWatchedDashBoard;
import com.pelvatix.fiosmobile.manager.RecentWatchedDataManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.adapter.RecentlyWatchedListAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.List;

public class RecentlyWatchedFragment extends Fragment implements DashBoardDataUpdateListener,
		SwipeRefreshLayout.OnRefreshListener, BlackboardListener,
		ParentalControlPinResponseListener, ParentalControlInListRefreshable {

	protected static final String TAG = "RecentlyWatchedFragment";

	private RelativeLayout mErrorLayout;

	private TextView mTitle;

	private TextView mErrorTitle;

	private TextView mErrTextView;

	private ProgressBar mProgressBar;

	private Button mWatchNow;

	private RecyclerView recentlyWatchedListView;


	private RecentlyWatchedListAdapter mRecentlyWatchedListAdapter;

	private LinearLayoutManager mLinearLayoutManager;

	private DashBoard mRecentWatchedDataManager;
	/**
	 * Current list of channels. It is filled from the manager's cache or from a fetch result, and
	 * click positions index into it directly.
	 */
	List<HydraChannel> updatedHydraChannelrogramList;
	private Button mSeeAllBtn;

	private Activity mActivity;

	private HydraChannel channelClicked;


	/**
	 * Receives what-1 messages. It is null when the no-argument constructor is used, so every send
	 * checks for null first.
	 */
	private Handler mPcHandler;

	/**
	 * Position of the last clicked item. onPinValidationPass marks this position unblocked once
	 * the PIN is accepted.
	 */
	private int assetPosition;

	private int fragmentPosition;

	/**
	 * Set true after a PIN pass and false when the unblocked item scrolls out of view while a
	 * handler is present.
	 */
	private boolean isListCanRefresh;

	private ImageView mVmsHelpIcon;

	/**
	 * Toggled by taps on the help icon and cleared when the popup is dismissed, so the next tap
	 * opens it again.
	 */
	private boolean isVmsHelpPopupShowing = false;

	private TextView mRefreshButton;

	/**
	 * Read from the fragment arguments in onCreateView; it decides whether the help icon may get
	 * its click listener.
	 */
	private boolean isFirstFragment = false;

	public int getFragmentPosition() {
		return fragmentPosition;
	}

	public void setFragmentPosition(int fragmentPosition) {
		this.fragmentPosition = fragmentPosition;
	}

	public RecentlyWatchedFragment() {

	}

	public RecentlyWatchedFragment(Handler pcHandler) {
		mPcHandler = pcHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Requires an arguments bundle: getArguments() returns null when none was set, and this
		// line would then throw.
		isFirstFragment = getArguments().getBoolean("is_first_fragment");
		return inflater.inflate(R.layout.recently_watched_fragment, container, false);
	}

	/**
	 * A channel counts as unsubscribed when its afsId is not in the subscribed channel list.
	 */
	public boolean isUnSubscribedChannel(HydraChannel liveTV) {
		return !HydraAuthManagerUtils.getSubscribedChannelList().contains(liveTV.getAfsId());
	}

	private void showUnsubscribedMsg() {
		String title = null;
		String msg = null;

		// Title and message come from the error catalog under this code; if no entry exists, both
		// stay null.
		FiosError error = AppUtils.getErrorObject("FM0125");
		if (error != null) {
			title = error.getErrorTitle();
			msg = error.getErrorMessage();
		}

		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(
				getActivity());
		if (this != null) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();
		// The listener returns true for every key, so the dialog consumes all key events, and the
		// back key also dismisses it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK)
					dialog.dismiss();
				return true;
			}
		});
	}

	@Override
	public void refreshPCInList() {
		if (mRecentlyWatchedListAdapter != null) {
			mRecentlyWatchedListAdapter.resetPositionUnblocked();
			mRecentlyWatchedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached before initComponents because the adapter, the click handlers and the data fetch
		// all use mActivity.
		mActivity = getActivity();

		initComponents();
	}

	/**
	 * The parent fragment must be a DashBoardFragment, or the cast in this listener throws.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
			((DashBoardFragment) getParentFragment()).getDashboardAdapter()
					.refreshPreviousCard(fragmentPosition);
			assetPosition = position;
			CommonUtils.setLaunchFromValue("recently watched");

			// Reads from the current list without a bounds check, so the position must come from
			// the list the adapter is showing.
			channelClicked = updatedHydraChannelrogramList
					.get(position);

			// Blocked content is checked against the program's TV and movie ratings and whether it
			// is a TV show.
			if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
					channelClicked.getProgram().getTvrat(),
					channelClicked.getProgram().getMprat(),
					channelClicked.getProgram().isTvShow(), mActivity)) {
				// A blocked item plays without a PIN only when it is the position already
				// unlocked. Otherwise the PIN dialog opens, and its result comes back through
				// onPinValidationPass or onPinValidationFail on this fragment.
				if (position != mRecentlyWatchedListAdapter
						.getPositionUnblocked()) {
					ParentalControlPinDialog dialog = new ParentalControlPinDialog(
							mActivity, RecentlyWatchedFragment.this, false);
					dialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
				} else {
					// Outside the home, unsubscribed channels show the FM0125 message instead of
					// playing. Inside the home, every channel plays.
					Blackboard.getInstance();
					if (!Blackboard.isDeviceInHome()) {
						if (isUnSubscribedChannel(channelClicked)) {
							showUnsubscribedMsg();
						} else {
							startPlayVideo(channelClicked);
						}
					} else {
						startPlayVideo(channelClicked);
					}
				}
			} else {
				Blackboard.getInstance();
				if (!Blackboard.isDeviceInHome()) {
					if (isUnSubscribedChannel(channelClicked)) {
						showUnsubscribedMsg();
					} else {
						startPlayVideo(channelClicked);
					}
				} else {
					startPlayVideo(channelClicked);
				}
			}
			// Clicking any item other than the unlocked one notifies the handler. For example,
			// with position 2 unlocked, a click on 0 sends what 1 and a click on 2 sends nothing.
			if (position != mRecentlyWatchedListAdapter.getPositionUnblocked()) {
				if (mPcHandler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					mPcHandler.sendEmptyMessage(msg.what);
				}

			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (R.id.vms_help == view.getId()) {
				if (!isVmsHelpPopupShowing) {
					isVmsHelpPopupShowing = true;
					showVmsStreamingHelpPopup(view);
				} else {
					isVmsHelpPopupShowing = false;
				}
			}
		}
	};


	/**
	 * mActivity must be a HomeActivity, or this cast throws.
	 */
	protected void startPlayVideo(HydraChannel channelClicked) {
		((HomeActivity) mActivity).watchHere(channelClicked, false,"recently watched");
	}

	/**
	 * Initialize UI elements
	 */
	private void initComponents() {
		// View All Button
		mSeeAllBtn = (Button) getView().findViewById(R.id.view_all_btn);
		// The View All button and the Watch Now button launch the same "WN" screen.
		mSeeAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((HomeActivity) mActivity).launchFragmentBasedOnKey("WN", null);
			}
		});

		mProgressBar = (ProgressBar) getView().findViewById(R.id.prograssbar);
		mErrorLayout = (RelativeLayout) getView().findViewById(R.id.errorLayout_lay);
		mErrorLayout.setVisibility(View.GONE);
		mSeeAllBtn.setVisibility(View.VISIBLE);
		mWatchNow = (Button)getView().findViewById(R.id.tvlisting);
		mWatchNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((HomeActivity) mActivity).launchFragmentBasedOnKey("WN", null);
			}
		});

		mErrorTitle = (TextView) getView().findViewById(R.id.onnow_errTitle);
		mErrTextView = (TextView) getView().findViewById(R.id.onnow_errText);


		recentlyWatchedListView = (RecyclerView) getView().findViewById(R.id.recently_watched_listview_id);
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		recentlyWatchedListView.setLayoutManager(mLinearLayoutManager);
		// Horizontal orientation makes the card a side-scrolling row.
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mTitle = (TextView) getView().findViewById(R.id.header_title);
		mTitle.setText(getActivity().getResources().getString(R.string.recently_watched_title));

		// The adapter gets the same handler, so it can send the same what-1 messages the fragment
		// does.
		mRecentlyWatchedListAdapter = new RecentlyWatchedListAdapter(mActivity,mPcHandler);
		recentlyWatchedListView.setAdapter(mRecentlyWatchedListAdapter);

		recentlyWatchedListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// The visible range runs from firstVisibleItem to firstVisibleItem plus
				// visibleItemCount minus 1. For example, first 3 and count 4 give 3 to 6, so an
				// unlocked position of 2 counts as scrolled out and the handler is told.
				int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = recyclerView.getChildCount();
				mLinearLayoutManager.getItemCount();
				int p = mRecentlyWatchedListAdapter.getPositionUnblocked();
				// Unblocked item scrolled out of view
				if ((p != -1)
						&& ((p < firstVisibleItem) || (p > firstVisibleItem
						+ visibleItemCount - 1))) {
					if (mPcHandler != null) {
						Message msg = Message.obtain();
						msg.what = 1;
						mPcHandler.sendEmptyMessage(msg.what);
						isListCanRefresh = false;
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				// State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the same out-of-view check
				// also runs when the user starts dragging.
				if (1 == newState) {
					int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
					int visibleItemCount = recyclerView.getChildCount();
					mLinearLayoutManager.getItemCount();
					int p = mRecentlyWatchedListAdapter.getPositionUnblocked();
					if ((p != -1)
							&& ((p < firstVisibleItem) || (p > firstVisibleItem
							+ visibleItemCount - 1))) {
						if (mPcHandler != null) {
							Message msg = Message.obtain();
							msg.what = 1;
							mPcHandler.sendEmptyMessage(msg.what);
						}
					}
				}
			}
		});


		mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
		// In both branches the icon ends up GONE. The click listener is attached only for a
		// quantum user on the first fragment.
		if(VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon!=null && isFirstFragment) {
			mVmsHelpIcon.setVisibility(View.GONE);
			mVmsHelpIcon.setOnClickListener(mOnClickListener);
		}else{
			if(mVmsHelpIcon!=null)
			mVmsHelpIcon.setVisibility(View.GONE);
		}

		// Pins the View All button to the right edge of its RelativeLayout parent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.view_all_btn).getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getView().findViewById(R.id.view_all_btn).setLayoutParams(params);

		// The code after this line expects the returned DashBoard to be a
		// RecentWatchedDataManager; fetchCachedData and onRefresh check this with instanceof
		// before casting.
		DashBoardDataManager datashboardManager = new RecentWatchedDashBoard();
		mRecentWatchedDataManager = datashboardManager.getDashBoard();

		fetchCachedData();

	}

	/**
	 * Refetches when there is no cached list or the manager reports newer data, and shows the
	 * progress bar until updateDataToDashBoard hides it. The updated flag is cleared right after
	 * the request, so later resumes reuse the cache. When neither condition holds, the cached list
	 * goes straight to the adapter.
	 */
	private void fetchCachedData() {
		if (mRecentWatchedDataManager instanceof RecentWatchedDataManager) {
			updatedHydraChannelrogramList = ((RecentWatchedDataManager) mRecentWatchedDataManager).getUpdatedHydraChannelrogramList();
		}

		if (updatedHydraChannelrogramList == null || ((RecentWatchedDataManager)mRecentWatchedDataManager).isRecentWatchedDataUpdated()) {
            mProgressBar.setVisibility(View.VISIBLE);
			if (mRecentWatchedDataManager instanceof RecentWatchedDataManager) {
                ((RecentWatchedDataManager) mRecentWatchedDataManager).fetchUpdatedChannelProgramList(mActivity, RecentlyWatchedFragment.this);
                ((RecentWatchedDataManager) mRecentWatchedDataManager).setRecentWatchedDataUpdated(false);
			}
		}else{
            Blackboard.getInstance();
            postDataToUI(Blackboard.isDeviceInHome());
        }
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first, which comes right after the call made
		// from initComponents.
		fetchCachedData();
		Blackboard.getInstance().addListener(this);

		if (mRecentlyWatchedListAdapter != null) {
			// Coming back to the screen blocks any item unlocked earlier again.
			refreshPCInList();
		}
	}

	/**
	 * Event callbacks from DashBoardDataManager
	 */
	@Override
	public void updateDataToDashBoard(Message msg) {
		// arg1 holds the result: 0 is success with the list in obj, 2 means no data, and 1 is a
		// failure with an Exception in obj. The list view is made visible first, and the error
		// paths hide it again.
		recentlyWatchedListView.setVisibility(View.VISIBLE);
		if (msg.arg1 == 0) {
			hideErrorLayout();
			// Unchecked cast: obj must hold a List of HydraChannel when arg1 is 0.
			updatedHydraChannelrogramList = (List<HydraChannel>) msg.obj;
			if (updatedHydraChannelrogramList == null
					|| updatedHydraChannelrogramList.isEmpty()) {
					showNoRecentWatchError();
			} else {
				Blackboard.getInstance();
				postDataToUI(Blackboard.isDeviceInHome());
			}

		} else if (msg.arg1 == 2) {
			showNoRecentWatchError();

		} else if (msg.arg1 == 1) {
			// After a failure, a full error layout appears only when nothing is shown yet;
			// otherwise a toast appears and the old list stays.
			String errorMessage = CommonUtils.getErrorMessage(mActivity, (Exception) msg.obj);
			if (updatedHydraChannelrogramList == null
					|| updatedHydraChannelrogramList.isEmpty()) {
				showErrorMessage(errorMessage);
			} else {
				showErrorToast(errorMessage);

			}

		}

		// The progress bar is hidden whatever the result.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

	}


	/**
	 * Sends a non-empty list to the adapter and shows View All, or shows the empty-state layout
	 * when the list is null or empty.
	 */
	private void postDataToUI(boolean isDeviceInHome) {
		if (updatedHydraChannelrogramList == null
				|| updatedHydraChannelrogramList.isEmpty()) {
			showNoRecentWatchError();
		} else {
			mRecentlyWatchedListAdapter.setRecentWatchedList(updatedHydraChannelrogramList);
			mErrorLayout.setVisibility(View.GONE);
			mSeeAllBtn.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onRefresh() {
		// Unlike fetchCachedData, this fetches no matter what the cache holds, then re-blocks any
		// unlocked item.
		if (mRecentWatchedDataManager instanceof RecentWatchedDataManager) {
			((RecentWatchedDataManager) mRecentWatchedDataManager).fetchUpdatedChannelProgramList(mActivity, this);
            ((RecentWatchedDataManager)mRecentWatchedDataManager).setRecentWatchedDataUpdated(false);
		}
		refreshPCInList();

	}

	@Override
	public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
		// Subscription gating and playback depend on the home status, so a change refetches the
		// list.
		onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the addListener made in onResume.
		Blackboard.getInstance().removeListener(this);
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener#onPinValidationPass()
	 */
	@Override
	public void onPinValidationPass() {
		if (mRecentlyWatchedListAdapter != null) {
			// Unlocks the clicked item so the next click on it plays at once, and tells the parent
			// dashboard which card holds the unlocked item.
			mRecentlyWatchedListAdapter.setPositionUnblocked(assetPosition);
			mRecentlyWatchedListAdapter.notifyDataSetChanged();
			isListCanRefresh = true;
			((DashBoardFragment) getParentFragment())
					.getDashboardAdapter().setUnblockedPosition(fragmentPosition);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener#onPinValidationFail()
	 */
	@Override
	public void onPinValidationFail() {
		MsvLog.i(TAG, "onPinValidationFail");
	}

	/**
	 * Shows the generic dashboard error strings and hides the list, Watch Now and View All.
	 */
	private void showErrorMessage(String errorMessage) {
		recentlyWatchedListView.setVisibility(View.GONE);
		mErrTextView.setText(mActivity.getResources().getString(
				R.string.dashboard_error_message));
		mProgressBar.setVisibility(View.GONE);
		mErrorTitle.setText(mActivity.getResources().getString(R.string.dashboard_error));
		mWatchNow.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		mSeeAllBtn.setVisibility(View.GONE);
	}

	/**
	 * Update No recent watch error
	 */
	private void showNoRecentWatchError() {
		// Empty-state view. Watch Now stays visible so the user can open the "WN" screen from
		// here.
		recentlyWatchedListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mWatchNow.setVisibility(View.VISIBLE);
		mErrorTitle.setText(mActivity.getResources().getString(R.string.no_recent_watched_error_title));
		mErrTextView.setText(mActivity.getResources().getString(R.string.no_recent_watched_error_msg));

		mErrorLayout.setVisibility(View.VISIBLE);
		mSeeAllBtn.setVisibility(View.GONE);

	}

	/**
	 * Hide ErrorLayout
	 */
	private void hideErrorLayout() {
		mErrorLayout.setVisibility(View.GONE);

	}



	private void showErrorToast(String errorMessage) {
		// Toasts only a non-empty message, and only while an activity is attached.
		if (errorMessage != null && !errorMessage.isEmpty() && mActivity != null) {
			Toast.makeText(mActivity,errorMessage, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Redraws the list but, unlike refreshPCInList, leaves the unlocked position as it is.
	 */
	public void refreshData() {
		if (mRecentlyWatchedListAdapter != null) {
			mRecentlyWatchedListAdapter.notifyDataSetChanged();
		}
	}

    /**
     * To show VMS Streaming Help Popup
     *
     * @param view anchor view
     */
    private void showVmsStreamingHelpPopup(View view) {
        VMSHelpData data;
        // Local streaming picks DS_VMS. Cloud streaming picks DS_INH_CLD inside the home or
        // DS_OOH_CLD outside it.
        boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		Blackboard.getInstance();
		boolean inHome = Blackboard.isDeviceInHome();
        if (!isPlayFromCloud) {
            data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
        } else {
            if (inHome) {
                data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
            } else {
                data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
            }
        }
        final VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, data, false);
        vmsHelpPopupWindow.createPopUpWindow(view);
        // Clearing the flag on dismiss keeps the help icon's toggle in step with the popup.
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isVmsHelpPopupShowing = false;
            }
        });
    }

}
