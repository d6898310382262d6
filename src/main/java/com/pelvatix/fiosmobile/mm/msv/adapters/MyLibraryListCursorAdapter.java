/*
 * Binds each row of a library cursor into a list row that shows the poster, title, rating badges,
 * purchase or expiry text and download status. The constructor resolves the column indexes once.
 * Each bindView copies the current row into shared adapter fields, and the click listeners
 * snapshot those fields because the next bind overwrites them. A click stores the chosen row in
 * adapter fields, then either opens the parental PIN dialog or launches the details page or
 * player; a passed PIN marks that row position as unblocked and rebinds. Rows with a live download
 * item get a listener whose handler refreshes that holder's progress and status. In offline mode,
 * playback first checks HDMI state.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.VodPosterDownloadBuffer;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.concurrent.FutureTask;

/**
 * This class creates a list view by binding all the fields associated with an
 * item from my library
 * 
 * 
 */
public class MyLibraryListCursorAdapter extends CursorAdapter implements ParentalControlPinResponseListener,HdmiActionUpdateListener {
	protected static final String TAG = "MyLibraryListCursorAdapter";
	private final LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * When true, displayExpiryInfo shows the license expiration text in red along with the
	 * purchase date; when false, the expiry line is hidden.
	 */
	private boolean mylib = false;
	public FutureTask<Object> mTask = null;
	private MediaLib mediaLib = null;
	private DownloadManager m_downloadManager = null;
	protected boolean loginStatus = false;
	/**
	 * The requested-item fields below are written by the row click listeners just before
	 * launchDetailView runs, and launchDetailView reads them to open the details page.
	 */
	protected String mContentIdRequested;
	protected double mUserRating = 0;
	private int mDownloadState = -1;
	protected String mContentTypeRequested;
	protected String mContentFileName = null;
	/**
	 * Cursor position of the single row the user unlocked with the PIN, or -1 when no row is
	 * unlocked; bindView skips the parental check for this position only.
	 */
	private int mUnblockedIndex = -1; 
	private String mContentTitle;
	/**
	 * Position of the most recently clicked row; onPinValidationPass copies it into
	 * mUnblockedIndex.
	 */
	private int mClickedItemIndex = -1;
	protected String mPid;
	protected String mPaid;	
	/**
	 * Read at click time by the listeners and launchDetailView, and at bind time for the row
	 * layout; defaults to false until setOfflineMode is called.
	 */
	private boolean isOfflineMode ;
	/**
	 * Shared by the UV and DMA badge popups, so it holds whichever one was created last;
	 * dismissUVPopup closes that one.
	 */
	private PopupWindow popupWindow;
	
	// Column indexes
	private int contentItemIdIndex;
	private int mediaIdIndex;
	private int smallImgUrlIndex;
	private int largeImgUrlIndex;
	private int userNameIndex;
	private int titleIndex;
	private int seriesNameIndex;
	private int episodeNameIndex;
	private int fileNameIndex;
	private int durationIndex;
	private int fileSizeIndex;
	private int purchaseTypeIndex;
	private int purchaseDateIndex;
	private int expiryDateIndex;
	private int serverTimeIndex;
	private int subItemIndex;
	private int contentTypeIndex;
	private int productStatusIndex;
	private int downloadStateIndex;
	private int contentFileNameIndex;
	private int mPaaTypeIndex;
	private int mUserRtaingIndex;
	private int mMediaFormatIndex;
	private int mDescriptionIndex;
	
	// Values
	private String contentItemId;
	private String mediaId;
	private String largeImgUrl;
	private String userName;
	private String title;
	private String seriesName;
	private String episodeName;
	private String fileName;
	private String duration;
	private long fileSize;
	private int purchaseType;
	private String purchaseDate;
	private String expiryDate;
	private String serverTime;
	private int productStatus;
	private int downloadState;
	private String smallImgUrl;
	private String rating;
	private double userrating;
	private String mediaFormat;

	private String contentFileName;
	private boolean subItem;
	private String contentType;
	/**
	 * Kept so that showHdmiAlertDialog can close a visible dialog before opening a new one.
	 */
	private Dialog hdmiAlertDialog;
	/**
	 * 
	 * 
	 * @param context
	 *            the context
	 * @param c
	 *            the cursor returned from database query
	 * @param _mediaLib
	 *            the media library
	 */
	public MyLibraryListCursorAdapter(final Context context, final Cursor c,
			MediaLib _mediaLib,boolean mylib) {
		super(context, c);
		this.mylib = mylib;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Login state is sampled once here and is not refreshed on later binds.
		loginStatus = FiosTVApplication.GetMsvAppData().getLoginStatus();
		c.getCount();
		VodPosterDownloadBuffer.getInstance();
		mediaLib = _mediaLib;
		m_downloadManager = 
				DownloadManager.getInstance();
		// Must run before any bindView, because getProductDataFromCursor reads through the indexes
		// resolved here.
		initProductDataColumns(c);
	}
	
