/*
 * Shows the user's library as seven horizontal rows: downloaded, rented movies, rented shows,
 * purchased movies, purchased shows, Uv and Dma. Each row is filled from a database cursor by
 * updateUI. On start the fragment registers its receivers and then does one of three things: it
 * runs sign-on if the user is logged out, asks for a refresh when the stored table data is stale,
 * or draws the rows at once. A refresh runs in this order: updateList, then sign-on through
 * ssoHandler, then loadPurchaseList, which starts a sync service; the service's completion
 * broadcast reaches onBroadcastReceived, which calls updateUI again. Shared state is the single
 * cursor field, the per-row counts that decide the empty-list message, and each adapter's
 * unblocked-item index, which the scroll handlers and refreshPCInList reset together.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffLibraryMoreActivity;
import com.pelvatix.fiosmobile.mystuff.adapter.LibraryGridAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MediaLibUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The AbsListView scroll callbacks declared here only log, because the rows are RecyclerViews and
 * use the RecyclerView listeners defined below.
 */
public class MyStuffLibraryFragment extends OnDemandBaseFragment implements
		AbsListView.OnScrollListener, View.OnClickListener,
		WifiConnectivityListener,
		ParentalControlPinResponseListener {
	/**
	 * Passed to MediaLib in init so that download events come back into this fragment;
	 * onDestroyView sets it to null.
	 */
	private ControllerCallbacks mControllerCallbacksReference;
	/**
	 * Wraps all seven rows. showEmptyListIndicator hides it when every row count is zero, and each
	 * updateUI call makes it visible again.
	 */
	private ScrollView mScrollView;
	// Downloaded
	private View mDownloadedView;
	private FIOSButton mDownloadedViewAllButton;
	private RecyclerView mDownloadedRecyclerView;
	private TextView mDownloadedHeader;
	private TextView mDownloadedErrorTextView;
	/**
	 * Rebuilt on every updateUI call and null before the first one; onBroadcastReceived and
	 * refreshPCInList check for null before using it.
	 */
	private LibraryGridAdapter mDownloadedAdapter = null;
	/**
	 * Horizontal manager that onDownloadedScrolled asks for the first visible position.
	 */
	private LinearLayoutManager mDownloadedLayoutManager;

	// Rented movies
	private View mRentedMoviesView;
	private FIOSButton mRentedMoviesViewAllButton;
	private RecyclerView mRentedMoviesRecyclerView;
	private TextView mRentedMoviesHeader;
	private TextView mRentedMoviesErrorTextView;
	private LibraryGridAdapter mRentedMoviesAdapter = null;
	private LinearLayoutManager mRentedMoviesLayoutManager;

	// Rented Shows
	private View mRentedShowsView;
	private FIOSButton mRentedShowsViewAllButton;
	private RecyclerView mRentedShowsRecyclerView;
	private TextView mRentedShowsHeader;
	private TextView mRentedShowsErrorTextView;
	private LibraryGridAdapter mRentedShowsAdapter = null;
	private LinearLayoutManager mRentedShowsLayoutManager;

	// Purchased Movies
	private View mPurchasedMoviesView;
	private FIOSButton mPurchasedMoviesViewAllButton;
	private RecyclerView mPurchasedMoviesRecyclerView;
	private TextView mPurchasedMoviesHeader;
	private TextView mPurchasedMoviesErrorTextView;
	private LibraryGridAdapter mPurchasedMoviesAdapter = null;
	private LinearLayoutManager mPurchasedMoviesLayoutManager;

	// Purchased Shows
	private View mPurchasedShowsView;
	private FIOSButton mPurchasedShowsViewAllButton;
	private RecyclerView mPurchasedShowsRecyclerView;
	private TextView mPurchasedShowsHeader;
	private TextView mPurchasedShowsErrorTextView;
	private LibraryGridAdapter mPurchasedShowsAdapter = null;
	private LinearLayoutManager mPurchasedShowsLayoutManager;

	// UV
	private View mUvView;
	private FIOSButton mUvViewAllButton;
	private RecyclerView mUvRecyclerView;
	/**
	 * Shown in place of the Uv list when a user profile exists but is not a Uv account; it carries
	 * the text from error object FM0163.
	 */
	private RelativeLayout mUvErrorLayout;
	private TextView mUvHeader;
	private LibraryGridAdapter mUvAdapter = null;
	private LinearLayoutManager mUvLayoutManager;

	// DMA
	private View mDmaView;
	private FIOSButton mDmaViewAllButton;
	private RecyclerView mDmaRecyclerView;
	/**
	 * Shown in place of the Dma list when the profile is not a Dma account; it carries the text
	 * from error object FM0164.
	 */
	private RelativeLayout mDmaErrorLayout;
	private TextView mDmaHeader;
	private LibraryGridAdapter mDmaAdapter = null;
	private LinearLayoutManager mDmaLayoutManager;

	/**
	 * Holds only the cursor assigned most recently. After a full updateUI that is the Dma row's
	 * cursor; the cursors of the earlier rows are reachable only through their adapters.
	 */
	private Cursor cursor = null;
	/**
	 * Gives both the staleness check in processData and every row query in updateUI.
	 */
	private MSVDatabaseAccessLayer dbAccess = null;
	private MediaLib mediaLib = null;
	private MSVDatabaseAccessLayer dbAcess = null;

	/**
	 * Passed with the key MY_LIBRARY_REQUEST to isRefreshRequiredForTableData, which decides
	 * whether processData refreshes or draws from the stored data.
	 */
	private static final int REFRESH_INTERVAL = 1800;
	private FiosPrefManager mPrefs;
	private LinearLayout loadingAnimation;
	private RelativeLayout mContainerLayout;
	private TextView txtListIsEmpty;

	private WifiBroadcastReceiver wifiReceiver;
	/**
	 * While true, updateList and loadPurchaseList pass false to showLoadingListIndicator and so
	 * skip the full-screen loader; loadPurchaseList sets it back to false after reading it.
	 */
	private boolean isCallFromPTR = false;
	/**
	 * When true, the downloaded row is limited to items found on the device. onDestroyView clears
	 * it unless the parental-control fragment is showing.
	 */
	private boolean mDownloadOption = false;
	protected String mediaType;
	private SSOWebUtils ssoWebUtils;
	private SwipeRefreshLayout swipeContainer;
	/**
	 * When true, updateUI forces the download filter on; onPause clears it.
	 */
	private boolean mIsProcessIntent = false;
	private static final String TAG = MyStuffLibraryFragment.class.getSimpleName();
	
	/**
	 * Each row count is written only when that row's cursor has rows, and the count of seven rows
	 * is read by showEmptyListIndicator. A row shows its view-all button only when its count is
	 * above 20.
	 */
	private int mDownloadedCount = 0;
	private int mRentedMoviesCount = 0;
	private int mRentedShowsCount = 0;
	private int mPurchasedMoviesCount = 0;
	private int mPurchasedShowsCount = 0;
	private int mUvCount = 0;
	private int mDmaCount = 0;
	
	/**
	 * Every row has a listener built the same way: an idle or dragging state change and every
	 * scroll delta call the row's handler, which restores blocking once the unblocked item leaves
	 * the visible window.
	 */
	private RecyclerView.OnScrollListener onDownloadedScrollListener = new RecyclerView.OnScrollListener() {
		
	    @Override
	    public void onScrollStateChanged(RecyclerView view, int scrollState) {
	        // SCROLL_STATE_SETTLING has no case here, so a fling only reaches the handler through
	        // onScrolled or through the idle state at its end.
	        switch (scrollState) {
	            case RecyclerView.SCROLL_STATE_IDLE:
	               onDownloadedScrolled(view);
	                break;
	            case RecyclerView.SCROLL_STATE_DRAGGING:
	            	onDownloadedScrolled(view);
	                break;
	        }
	    }
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// requestDisallowInterceptTouchEvent travels up the ancestor chain, so the outer
			// scroll view and swipe layout do not take over a horizontal drag of this row. This
			// needs getView() to be non-null, which holds while the list is attached.
			ViewParent viewParent = getView().getParent();
			if (viewParent != null) {
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			onDownloadedScrolled(recyclerView);
		}

	};

	/**
	 * Same pattern as the downloaded listener, sent to onRentedShowsScrolled.
	 */
	private RecyclerView.OnScrollListener onRentedShowsScrollListener = new RecyclerView.OnScrollListener() {

		@Override
	    public void onScrollStateChanged(RecyclerView view, int scrollState) {
	        switch (scrollState) {
	            case RecyclerView.SCROLL_STATE_IDLE:
	               onRentedShowsScrolled(view);
	                break;
	            case RecyclerView.SCROLL_STATE_DRAGGING:
	            	onRentedShowsScrolled(view);
	                break;
	        }
	    }
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Keeps the parent containers from stealing the horizontal gesture while the rented
			// shows row scrolls.
			ViewParent viewParent = getView().getParent();
			if (viewParent != null) {
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			onRentedShowsScrolled(recyclerView);
		}

	};
	
	/**
	 * Same pattern as the downloaded listener, sent to onRentedMoviesScrolled.
	 */
	private RecyclerView.OnScrollListener onRentedMoviesScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                   onRentedMoviesScrolled(view);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    onRentedMoviesScrolled(view);
                    break;
            }
        }
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            ViewParent viewParent = getView().getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            onRentedMoviesScrolled(recyclerView);
        }

   };

   /**
    * Same pattern as the downloaded listener, sent to onPurchasedMoviesScrolled.
    */
   private RecyclerView.OnScrollListener onPurchasedMoviesScrollListener = new RecyclerView.OnScrollListener() {

       @Override
       public void onScrollStateChanged(RecyclerView view, int scrollState) {
           switch (scrollState) {
               case RecyclerView.SCROLL_STATE_IDLE:
                  onPurchasedMoviesScrolled(view);
                   break;
               case RecyclerView.SCROLL_STATE_DRAGGING:
                   onPurchasedMoviesScrolled(view);
                   break;
           }
       }

       @Override
       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
           ViewParent viewParent = getView().getParent();
           if (viewParent != null) {
               viewParent.requestDisallowInterceptTouchEvent(true);
           }

           onPurchasedMoviesScrolled(recyclerView);
       }

  };

  /**
   * Same pattern as the downloaded listener, sent to onPurchasedShowsScrolled.
   */
  private RecyclerView.OnScrollListener onPurchasedShowsScrollListener = new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView view, int scrollState) {
          switch (scrollState) {
              case RecyclerView.SCROLL_STATE_IDLE:
                 onPurchasedShowsScrolled(view);
                  break;
              case RecyclerView.SCROLL_STATE_DRAGGING:
                  onPurchasedShowsScrolled(view);
                  break;
          }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          ViewParent viewParent = getView().getParent();
          if (viewParent != null) {
              viewParent.requestDisallowInterceptTouchEvent(true);
          }

          onPurchasedShowsScrolled(recyclerView);
      }

 };

 /**
  * Same pattern as the downloaded listener, sent to onUvScrolled.
  */
 private RecyclerView.OnScrollListener onUvScrollListener = new RecyclerView.OnScrollListener() {

     @Override
     public void onScrollStateChanged(RecyclerView view, int scrollState) {
         switch (scrollState) {
             case RecyclerView.SCROLL_STATE_IDLE:
                onUvScrolled(view);
                 break;
             case RecyclerView.SCROLL_STATE_DRAGGING:
            	 onUvScrolled(view);
                 break;
         }
     }

     @Override
     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         ViewParent viewParent = getView().getParent();
         if (viewParent != null) {
             viewParent.requestDisallowInterceptTouchEvent(true);
         }

         onUvScrolled(recyclerView);
     }

 };

 /**
  * Same pattern as the downloaded listener, sent to onDmaScrolled.
  */
 private RecyclerView.OnScrollListener onDmaScrollListener = new RecyclerView.OnScrollListener() {

     @Override
     public void onScrollStateChanged(RecyclerView view, int scrollState) {
         switch (scrollState) {
             case RecyclerView.SCROLL_STATE_IDLE:
                onDmaScrolled(view);
                 break;
             case RecyclerView.SCROLL_STATE_DRAGGING:
                 onDmaScrolled(view);
                 break;
         }
     }

     @Override
     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         ViewParent viewParent = getView().getParent();
         if (viewParent != null) {
             viewParent.requestDisallowInterceptTouchEvent(true);
         }

         onDmaScrolled(recyclerView);
     }

};
	
	/**
	 * Receives MediaLib's UI events. Only DownloadItemQueued, DownloadComplete and RefreshUI
	 * change the screen; every other method only writes a log line.
	 */
	private class ControllerCallbacks implements UICallbackListener {

		@Override
		public void launchEulaAndClose() {
			MsvLog.i(TAG, "launchEulaAndClose");
		}

		@Override
		public void launchPreview(String url) {
			MsvLog.i(TAG, "launchPreview");
		}

		@Override
		public void DownloadItemQueued() {
			// Rebuilds every row so that the queued item appears in the downloaded row.
			updateUI();
		}

		@Override
		public void DownloadComplete() {
            // Redraws only while the fragment is on screen, so views that are not showing are not
            // touched.
            if(isVisible()){
                updateUI();
            }
			// Marks the library table as changed. onResume shows the loader while this flag is
			// set, and onBroadcastReceived clears it when the sync completes.
			FiosPrefManager.getPreferenceManager(getActivity()).setMyLibraryTableStatus(true);
			// If the fragment is visible, it goes through loadPurchaseList, which may toast or
			// start a different sync. Otherwise it starts the purchase-history sync directly
			// through the application context.
			if (isVisible()) {
				loadPurchaseList();
			} else {
				Intent intent = AppUtils.getIntentForMetaDataSyncService();
				intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
				FiosTVApplication.getAppContext().startService(intent);
			}
		}

		@Override
		public void updatePurchaseButton() {
			MsvLog.i(TAG, "updatePurchaseButton");
		}

		@Override
		public void showAlert(String msg) {
			MsvLog.i(TAG, "showAlert");
		}

        @Override
        public void showAlertHex(String alertCode) {
            MsvLog.i(TAG, "showAlertHex");
        }

		@Override
		public void showAlert(String msg, String title) {
			MsvLog.i(TAG, "showAlert");
		}

		@Override
		public void showAlert(String msg, String title, int action) {
			MsvLog.i(TAG, "showAlert");
		}

        @Override
        public void showAlert(int msgId) {
            MsvLog.i(TAG, "showAlert");
        }
		@Override
		public void showNoStarzSubscriptionAlert() {
			MsvLog.i(TAG, "showNoStarzSubscriptionAlert");
		}

		@Override
		public void showCancelDownloadDialog() {
			MsvLog.i(TAG, "showCancelDownloadDialog");
		}

		@Override
		public void showPurchaseOptionsDialog() {
			MsvLog.i(TAG, "showPurchaseOptionsDialog");
		}

		@Override
		public void showRentOptionsDialog() {
			MsvLog.i(TAG, "showRentOptionsDialog");
		}

		@Override
		public void showHDAlert(boolean isRental, boolean isStarzContent) {
			MsvLog.i(TAG, "showHDAlert");
		}

		@Override
		public void showBlackoutConfirmation(boolean isHD, boolean isPurchase) {
			MsvLog.i(TAG, "showBlackoutConfirmation");
		}

		@Override
		public void showPurchaseConfirmation(boolean isHD, boolean isRental) {
			MsvLog.i(TAG, "showPurchaseConfirmation");
		}

		@Override
		public void showToast(String msg, int duration) {
			MsvLog.i(TAG, "showToast");
		}

		@Override
		public void showProgress(String msg) {
			MsvLog.i(TAG, "showProgress");
		}

		@Override
		public void hideProgress() {
			MsvLog.i(TAG, "hideProgress");
		}

		@Override
		public void RefreshUI() {
			// Re-runs only the query of the cursor held in the field; after a full updateUI that
			// is the Dma row's.
			cursor.requery();
		}

		@Override
		public void showDeleteDownloadDialog() {
			MsvLog.i(TAG, "showDeleteDownloadDialog");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View layout = inflater.inflate(R.layout.my_stuff_library_layout, null);
		
		mScrollView = (ScrollView) layout.findViewById(R.id.library_scroll_view);
		
		// Each row is its own included layout that reuses the same child ids, so every init method
		// below must search inside its row view and not inside the whole layout.
		mDownloadedView = layout.findViewById(R.id.fragment_downloaded);
		mRentedMoviesView = layout.findViewById(R.id.fragment_rented_movies);
		mRentedShowsView = layout.findViewById(R.id.fragment_rented_shows);
		mPurchasedMoviesView = layout.findViewById(R.id.fragment_purchased_movies);
		mPurchasedShowsView = layout.findViewById(R.id.fragment_purchased_shows);
		mUvView = layout.findViewById(R.id.fragment_uv);
		mDmaView = layout.findViewById(R.id.fragment_dma);
		
		initDownloadedComponents(mDownloadedView);
		initRentedMoviesComponents(mRentedMoviesView);
		initRentedShowsComponents(mRentedShowsView);
		initPurchasedMoviesComponent(mPurchasedMoviesView);
		initPurchasedShowsComponent(mPurchasedShowsView);
		initUvComponent(mUvView);
		initDmaComponent(mDmaView);
		// Adapters are not set here; the rows stay empty until updateUI runs from processData or
		// from a broadcast.
		initSwipeLayout(layout);
        return layout;
	}

	
	/**
	 * Binds the downloaded row. The key DOWNLOADED passed to moreClicked is the same key
	 * getOrderBy uses for this row's sort order.
	 */
	private void initDownloadedComponents(View view) {
		mDownloadedHeader = ((TextView) view.findViewById(R.id.sh_title));
		mDownloadedViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mDownloadedRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);
		mDownloadedErrorTextView	= ((TextView) view.findViewById(R.id.error_title));

		// Opens the full list for this row and records the launch in both analytics helpers.
		mDownloadedViewAllButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								moreClicked("DOWNLOADED");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Downloaded");
                                TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Downloaded");
							}
						});

		mDownloadedHeader.setText(getText(R.string.lib_downloaded));
		// Horizontal, so the row scrolls sideways inside the vertical scroll view.
		mDownloadedLayoutManager = new LinearLayoutManager(mContext);
		mDownloadedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDownloadedRecyclerView.setLayoutManager(mDownloadedLayoutManager);

	}

	/**
	 * Binds the rented movies row and gives its view-all button the key RENTED MOVIES.
	 */
	private void initRentedMoviesComponents(View view) {
		mRentedMoviesHeader = ((TextView) view.findViewById(R.id.sh_title));
		mRentedMoviesViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mRentedMoviesRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);
		mRentedMoviesErrorTextView = ((TextView) view.findViewById(R.id.error_title));

		mRentedMoviesViewAllButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								moreClicked("RENTED MOVIES");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Rented movies");
							}
						});
		mRentedMoviesHeader.setText(getText(R.string.lib_rented_movies));
		mRentedMoviesLayoutManager = new LinearLayoutManager(mContext);
		mRentedMoviesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRentedMoviesRecyclerView.setLayoutManager(mRentedMoviesLayoutManager);
	}

	/**
	 * Binds the rented shows row and gives its view-all button the key RENTED SHOWS.
	 */
	private void initRentedShowsComponents(View view) {
		mRentedShowsHeader = ((TextView) view.findViewById(R.id.sh_title));
		mRentedShowsViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mRentedShowsRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);
		mRentedShowsErrorTextView	= ((TextView) view.findViewById(R.id.error_title));

		mRentedShowsViewAllButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								moreClicked("RENTED SHOWS");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Rented shows");
                                TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Rented shows");
							}
						});

		mRentedShowsHeader.setText(getText(R.string.lib_rented_shows));
		mRentedShowsLayoutManager = new LinearLayoutManager(mContext);
		mRentedShowsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRentedShowsRecyclerView.setLayoutManager(mRentedShowsLayoutManager);

	}

	/**
	 * Binds the purchased movies row and gives its view-all button the key PURCHASED MOVIES.
	 */
	private void initPurchasedMoviesComponent(View view) {
		mPurchasedMoviesHeader		= ((TextView) view.findViewById(R.id.sh_title));
		mPurchasedMoviesViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mPurchasedMoviesRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);
		mPurchasedMoviesErrorTextView = ((TextView) view.findViewById(R.id.error_title));

		mPurchasedMoviesViewAllButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								moreClicked("PURCHASED MOVIES");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Purchased movies");
                                TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Purchased movies");
							}
						});

		mPurchasedMoviesHeader.setText(getText(R.string.lib_purchased_movies));
		mPurchasedMoviesLayoutManager = new LinearLayoutManager(mContext);
		mPurchasedMoviesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mPurchasedMoviesRecyclerView.setLayoutManager(mPurchasedMoviesLayoutManager);

	}
	/**
	 * Binds the purchased shows row and gives its view-all button the key PURCHASED SHOWS.
	 */
	private void initPurchasedShowsComponent(View view) {
	mPurchasedShowsHeader = ((TextView) view.findViewById(R.id.sh_title));
	mPurchasedShowsViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
	mPurchasedShowsRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);
	mPurchasedShowsErrorTextView	= ((TextView) view.findViewById(R.id.error_title));

	mPurchasedShowsViewAllButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							moreClicked("PURCHASED SHOWS");
                            HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Purchased shows");
                            TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Purchased shows");
						}
					});

	mPurchasedShowsHeader.setText(getText(R.string.lib_purchased_shows));
	mPurchasedShowsLayoutManager = new LinearLayoutManager(mContext);
	mPurchasedShowsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	mPurchasedShowsRecyclerView.setLayoutManager(mPurchasedShowsLayoutManager);
	}

	/**
	 * The Uv row has no error_title. It uses the uv_dma_layout block, which updateUI fills when
	 * the account does not qualify, and shows its own logo image.
	 */
	private void initUvComponent(View view) {
		mUvHeader = ((TextView) view.findViewById(R.id.sh_title));
		mUvViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mUvRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);

		mUvErrorLayout = (RelativeLayout)view.findViewById(R.id.uv_dma_layout);

		ImageView mUvImageView = (ImageView)view.findViewById(R.id.uv_imageview);
		// The logo image in the shared row layout must be made visible here, and only the Uv and
		// Dma rows do this.
		mUvImageView.setVisibility(View.VISIBLE);
		mUvImageView.setImageResource(R.drawable.uv_icon);

		mUvViewAllButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								moreClicked("ULTRAVIOLET");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Ultraviolet");
                                TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Ultraviolet");
							}
						});

		mUvHeader.setText(getText(R.string.lib_uv));
		mUvLayoutManager = new LinearLayoutManager(mContext);
		mUvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mUvRecyclerView.setLayoutManager(mUvLayoutManager);

	}

	/**
	 * Same structure as the Uv row but with the Dma logo; its error block gets message FM0164 in
	 * updateUI.
	 */
	private void initDmaComponent(View view) {
		mDmaHeader = ((TextView) view.findViewById(R.id.sh_title));
		mDmaViewAllButton = (FIOSButton)view.findViewById(R.id.sh_view_all_button);
		mDmaRecyclerView = (RecyclerView)view.findViewById(R.id.tsf_recycler_view);

		mDmaErrorLayout = (RelativeLayout)view.findViewById(R.id.uv_dma_layout);

		ImageView mDmaImageView = (ImageView)view.findViewById(R.id.uv_imageview);
		mDmaImageView.setVisibility(View.VISIBLE);
		mDmaImageView.setImageResource(R.drawable.dma_logo);

		mDmaViewAllButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								moreClicked("DISNEY MOVIES ANYWHERE");
                                HydraAnalytics.getInstance().logMyLibraryMoreLaunched("My Stuff Library view all launched","Disney movies anywhere");
                                TrackingHelper.trackMyStuffMoreLaunchingEvent("Library","Disney movies anywhere");
							}
						});

		mDmaHeader.setText(getText(R.string.lib_dma));
		mDmaLayoutManager = new LinearLayoutManager(mContext);
		mDmaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mDmaRecyclerView.setLayoutManager(mDmaLayoutManager);

	}
	
	/**
	 * If the layout has no swipe container, pull-to-refresh stays off and showLoadingListIndicator
	 * never shows the loader.
	 */
	private void initSwipeLayout(View view) {
		swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.mystuff_library_swipe_container);

		if (swipeContainer != null) {
			swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull runs the same path as a stale-data refresh: a connectivity check,
					// then sign-on, then a sync.
					updateList();
				}
			});
			
			swipeContainer.setColorSchemeResources(R.color.swipe_color1,
					R.color.swipe_color2, R.color.swipe_color3,
					R.color.swipe_color4);
		}
	}

	/**
	 * The key passed here becomes the lib_fragment_type extra, which tells
	 * MyStuffLibraryMoreActivity which row to list in full.
	 */
	private void moreClicked(String moreName) {
		Intent moreScreen = new Intent(getActivity(),
				MyStuffLibraryMoreActivity.class);
		moreScreen.putExtra("lib_fragment_type", moreName);
		getActivity().startActivity(moreScreen);
	}

	/**
	 * The order matters. initComponents needs the view tree, init creates the helpers that
	 * processData uses, and the receivers are registered before processData so that a completion
	 * broadcast from the sync it starts is not missed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponents();
		init();
		registerRecevier();
		processData();
	}

	private void initComponents() {
		// Searched in the activity, not in this fragment's view. showLoadingListIndicator hides it
		// while loading and shows it again afterwards.
		mContainerLayout = ((RelativeLayout) getActivity().findViewById(
				R.id.container_layout));
		txtListIsEmpty = (TextView) getView().findViewById(R.id.txt_list_empty);
		loadingAnimation = (LinearLayout) getView().findViewById(
				R.id.layout_HttpProgress2);

	}

	/**
	 * Creates the MediaLib callback bridge, the Wi-Fi receiver that reports to this fragment, and
	 * the shared preference, sign-on and database helpers.
	 */
	private void init() {
		mControllerCallbacksReference = new ControllerCallbacks();
		mediaLib = new MediaLib(getActivity(), mControllerCallbacksReference);
		wifiReceiver = new WifiBroadcastReceiver(this);
		ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
		mPrefs = FiosTVApplication.getInstance().getPrefManager();
		dbAccess = MSVDatabaseAccessLayer.getInstance();
		// A logged-out user has the app cache cleared before any data is shown.
		if (!FiosTVApplication.isLoggedIn(getActivity())) {
			FiosTVApplication.clearAppCache(getActivity());
		}
	}

	/**
	 * The four library-sync actions go to the base class's receiver and are handled in
	 * onBroadcastReceived. Connectivity changes go to wifiReceiver, which calls onWifiConnected or
	 * onWifiDisconnected.
	 */
	private void registerRecevier() {
		IntentFilter intentFilter = new IntentFilter(
				"com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed");
		// CATEGORY_DEFAULT is added so that broadcasts carrying that category still match this
		// filter.
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		intentFilter.addAction("com.pelvatix.msv.update_my_library");
		intentFilter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed");
		intentFilter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed");
		registerBroadcastReceiver(intentFilter);
		getActivity().registerReceiver(wifiReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Picks the first load path. A logged-out user goes through sign-on, stale data is refreshed,
	 * and fresh data is drawn directly from the database.
	 */
	private void processData() {
		dbAcess = MSVDatabaseAccessLayer.getInstance();
		if (!FiosTVApplication.isLoggedIn(getActivity())) {
			// The result arrives in ssoHandler, which calls loadPurchaseList on success.
			ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),
					getActivity());
		} else if (dbAccess.isRefreshRequiredForTableData(
				"MY_LIBRARY_REQUEST", REFRESH_INTERVAL)) {
            updateList();
		} else {
            updateUI();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelvatix.msv.loginsuccessforconsume");
		filter.addAction("com.pelvatix.msv.loginsuccessforretry");
	}
	
	/**
	 * A set table flag means a download finished while the list was not refreshed, so the loader
	 * is shown until a sync broadcast arrives. Otherwise the unblocked items in every row are
	 * blocked again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mPrefs.getMyLibraryTableState()) {
			showLoadingListIndicator(true);
		} else {
			refreshPCInList();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Clears the flag so that a later updateUI does not force the download filter from an earlier
	 * intent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mIsProcessIntent = false;
		MsvLog.v("FiOS", " " + TAG + " onPause");
	}
	
	/**
	 * Public entry point for a reload, used by pull-to-refresh and by processData.
	 */
	public void updateList() {
		// When offline it stops both the loader and the swipe spinner before showing alert 1360,
		// so no progress indicator is left running.
		if (!CommonUtils.isConnectedToInternet()) {
			if (loadingAnimation != null) {
				loadingAnimation.setVisibility(View.GONE);
			}
			if (null != swipeContainer) {
				swipeContainer.setRefreshing(false);
			}
			AlertUtil alert = new AlertUtil();
			alert.showAlert(1360, getActivity(), false);
            MsvLog.prodLogging(TAG, "INTERNET UNAVAILABLE");
		} else {
			MsvLog.v("FiOS", " Reload Purchase List");
            MsvLog.prodLogging(TAG, " Reload Purchase List");
			// The sync itself starts in loadPurchaseList once ssoHandler reports success.
			showLoadingListIndicator(!isCallFromPTR);
			ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),getActivity());
		}
	}

	/**
	 * Starts one of two sync actions. A full metadata sync runs first until
	 * all_metadata_sync_completed is set; after that a purchase-history sync runs, unless a
	 * library download is already in progress, in which case only a toast is shown. Any exception
	 * is logged and swallowed.
	 */
	private void loadPurchaseList() {
		try {
			showLoadingListIndicator(!isCallFromPTR);
			// The pull-to-refresh flag covers only one load, so it is reset here.
			isCallFromPTR = false;
			if (!mPrefs.getPrefBool("all_metadata_sync_completed", false)) {
				Intent intent = AppUtils.getIntentForMetaDataSyncService();
				intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
				getActivity().startService(intent);
                MsvLog.prodLogging(TAG, " Metadata sync completed");
			} else {
				if (mPrefs.getPrefBool("my_library_download_in_progress", false)) {
					Toast.makeText(getActivity(),"My library download in progress", Toast.LENGTH_LONG).show();
                    MsvLog.prodLogging(TAG, " My library download in progress");
				} else {
					Intent intent = AppUtils.getIntentForMetaDataSyncService();
					intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
					getActivity().startService(intent);
                    MsvLog.prodLogging(TAG, " Syncing purchase history");
				}
			}
		} catch(final Exception e) {
			MsvLog.e("FiOS", e.getMessage());
			MsvLog.prodLogging(TAG, " Load Purchase List", e);
		}
	}

	/**
	 * The rental-list and purchase-list completion actions redraw at once. update_my_library
	 * redraws only once adapters exist. Every other registered action falls through to the status
	 * check below.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.pelvatix.msv.update_my_library")) {
            // Before the first updateUI, every row adapter and the cursor are null, and this
            // redraw is skipped.
            if ((cursor == null) || (null == mRentedMoviesAdapter)
                    || (null == mRentedShowsAdapter) || (null == mPurchasedMoviesAdapter)
                    || (null == mPurchasedShowsAdapter) || (null == mUvAdapter) || (null == mDmaAdapter)) {
				// Do not update the UI before the adapters exist
				return;
			}
			updateUI();
            return;
        } else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed")) {
            updateUI();
            return;
        } else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed")) {
            updateUI();
            return;
        }
		// The sync has finished, so the table flag is cleared and onResume stops showing the
		// loader.
		FiosPrefManager.getPreferenceManager(getActivity()).setMyLibraryTableStatus(false);
		// A missing status_code extra defaults to 0, which is treated as success.
		int statusCode = intent.getIntExtra("status_code", 0);
		if (statusCode == 0) {
			updateUI();
		} else {
			// On failure both progress indicators are stopped before any message is shown.
			showLoadingListIndicator(false);
			if (null != swipeContainer) {
				swipeContainer.setRefreshing(false);
			}
			AlertUtil alert = new AlertUtil();
			String exception = intent.getStringExtra("exception");
			// With no exception extra, nothing is shown and the last list stays on screen.
			if (exception != null) {
				showEmptyListIndicator(exception);
				alert.showAlert(exception, getActivity());
			}
		}
		return;
	}

	/**
	 * Rebuilds all seven rows from the database. It clears the progress indicators, builds a WHERE
	 * clause and an ORDER BY for each row, gives each row a new adapter, and finally sets the
	 * empty-list text and the Uv and Dma error blocks.
	 */
	public void updateUI() {
		showLoadingListIndicator(false);
		if (null != swipeContainer) {
			swipeContainer.setRefreshing(false);
		}
		mScrollView.setVisibility(View.VISIBLE);

		// Closes the cursor left from the last run before the field is reused.
		if (cursor != null) {
			cursor.close();
		}

		// Only the first term of each clause lacks the myLib. prefix, because the prefix is added
		// in front of it below. Rented rows match purchaseType 1 and purchased rows match
		// purchaseType 2.
		String dWhereCond = "purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0";
		String rmWhereCond = "purchaseType = 1";
		String rsWhereCond = "purchaseType = 1";
		String pmWhereCond = "purchaseType = 2";
		String psWhereCond = "purchaseType = 2";
		String uvWhereCond = "purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0";
		String dmaWhereCond = "purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0";

		// Set before the check, so the download-ID filter below is applied on every call.
		mDownloadOption=true;
			
		if (mDownloadOption || mIsProcessIntent) {
			if (mIsProcessIntent) {
				mDownloadOption = true;
			}
			// Scans the device media first so that the list of downloaded IDs is current.
			MediaLibUtils.scanForMedia();
			List<String> mMovieIDList = new ArrayList<String>();
			mMovieIDList = MediaLibUtils.getDownloadedMovieIDList();
			String downloadIDs = "";
			// Builds a quoted list; for example, the IDs 101 and 205 become '101','205'.
			if (!mMovieIDList.isEmpty()) {
				for (int i = 0; i < mMovieIDList.size(); i++) {
					if (TextUtils.isEmpty(downloadIDs))
						downloadIDs = "'" + mMovieIDList.get(i) + "'";
					else
						downloadIDs += ",'" + mMovieIDList.get(i) + "'";
				}
			}
			// With those IDs the clause reads WHERE (myLib.mediaId IN ('101','205') or myLib._id
			// IN ('101','205')) and (myLib.purchaseType = 2 or myLib.purchaseType = 1 or
			// myLib.purchaseType = 0). A row matches on either column.
			dWhereCond = "WHERE (myLib.mediaId IN (" + downloadIDs
					+ ") or myLib._id IN (" + downloadIDs + ")) and (myLib."
					+ dWhereCond + ")";
		} else {
			dWhereCond = "WHERE (myLib." + dWhereCond + ")";
		}

		// Each remaining clause is wrapped so that the conditions added below join the whole OR
		// group. For example, rented movies becomes WHERE (myLib.purchaseType = 1) AND
		// pd.contentType = 'MOV'.
		rmWhereCond = "WHERE (myLib." + rmWhereCond + ")";
		rsWhereCond = "WHERE (myLib." + rsWhereCond + ")";
		pmWhereCond = "WHERE (myLib." + pmWhereCond + ")";
		psWhereCond = "WHERE (myLib." + psWhereCond + ")";
		uvWhereCond = "WHERE (myLib." + uvWhereCond + ")";
		dmaWhereCond = "WHERE (myLib." + dmaWhereCond + ")";

		// Rented and purchased rows are split into movies and shows by contentType: MOV for
		// movies, TVS for shows.
		rmWhereCond = rmWhereCond + " AND pd.contentType = 'MOV'";
		rsWhereCond = rsWhereCond + " AND pd.contentType = 'TVS'";
		pmWhereCond = pmWhereCond + " AND pd.contentType = 'MOV'";
		psWhereCond = psWhereCond + " AND pd.contentType = 'TVS'";
		// When a flow is off, its row is hidden and its clause is not narrowed; that row's query
		// still runs below.
		if(ApiConfig.isUvFlowEnabled()){
			uvWhereCond = uvWhereCond + " AND myLib.isUVEnabled = 1";
		} else {
			mUvView.setVisibility(View.GONE);
		}
		if(ApiConfig.isDMAFlowEnabled()){
			dmaWhereCond = dmaWhereCond + " AND myLib.isDMAEnabled = 1";
		} else {
			mDmaView.setVisibility(View.GONE);
		}
		

		// Downloaded
		cursor = dbAccess.getMyLibraryCursor(dWhereCond, getOrderBy("DOWNLOADED"));
		// A null or empty cursor hides the row. Otherwise the view-all button appears only above
		// 20 items, so 21 items show it and 20 do not.
		if (cursor == null || cursor.getCount() == 0){
			mDownloadedView.setVisibility(View.GONE);
		}else{
			mDownloadedCount = cursor.getCount();
			mDownloadedView.setVisibility(View.VISIBLE);
			mDownloadedViewAllButton.setVisibility(mDownloadedCount > 20 ? View.VISIBLE : View.GONE);
		}
		// An adapter is created even for a null or empty cursor, so every row list always has an
		// adapter and a scroll handler.
		mDownloadedAdapter = new LibraryGridAdapter(cursor, getActivity(),
				mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Downloaded");
		
		if (mDownloadedRecyclerView != null) {
			mDownloadedRecyclerView.setAdapter(mDownloadedAdapter);
			// setOnScrollListener replaces any listener set on an earlier updateUI, so repeated
			// calls do not stack listeners.
			mDownloadedRecyclerView.setOnScrollListener(onDownloadedScrollListener);
		}
		
		// Rented Movies
		cursor = dbAccess.getMyLibraryCursor(rmWhereCond, getOrderBy("RENTED MOVIES"));
		// Same visibility and threshold rule for rented movies, sorted by expiry with the soonest
		// first.
		if (cursor == null || cursor.getCount() == 0){
			mRentedMoviesView.setVisibility(View.GONE);
		}else{
			mRentedMoviesCount = cursor.getCount();
			mRentedMoviesView.setVisibility(View.VISIBLE);
			mRentedMoviesViewAllButton.setVisibility(mRentedMoviesCount > 20 ? View.VISIBLE : View.GONE);
		}
		mRentedMoviesAdapter = new LibraryGridAdapter(cursor, getActivity(),
				mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Rented movies");
		
		if (mRentedMoviesRecyclerView != null) {
			mRentedMoviesRecyclerView.setAdapter(mRentedMoviesAdapter);
			mRentedMoviesRecyclerView.setOnScrollListener(onRentedMoviesScrollListener);
		}
		
		// Rented Shows
		cursor = dbAccess.getMyLibraryCursor(rsWhereCond,getOrderBy("RENTED SHOWS"));
		// Same visibility and threshold rule for rented shows.
		if (cursor == null || cursor.getCount() == 0){
			mRentedShowsView.setVisibility(View.GONE);
		}else{
			mRentedShowsCount = cursor.getCount();
			mRentedShowsView.setVisibility(View.VISIBLE);
			mRentedShowsViewAllButton.setVisibility(mRentedShowsCount > 20 ? View.VISIBLE : View.GONE);
		}
		mRentedShowsAdapter = new LibraryGridAdapter(cursor, getActivity(),
				mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Rented shows");

		if (mRentedShowsRecyclerView != null) {
			mRentedShowsRecyclerView.setAdapter(mRentedShowsAdapter);
			mRentedShowsRecyclerView.setOnScrollListener(onRentedShowsScrollListener);
		}
		
		// Purchased Movies
		cursor = dbAccess.getMyLibraryCursor(pmWhereCond, getOrderBy("PURCHASED MOVIES"));
		// Same visibility and threshold rule for purchased movies, sorted by purchase date with
		// the newest first.
		if (cursor == null || cursor.getCount() == 0){
			mPurchasedMoviesView.setVisibility(View.GONE);
		}else{
			mPurchasedMoviesCount = cursor.getCount();
			mPurchasedMoviesView.setVisibility(View.VISIBLE);
			mPurchasedMoviesViewAllButton.setVisibility(mPurchasedMoviesCount > 20 ? View.VISIBLE : View.GONE);
		}
		mPurchasedMoviesAdapter = new LibraryGridAdapter(cursor, getActivity(),
				mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Purchased movies");

		if (mPurchasedMoviesRecyclerView != null) {
			mPurchasedMoviesRecyclerView.setAdapter(mPurchasedMoviesAdapter);
			mPurchasedMoviesRecyclerView.setOnScrollListener(onPurchasedMoviesScrollListener);
		}

		// Purchased Shows
		cursor = dbAccess.getMyLibraryCursor(psWhereCond,getOrderBy("PURCHASED SHOWS"));
		// Same visibility and threshold rule for purchased shows.
		if (cursor == null || cursor.getCount() == 0){
			mPurchasedShowsView.setVisibility(View.GONE);
		}else{
			mPurchasedShowsCount = cursor.getCount();
			mPurchasedShowsView.setVisibility(View.VISIBLE);
			mPurchasedShowsViewAllButton.setVisibility(mPurchasedShowsCount > 20 ? View.VISIBLE : View.GONE);
		}
		mPurchasedShowsAdapter = new LibraryGridAdapter(cursor, getActivity(),
				mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Purchased shows");
		
		if (mPurchasedShowsRecyclerView != null) {
			mPurchasedShowsRecyclerView.setAdapter(mPurchasedShowsAdapter);
			mPurchasedShowsRecyclerView.setOnScrollListener(onPurchasedShowsScrollListener);
		}
		
		// UV
		cursor = dbAccess.getMyLibraryCursor(uvWhereCond, getOrderBy("ULTRAVIOLET"));
		// The Uv list is shown when it has rows, when there is no user profile, or when the
		// profile is not a Uv account. In the last case the error block below later replaces the
		// list.
		if(ApiConfig.isUvFlowEnabled()) {
			if (cursor != null && cursor.getCount() != 0 || FiosTVApplication.getInstance().getUserUVProfile() == null ||
					!FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
				mUvCount = cursor.getCount();
				mUvRecyclerView.setVisibility(View.VISIBLE);
				mUvViewAllButton.setVisibility(mUvCount > 20 ? View.VISIBLE : View.GONE);
			} else {
				mUvView.setVisibility(View.GONE);
			}
		}

		mUvAdapter = new LibraryGridAdapter(cursor, getActivity(), mediaLib,
				true, true, OnLibraryBookmarkItemClickListener, "Ultraviolet");
		
		if (mUvRecyclerView != null) {
			mUvRecyclerView.setAdapter(mUvAdapter);
			mUvRecyclerView.setOnScrollListener(onUvScrollListener);
		}

		
		// DMA
		cursor = dbAccess.getMyLibraryCursor(dmaWhereCond, getOrderBy("DISNEY MOVIES ANYWHERE"));
		// Same rule for Dma, using the profile's isDMAAccount.
		if(ApiConfig.isDMAFlowEnabled()) {
		if (cursor != null && cursor.getCount() != 0 || FiosTVApplication.getInstance().getUserUVProfile() == null ||
				!FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
			mDmaCount = cursor.getCount();
			mDmaRecyclerView.setVisibility(View.VISIBLE);
			mDmaViewAllButton.setVisibility(mDmaCount > 20 ? View.VISIBLE : View.GONE);
		} else {
			mDmaView.setVisibility(View.GONE);
		}
		}
		
		mDmaAdapter = new LibraryGridAdapter(cursor, getActivity(), mediaLib,
				true, true, OnLibraryBookmarkItemClickListener, "Disney movies anywhere");
		
		if (mDmaRecyclerView != null) {
			mDmaRecyclerView.setAdapter(mDmaAdapter);
			mDmaRecyclerView.setOnScrollListener(onDmaScrollListener);
		}
		
		// showEmptyListIndicator acts only if all seven counts are zero. The loader was hidden at
		// the top of this method, so the early return for a visible loader does not block it here.
		FiosError fiosError = AppUtils.getErrorObject("MYLIB001");
		showEmptyListIndicator(fiosError.getErrorMessage());

		// This runs after the empty check, so zeroing the Uv count here affects only later checks.
		// The message is HTML, and LinkMovementMethod makes its links tappable.
		if(ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile() != null &&
				!(FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())){
			mUvCount = 0;
			mUvRecyclerView.setVisibility(View.GONE);
			mUvViewAllButton.setVisibility(View.GONE);
			mUvErrorLayout.setVisibility(View.VISIBLE);
			FiosError error = AppUtils.getErrorObject("FM0163");
			((TextView) mUvErrorLayout.findViewById(R.id.uv_desc_text)).setText(Html.fromHtml(error.getErrorMessage()));
			((TextView) mUvErrorLayout.findViewById(R.id.uv_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Same replacement for the Dma row when the profile is not a Dma account, using message
		// FM0164.
		if(ApiConfig.isDMAFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile() != null &&
				!(FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())){
			mDmaCount = 0;
			mDmaRecyclerView.setVisibility(View.GONE);
			mDmaViewAllButton.setVisibility(View.GONE);
			mDmaErrorLayout.setVisibility(View.VISIBLE);

			FiosError error = AppUtils.getErrorObject("FM0164");
			((TextView)mDmaErrorLayout.findViewById(R.id.uv_desc_text)).setText(Html.fromHtml(error.getErrorMessage()));
			((TextView)mDmaErrorLayout.findViewById(R.id.uv_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
		}

		
	}
	
	/**
	 * Maps a row key to an ORDER BY suffix. The leading space lets it be appended straight after a
	 * WHERE clause. An unknown key returns null.
	 */
	private String getOrderBy(String key){
		String orderBy = null;
		switch (key) {
			case "RENTED MOVIES":
			case "RENTED SHOWS":
				// Rentals are sorted by expiry in ascending order, so the one ending soonest comes
				// first.
				orderBy = " ORDER BY expiryDateLong ASC";
	            break;
		
			case "PURCHASED MOVIES":
			case "PURCHASED SHOWS":
			case "ULTRAVIOLET":
			case "DISNEY MOVIES ANYWHERE":
				// Purchased, Uv and Dma rows are sorted by purchase date in descending order, so
				// the newest comes first.
				orderBy = " ORDER BY purchaseDateLong DESC";
	            break;
				
			case "DOWNLOADED":
				// Downloads are sorted by completion date, newest first.
				orderBy = " ORDER BY downloadCompleteDateLong DESC";
	            break;
	            
	        default:
	            break;
		}
		return orderBy;
	}

	/**
	 * The adapter tracks at most one unblocked item, with -1 meaning none. When that item leaves
	 * the window from firstVisibleItem to firstVisibleItem plus the child count minus one,
	 * refreshPCInList blocks it again in every row.
	 */
	private void onDownloadedScrolled(RecyclerView view) {
	int firstVisibleItem = mDownloadedLayoutManager
	.findFirstVisibleItemPosition();

	if( isFragmentVisible()) {
	int visibleItemCount = view.getChildCount();
	int positionUnblocked = mDownloadedAdapter
	.getUnblockedItemIndex();

	// Example: the first visible position is 3 and there are 4 children, so the window is 3 to 6.
	// An unblocked index of 2 or 7 triggers the refresh; an index of 5 does not.
	if (positionUnblocked != -1) {
	if (positionUnblocked < (firstVisibleItem)
	|| positionUnblocked > (firstVisibleItem
	+ visibleItemCount - 1)) {
	refreshPCInList();
	}
	}
	}
	}

	/**
	 * Same window check as onDownloadedScrolled, for the rented shows row.
	 */
	private void onRentedShowsScrolled(RecyclerView view) {
		int firstVisibleItem = mRentedShowsLayoutManager
				.findFirstVisibleItemPosition();

		if( isFragmentVisible()) {
			int visibleItemCount = view.getChildCount();
			int positionUnblocked = mRentedShowsAdapter
					.getUnblockedItemIndex();

			if (positionUnblocked != -1) {
				if (positionUnblocked < (firstVisibleItem)
						|| positionUnblocked > (firstVisibleItem
						+ visibleItemCount - 1)) {
					refreshPCInList();
				}
			}
		}
	}
	
	/**
	 * Same window check as onDownloadedScrolled, for the rented movies row.
	 */
	private void onRentedMoviesScrolled(RecyclerView view) {
        int firstVisibleItem = mRentedMoviesLayoutManager
                .findFirstVisibleItemPosition();

        if( isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mRentedMoviesAdapter
                    .getUnblockedItemIndex();

            if (positionUnblocked != -1) {
                if (positionUnblocked < (firstVisibleItem)
                        || positionUnblocked > (firstVisibleItem
                        + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }
	
	/**
	 * Same window check as onDownloadedScrolled, for the purchased shows row.
	 */
	private void onPurchasedShowsScrolled(RecyclerView view) {
        int firstVisibleItem = mPurchasedShowsLayoutManager
                .findFirstVisibleItemPosition();

        if( isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mPurchasedShowsAdapter
                    .getUnblockedItemIndex();

            if (positionUnblocked != -1) {
                if (positionUnblocked < (firstVisibleItem)
                        || positionUnblocked > (firstVisibleItem
                        + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }
	
	/**
	 * Same window check as onDownloadedScrolled, for the purchased movies row.
	 */
	private void onPurchasedMoviesScrolled(RecyclerView view) {
        int firstVisibleItem = mPurchasedMoviesLayoutManager
                .findFirstVisibleItemPosition();

        if( isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mPurchasedMoviesAdapter
                    .getUnblockedItemIndex();

            if (positionUnblocked != -1) {
                if (positionUnblocked < (firstVisibleItem)
                        || positionUnblocked > (firstVisibleItem
                        + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }
	
	/**
	 * Same window check as onDownloadedScrolled, for the Uv row.
	 */
	private void onUvScrolled(RecyclerView view) {
        int firstVisibleItem = mUvLayoutManager
                .findFirstVisibleItemPosition();

        if( isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mUvAdapter
                    .getUnblockedItemIndex();

            if (positionUnblocked != -1) {
                if (positionUnblocked < (firstVisibleItem)
                        || positionUnblocked > (firstVisibleItem
                        + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }
	
	/**
	 * Same window check as onDownloadedScrolled, for the Dma row.
	 */
	private void onDmaScrolled(RecyclerView view) {
        int firstVisibleItem = mDmaLayoutManager
                .findFirstVisibleItemPosition();

        if( isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mDmaAdapter
                    .getUnblockedItemIndex();

            if (positionUnblocked != -1) {
                if (positionUnblocked < (firstVisibleItem)
                        || positionUnblocked > (firstVisibleItem
                        + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }
	
	
	/**
	 * Returns whether the fragment is added and neither detached nor being removed
	 */
	private boolean isFragmentVisible() {
	// The scroll handlers use this test, so a late scroll event after removal does not start a
	// refresh.
	return isAdded() && !isDetached() && !isRemoving();
	}

	
	
	

	/**
	 * Only logs; the rows report scrolling through the RecyclerView listeners instead.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		MsvLog.i(TAG, "onScroll");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(TAG, "onScrollStateChanged");
	}

	/**
	 * Cleans up in this order: drop the MediaLib callback, reset the download option, unregister
	 * both receivers, close the cursor, then detach every row adapter. An exception skips the
	 * remaining steps but super.onDestroyView still runs.
	 */
	@Override
	public void onDestroyView() {
		try {
			if (mControllerCallbacksReference != null) {
				mControllerCallbacksReference = null;
			}
			// The download option is kept while the parental-control fragment is showing.
			if (!FiosTVApplication.isParentalFragmentShowing()) {
				mDownloadOption = false;
			}

			// Unregistering here matches the registration made in onActivityCreated, so no
			// broadcast reaches a destroyed view.
			unregisterBroadcastReceiver();
			if (wifiReceiver != null) {
				getActivity().unregisterReceiver(wifiReceiver);
			}
			MsvLog.i(TAG, "cleanup purchase resouces");
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Each list drops its adapter before the field is set to null, so the adapter and its
			// cursor are no longer held by the view.
			if (mDownloadedRecyclerView != null) {
				mDownloadedRecyclerView.setAdapter(null);
			}
			mDownloadedRecyclerView = null;
			
			if (mRentedMoviesRecyclerView != null) {
                mRentedMoviesRecyclerView.setAdapter(null);
            }
            mRentedMoviesRecyclerView = null;
            
            if (mRentedShowsRecyclerView != null) {
                mRentedShowsRecyclerView.setAdapter(null);
            }
            mRentedShowsRecyclerView = null;
            
            if (mPurchasedMoviesRecyclerView != null) {
                mPurchasedMoviesRecyclerView.setAdapter(null);
            }
            mPurchasedMoviesRecyclerView = null;
            
            if (mPurchasedShowsRecyclerView != null) {
                mPurchasedShowsRecyclerView.setAdapter(null);
            }
            mPurchasedShowsRecyclerView = null;
            
            if (mUvRecyclerView != null) {
                mUvRecyclerView.setAdapter(null);
            }
            mUvRecyclerView = null;
            
            if (mDmaRecyclerView != null) {
                mDmaRecyclerView.setAdapter(null);
            }
            mDmaRecyclerView = null;
		} catch (Exception e) {
			MsvLog.e(TAG, "exception occured in clean up resources" + e.getMessage());
		}
		super.onDestroyView();
	}

	/**
	 * Shows the empty-library text only when all seven row counts are zero, and hides it
	 * otherwise. It does nothing while the loader is visible, so callers hide the loader first.
	 * Exceptions are logged and swallowed.
	 */
	private void showEmptyListIndicator(String msg) {
		try {
			if (loadingAnimation == null
					|| loadingAnimation.getVisibility() == View.VISIBLE)
				return;

			if (mDownloadedCount == 0 && mRentedMoviesCount == 0 && mRentedShowsCount == 0 && mPurchasedMoviesCount == 0 && mPurchasedShowsCount == 0
					&& mUvCount == 0 && mDmaCount == 0) {
				// The whole row area is hidden, so the empty text takes the screen.
				mScrollView.setVisibility(View.GONE);
				txtListIsEmpty.setVisibility(View.VISIBLE);
				txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				// A logged-out user gets the sign-in text; a non-empty msg below replaces it.
				if (!FiosTVApplication.isLoggedIn(FiosTVApplication
						.getAppContext())) {
					txtListIsEmpty.setText(getString(R.string.empty_purchase_signin_reqd));
				}
				FiosError fiosError = null;
				if(null != fiosError){
					txtListIsEmpty.setText(Html.fromHtml(fiosError.getErrorMessage()));
					txtListIsEmpty.setMovementMethod(LinkMovementMethod.getInstance());
					txtListIsEmpty.setCompoundDrawablePadding((int)getActivity().getResources().getDimension(R.dimen.uv_icon_text_apdding));
				} else if (!TextUtils.isEmpty(msg)) {
					txtListIsEmpty.setText(msg);
				}
				txtListIsEmpty.setVisibility(View.VISIBLE);
			} else {
				// At least one row has items, so the empty text is removed.
				txtListIsEmpty.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e.getMessage());
		}
	}

	/**
	 * Toggles the full-screen loader and the activity's container. Showing is skipped when there
	 * is no swipe container or when it is already refreshing, so two spinners never appear. A call
	 * made before initComponents throws on the null views and is caught and logged.
	 */
	private void showLoadingListIndicator(boolean flgShow) {
		try {
			if (flgShow) {
				if( null == swipeContainer || swipeContainer.isRefreshing()) {
					return;
				}
				
				loadingAnimation.setVisibility(View.VISIBLE);
				txtListIsEmpty.setVisibility(View.GONE);
				mContainerLayout.setVisibility(View.GONE);
			} else {
				loadingAnimation.setVisibility(View.GONE);
				mContainerLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e.getMessage());
		}
	}

	/**
	 * Shows msg in a one-off alert attached to the current activity.
	 */
	private void showAlert(String msg) {
		AlertUtil alert = new AlertUtil();
		alert.showAlert(msg, getActivity());
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the fragment. arg1 holds the sign-on result, and obj may hold a string error
	 * message.
	 */
	private final Handler ssoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MsvLog.i(TAG, "Inside ssoHandler handleMessage..............");
			MsvLog.i(TAG, "msg.arg1.............." + msg.arg1);
            MsvLog.prodLogging(TAG, "Inside ssoHandler handleMessage..............");
			String errorMessage = null;
			// The loader is hidden before any branch so that showEmptyListIndicator can act.
			showLoadingListIndicator(false);
			if (msg.obj != null && (msg.obj instanceof String)) {
				errorMessage = (String) msg.obj;
			}
			// Result 0 continues to the sync. Result 4 builds its message from
			// getActualErrorObject. Results 1, 564 and 565 show the string from obj both in the
			// empty view and in an alert. Any other value only hides the loader.
			if (msg.arg1 == 0) {
				MsvLog.i(TAG, "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                MsvLog.prodLogging(TAG, "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
				loadPurchaseList();
			} else if (msg.arg1 == 4) {
				FiosError fiosError = AppUtils.getActualErrorObject(msg.arg1);
				errorMessage = fiosError.getErrorMessageWithErrorCode();
				showEmptyListIndicator(errorMessage);
                MsvLog.prodLogging(TAG, "SSOLogin Login Network Failure");
			}  else if (msg.arg1 == 1) {
				showEmptyListIndicator(errorMessage);
				showAlert(errorMessage);
                MsvLog.prodLogging(TAG, "SSOLogin Password Incorrect");
			} else if (msg.arg1 == 564) {
				showEmptyListIndicator(errorMessage);
				showAlert(errorMessage);
                MsvLog.prodLogging(TAG, "SSOLogin Fetching Profile Failed");
			} else if (msg.arg1 == 565) {
				showEmptyListIndicator(errorMessage);
				showAlert(errorMessage);
                MsvLog.prodLogging(TAG, "SSOLogin TOSS Validation Failed");
			}
		}
	};

	/**
	 * Only logs; reconnecting does not start a reload.
	 */
	@Override
	public void onWifiConnected() {
        MsvLog.i(TAG, "onWifiConnected");
	}

	/**
	 * The loader is hidden first because showEmptyListIndicator returns early while it is visible.
	 * The network-unavailable text then appears only if every row is empty.
	 */
	@Override
	public void onWifiDisconnected() {
		if (loadingAnimation != null) {
			loadingAnimation.setVisibility(View.GONE);
		}
		showEmptyListIndicator(getActivity().getResources().getString(
				R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * After the base class handles an accepted PIN, the rented, purchased, Uv and Dma rows are
	 * redrawn. Unlike refreshPCInList, this does not reset their unblocked index.
	 */
	@Override
	public void onPinValidationPass() {
        super.onPinValidationPass();

        if (null != mRentedMoviesAdapter) {
            mRentedMoviesAdapter.notifyDataSetChanged();
        }

        if (null != mRentedShowsAdapter) {
            mRentedShowsAdapter.notifyDataSetChanged();
        }

        if (null != mPurchasedMoviesAdapter) {
            mPurchasedMoviesAdapter.notifyDataSetChanged();
        }

        if (null != mPurchasedShowsAdapter) {
            mPurchasedShowsAdapter.notifyDataSetChanged();
        }

        if (null != mUvAdapter) {
            mUvAdapter.notifyDataSetChanged();
        }

        if (null != mDmaAdapter) {
            mDmaAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onPinValidationFail() {
        super.onPinValidationFail();
	}

	/**
	 * Only logs; the real release of receivers, cursor and adapters happens in onDestroyView.
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	/**
	 * Returns true when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, which
	 * means its filter must include CATEGORY_DEFAULT. It uses no fragment state.
	 */
	public static boolean isAvailable(Context ctx, Intent intent) {
		final PackageManager mgr = ctx.getPackageManager();
		List<ResolveInfo> list = mgr.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return !list.isEmpty();
	}

	
	/**
	 * One instance is passed to all seven adapters. A click on any item blocks the unblocked item
	 * in every row again.
	 */
	private OnLibraryBookmarkItemClickListener OnLibraryBookmarkItemClickListener = new OnLibraryBookmarkItemClickListener() {
		
		@Override
		public void onLibraryBookmarkItemClick() {
			refreshPCInList();
		}
	};

	/**
	 * For each adapter that exists, the unblocked index is reset before notifyDataSetChanged, so
	 * the rebind draws every item as blocked. Calling the two in the other order would redraw with
	 * the old index.
	 */
	public void refreshPCInList() {
		// reset unblocked index and notifyDataSetChanged
		if (null != mDownloadedAdapter) {
			mDownloadedAdapter.resetUnblockedItemIndex();
			mDownloadedAdapter.notifyDataSetChanged();
		}
		
		if (null != mRentedMoviesAdapter) {
			mRentedMoviesAdapter.resetUnblockedItemIndex();
			mRentedMoviesAdapter.notifyDataSetChanged();
		}
		
		if (null != mRentedShowsAdapter) {
            mRentedShowsAdapter.resetUnblockedItemIndex();
            mRentedShowsAdapter.notifyDataSetChanged();
        }
		
		if (null != mPurchasedMoviesAdapter) {
            mPurchasedMoviesAdapter.resetUnblockedItemIndex();
            mPurchasedMoviesAdapter.notifyDataSetChanged();
        }

		if (null != mPurchasedShowsAdapter) {
            mPurchasedShowsAdapter.resetUnblockedItemIndex();
            mPurchasedShowsAdapter.notifyDataSetChanged();
        }
		
		if (null != mUvAdapter) {
            mUvAdapter.resetUnblockedItemIndex();
            mUvAdapter.notifyDataSetChanged();
        }
		
		if (null != mDmaAdapter) {
            mDmaAdapter.resetUnblockedItemIndex();
            mDmaAdapter.notifyDataSetChanged();
        }

	}

}
