/*
 * Binds each cursor row into a grid cell that shows a poster and a title, and in library mode also
 * shows purchase or download status. bindView reads the row into adapter fields. A click listener
 * takes a copy of those fields, and on click writes them back into the "requested" fields. It then
 * either shows a parental PIN dialog or opens the details page or the media player. For library
 * rows, a DownloadListener posts to a Handler that redraws the cell's progress views.
 * mUnblockedIndex is shared by bindView, the click handler and the PIN callbacks, and it decides
 * which single row skips the parental block.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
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
 * Grid adapter for library and browse content backed by a cursor.
 */
public class CommonGridCursorAdapter extends CursorAdapter implements ParentalControlPinResponseListener, HdmiActionUpdateListener {

    private Context                         mContext                = null;
    private boolean                         isMyLibrary             = false;
    private MediaLib                        mediaLib                = null;
    /**
     * Written by setOtherMyLibraryDetails for the row being bound, then copied by that row's click
     * listener when the listener is built.
     */
    private int                             downloadState           = -1;
    private String                          contentFileName         = null;

    /**
     * Cursor position of the one row whose PIN was accepted; -1 means no row is unblocked.
     */
    private int                             mUnblockedIndex         = -1;
    /**
     * Position of the last clicked row; onPinValidationPass copies it into mUnblockedIndex.
     */
    private int                             mClickedItemIndex       = -1;
    private ParentalControlPinDialog        pinDialog;
    /**
     * This and the other requested fields are filled in onClick and read later by showDetailsPage.
     */
    protected  int                           mDownloadState;
    private String                          contentId;
    private String                          mediaId;
    private double                          userrating;
    protected double                        mUserRating             = 0.0;
    private Dialog                          hdmiAlertDialog;
    protected String                        mPid;
    protected String                        mPaid;
    private String                          mTitle;
    protected String                        mContentFileName;
    private final LayoutInflater            mInflater;
    protected String                        mContentIdRequested;
    protected String                        mContentTypeRequested;
    /**
     * Column positions found once in the constructor; getColumnIndex returns -1 for a column the
     * cursor lacks.
     */
    private int titleIndex;
    private int     contentIdIndex;
    private int mediaIdIndex;
    private int largeImgUrlIndex;
    private int contentTypeIndex;
    private int mPaaTypeIndex;
    private int purchaseTypeIndex;
    private int downloadStateIndex;
    private int contentFileNameIndex;
    private int purchaseType;
    private DownloadManager m_downloadManager;
    private boolean         isOfflineMode;