	/**
	 * Method that binds the view to captured data
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Loads the current row into the value fields first; everything below reads those fields
		// instead of the cursor.
		getProductDataFromCursor(cursor);
		final ViewHolder holder = (ViewHolder) view.getTag();
		final String pid = cursor.getString(cursor.getColumnIndex("pid"));
		final String paid = cursor.getString(cursor.getColumnIndex("paid"));
		// Captured by both click listeners and compared with mUnblockedIndex to decide whether
		// this row bypasses the parental check.
		final int position = cursor.getPosition();	
		// The UV badge appears only when the feature flag is on and the row's isUVEnabled column
		// equals 1; any other value hides it.
		if (ApiConfig.isUvFlowEnabled()) {
			final boolean isUVEnabled = cursor.getInt(cursor
					.getColumnIndex("isUVEnabled")) == 1 ? true
					: false;

			if (isUVEnabled) {
				holder.uvImageView.setVisibility(View.VISIBLE);
			} else {
				holder.uvImageView.setVisibility(View.GONE);
			}
		} else {
			holder.uvImageView.setVisibility(View.GONE);
		}
		// The listener is attached on every bind. Because isOfflineMode is checked at tap time,
		// switching to offline mode disables the popup without a rebind.
		holder.uvImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isOfflineMode){
				popupWindow = CommonUtils.getPopupWindowForUV(mContext);
				// An outside touch both dismisses the popup and consumes the event; all other
				// touches pass through to the popup.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				// The popup is placed at coordinates computed from the tapped badge and the
				// popup's content view.
				final int[] xy_pos = CommonUtils.getXYCoordinateForPopup(v,
						popupWindow.getContentView());
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy_pos[0],
						xy_pos[1]);
			  }
			}
		});
		
		// The DMA badge follows the same rule as the UV badge: its feature flag must be on and the
		// isDMAEnabled column must equal 1.
		if (ApiConfig.isDMAFlowEnabled()) {
			final boolean isDMAEnabled = cursor.getInt(cursor.getColumnIndex("isDMAEnabled")) == 1?true:false;
			
			if(isDMAEnabled){
				holder.imageViewDisney.setVisibility(View.VISIBLE);
			}else{
				holder.imageViewDisney.setVisibility(View.GONE);
			}
		}else{
			holder.imageViewDisney.setVisibility(View.GONE);
		}	
		
		holder.imageViewDisney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isOfflineMode){
				popupWindow = CommonUtils.getPopupWindowForDMA(mContext);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				final int[] xy_pos = CommonUtils.getXYCoordinateForPopup(v,
						popupWindow.getContentView());
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy_pos[0],
						xy_pos[1]);
			  }
			}
		});
		// Offline rows show the play area and the synopsis from the description column; online
		// rows hide both.
		if (isOfflineMode) {
			holder.playLayout.setVisibility(View.VISIBLE);
			holder.synopsisTextView.setVisibility(View.VISIBLE);
			holder.synopsisTextView.setText(cursor.getString(mDescriptionIndex));
		}else{
			holder.playLayout.setVisibility(View.GONE);
			holder.synopsisTextView.setVisibility(View.GONE);
		}
		holder.id = contentItemId;
		// Resets the poster to the placeholder so a recycled view never keeps the previous row's
		// image while the new one loads.
		FiOSVollyHelper.loadImage(null, holder.moviePoster, R.drawable.small_poster, R.drawable.small_poster);
		holder.mCommunityRatingBar.setRating((float)userrating);
		boolean isBlockedContent;
		// Only the unlocked position skips ParentalControlHelper; every other row is checked
		// against its MPAA rating and content type.
		if(position == mUnblockedIndex) {
			isBlockedContent = false;
		} else {
			isBlockedContent = ParentalControlHelper.isContentBlockedForOD(rating, mContext, contentType);
		}
		// The rating badge is set even for blocked rows, so the rating stays visible while the
		// title and poster are masked.
		holder.mpaaRatingImageView.setImageResource(ParentalControlHelper.getRatingImageId(rating, contentType));
		if ("HD".equalsIgnoreCase(mediaFormat)) {
			holder.isHdImageView.setVisibility(View.VISIBLE);
		 } else {
			holder.isHdImageView.setVisibility(View.GONE);
		 }
		// A blocked row shows a lock poster and a generic title, and hides the episode name and
		// synopsis, including in offline mode.
		if(isBlockedContent) {
			FiOSVollyHelper.loadImage(null, holder.moviePoster, R.drawable.icon_parentalcontrols_portrait_black, R.drawable.small_poster);
			holder.videoName.setText(mContext.getString(R.string.blocked_content));
			holder.episodeName.setVisibility(View.GONE);
			holder.synopsisTextView.setVisibility(View.GONE);
		} else {
			loadPoster(holder);
			// The title falls back to the file name. For "TVS" content, matched
			// case-insensitively, a non-empty series name replaces it. Example: type "tvs", series
			// "S", episode "" shows "S" with the episode line hidden.
			if (title != null) {
				holder.videoName.setText(title);
			} else {
				holder.videoName.setText(fileName);
			}
			if (contentType != null && contentType.equalsIgnoreCase("TVS")) {
				if (seriesName != null && !"".equals(seriesName)) {
					holder.videoName.setText(seriesName);
				}
				if (episodeName != null && !"".equals(episodeName)) {
					holder.episodeName.setVisibility(View.VISIBLE);
					holder.episodeName.setText(episodeName);
				} else {
					holder.episodeName.setVisibility(View.GONE);
				}
			} else {
				holder.episodeName.setVisibility(View.GONE);
			}
			
		}
		// Null when the download manager has no item for this content id; the status text and
		// listener wiring below depend on that.
		final DownloadItem d_item = m_downloadManager
		.getItemForContentId(contentItemId);
		if(duration != null) {
			// Example: duration "42" is shown as "42 mins".
			holder.desc1View.setText(duration + " mins");
		}
		// Purchase type wins over the subscription flag: 2 shows "Purchased" with the purchase
		// date, and 1 shows "Rented" with expiry info. Otherwise a subscription row gets
		// subscription expiry, type 0 gets a blank label with download-only expiry, and any other
		// type uses the short overload.
		if (purchaseType == 2) {
			holder.mLblPurchased.setVisibility(View.VISIBLE);
			holder.mLblPurchased.setText("Purchased");
			displayPurchaseDate(holder, purchaseDate);
		} else if (purchaseType == 1) {
			holder.mLblPurchased.setVisibility(View.VISIBLE);
			holder.mLblPurchased.setText("Rented");
			displayExpiryInfo(holder, false, contentFileName, d_item, duration, false);
		} else if (subItem) {
			displayExpiryInfo(holder, true, contentFileName, d_item, duration, false);
		} else {
         if (purchaseType == 0) {
				holder.mLblPurchased.setVisibility(View.VISIBLE);
				holder.mLblPurchased.setText(" ");
				displayExpiryInfo(holder, false, contentFileName, d_item, duration, true);
			} else {
				displayExpiryInfo(holder, contentFileName, d_item);
			}
		}
		// Copied into a final local so both anonymous listeners can capture the block decision
		// made for this bind.
		final boolean isBlocked = isBlockedContent;
		// These fields snapshot the row at bind time, because by click time the adapter fields
		// hold whichever row was bound last.
		holder.playLayout.setOnClickListener(new View.OnClickListener() {
			String cId = contentItemId;
			String mId = mediaId;
			String cType = contentType;
			int dState = downloadState;
			String mFileName = contentFileName;
			String contentTitle = title;
			double urating = userrating;
			@Override
			public void onClick(View v) {
			    mDownloadState =  downloadState;
				mContentIdRequested = cId;
				mContentTypeRequested = cType;
				mContentFileName = mFileName;
				mContentTitle = contentTitle;
				mClickedItemIndex = position;
				mPid = pid;
				mPaid = paid;
				mUserRating=urating;
				// Clicking any row other than the unlocked one re-locks it and rebinds the visible
				// rows, so only one row can be unlocked at a time.
				if(mClickedItemIndex!=mUnblockedIndex) {
				    resetUnblockedItemIndex();
				    notifyDataSetChanged();				
				}
                  // The play area opens the PIN dialog for blocked rows; otherwise it calls
                  // launchDetailView, which itself chooses between playing offline and opening
                  // details online.
                  if(isBlocked){
                      showParentalDialog();
				  } else {
				      launchDetailView(cId, cType, mId, dState, mFileName,mUserRating);
			  }
			}
		});
		
		// The row body behaves like the play area, except that it does nothing for an unblocked
		// row in offline mode.
		holder.libraryItem.setOnClickListener(new View.OnClickListener() {
			String cId = contentItemId;
			String mId = mediaId;
			String cType = contentType;
			int dState = downloadState;
			String mFileName = contentFileName;
			String contentTitle = title;
			double urating = userrating;

			@Override
			public void onClick(View v) {
				mDownloadState = downloadState;
				mContentIdRequested = cId;
				mContentTypeRequested = cType;
				mContentFileName = mFileName;
				mContentTitle = contentTitle;
				mClickedItemIndex = position;
				mPid = pid;
				mPaid = paid;
				mUserRating=urating;
				if(mClickedItemIndex!=mUnblockedIndex) {
				    resetUnblockedItemIndex();
				    notifyDataSetChanged();				
				}
				if (isBlocked) {
					showParentalDialog();
				} else {
					if(!isOfflineMode){
					launchDetailView(cId, cType, mId, dState, mFileName,mUserRating);
					}
				}
			}
		});
		holder.status1View.setVisibility(View.VISIBLE);
		// The status text is computed from the row's download and product state plus the live
		// download item. Example: downloadState 2 with fileSize 1048576 gives "Downloaded - "
		// followed by that size as formatted by DownloadUtils.
		holder.status1View.setText(getProductStatusMsg(d_item,productStatus,downloadState,fileSize));
		// A recycled holder keeps only its latest listener. The holder's listener is removed from
		// its previous item before a fresh one is attached, so an item holds at most one listener per
		// holder.
		if (holder.listener != null) {
			 holder.listener.dHandler.m_item.removeListener(holder.listener);
			 holder.listener = null;
		}
		if (d_item != null) {
			 holder.listener = new DownloadItemListener(new DownloadItemHandler(d_item, holder));
			 d_item.addListener(holder.listener);
		}
		// The progress bar and secondary status start hidden; the download handler shows them on
		// its first update.
		holder.progressBar.setVisibility(View.GONE);
	    holder.status2View.setVisibility(View.GONE);

	}
	
	/**
	 * The PIN dialog is created once and reused. The result comes back through onPinValidationPass
	 * or onPinValidationFail on this adapter.
	 */
	protected void showParentalDialog(){
		if(pinDialog == null){
			pinDialog = new ParentalControlPinDialog(mContext, this,false);
		} 
		pinDialog.showDialog(2);
	}
	/**
	 * Adapter inner class to hold the view objects
	 * 
	 * 
	 */
	static class ViewHolder {
		String id = null;
		RelativeLayout libraryItem = null;
		RelativeLayout playLayout;
		TextView videoName = null;
		TextView synopsisTextView;
		TextView episodeName = null;
		TextView userId = null;
		TextView desc1View = null;
		TextView desc2View = null;
		NetworkImageView moviePoster = null;
		ProgressBar progressBar = null;
		TextView status1View = null;
		TextView status2View = null;
		TextView mtxtExpiry = null;
		TextView mLblPurchased = null;
		View view = null;
		ViewGroup parentViewGroup = null;
		DownloadItemListener listener = null;
		RatingBar mCommunityRatingBar;
		ImageView mpaaRatingImageView;
		ImageView isHdImageView;
		ImageView uvImageView;
		ImageView imageViewDisney;
		FIOSTextView mPosterTitle;

	}

