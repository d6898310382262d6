/*
 * Loads the featured on-demand curated category list from the service and shows it in a
 * swipe-to-refresh ListView, falling back to an error text when nothing usable comes back.
 * onActivityCreated finds the views in the host activity. onResume starts a download when no list
 * is cached or the base class reports the data as dirty, and a pull-to-refresh starts another. The
 * download runs a GetODFeaturedCuratedListCmd after a 500 ms delay with this fragment as listener.
 * onCommandSuccess or onCommandError then fills the list or shows the error, and both stop the
 * refresh spinner through mSwipeToRefreshHandler. View references are dropped in onDestroyView,
 * while the cached category list is kept.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.command.impl.GetODContentListCmd;
import com.pelvatix.fiosmobile.command.impl.GetODFeaturedCuratedListCmd;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.ui.adapter.CuratedMultidirectionalAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment to create and load the Featured OnDemand Item List
 */
public class OnDemandFeaturedFragment extends OnDemandBaseFragment implements
CommandListener, ParentalControlPinResponseListener,
SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * TAG
     */
    protected static final String CLASSTAG = "OnDemandFeaturedFragment";
    private ListView mSwipeToRefreshListView;
    private SwipeRefreshLayout mSwipeLayout;
	private CuratedMultidirectionalAdapter mCuratedListAdapter;
    private TextView mErrorTextView;
	/**
	 * The command callbacks require the fragment behind this reference to be visible.
	 * cleanUpLocalResources nulls it, after which the callbacks do nothing.
	 */
	private WeakReference<OnDemandFeaturedFragment> onDemandFeaturedFragmentWeakReference;
	private LinearLayout pBarLoading;
	/**
	 * Page number sent with each featured-list request; nothing in this class changes it from 1.
	 */
	private int pageNum = 1;
	private Activity mActivity;
	/**
	 * Last loaded list with null-content groups removed. It is kept across view destruction and
	 * reused by onResume when the data is not dirty.
	 */
	private List<CategoryGroup> mCategoryList;

	/**
	 * Instantiates a new on demand featured fragment.
	 */
    public OnDemandFeaturedFragment() {
        super();
        this.setID("od_featured");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	TrackingUtils.setCurrentPage(new OmniNames("on demand featured"));
        super.onActivityCreated(savedInstanceState);
        CommonUtils.setLaunchFromValue("on demand featured");
        TrackingHelper.trackPageLoad();
		MsvLog.i(CLASSTAG, "onActivityCreated called..................");
		// Set here before any command is started, because both callbacks ignore results while it
		// is null.
		onDemandFeaturedFragmentWeakReference = new WeakReference<OnDemandFeaturedFragment>(
        		this);
		// Errors from the view lookups are logged and not rethrown.
		try {
			initComponents();
		} catch (Exception e) {
			MsvLog.e(CLASSTAG,"exception occured while initilizating the component"+e.getMessage());
		}

        // Message 1 turns off any refresh spinner that was left on.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		MsvLog.i(CLASSTAG, "onCreate called..................");
    }

    /**
     * creates and initializes listview and errortextview.
     */
    private void initComponents() {
    	
    	mActivity = getActivity();
    	// The title is found through the host activity, so the activity layout must contain
    	// toolbar and toolbar_title.
    	FIOSTextView title=(FIOSTextView)mActivity.findViewById(com.pelvatix.fiosmobile.R.id.toolbar).findViewById(com.pelvatix.fiosmobile.R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(mContext.getResources().getString(R.string.action_bar_ondemand_featured_title));
		mSwipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.od_swipe_container); 
		mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeToRefreshListView = (ListView) mActivity.findViewById(R.id.ptr_list);
		mErrorTextView = (TextView) mActivity.findViewById(R.id.txt_list_empty);
		mSwipeToRefreshListView.setOnScrollListener(this);
		pBarLoading = (LinearLayout)mActivity.findViewById(R.id.pBar_loading);

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		MsvLog.i(CLASSTAG, "onCreateView called..................");
		return inflater.inflate(R.layout.ondemand_featured_list, container, false);
    }

    /**
     * Download Featured Content fom the service end.
     */
    private void downloadContent() {
          // A new Handler on the calling thread's looper posts the command 500 ms later. The
          // command reports back through this fragment's CommandListener methods.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                              Command cmd = new GetODFeaturedCuratedListCmd(
                                                          mContext.getString(R.string.od_categoryId_featured), pageNum,
                                                          OnDemandFeaturedFragment.this);
                              cmd.execute();
                        }
          }, 500);
    }

    /**
     * Gets the categories data and update in the list view.
     * @param categoryList the category list
     */
    protected void populateCategoriesData(List<CategoryGroup> categoryList) {
		MsvLog.i(CLASSTAG, "Inside  populateCategoriesData .....");
        // A non-empty list gets a fresh adapter on each call. A null or empty list hides the
        // ListView and shows the error text. The loading bar is hidden in both cases.
        if (categoryList != null && !categoryList.isEmpty()) {
			mErrorTextView.setVisibility(View.INVISIBLE);
			mCuratedListAdapter = new CuratedMultidirectionalAdapter(mActivity, categoryList,7);
			mSwipeToRefreshListView.setAdapter(mCuratedListAdapter);
		} else {
			mSwipeToRefreshListView.setVisibility(View.GONE);
			mErrorTextView.setVisibility(View.VISIBLE);
		}
		pBarLoading.setVisibility(View.GONE);
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
    	// Clears the child-fragment flag and stops tasks registered under the simple name of
    	// GetODContentListCmd before the local view references are released.
    	FiosTVApplication.getAppInstance().setChildFragment(false); 
		DownloadJsonTask.stopTaskByCommandName(GetODContentListCmd.class.getSimpleName());
    	cleanUpLocalResources();
		super.onDestroyView();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
    	FiosTVApplication.getAppInstance().setChildFragment(false); 
    	TrackingUtils.setCurrentPage(new OmniNames("on demand featured"));
		super.onResume();
		// Example: the first resume with no cached list hides the list and downloads. A later
		// resume after the view was recreated has a clean cache but no adapter, so it rebuilds the
		// adapter from the cached list without a request.
		if (mCategoryList == null || isDataDirty()) {
			mSwipeToRefreshListView.setVisibility(View.INVISIBLE);
			downloadContent();
		} else {
			if (mCuratedListAdapter == null) {
				populateCategoriesData(mCategoryList);
			}
		}
		// Pushes the cached list into an existing adapter and redraws it.
		if (mCuratedListAdapter != null && mCategoryList != null && !mCategoryList.isEmpty()){
			mCuratedListAdapter.setCategoryList(mCategoryList);
			mCuratedListAdapter.notifyDataSetChanged();
		}
		// Both rating flags are cleared together here. refreshPCInList below then resets the
		// adapter's unblocked position so the rows redraw.
		if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) { 
		    FiosTVApplication.setRatingUpdated(false);
		    FiosTVApplication.setParentalControlRatingUpdated(false);
		}
    	refreshPCInList();
    }

    @Override
    public void onPause() {
        // Stops the spinner before the fragment pauses.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        super.onPause();

    }

    /**
     * Clean up local resources.
     */
    public void cleanUpLocalResources() {
    	try {
    		if (mSwipeToRefreshListView != null) {
    			mSwipeToRefreshListView.setAdapter(null);
    			mSwipeToRefreshListView = null;
			}
    		onDemandFeaturedFragmentWeakReference = null;
    		mCuratedListAdapter = null;
			pBarLoading = null;
    		mActivity = null;
    	} catch ( Exception e) {
    		MsvLog.e("OnDemandFeaturedFragment" , e.getMessage());
    	}
    }

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandSuccess(com.pelvatix.fiosmobile.command.Command)
     */
    @Override
    public void onCommandSuccess(Command c) {
    	// Profile and registration results go to the base class. Other commands are handled only
    	// while the fragment is attached; handling them stops the spinner and shows the list
    	// again.
    	if (onDemandFeaturedFragmentWeakReference != null && onDemandFeaturedFragmentWeakReference.get().isVisible()) {
    		if ((c instanceof GetMsvProfileCmd)
    				|| (c instanceof GetUVRegistrationCommand)) {
    			super.onCommandSuccess(c);
    		} else if (isAdded()) {
				mSwipeToRefreshHandler.sendEmptyMessage(1);
				mSwipeToRefreshListView.setVisibility(View.VISIBLE);
    			if (c instanceof GetODFeaturedCuratedListCmd) {
    				// Records the load time and drops null-content groups before choosing between
    				// showing the list and raising the ENTITY_IS_NULL error.
    				mLastUpdatedTimeStamp = System.currentTimeMillis();
    				mCategoryList = ((GetODFeaturedCuratedListCmd) c).getCategoryList();
    				mCategoryList = removeNullContentList(mCategoryList);
    				if (mCategoryList != null && !mCategoryList.isEmpty()) {
						mErrorTextView.setVisibility(View.INVISIBLE);
						populateCategoriesData(mCategoryList);
					} else {
						onDataLoadError(new FiOSServiceException(
								FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL),
								mErrorTextView);
					}
    			}
    		}
    	}
    }

	/**
	 * Gets the category list.
	 * @return the category list
	 */
	public List<CategoryGroup> getCategoryList() {
		return mCategoryList;
	}

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandError(com.pelvatix.fiosmobile.command.Command, java.lang.Exception)
     */
    @Override
    public void onCommandError(Command c, Exception e) {
    	// Besides the profile command, only the featured-list command is handled here. With data
    	// already shown, the error appears as a toast; with no data, the error view is shown
    	// instead.
    	if (onDemandFeaturedFragmentWeakReference != null && onDemandFeaturedFragmentWeakReference.get().isVisible()) {
    		if(isAdded()){
			mSwipeToRefreshListView.setVisibility(View.VISIBLE);
    		if (c instanceof GetMsvProfileCmd) {
    			super.onCommandError(c, e);
    		} else {
    			if (c instanceof GetODFeaturedCuratedListCmd) {
    				if (pBarLoading != null) {
    					pBarLoading.setVisibility(View.GONE);
    				}
    				mSwipeToRefreshHandler.sendEmptyMessage(1);
    				if (mCategoryList != null && !mCategoryList.isEmpty()) {
    					showErrorToast(e);
    				} else {
    					onDataLoadError(e, mErrorTextView);
    				}
    			}
    		}
    		}
    	}
    }

    /**
     * After a successful PIN check the adapter redraws so its rows reflect the new state.
     */
    @Override
    public void onPinValidationPass() {
    	super.onPinValidationPass();
    	if (mCuratedListAdapter != null) {
			mCuratedListAdapter.notifyDataSetChanged();
    	}
    }

    @Override
    public void onPinValidationFail() {
    	super.onPinValidationFail();
    }
    
	@Override
	public void onRefresh() {
		// Resets the spinner, starts a new download and then turns the spinner back on. It stays
		// on until a success or error callback sends message 1.
		mSwipeLayout.setRefreshing(false);
		downloadContent();
		mSwipeLayout.setColorScheme(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
		mSwipeLayout.setRefreshing(true);
		refreshPCInList();
	}

	/**
	 * Clears the adapter's unblocked position and redraws so every row reflects the reset.
	 */
	public void refreshPCInList() {
		if (mCuratedListAdapter != null) {
			mCuratedListAdapter.resetPositionUnblocked();
			mCuratedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when a parent row is marked unlocked (not -1) and the adapter allows a
		// refresh. When that row leaves the range firstVisibleItem to firstVisibleItem +
		// visibleItemCount - 1, the unlock is reset once and further refreshes are turned off.
		// Example: with rows 3 to 6 visible, an unlocked row 2 triggers the reset.
		if (mCuratedListAdapter != null && mCuratedListAdapter.getUnLockedParentPos() != -1 && mCuratedListAdapter.isListCanRefresh()) {
			if (mCuratedListAdapter.getUnLockedParentPos() < firstVisibleItem || mCuratedListAdapter.getUnLockedParentPos() > firstVisibleItem+visibleItemCount-1) {
				mCuratedListAdapter.resetPositionUnblocked();
				mCuratedListAdapter.notifyDataSetChanged();
				mCuratedListAdapter.setListCanRefresh(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(CLASSTAG, "onScrollStateChanged");
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Message 1 turns the refresh
	 * spinner off, but only while the ListView reference is still set, since cleanUpLocalResources
	 * nulls it.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mSwipeToRefreshListView != null) {
					mSwipeLayout.setRefreshing(false);
				}
			}
			super.handleMessage(msg);
		}
	};
}