    /**
     * Instantiates a new asset cursor adapter.
     *
     * @param context     the context
     * @param c           the cursor
     * @param _mediaLib   the mediaLib
     * @param mylib       the mylib
     */
    public CommonGridCursorAdapter(Context context, Cursor c, MediaLib _mediaLib, boolean mylib) {
        super(context, c);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

        // The indices come from the cursor given here, so any cursor bound later must have the
        // same column layout.
        titleIndex = c.getColumnIndex("title");
        contentIdIndex = c.getColumnIndex("_id");
        if (isOfflineMode) {
            mediaIdIndex = c.getColumnIndex("mediaId");
        }
        largeImgUrlIndex = c.getColumnIndex("largeThumbnailURL");
        contentTypeIndex = c.getColumnIndex("contentType");
        mPaaTypeIndex = c.getColumnIndex("ratingMpaa");

        purchaseTypeIndex = c.getColumnIndex("purchaseType");
        downloadStateIndex = c.getColumnIndex("downloadState");
        contentFileNameIndex = c.getColumnIndex("contentfilename");

        // Used in bindView to find the active download for a library row.
        m_downloadManager = DownloadManager.getInstance();
        isMyLibrary = mylib;
        mediaLib = _mediaLib;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        // The holder was attached in newView, so every view passed here carries one.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final String        url;
        // With the proxy on, the stored thumbnail path is appended to the proxy base URL.
        if (FiOSEnvironment.IsProxyOn()) {
            url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + cursor.getString(largeImgUrlIndex);
        } else {
            url = cursor.getString(largeImgUrlIndex);
        }
        String rating = cursor.getString(mPaaTypeIndex);
        final String contentType = cursor.getString(contentTypeIndex);

        final int position = cursor.getPosition();
        // The unblocked row skips the parental check. For example, once position 3 has passed its
        // PIN, rebinding position 3 gives false while other rows are still checked.
        boolean isBlocked = (position == mUnblockedIndex) ? false : ParentalControlHelper.isContentBlockedForOD(rating, mContext, contentType);
        // Shared field; the click listener built below and the download lookup both read this
        // row's value from it.
        contentId = cursor.getString(contentIdIndex);
        // These columns are looked up by name on every bind instead of through cached indices.
        final String pid = cursor.getString(cursor.getColumnIndex("pid"));
        final String paid = cursor.getString(cursor.getColumnIndex("paid"));
        final String title = cursor.getString(titleIndex);
        userrating = cursor.getDouble(cursor.getColumnIndex("userRating"));
        holder.id = contentId;

        if (isOfflineMode) {
            mediaId = cursor.getString(mediaIdIndex);
        }

        // Blocked rows show the lock icon and a fixed label instead of the poster and title.
        if (isBlocked) {
            FiOSVollyHelper.loadImage(null, holder.icon, R.drawable.icon_parentalcontrols_portrait_black, -1);

            holder.labelName.setText(mContext.getString(R.string.blocked_content));
        } else {
            holder.labelName.setText(title);
            if (url != null && URLUtil.isValidUrl(url)) {
            	// In browse-offline mode the image loads at once; the online branch below may
            	// defer loading while the parent list is scrolling.
            	if(CommonUtils.getBrowseOfflineMode()){
                    FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView)holder.icon, R.drawable.large_poster, R.drawable.poster_image,
                            new NetworkImageErrorListener() {
    							@Override
    							public void onError() {
    								// A failed load writes the title over the placeholder, and a
    								// successful load clears that overlay text.
    								holder.mPosterTitle.setText("");
    								 if (!TextUtils.isEmpty(title)) {
    									 holder.mPosterTitle.setText(title);
    								 }else{
    									 holder.mPosterTitle.setText(title);
                                     }
                                    holder.mPosterTitle.setVisibility(View.VISIBLE);
    							}

                                @Override
                                public void onSucess() {
                                    holder.mPosterTitle.setText("");
                                }

    					});
            	}else{

            	       // Loading is deferred only when a parent is known and shouldDelay asks for
            	       // it.
            	       if (holder.parentViewGroup == null || !FiOSVollyHelper.shouldDelay(-1, view, holder.parentViewGroup, url)) {
            	           FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView)holder.icon, R.drawable.large_poster, R.drawable.poster_image,
                                   new NetworkImageErrorListener() {
            	            	    @Override
            					public void onError() {
            						holder.mPosterTitle.setText("");
            						 if (!TextUtils.isEmpty(title)) {
            							 holder.mPosterTitle.setText(title);
            						 }else{
            							 holder.mPosterTitle.setText(title);
                                     }
                                    holder.mPosterTitle.setVisibility(View.VISIBLE);
            					}

                                @Override
                                public void onSucess() {
                                    holder.mPosterTitle.setText("");
                                }

            					});
            	       }
            	}
            } else {
                // An empty or invalid URL shows the small poster placeholder.
                FiOSVollyHelper.loadImage(null, holder.icon, R.drawable.small_poster, R.drawable.small_poster);
            }
        }

        // Must run before the click listener is built, because it sets the downloadState and
        // contentFileName fields that the listener copies.
        if (isMyLibrary) {
            setOtherMyLibraryDetails(cursor, holder);
        }

        // A final copy so the anonymous listener can capture the blocked flag of this bind.
        final boolean isBlockedContent = isBlocked;

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            // These initializers run when the listener is created, so they keep this row's values
            // even after later binds overwrite the shared fields.
            int dState = CommonGridCursorAdapter.this.downloadState;
            String mFileName = CommonGridCursorAdapter.this.contentFileName;
            String contentItemId = CommonGridCursorAdapter.this.contentId;
            String mediaItemId = CommonGridCursorAdapter.this.mediaId;
            double urating = CommonGridCursorAdapter.this.userrating;
            @Override
            public void onClick(View v) {
                // Puts this row's ids back into the shared fields that other binds have since
                // overwritten.
                CommonGridCursorAdapter.this.contentId = contentItemId;
                CommonGridCursorAdapter.this.mediaId = mediaItemId;

                mContentIdRequested = CommonGridCursorAdapter.this.contentId;
                mContentTypeRequested = contentType;
                mPid = pid;
                mPaid = paid;
                mContentFileName = mFileName;
                mDownloadState = dState;
                mClickedItemIndex = position;
                mTitle = title;
                mUserRating = urating;

                // Clicking a different row withdraws the earlier unblock and rebinds, so the
                // previously unblocked row is blocked again.
                if (mClickedItemIndex != mUnblockedIndex) {
                    resetUnblockedItemIndex();
                    notifyDataSetChanged();
                }

                if (isBlockedContent) {
                    // The PIN result comes back through onPinValidationPass or
                    // onPinValidationFail. A pass rebinds the row with isBlocked false, so the
                    // next tap opens the details page.
                    pinDialog = new ParentalControlPinDialog(mContext, CommonGridCursorAdapter.this, false);
                    pinDialog.showDialog(2);
                } else {
                    // userRating is sent from mUserRating, which was just set from this row's
                    // copied value.
                    showDetailsPage(dState, mFileName, contentItemId, mediaItemId,mUserRating);
                }
            }
        });

        // This initializes the view with required values
        if (!isMyLibrary) {
            // Outside the library, purchase and download status is never shown.
            holder.purchaseType.setVisibility(View.GONE);
        } else {
            // Any previous listener on this item is removed before a new one is added. A listener
            // left on a different item is ignored by its handler once the holder's id changes.
            DownloadItem d_item = m_downloadManager.getItemForContentId(contentId);
            if (d_item != null) {
                d_item.removeListener(holder.listener);
                holder.listener = new DownloadItemListener(new DownloadItemHandler(d_item, holder, this));
                d_item.addListener(holder.listener);
            }

            // Progress views start hidden, and the handler shows them on the next download
            // notification.
            holder.progressBar.setVisibility(View.GONE);
            holder.status2View.setVisibility(View.GONE);
            holder.labelName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Download states 4 or 2 take priority over purchase type. For example, downloadState 2 with
     * purchaseType 1 shows "Downloaded". When nothing matches, the view's visibility and text are
     * left unchanged.
     */
    private void setOtherMyLibraryDetails(Cursor cursor, ViewHolder holder) {

        purchaseType = cursor.getInt(purchaseTypeIndex);
        downloadState = cursor.getInt(downloadStateIndex);
        contentFileName = cursor.getString(contentFileNameIndex);

        if (downloadState == 4 || downloadState == 2) {
            holder.purchaseType.setVisibility(View.VISIBLE);
            holder.purchaseType.setText("Downloaded");
        } else if (purchaseType == 2) {
            holder.purchaseType.setVisibility(View.VISIBLE);
            holder.purchaseType.setText("Purchased");
        } else if (purchaseType == 1) {
            holder.purchaseType.setVisibility(View.VISIBLE);
            holder.purchaseType.setText("Rental");
        }
    }


    /**
     * Forwards download progress notifications to the handler.
     */
    private class DownloadItemListener implements DownloadListener {

        /**
         * Receives progress callbacks and passes them to the handler as message 0.
         */
        private DownloadItemHandler dHandler = null;

        /**
         * @param dHandler
         */
        public DownloadItemListener(DownloadItemHandler dHandler) {
            this.dHandler = dHandler;
        }

        @Override
        public void progressNotification(DownloadItem item) {
            int state = item.getStateID();
            // Only states 3, 6 and 2 are logged, but every callback triggers a refresh.
            if(3 == state || 6 == state ||
            		2 == state )
            	MsvLog.i("FiOS", "progressNotification::state="+state);
            // The handler was created without a looper argument, so handleMessage runs on the
            // looper of the thread that ran bindView.
            dHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The Class DownloadItemHandler.
     */
    static class DownloadItemHandler extends Handler {
        /**
         * The download item whose state this handler draws into viewHolder.
         */
        private DownloadItem m_item;
        /** The v holder. */
        private ViewHolder viewHolder;
        /**
         * A weak reference, so queued messages do not keep the adapter alive.
         */
        private final WeakReference<CommonGridCursorAdapter> referenceCommonGridCursorAdapter;

        public DownloadItemHandler(DownloadItem dItem, ViewHolder holder,CommonGridCursorAdapter referenceCommonGridCursorAdapter) {
            m_item = dItem;
            viewHolder = holder;
            this.referenceCommonGridCursorAdapter=new WeakReference<CommonGridCursorAdapter>(referenceCommonGridCursorAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears any other queued refreshes, so a burst of notifications becomes one redraw.
            this.removeMessages(0);
            // Skips the redraw when the recycled view now shows a different content id.
            if(viewHolder.id != null && viewHolder.id.equals(m_item.getContentId()))
                update();
        }

        /**
         * Order matters: initEst runs after initProgressBar and replaces the status text it set.
         */
        public void update() {
            initProgressBar();
            initStatus();
            initIcon();
            initEst();
            viewHolder.view.invalidate();
        }

        /**
         * Maps a download state to a button drawable. State 5 gives resume once progress is above
         * zero and download otherwise. State 6 gives retry on error and resume otherwise, and also
         * sets the status to "Paused". Unlisted states return 0.
         */
        private int getIcon(int state) {
            int res = 0;
            switch (state) {

            case 1:
                res = R.drawable.button_library_retry;
                break;
            case 2:
                res = R.drawable.button_library_watch;
                break;
            case 4:
            case 7:
            case 8:
                res = R.drawable.button_library_pause;
                break;
            case 5:
                if (m_item.getProgress() > 0) {
                    res = R.drawable.button_library_resume;
                    break;
                }
                res = R.drawable.button_library_download;
                break;
            case 6:
                if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
                    res = R.drawable.button_library_retry;
                } else {
                    res = R.drawable.button_library_resume;
                }
                viewHolder.purchaseType.setText("Paused");
                break;
            default:
                break;
            }
            return res;
        }

        /**
         * On error the progress views are hidden. State 2 means finished and shows "Downloaded".
         * Any other state hides the title and shows the bar with its percentage text.
         */
        private void initProgressBar() {
            if (null != m_item) {
                viewHolder.labelName.setVisibility(View.VISIBLE);
                viewHolder.purchaseType.setVisibility(View.VISIBLE);
                if (m_item.getErrorStatus() != DownloadItem.ERR_SUCCESS) {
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
                    viewHolder.status2View.setText(getLeftStatusStr(m_item)); // displays progress value
                }
            }
        }

        private void initStatus() {
            // Every refresh that sees state 2 tells mediaLib the download is complete, as long as
            // the adapter is still reachable.
            if (null != m_item && null != referenceCommonGridCursorAdapter.get() && 2 == m_item.getStateID()) {
                referenceCommonGridCursorAdapter.get().mediaLib.onDownloadComplete();
             }
        }

        private void initIcon() {
            if (null == m_item) {
            }
        }

        private void initEst() {

            if (null != m_item) {
                // Replaces the status text with the right-hand status string built from the item.
                viewHolder.purchaseType.setText(CommonUtils.getRightStatusStr(referenceCommonGridCursorAdapter.get().mContext, m_item));
            }

        }

        /**
         * Gets the left status str.
         *
         * @param item
         *            the item
         * @return the left status str
         */
        private String getLeftStatusStr(DownloadItem item) {
            // States 4 to 8 give the progress number followed by a string resource. For example,
            // progress 40 gives "40" plus that resource. Other states, a null item or a collected
            // adapter give null.
            String str = null;
            if (item == null) {
                str = null;
            } else {
                int state = item.getStateID();
                switch (state) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (referenceCommonGridCursorAdapter.get() != null) {
                        str = (item.getProgress() + referenceCommonGridCursorAdapter.get().mContext
                                .getString(R.string.IDS_DOWNLOAD_PROGRESS));
                    }
                    break;
                default:
                }
            }
            return str;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with a null root, so the grid supplies its own layout parameters.
        View view = mInflater.inflate(R.layout.grid_item, null);
        ViewHolder holder = new ViewHolder();

        holder.labelName = (TextView) view.findViewById(R.id.tv_title);
        holder.icon = (NetworkImageView) view.findViewById(R.id.iv_thumbnail);
        holder.purchaseType = (TextView) view.findViewById(R.id.purchase_type);
        holder.status2View = (TextView) view.findViewById(R.id.product_status2);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.video_download_progress);
        holder.imageLayout = view.findViewById(R.id.imgLayout);
        holder.mPosterTitle = (FIOSTextView) view.findViewById(R.id.poster_title);

        holder.view = view;
        // The parent is kept so bindView can ask shouldDelay whether to defer image loading.
        holder.parentViewGroup = parent;
        // bindView gets the holder back through this tag.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onPinValidationPass() {
        // Makes the clicked row the unblocked one and rebinds, so it shows its real poster and
        // title.
        mUnblockedIndex = mClickedItemIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onPinValidationFail() {

    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {

        /** The label name. */
        TextView labelName = null;
        /** The icon. */
        NetworkImageView icon = null;

        /** The download Status. */
        TextView purchaseType;
        /**
         * Shows the download progress text.
         */
        TextView status2View;

        /** The progress bar. */
        ProgressBar progressBar;

        /** The id. */
        String id = null;

        /** The view. */
        View view = null;

        FIOSTextView mPosterTitle;
        View imageLayout;
        /** The parent view group. */
        ViewGroup parentViewGroup = null;

        /** The listener. */
        DownloadItemListener listener = null;
    }

    /**
     * Sets the offline mode.
     *
     * @param offlineMode
     *            the new offline mode
     */
    public void setOfflineMode(boolean offlineMode) {
        // Read by bindView and showDetailsPage to choose between local playback and the online
        // details page.
        this.isOfflineMode = offlineMode;
    }

    @Override
    public void actionOnHdmiPlugged() {
        showHdmiAlertDialog();
    }

    @Override
    public void actionOnHdmiUnplugged() {

    }

    private void showHdmiAlertDialog() {
        // Any HDMI alert already showing is dismissed first, so only one is open at a time.
        if ((hdmiAlertDialog != null) && (hdmiAlertDialog.isShowing())) {
            hdmiAlertDialog.dismiss();
            hdmiAlertDialog = null;
        }
        // The message from the error catalogue is used when it is not empty; otherwise the string
        // resource is the fallback.
        FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
        String hdmiBlockedMessage = null;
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
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog assigned just below, which this button belongs to.
                hdmiAlertDialog.dismiss();
            }
        });

        hdmiAlertDialog = builder.create();
        hdmiAlertDialog.show();
    }

    protected void showDetailsPage(int dState, String fName, String contentItemId, final String mediaItemId,double userRating) {

        // Offline, the HDMI state is checked first: a connected output shows the block alert,
        // otherwise the local product is played.
        if (isOfflineMode) {
            HDMIObserver mHdmiObserer = HDMIObserver.getInstance(mContext);
            mHdmiObserer.init();

            if (CommonUtils.getHdmiState()) {
                actionOnHdmiPlugged();
            } else {
                MyLibraryProduct product = getProduct(contentItemId, mediaItemId);
                mediaLib.invokeMediaPlayer(product);
            }
        } else {
            String locn = DownloadUtils.getExternalStoragePath();
            // The SD card alert appears only for downloaded states 4 or 2 whose file is missing.
            // For example, dState 2 with no file shows the alert, while dState 5 with no file
            // still opens details.
            if (!DownloadUtils.CheckIfFileExists(fName, locn) && (4 == dState || 2 == dState)) {
                MsvLog.d("FiOS", "SD CARD is removed");
                CommonUtils.showFiOSAlertDialog(1, null, "",
                        "Sd Card Removed", 0, mContext.getString(R.string.btn_str_OK),
                        "", "", false, false, (Activity) mContext);
            } else {
                // Uses the requested fields that onClick set, not the method's parameters.
                ActivityUtils.launchDetailsPage(mContext, mContentTypeRequested, mContentIdRequested,
                        true, mPid, mPaid, null, null, false, mTitle,mUserRating);
            }
        }

    }

    private MyLibraryProduct getProduct(String contentId, String mediaId) {
        // Looks the product up by content id first and falls back to media id. The result is null
        // if neither lookup finds it.
        MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(contentId);
        if (product == null) {
            product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByMediaId(mediaId);
        }
        return product;
    }

    /**
     * Sets the index back to -1, so no row skips the parental check.
     */
    public void resetUnblockedItemIndex() {
        mUnblockedIndex = -1;
    }

    public int getUnblockedItemIndex() {
        return mUnblockedIndex;
    }

}