	/**
	 * Looks up each column by name; fileNameIndex and contentFileNameIndex both resolve
	 * "contentfilename", so fileName and contentFileName always hold the same value.
	 */
	private void initProductDataColumns(Cursor c) {
		contentItemIdIndex = c.getColumnIndex("_id");
		mediaIdIndex = c.getColumnIndex("mediaId");
		smallImgUrlIndex = c
				.getColumnIndex("smallThumbnailURL");
		largeImgUrlIndex = c
				.getColumnIndex("largeThumbnailURL");
		userNameIndex = c.getColumnIndex("firstName");
		titleIndex = c.getColumnIndex("title");
		seriesNameIndex = c.getColumnIndex("seriesName");
		episodeNameIndex = c.getColumnIndex("episodeName");
		fileNameIndex = c.getColumnIndex("contentfilename");
		durationIndex = c.getColumnIndex("duration");
		fileSizeIndex = c.getColumnIndex("fileSize");
		purchaseTypeIndex = c.getColumnIndex("purchaseType");
		purchaseDateIndex = c.getColumnIndex("purchasedate");
		expiryDateIndex = c.getColumnIndex("expiryDate");
		serverTimeIndex = c.getColumnIndex("serverTime");
		subItemIndex = c.getColumnIndex("isSubscription");
		contentTypeIndex = c.getColumnIndex("contentType");
		productStatusIndex = c
				.getColumnIndex("productstatus");
		downloadStateIndex = c.getColumnIndex("downloadState");
		contentFileNameIndex = c.getColumnIndex("contentfilename");
		mPaaTypeIndex = c.getColumnIndex("ratingMpaa");
		mUserRtaingIndex = c.getColumnIndex("userRating");
		mMediaFormatIndex = c.getColumnIndex("mediaFormat");
		mDescriptionIndex = c.getColumnIndex("description");
		
	}

