/*
 * Feeds the rows of a library cursor into a RecyclerView, either as a grid or as a carousel capped
 * at 20 cards, and draws each row's poster and title plus live download status in the library
 * view. Each bind copies its row into adapter-wide scratch fields, and the click listener keeps
 * its own copies of them. A click writes those copies back into the requested-item fields, which
 * showDetailsPage and the PIN callbacks then read. Rows rated as blocked show a placeholder until
 * a PIN passes, and then only the clicked position is rebound unblocked. Download progress runs
 * from a DownloadItem to DownloadItemListener, which posts a message to DownloadItemHandler, which
 * redraws one holder on the Handler's thread.
 */
package com.pelvatix.fiosmobile.mystuff.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.lang.ref.WeakReference;

/**
 * The Class LibraryGridAdapter.
 */
public class LibraryGridAdapter extends CursorRecyclerAdapter<LibraryGridAdapter.LibraryViewHolder> implements
        ParentalControlPinResponseListener,HdmiActionUpdateListener {



    /** The m context. */
    private Context mContext = null;

    /** The is my library. */
    private boolean isMyLibrary = false;
    /**
     * Requested-item fields: the click listener in bind sets them just before showDetailsPage or
     * the PIN dialog runs, and the details launch reads them instead of showDetailsPage's own
     * arguments.
     */
    protected String mContentIdRequested;

    protected String mPid;

    protected String mPaid;

    /** The medialib. */
    private MediaLib mediaLib = null;

    int iconWidthDp;

    /** The download state. */
    private int downloadState = -1;

    /** The content file name. */
    private String contentFileName = null;
    /**
     * Scratch values for the row being bound. Each bind overwrites them, so until onClick writes
     * its captured copies back they hold the last bound row, not the clicked one.
     */
    private String contentId;
    private String mediaId;
    private int purchaseType;
    /**
     * Column positions are resolved once from the constructor's cursor, and bind reads every row
     * by these same positions; getColumnIndex gives -1 for a column that is absent.
     */
    private int titleIndex;
    private int contentIdIndex;
    private int mediaIdIndex;
    private int largeImgUrlIndex;
    private int purchaseTypeIndex;
    private int downloadStateIndex;
    private int contentFileNameIndex;
    private int contentTypeIndex;
    private ParentalControlPinDialog pinDialog;
    protected String mContentTypeRequested;
    private Dialog hdmiAlertDialog;
    /**
     * Cursor position shown unblocked after a passed PIN; -1 matches no position, so every row
     * gets the parental check.
     */
    private int mUnblockedIndex = -1;

    /** The m_download manager. */
    private DownloadManager m_downloadManager = null;
    /**
     * Recorded by onClick before the PIN dialog opens, so onPinValidationPass knows which row to
     * unblock.
     */
    private int mClickedItemIndex = -1;

    private double userrating;

    /**
     * Makes showDetailsPage choose between playing the library copy and opening the details page;
     * only setOfflineMode changes it.
     */
    private boolean isOfflineMode;
    private String mTitle;
    protected double mUserRating = 0;
    protected String mContentFileName;
    protected int mDownloadState;
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    private int mPaaTypeIndex;
    private OnLibraryBookmarkItemClickListener onLibraryBookmarkItemClickListener;
    private String mLaunchFromString;

    /**
     * When true, cards use the carousel layout, the item count is capped at 20 and the purchase
     * label stays invisible.
     */
    private boolean isCarousal;
    public LibraryGridAdapter(Cursor cursor, Activity context, MediaLib _mediaLib, boolean mylib,boolean isCarousal,OnLibraryBookmarkItemClickListener onLibraryBookmarkItemClickListener, String launchFromString) {
        super(cursor);
        this.onLibraryBookmarkItemClickListener = onLibraryBookmarkItemClickListener;
        activity = context;
        // The Activity passed in is both the inflater source and mContext, which later lets
        // showDetailsPage cast mContext back to Activity.
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediaLib = _mediaLib;
        mContext = context;

        titleIndex = cursor.getColumnIndex("title");
        contentIdIndex = cursor.getColumnIndex("_id");
        // Offline mode is only set after construction, so the index is always resolved
        mediaIdIndex = cursor.getColumnIndex("mediaId");
        largeImgUrlIndex = cursor.getColumnIndex("smallThumbnailURL");
        contentTypeIndex = cursor.getColumnIndex("contentType");
        mPaaTypeIndex = cursor.getColumnIndex("ratingMpaa");
        purchaseTypeIndex = cursor.getColumnIndex("purchaseType");
        downloadStateIndex = cursor.getColumnIndex("downloadState");
        contentFileNameIndex = cursor.getColumnIndex("contentfilename");

        m_downloadManager = DownloadManager.getInstance();
        isMyLibrary = mylib;
        this.isCarousal = isCarousal;
        mLaunchFromString = launchFromString;
    }


	@Override
	public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view;
		if(isCarousal){
			// Inflating with a null root means the layout_ attributes on the item layout's root
			// view are not applied from a parent.
			view = mLayoutInflater.inflate(R.layout.my_stuff_grid_item, null);
		}else{
			view = mLayoutInflater.inflate(R.layout.grid_item, null);
		}

		return new LibraryViewHolder(view,activity);
	}
	
	@Override
	public void onBindViewHolder(LibraryViewHolder holder, Cursor cursor) {
		holder.bind(cursor);
	}
	
	/**
	 * Show details page.
	 * 
	 * @param dState
	 *            the d state
	 * @param fName
	 *            the f name
	 * @param contentItemId
	 *            the content item id
	 */
	protected void showDetailsPage(int dState, String fName, String contentItemId, String mediaItemId, double userRating) {
		// Offline, the row is played directly unless an HDMI connection is active, in which case
		// only the blocked-output alert shows. Online, a row in download state 4 or 2 whose file
		// is missing from external storage gets an alert instead of the details page.
		if (isOfflineMode) {
			//need to show hdmi alert dialog if hdmi of on
			HDMIObserver mHdmiObserer = HDMIObserver.getInstance(mContext);
			mHdmiObserer.init();
			if (CommonUtils.getHdmiState()) {
				actionOnHdmiPlugged();
			} else {
				// The product is null when neither id matches a library entry, and it is passed to
				// invokeMediaPlayer as is.
				MyLibraryProduct product = getProduct(contentItemId, mediaItemId);
				mediaLib.invokeMediaPlayer(product);
			}
		} else {
			String locn = DownloadUtils.getExternalStoragePath();
			if (!DownloadUtils.CheckIfFileExists(fName, locn)
					&& (4 == dState || 2 == dState)) {
				MsvLog.d("FiOS","SD CARD is removed");
				CommonUtils.showFiOSAlertDialog(1, null, "", "Sd Card Removed",
						0, mContext.getString(R.string.btn_str_OK), "", "", false, false, (Activity) mContext);
			} else {
				// Passes the fields set by the click rather than contentItemId and mediaItemId;
				// mUserRating already equals the userRating argument because onClick passes it.
				ActivityUtils.launchDetailsPage(mContext,
						mContentTypeRequested, mContentIdRequested, true,mPid,mPaid,null,null,false,mTitle,mUserRating);
			}
		}
	}

	/**
	 * Gets the product.
	 * 
	 * @param contentId
	 *            the content id
	 * @return the product
	 */
	private MyLibraryProduct getProduct(String contentId, String mId) {
		MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(contentId);
		// fall back to the media id if nothing was found by content id
		if (product == null) {
			product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByMediaId(mId);
		}
		return product;
	}

	/**
	 * The Class LibraryViewHolder.
	 */
	public class LibraryViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Content id of the row last bound to this holder; DownloadItemHandler compares it with
		 * its item's id to skip holders that now show another row.
		 */
		TextView labelName = null;
		NetworkImageView icon = null;
		String id = null;
		ViewGroup parentViewGroup = null;
		/**
		 * The listener and the item it is registered on, kept so the next bind can unregister it.
		 */
		DownloadItemListener listener = null;
		DownloadItem listenedItem = null;
		private Activity mActivity;
		private View mItemView;
		TextView purchaseType;
		TextView status2View;
		ProgressBar progressBar;
		RelativeLayout imageLayout;
		FIOSTextView mPosterTitle;
		
		public LibraryViewHolder(View itemView, Activity activity) {
			super(itemView);
			mActivity = activity;
    		mItemView = itemView;
    		labelName = (TextView) itemView.findViewById(R.id.tv_title);
    		icon = (NetworkImageView) itemView.findViewById(R.id.iv_thumbnail);
    		purchaseType = (TextView) itemView.findViewById(R.id.purchase_type);
    		status2View = (TextView) itemView.findViewById(R.id.product_status2);
   	  		progressBar = (ProgressBar) itemView.findViewById(R.id.video_download_progress);
   	  		imageLayout = (RelativeLayout)itemView.findViewById(R.id.imgLayout);
   	  		mPosterTitle = (FIOSTextView)itemView.findViewById(R.id.poster_title);

		}
		
		/**
		 * Fills this holder from the cursor's current row and, as a side effect, overwrites the
		 * adapter's scratch fields, which the click listener below captures at this moment.
		 */
		public void bind(Cursor cursor){
			String url;
			if (FiOSEnvironment.IsProxyOn()) {
			     url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl()
			    		 + cursor.getString(largeImgUrlIndex);
			} else {
				url = cursor.getString(largeImgUrlIndex);
			}
			
			// A value without "http", such as posters/a.jpg, gets the bootstrap base URL
			// prepended, giving base + posters/a.jpg. An empty value is left alone and later falls
			// through to the default poster, because URLUtil.isValidUrl rejects it.
			if (!TextUtils.isEmpty(url) && !url.contains("http")) {
				url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + url;
			}
			final String title, rating, contentType, pid, paid;
			rating = cursor.getString(mPaaTypeIndex);
			contentType = cursor.getString(contentTypeIndex);
			final int position = cursor.getPosition();
			
			final boolean  isBlocked;
			// Only the one position unblocked by the last passed PIN skips the rating check; every
			// other row is checked again, including rows unblocked earlier.
			if (position == mUnblockedIndex) {
				isBlocked = false;
			} else {
				isBlocked = ParentalControlHelper.isContentBlockedForOD(rating, mContext, contentType);
			}
			contentId = cursor.getString(contentIdIndex);
			// pid, paid and userRating are looked up by column name on each bind, not through the
			// indices cached in the constructor.
			pid = cursor.getString(cursor.getColumnIndex("pid"));
			paid = cursor.getString(cursor.getColumnIndex("paid"));
			title = cursor.getString(titleIndex);
			userrating = cursor.getDouble(cursor.getColumnIndex("userRating"));
			id = contentId;
			if (isOfflineMode) {
				// Outside offline mode, mediaId is not read here and keeps the value from an
				// earlier bind or click.
				mediaId = cursor.getString(mediaIdIndex);
			}
			// A missing column gives -1 and null, the same values as the field defaults, instead
			// of a cursor read at index -1.
			downloadState = downloadStateIndex >= 0 ? cursor.getInt(downloadStateIndex) : -1;
			contentFileName = contentFileNameIndex >= 0 ? cursor.getString(contentFileNameIndex) : null;
			// Blocked rows never load the real poster, and they show the blocked-content label
			// instead of the title.
			if (isBlocked) {
				FiOSVollyHelper.loadImage(null, icon,
						R.drawable.icon_parentalcontrols_portrait_black, -1);// Blocked Image
				labelName.setText(mContext.getString(R.string.blocked_content));
				mPosterTitle.setText("");
			} else {
				labelName.setText(title);
				if (null != url  && URLUtil.isValidUrl(url)) {
					// Both branches load the poster the same way: on failure the title is shown
					// over the placeholder, and on success the overlay text is cleared. The cast
					// requires iv_thumbnail to be a FadeInNetworkImageView in both layouts.
					if(CommonUtils.getBrowseOfflineMode()){
						FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView) icon,R.drawable.small_poster,
								R.drawable.poster_image, new NetworkImageErrorListener() {	
								@Override
									public void onError() {
										mPosterTitle.setText("");
										if(!TextUtils.isEmpty(title)){
											mPosterTitle.setText(title);	
										}else{
											mPosterTitle.setText(title);
										}
										mPosterTitle.setVisibility(View.VISIBLE);
									}
									@Override
									public void onSucess() {
										mPosterTitle.setText("");
									}
								});
					}else{
							FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView) icon,R.drawable.small_poster,
									R.drawable.poster_image, new NetworkImageErrorListener() {	
									@Override
										public void onError() {
											mPosterTitle.setText("");
											if(!TextUtils.isEmpty(title)){
												mPosterTitle.setText(title);	
											}else{
												mPosterTitle.setText(title);
											}
											mPosterTitle.setVisibility(View.VISIBLE);
										}
										@Override
										public void onSucess() {
											mPosterTitle.setText("");
										}
									});
					}
				} else {
					// A null or invalid URL shows the small poster in both placeholder slots.
					FiOSVollyHelper.loadImage(null, icon,R.drawable.small_poster,
							R.drawable.small_poster);
				}
			}
			// A new listener is set on every bind. Its fields capture this row's scratch values
			// now, because the adapter fields will hold a later row's values by the time of the
			// click.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				int dState = downloadState;

				String mFileName = contentFileName;

				String contentItemId = contentId;
				String mediaItemId = mediaId;
				double urating  = userrating;

				@Override
				public void onClick(View v) {
					// Copies every captured value into the adapter's requested-item fields first,
					// because showDetailsPage, the details launch and onPinValidationPass read
					// them from there.
					CommonUtils.setLaunchFromValue(mLaunchFromString);
					contentId = contentItemId;
					mediaId = mediaItemId;
					mContentIdRequested = contentId;
					mContentTypeRequested = contentType;
					mPid = pid;
					mPaid = paid;
					mContentFileName = mFileName;
					mDownloadState = dState;
					mClickedItemIndex = position;
					mTitle = title;
					mUserRating = urating;
					// A blocked card notifies the listener, then opens the PIN dialog with this
					// adapter as its response listener. A passed PIN only unblocks the card, so
					// opening the content takes a second click.
					if (isBlocked) {
						onLibraryBookmarkItemClickListener.onLibraryBookmarkItemClick();
						pinDialog = new ParentalControlPinDialog(mContext, LibraryGridAdapter.this,false);
						pinDialog.showDialog(2);
					} else {	
						showDetailsPage(dState, mFileName, contentItemId, mediaItemId , mUserRating);		
					}
				}
			});
			// Outside My Library no download status is shown; INVISIBLE hides the purchase label
			// but keeps its space in the layout.
			if (!isMyLibrary) {
				purchaseType.setVisibility(View.INVISIBLE);
				
  			} else {
  				// In MyLibrary
  				DownloadItem d_item = m_downloadManager.getItemForContentId(contentId);
  				// Removes this holder's earlier listener from the item it was added to before
  				// adding a new one, so rebinding does not leave listeners registered.
  				if (null != listenedItem) {
  					listenedItem.removeListener(listener);
  					listenedItem = null;
  				}
  				if (null != d_item) {
	  				listener = new DownloadItemListener(new DownloadItemHandler(d_item,this, LibraryGridAdapter.this));
	  				d_item.addListener(listener);
	  				listenedItem = d_item;
  				}
	  			// Each bind starts from the plain title layout, and the handler redraws the
	  			// progress views only after the item sends a notification.
	  			progressBar.setVisibility(View.GONE);
	  			status2View.setVisibility(View.GONE);
	  			labelName.setVisibility(View.VISIBLE);
	  			purchaseType.setVisibility(isCarousal ? View.INVISIBLE : View.VISIBLE);
  			}
		}
    }
	
   /**
    * Forwards download progress notifications of an item to its handler.
    */
   private class DownloadItemListener implements DownloadListener {
		
		/**
		 * Belongs to one holder binding and is only sent the empty message 0 as a redraw request.
		 */
		private DownloadItemHandler dHandler;
		
		/**
		 * Instantiates a new download item listener.
		 *
		 * @param dHandler the d handler
		 */
		public DownloadItemListener(DownloadItemHandler dHandler) {
			this.dHandler = dHandler;
		}

		@Override
		public void progressNotification(final DownloadItem item) {
			// Logs states 3, 6 and 2 but posts the redraw for every state; it only posts, so all
			// view changes run on the handler's thread.
			int state = item.getStateID();
  			if ((3 == state) ||
  					(6 == state) ||
  					(2 == state)) {
  						MsvLog.i("FiOS", "progressNotification::state=" + state);
  			}
			dHandler.sendEmptyMessage(0);
		}
	}
	
   /**
    * The Class DownloadItemHandler.
    */
   static class DownloadItemHandler extends Handler {
		/** The download item. */
		private DownloadItem m_item = null;
		/** The view holder to update. */
		private LibraryViewHolder viewHolder = null;
		/**
		 * Weak reference, so a queued message does not keep the adapter, and through it the
		 * Activity, reachable; get() may return null once the adapter is collected.
		 */
		private final WeakReference<LibraryGridAdapter> referenceLibraryGridAdapter;
		/**
		 * Instantiates a new download item handler.
		 *
		 * @param dItem the d item
		 * @param holder the view holder
		 * @param referenceLibraryGridAdapter the adapter
		 */
		public DownloadItemHandler(DownloadItem dItem, LibraryViewHolder  holder, LibraryGridAdapter referenceLibraryGridAdapter) {
			m_item = dItem;
			viewHolder = holder;
			this.referenceLibraryGridAdapter = new WeakReference<LibraryGridAdapter>(referenceLibraryGridAdapter);
		}

		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			// Removing other queued 0 messages folds a burst of notifications into one redraw, and
			// the id check skips holders rebound to another row.
			removeMessages(0);
			if (null != viewHolder.id && viewHolder.id.equals(m_item.getContentId())) {
				update();
			}
		}
		
		/**
		 * Order matters: initProgressBar sets the purchase label to Downloaded or Downloading...,
		 * and then initEst replaces it with CommonUtils' right-hand status string, which is what
		 * the label finally shows.
		 */
		public void update() {
   	  		initProgressBar();
   	  		initStatus();
   	  		initIcon();
   	  		initEst();
   	  		viewHolder.itemView.invalidate();
		}
		   	  
   	 	/**
		 * Gets the icon.
		 * 
		 * @param state
		 *            the state
		 * @return the icon
		 */
		private int getIcon (final int state) {
			// Maps the state to a button drawable: 1 gives retry; 4, 7 and 8 give pause; 5 gives
			// resume after some progress, else download; 6 gives retry on error, else resume; 2
			// gives watch; any other state gives 0. State 6 also writes Paused to the purchase
			// label.
			int res = 0;
			switch (state) {
			case 1:
				res = R.drawable.button_library_retry;
				break;
  			case 4:
  			case 7:
  			case 8:
  				res = R.drawable.button_library_pause;
  				break;
			case 5:
				if (m_item.getProgress() > 0) {
					res = R.drawable.button_library_resume;
				} else {
					res = R.drawable.button_library_download;
				}
				break;
			case 6:
				if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
					res = R.drawable.button_library_retry;
				} else {
					res = R.drawable.button_library_resume;
				}
                viewHolder.purchaseType.setText("Paused");
  				break;
			case 2:
				res = R.drawable.button_library_watch;
  				break;
		    } 
			return res;
		}
		   	  
   	 	/**
		 * Inits the progress bar.
		 */
   	 	private void initProgressBar() {
			if (m_item != null) {
	   	 		viewHolder.labelName.setVisibility(View.VISIBLE);
	   	 	
	  			// An error hides the progress views, and so does state 2. Any other state hides
	  			// the title and shows the bar and percentage text instead; for example, state 4
	  			// with progress 42 fills the bar to 42 and shows 42 followed by the progress
	  			// suffix.
	  			if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.status2View.setVisibility(View.GONE);
                } else if (2 == m_item.getStateID()) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.status2View.setVisibility(View.GONE);
                    viewHolder.purchaseType.setText("Downloaded");
                } else {
                    viewHolder.labelName.setVisibility(View.GONE);
                    viewHolder.purchaseType.setText("Downloading...");
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(m_item.getProgress());
                    viewHolder.status2View.setVisibility(View.VISIBLE);
                    viewHolder.status2View.setText(getLeftStatusStr(m_item));
                }
			}
   	 	}
   	 	
   	 	/**
		 * Inits the status.
		 */
   	 	private void initStatus() {
   	 		// Needs both the item and a live adapter. State 2 calls onDownloadComplete on every
   	 		// redraw while the item stays in that state.
   	 		if (null != m_item && null != referenceLibraryGridAdapter.get()) {
   	 			if (2 == m_item.getStateID()) {
   	 				referenceLibraryGridAdapter.get().mediaLib.onDownloadComplete();
   	        	} 
   	 		}
   	 	}
   	 	   	 	   	 
   	 	/**
   	 	 * Inits the icon.
   	 	 */
   	 	private void initIcon() {
   	 		if (null == m_item) {
   	 		}
   	 	}
   	 	   	 	   	 
   	 	/**
   	 	 * Inits the est.
   	 	 */
   	 	private void initEst() {
   	 		if (null != m_item) {
	   	 		viewHolder.purchaseType.setText(CommonUtils.getRightStatusStr(referenceLibraryGridAdapter.get().mContext, m_item));
   	 		}
   	 	}
   	 	
   	 	/**
		 * Gets the left status str.
		 * 
		 * @param item
		 *            the item
		 * @return the left status str
		 */
		private String getLeftStatusStr(final DownloadItem item) {
			String str = null;
			// States 4 through 8 give the progress number joined to the IDS_DOWNLOAD_PROGRESS
			// string; any other state, a null item or a cleared adapter reference gives null.
			if (null == item) {
				str = null;
			} else {
				int state = item.getStateID();
				switch (state) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					if (referenceLibraryGridAdapter.get() != null) {
						str = item.getProgress() + referenceLibraryGridAdapter.get().mContext.getString(R.string.IDS_DOWNLOAD_PROGRESS);
					}
					break;
				default:
					break;
				}
			}
			return str;
		}

	}
	@Override
	public int getItemCount() {
        // Example: with 35 rows the carousel shows 20 cards and with 7 rows it shows 7; the grid
        // always shows every row.
        if(isCarousal)
        	return super.getItemCount() < 20 ? super.getItemCount() : 20;
        else
        	return super.getItemCount();
	}

  @Override
  public void actionOnHdmiPlugged() {
      // An HDMI connection is answered with the blocked-output alert; disconnection needs no
      // action.
      showHdmiAlertDialog();
  }

  @Override
  public void actionOnHdmiUnplugged() {
  }

  @Override
  public void onPinValidationPass() {
      // Update Adapter so that next time content is visible
	mUnblockedIndex = mClickedItemIndex;
	// Rebinds every row, so the clicked position drops its placeholder and any previously
	// unblocked position is checked again.
	notifyDataSetChanged();
  }

  @Override
  public void onPinValidationFail() {
  }

  /**
   * Sets the offline mode.
   *
   * @param offlineMode the new offline mode
   */
  public void setOfflineMode(boolean offlineMode) {
      // Takes effect on later binds and clicks; click listeners already set keep the mediaId they
      // captured.
      isOfflineMode = offlineMode;
  }
  
  /**
   * Shows the HDMI blocked alert dialog.
   */
  private void showHdmiAlertDialog() {

      // A dialog that is still showing is dismissed and dropped; either way the new dialog then
      // replaces the field.
      if (null != hdmiAlertDialog) {
          if (hdmiAlertDialog.isShowing()) {
              hdmiAlertDialog.dismiss();
              hdmiAlertDialog = null;
          }
      }
      
      String hdmiBlockedMessage = null;
      // The message comes from the HDMI_TVOUT_BLOCK error entry and falls back to the bundled
      // string when that entry is missing or its message is empty.
      FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
      if (fiosError != null) {
        hdmiBlockedMessage = fiosError.getErrorMessage();
      }
      
      if (TextUtils.isEmpty(hdmiBlockedMessage)) {
          hdmiBlockedMessage = mContext.getResources().getString(R.string.msg_hdmi_blocked);
      }

      FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(mContext);
      builder.setMessage(hdmiBlockedMessage);
      builder.setPositiveButton(mContext.getString(R.string.btn_str_OK), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(final DialogInterface dialog, final int which) {
              // Dismisses through the field, which at click time holds the dialog created below.
              hdmiAlertDialog.dismiss();
          }
      });
      hdmiAlertDialog = builder.create();
      hdmiAlertDialog.show();
  }
  
  public void resetUnblockedItemIndex() {
    // -1 matches no cursor position, so on the next bind every row is checked against parental
    // controls again.
    mUnblockedIndex = -1;
  }
  
  public int getUnblockedItemIndex() {
    return mUnblockedIndex;
  }
}