	/**
	 * Reads the current cursor row into the value fields; subItem becomes true for any
	 * isSubscription value above zero.
	 */
	private void getProductDataFromCursor(Cursor c) {
		contentItemId = c.getString(contentItemIdIndex);
		mediaId = c.getString(mediaIdIndex);
		smallImgUrl = c.getString(smallImgUrlIndex);
		largeImgUrl = c.getString(largeImgUrlIndex);
		userName = c.getString(userNameIndex);
		title = c.getString(titleIndex);
		seriesName = c.getString(seriesNameIndex);
		episodeName = c.getString(episodeNameIndex);
		fileName = c.getString(fileNameIndex);
		duration = c.getString(durationIndex);
		fileSize = c.getLong(fileSizeIndex);
		purchaseType = c.getInt(purchaseTypeIndex);
		purchaseDate = c.getString(purchaseDateIndex);
		expiryDate = c.getString(expiryDateIndex);
		serverTime = c.getString(serverTimeIndex);
		subItem = c.getInt(subItemIndex) > 0;
		contentType = c.getString(contentTypeIndex);
		productStatus = c.getInt(productStatusIndex);
		downloadState = c.getInt(downloadStateIndex);
		contentFileName = c.getString(contentFileNameIndex);
		rating = c.getString(mPaaTypeIndex);
		userrating =c.getDouble(mUserRtaingIndex);
		mediaFormat =c.getString(mMediaFormatIndex);
	}

	/**
	 * Setting -1 re-locks every row; no valid cursor position equals it.
	 */
	public void resetUnblockedItemIndex() {
		mUnblockedIndex = -1;
	}
	
    public int getUnblockedItemIndex() {
		return mUnblockedIndex;
	}
	
	/**
	 * Offline, it checks HDMI and either shows the block alert or plays the locally stored
	 * product. Online, it requires a non-empty content id and type, and then opens details from
	 * the requested-item fields the click listener set just before this call, not from its own
	 * parameters.
	 */
	private void launchDetailView(String cId, String cType, String mId, int mDownloadstate,
			String fName, double userRating) {
		
		if(isOfflineMode){
			// The observer is initialised before the HDMI state is read, so the state reflects the
			// current connection.
			HDMIObserver mHdmiObserer =  HDMIObserver.getInstance(mContext);
			mHdmiObserer.init();
			if(CommonUtils.getHdmiState()){
				actionOnHdmiPlugged();
				
			}else{							
			   MyLibraryProduct product =   getProduct(cId,mId);
			   mediaLib.invokeMediaPlayer(product);
			}		
		} else {
			if (cId != null && !"".equals(cId)
					&& cType != null && !"".equals(cType)) {

				// Example: a file missing from external storage with download state 2 or 4 shows
				// the removed-card alert, while the same missing file with state 0 opens the
				// details page.
				String locn = DownloadUtils.getExternalStoragePath();
				if (!DownloadUtils.CheckIfFileExists(fName, locn)
						&& (4 == mDownloadstate || 2 == mDownloadstate)) {
					MsvLog.d("FiOS", "SD CARD is removed");
					// Casts the context to Activity, so the adapter must be built with an Activity
					// context for this path.
					CommonUtils.showFiOSAlertDialog(
							1, null,
							"",
							"Sd Card Removed",
							0,
							mContext.getString(R.string.btn_str_OK),
							"", "",
							false, false, ((Activity) mContext));
				} else {
					ActivityUtils.launchDetailsPage(mContext,
							mContentTypeRequested, mContentIdRequested, true,
							mPid, mPaid, null, null, false, mContentTitle,mUserRating);
				}
			}
		}
	}
	
	/**
	 * Looks up the product by content id and falls back to media id when nothing matches; the
	 * result is still null if neither lookup finds a product.
	 */
	private MyLibraryProduct getProduct(String contentId, String mId){
		MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(contentId);
		if(product == null){
			product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByMediaId(mId);
		}
		return product;
	}

	/**
	 * Uses the large thumbnail URL, prefixed with the proxy URL when the proxy is on. Example:
	 * proxy base "P" and path "/a.jpg" load "P/a.jpg". On failure the poster title text is shown
	 * over the placeholder; on success it is cleared.
	 */
	private void loadPoster(final ViewHolder holder) {
		String url;
		final String posterTitle = title;
		if (FiOSEnvironment.IsProxyOn() && largeImgUrl != null) {
			url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl()
					+ largeImgUrl;
		} else {
			url = largeImgUrl;
		}
		if (url != null) {
			// In offline browse mode the image loads at once, without the scroll-delay check used
			// below.
			if (CommonUtils.getBrowseOfflineMode()) {
				FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView) holder.moviePoster,
						R.drawable.large_poster, R.drawable.poster_image,new NetworkImageErrorListener() {
							
							@Override
							public void onSucess() {
								holder.mPosterTitle.setText("");
								
							}
							
							@Override
							public void onError() {
								holder.mPosterTitle.setText("");
								if (!TextUtils.isEmpty(posterTitle)) {
									holder.mPosterTitle.setText(posterTitle);
								} else {
									holder.mPosterTitle.setText(posterTitle);
								}
								holder.mPosterTitle.setVisibility(View.VISIBLE);
								
							}
						});
			} else {
				// For views made in newView the parent group is always set, so loading depends on
				// shouldDelay returning false for this view and URL.
				if (holder.parentViewGroup == null
						|| !FiOSVollyHelper.shouldDelay(-1,holder.view,holder.parentViewGroup,url)) {
					FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView) holder.moviePoster,
							R.drawable.large_poster,R.drawable.poster_image, new NetworkImageErrorListener() {
								
								@Override
								public void onSucess() {
									holder.mPosterTitle.setText("");
									
								}
								
								@Override
								public void onError() {
									holder.mPosterTitle.setText("");
									if (!TextUtils.isEmpty(posterTitle)) {
										holder.mPosterTitle.setText(posterTitle);
									} else {
										holder.mPosterTitle.setText(posterTitle);
									}
									holder.mPosterTitle.setVisibility(View.VISIBLE);
									
								}
							});
				}
			}
		} else {
			// With no large thumbnail URL the small placeholder is shown and no network load is
			// started.
			FiOSVollyHelper.loadImage(null, holder.moviePoster, R.drawable.small_poster, R.drawable.small_poster);
		}
	}

	/**
	 * Shows the purchase date as formatted by ConvertDateToMDY, with ", by " and the user name
	 * appended when a name is present, and hides the expiry line; a null date leaves the previous
	 * text in place.
	 */
	private void displayPurchaseDate(ViewHolder holder, String pDate) {
		holder.desc2View.setVisibility(View.VISIBLE);
		holder.mtxtExpiry.setVisibility(View.GONE);
		if (pDate != null) {
			if (TextUtils.isEmpty(userName)) {
				holder.desc2View.setText(CommonUtils.ConvertDateToMDY(pDate));

			} else {
				holder.desc2View.setText(CommonUtils.ConvertDateToMDY(pDate)
						+ ", by " + userName);

			}
		}
	}

	/**
	 * In library mode it shows the license status from CommonUtils in red, rendered as HTML, and
	 * the purchase date with an optional user name. Subscription rows then hide the purchase label
	 * and date. Outside library mode the expiry line is hidden.
	 */
	private void displayExpiryInfo(ViewHolder holder, boolean sub, String cFileName, DownloadItem d_item, String duration, boolean isDownloadOnly) {
		if (mylib) {
			String libraryLicenseInfo = CommonUtils.getLicenseExpirationStatus(sub, isDownloadOnly,
					cFileName, expiryDate, serverTime,productStatus);
			holder.mtxtExpiry.setVisibility(View.VISIBLE);
			holder.mtxtExpiry.setTextColor(Color.RED);
			holder.mtxtExpiry.setText(Html.fromHtml(libraryLicenseInfo));
			if (TextUtils.isEmpty(userName)) {
				holder.desc2View.setText(CommonUtils.ConvertDateToMDY(purchaseDate));
			} else {
				holder.desc2View.setText(CommonUtils.ConvertDateToMDY(purchaseDate) + ", by " + userName);
			}
			
			if(sub) {
				holder.mLblPurchased.setVisibility(View.INVISIBLE);
				holder.desc2View.setVisibility(View.INVISIBLE);
			}
			
		} else {
			holder.mtxtExpiry.setVisibility(View.INVISIBLE);
			holder.desc2View.setText(CommonUtils.ConvertDateToMDY(purchaseDate) + " by " + userName);
		}
	}

	/**
	 * Used for rows whose purchase type is not 0, 1 or 2 and that are not subscriptions; it hides
	 * the expiry line.
	 */
	private void displayExpiryInfo(ViewHolder holder, String cFileName,
			DownloadItem dItem) {
		holder.mtxtExpiry.setVisibility(View.INVISIBLE);
		String libraryLicenseInfo = CommonUtils
				.getLicenseExpirationInfo(cFileName);
		if (libraryLicenseInfo != null
				&& "".equals(libraryLicenseInfo)) {

		}
	}

	private String getSecondaryErrorStr(int errorReasonCode) {
		return SMDRMManager.getErrorReasonMsgStr(errorReasonCode);
	}

	/**
	 * A download state of 4 or 2 always gives "Downloaded - size", whatever the product status.
	 * Otherwise product status 3 gives "Downloading..." only while a download item exists, status
	 * 4 gives the downloaded text, and anything else gives an empty string.
	 */
	private String getProductStatusMsg(DownloadItem downloadItem,
			int productStatus, int downloadState, long fileSize) {
		String msg = "";

		if( downloadState == 4
				|| downloadState == 2){
			msg = "Downloaded - "+DownloadUtils.formatFileSizeString(fileSize);
		}else{
			switch (productStatus) {
			case 3:
				if (downloadItem == null) {
					msg = "";
				} else {
					msg = "Downloading...";
				}
				break;
			case 4:
				msg = "Downloaded - "+DownloadUtils.formatFileSizeString(fileSize);
				break;
			default:
				break;
			}
		}
		return msg;
	}

	/**
	 * Invoked when a new view needs to be created on inflation of layout
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates without a parent. The holder caches every child view plus the row view and its
		// parent, which loadPoster's delay check and the handler's invalidate use.
		final View view = mInflater.inflate(
				R.layout.my_library_listrow, null);
		final ViewHolder holder = new ViewHolder();
		holder.playLayout  = (RelativeLayout) view.findViewById(R.id.play_layout);
		holder.libraryItem = (RelativeLayout) view
				.findViewById(R.id.library_list_item);
		holder.videoName = (TextView) view.findViewById(R.id.movie_name);
		holder.synopsisTextView = (TextView) view.findViewById(R.id.synopsis_textview);
		holder.mLblPurchased = (TextView) view.findViewById(R.id.lbl_purchased);
		holder.episodeName = (TextView) view.findViewById(R.id.episode_name);
		holder.userId = (TextView) view.findViewById(R.id.movie_userid);
		holder.desc1View = (TextView) view.findViewById(R.id.txt_duration);
		holder.desc2View = (TextView) view.findViewById(R.id.txt_purchased);
		holder.moviePoster = (NetworkImageView) view
				.findViewById(R.id.movie_poster);
		holder.progressBar = (ProgressBar) view
				.findViewById(R.id.video_download_progress);
		holder.status1View = (TextView) view.findViewById(R.id.product_status1);
		holder.status2View = (TextView) view.findViewById(R.id.product_status2);
		holder.mtxtExpiry = (TextView) view.findViewById(R.id.expiry_status);
		holder.mCommunityRatingBar = (RatingBar) view
				.findViewById(R.id.community_ratingbar_details);
		holder.mpaaRatingImageView = (ImageView) view
				.findViewById(R.id.category);
		holder.isHdImageView = (ImageView) view
				.findViewById(R.id.hd_indicator);
		holder.uvImageView = (ImageView) view
						.findViewById(R.id.uv_imageview);
		holder.imageViewDisney = (ImageView)  view.findViewById(R.id.img_view_disney_logo);
		holder.mPosterTitle = (FIOSTextView) view.findViewById(R.id.poster_title);
		holder.view = view;
		holder.parentViewGroup = parent;
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Receives callbacks from a download item and only posts message 0 to its handler, so all view
	 * changes happen on the handler's thread.
	 */
	private class DownloadItemListener implements DownloadListener
	{
		private DownloadItemHandler dHandler;
		public DownloadItemListener(DownloadItemHandler dHandler) {
			this.dHandler = dHandler;
		}

		@Override
		public void progressNotification(DownloadItem item) {
			int state = item.getStateID();
			if(3 == state
				|| 6 == state
				|| 2 == state)
			{
				MsvLog.i("FiOS", "progressNotification::state=" + state);
			}
			// Every notification posts a message, but handleMessage clears queued duplicates, so a
			// burst of notifications collapses into fewer updates.
			dHandler.sendEmptyMessage(0);
		}
	}
	
	/**Handler to handle progress and status of download item*/
	class DownloadItemHandler extends Handler{
		private static final int STATUS_TEXT_ERROR_COLOR = Color.RED;
		private DownloadItem	m_item;
		private ViewHolder viewHolder;
		
		public DownloadItemHandler(DownloadItem dItem,ViewHolder holder){
			m_item = dItem;
			viewHolder = holder;
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops any queued duplicate messages, because one update already reads the item's
			// latest state.
			removeMessages(0);
			if(null == viewHolder.id)
				return;
			//accept the progress message only when ids match.
			if(viewHolder.id.equals(m_item.getContentId())){					
					update();
			}
		}
		
		/**Update when any status changed*/
		public void update()
		{
			initProgressBar();
			initStatus();
			initIcon();
			initEst();
			viewHolder.view.invalidate();						
		}
		
		/**Init progress bar*/
		private void initProgressBar(){
			if(null == m_item) return;
			if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.status2View.setVisibility(View.GONE);
				viewHolder.status1View.setVisibility(View.VISIBLE);
			} else if(2 == m_item.getStateID()){
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.status2View.setVisibility(View.GONE);
				viewHolder.status1View.setVisibility(View.VISIBLE);
			}else {
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setProgress(m_item.getProgress());
					viewHolder.status1View.setVisibility(View.VISIBLE);
					viewHolder.status2View.setVisibility(View.VISIBLE);	
					viewHolder.status2View.setText(getLeftStatusStr(m_item));	
				}
		}
		
		/**Init status text*/
		private void initStatus(){	
			if(null == m_item)
				return;
			if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
				viewHolder.status1View.setText(CommonUtils.getErrorStatusStr(mContext,m_item.getErrorStatus()));
			} else	if(2 == m_item.getStateID()){
				mediaLib.onDownloadComplete();				
			}
		}
		
		/**Init icon by download item state*/
		private void initIcon(){
			if(null == m_item)
				return;
				
		}
		
		/**
		 * Puts the right-hand status string from CommonUtils into the primary status text; it runs
		 * after initStatus in update.
		 */
		private void initEst(){
			if(null == m_item)
				return;			
			viewHolder.status1View.setText(CommonUtils.getRightStatusStr(mContext,m_item));
			
		}

		private String timeToTimeString(long dateTime){
			if(0 == dateTime)
				return "Estimate: -- remaining";
			
			long interval = dateTime;
			StringBuffer buffer = new StringBuffer(8);

			float hrs = interval / 3600000.0f;
			interval -= ((int)hrs) * 3600000;
			int min = (int) (interval / 60000);
			int s = (int) ((interval - 60000 * min) / 1000);
			
			if(0.0f >= hrs && min <= 0 && s <= 0)
				buffer.append("--");
			if((int)hrs == 0 && min == 0 && s > 0){
				buffer.delete(0, buffer.length());
				buffer.append(mContext.getString(R.string.IDS_DOWNLOAD_LESS_ONE_MIN));
			}
			if((int)hrs > 0){
				if(1 == (int)hrs)
					buffer.append(((int)hrs)+ " " + mContext.getString(R.string.IDS_DOWNLOAD_HR) + " ");
				else
					buffer.append(((int)hrs)+ " " + mContext.getString(R.string.IDS_DOWNLOAD_HRS) + " ");
			}
			if(min > 0){
				// round up when more than half a minute is left over
				if(30 < s)
					min ++;
				if(1 == min)
					buffer.append(min+ " " + mContext.getString(R.string.IDS_DOWNLOAD_MIN));
				else{
					buffer.append(min+ " " + mContext.getString(R.string.IDS_DOWNLOAD_MINS));
				}
						
			}
			
			String retStr = buffer.toString();
            retStr="Estimate: "+retStr+" remaining";			
			return retStr;
		}

		/**
		 * For states 4 to 8 it returns the progress value followed by the progress suffix string;
		 * any other state, or a null item, returns null.
		 */
		private String getLeftStatusStr(DownloadItem item){
			String str = null;
			
			if(null == item)
				return str;
			
			int state = item.getStateID();

			switch(state){
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					str = item.getProgress()+ mContext.getString(R.string.IDS_DOWNLOAD_PROGRESS);
					break;
				default:
					break;
			}
			return str;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onPinValidationPass() {
		mUnblockedIndex = mClickedItemIndex;
        notifyDataSetChanged();		
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onPinValidationFail() {
		
	}
	

	/**
	 * Click handling uses the new mode at once, but row layout (play area, synopsis) changes only
	 * on the next bind.
	 */
	public void setOfflineMode(boolean offlineMode) {
		this.isOfflineMode = offlineMode;
	}
	
	/**
	 * Created lazily by showParentalDialog and reused for every later request.
	 */
	private ParentalControlPinDialog pinDialog;

	@Override
	public void actionOnHdmiPlugged() {
		showHdmiAlertDialog();
		
	}

	@Override
	public void actionOnHdmiUnplugged() {
		
	}
	
	/**
	 * Closes any visible HDMI alert first, so at most one is on screen. The message comes from the
	 * "HDMI_TVOUT_BLOCK" error object and falls back to the string resource when that message is
	 * missing or empty.
	 */
	private void showHdmiAlertDialog(){
		
		if (null != hdmiAlertDialog && hdmiAlertDialog.isShowing()) {
			hdmiAlertDialog.dismiss();
			hdmiAlertDialog = null;
		}
		FiosError fiosError = AppUtils
				.getErrorObject("HDMI_TVOUT_BLOCK");
		String hdmiBlockedMessage = null;
		if (null != fiosError) {
			hdmiBlockedMessage = fiosError.getErrorMessage();
		}
		if (TextUtils.isEmpty(hdmiBlockedMessage)) {
			hdmiBlockedMessage = mContext.getResources().getString(
					R.string.msg_hdmi_blocked);
		}

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(mContext);
		builder.setMessage(hdmiBlockedMessage);
		builder.setPositiveButton(mContext.getString(R.string.btn_str_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Dismisses the dialog held in the field, which is the one created just
						// below.
						hdmiAlertDialog.dismiss();
					}
				});

		hdmiAlertDialog = builder.create();
		hdmiAlertDialog.show();
	}
	
	/**
	 * Despite the name, this closes whichever popup was last opened, from either the UV badge or
	 * the DMA badge.
	 */
	public void dismissUVPopup(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
