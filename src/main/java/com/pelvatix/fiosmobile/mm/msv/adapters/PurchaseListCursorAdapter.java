/*
 * Binds rows of a purchase-list cursor into list items showing a poster, title, owner name,
 * duration, a purchased or rented icon with a date or expiry line, and a watchlist bookmark.
 * newView inflates the row layout and stores a ViewHolder as its tag. bindView reads that tag,
 * finds each cursor column by the index of its name in the purchase-list column list fetched in
 * the constructor, and fills the views. Tapping a row opens the asset details for that row's
 * content id and content type, and rental rows also consult storage by media id to choose their
 * expiry text.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.VodPosterDownloadBuffer;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.FutureTask;

/**
 * The Class PurchaseListCursorAdapter to create the view holder and load the
 * data into the purchase list.
 */
public class PurchaseListCursorAdapter extends CursorAdapter {

    /** class tag. */
    private static final String CLASSTAG = PurchaseListCursorAdapter.class
            .getSimpleName();

    /**
     * Kept so the row click listener can launch the asset details screen from this adapter's
     * context.
     */
    private Context mContext = null;

    /** The poster download buffer. */
    private VodPosterDownloadBuffer downloadBuffer = null;

    /** The thread blocking task. */
    public FutureTask<Object> mTask = null;

    /**
     * The number of elements in the cursor.
     */
    private int noOfElements;
    /**
     * Created once from the constructor's context and reused by every newView call.
     */
    private final LayoutInflater mInflater;

    /**
     * Map of image to content id.
     */
    private Hashtable<Integer, String> mapImageTocontentId = null;

    /** The list of columns. */
    private ArrayList<String> columns;

    /**
     * Instantiates a new purchase list cursor adapter.
     * 
     * @param context
     *            the context
     * @param cursor
     *            the cursor
     * @param appData
     *            the app data
     */
    public PurchaseListCursorAdapter(Context context, Cursor cursor,
            MSVAppData appData) {
        super(context, cursor);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Calls getCount on the cursor right away, so the constructor needs a non-null cursor.
        noOfElements = cursor.getCount();
        downloadBuffer = VodPosterDownloadBuffer.getInstance();
        mapImageTocontentId = new Hashtable<Integer, String>();
        // Column positions come from this list rather than from the cursor, so bindView reads
        // correct values only while the cursor's column order matches the order of this list.
        columns = MSVDatabaseAccessLayer.getInstance()
                .getArrayListofColumns(
                        MSVDatabase.getTablePurchaseListColumns());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.CursorAdapter#bindView(android.view.View,
     * android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read up front so the click listener set at the end of bindView can capture this row's id
        // and content type.
        final String contentId = cursor.getString(columns.indexOf("_id"));
        final String content = cursor.getString(columns
                .indexOf("contentType"));
        // The tag is a ViewHolder because newView sets one on every view it inflates, and
        // CursorAdapter hands those views back here.
        ViewHolder viewHolder = ((ViewHolder) view.getTag());

        // Setting dummy image initially so that the actual proper image
        // loads properly.
        FiOSVollyHelper.loadImage(null, viewHolder.moviePoster,
                R.drawable.vod_default, -1);

        String posterUrl = null;
        // With the proxy on, the stored thumbnail path is appended to the proxy URL; string
        // concatenation never yields null, so the null check below can skip the load only when the
        // proxy is off.
        if (FiOSEnvironment.IsProxyOn()) {
            posterUrl = FiosTVApplication.getInstance().getFiosEnvironment()
                    .getProxyUrl()
                    + cursor.getString(columns
                            .indexOf("smallThumbnailURL"));
        } else {
            posterUrl = cursor
                    .getString(columns.indexOf("smallThumbnailURL"));
        }
        if (null != posterUrl) {
            FiOSVollyHelper.loadImage(posterUrl,
                    viewHolder.moviePoster, -1,
                    -1);
        } else {
            // Skip image load if thumbnailUrl is null.
            MsvLog.d(CLASSTAG, "Skipping image load as thumburl is null for id:"
                    + contentId);
        }
        // Title and owner name are written only when non-empty; otherwise these text views are
        // left as they are, and the owner name gets a "by: " prefix.
        if (null != cursor
                .getString(columns.indexOf("title"))
                && (cursor.getString(columns.indexOf("title"))
                        .length() > 0))
            viewHolder.videoName.setText(cursor.getString(columns
                    .indexOf("title")));
        if (null != cursor.getString(columns
                .indexOf("firstName"))
                && (cursor.getString(
                        columns.indexOf("firstName"))
                        .length() > 0)) {
            viewHolder.userId.setText("by: "
                    + cursor.getString(columns
                            .indexOf("firstName")));
        }

        // A null duration leaves the length view untouched, an empty one hides it, and any other
        // value gets a " mins" suffix, so 95 shows as "95 mins".
        if (null != cursor.getString(columns.indexOf("duration"))) {
            if (cursor.getString(columns.indexOf("duration"))
                    .length() != 0) {
                viewHolder.videoLength.setText(cursor.getString(columns
                        .indexOf("duration")) + " mins");
            } else {
                viewHolder.videoLength.setVisibility(View.GONE);
            }
        }
        // offerType 2 marks a purchase and 1 a rental; any other value leaves the type icon and
        // the date line as they were.
        int purchaseType = cursor.getInt(columns
                .indexOf("offerType"));
        if (purchaseType == 2) {
            viewHolder.purchaseTypeIcon.setVisibility(View.VISIBLE);
            // Setting the purchased image for purchased item
            Drawable image = FiosTVApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_purchased);
            viewHolder.purchaseTypeIcon.setImageDrawable(image);
            // Requires at least 10 characters because getDateStr keeps exactly the first 10, so a
            // 19-character timestamp shows only its leading 10 characters.
            if (cursor.getString(
                    columns.indexOf("purchasedate")) != null
                    && (10 <= cursor
                            .getString(
                                    columns.indexOf("purchasedate"))
                            .length())) {
                // Preparing the date string in the format yyyy-mm-dd
                // Retrieving Purchase date from db
                String date = getDateStr(cursor.getString(columns
                        .indexOf("purchasedate")));

                // Setting the value retrieved to the textview
                viewHolder.videoPurchaseDate.setText(date);
            }
        } else if (purchaseType == 1) {
            // Setting rental icon for rented content
            viewHolder.purchaseTypeIcon.setVisibility(View.VISIBLE);
            Drawable image = FiosTVApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_rented);
            viewHolder.purchaseTypeIcon.setImageDrawable(image);

            String expiryDate = cursor.getString(columns.indexOf("expiryDate"));
            // Starts null, so the lookup below always runs; the asset name found for the row's
            // media id decides which expiry path is taken.
            String assetFile = null;

            /*
             * Look up the downloaded asset file name for the media id.
             */
            if ((null == assetFile || "".equals(assetFile))) {
                String mediaId = cursor.getString(columns
                        .indexOf("mediaId"));
                String assName = DownloadUtils
                        .getAssetFileNameForMediaIDFromStorage(mediaId);
                assetFile = assName;
            }
            // A non-empty name from storage selects the branch that reads expiry data from the
            // file at the external storage path plus that name.
            if (assetFile != null && !"".equals(assetFile)) {
                boolean productExpired = CommonUtils
                        .hasProductExpired(expiryDate);
                // An already expired rental shows "Expired On: " followed by the first 10
                // characters of its expiry value, in both branches.
                if (productExpired) {
                    String date = getDateStr(expiryDate);
                    viewHolder.videoPurchaseDate.setText("Expired On: " + date);
                } else {
                    // The expiry stored with the file takes priority, and its day count is used
                    // whenever that text is non-empty.
                    String expiryDateStored = CommonUtils
                            .getExpiryDateForFile(DownloadUtils
                                    .getExternalStoragePath() + assetFile);
                    String expiryText = CommonUtils
                            .getExpiryDateInDays(expiryDateStored);
                    if (expiryText != null && !"".equals(expiryText)) {

                        viewHolder.videoPurchaseDate
                                .setText("Expires in: " + expiryText);
                    } else {
                        // When the file gives no usable text, the day count is computed from the
                        // cursor's expiry and server time instead, the same values used for
                        // rentals without a file.
                        String serverTime = cursor.getString(columns.indexOf("serverTime"));
                        viewHolder.videoPurchaseDate
                                .setText("Expires in: "
                                        + CommonUtils.getExpiryDateInDays(
                                                expiryDate, serverTime));
                    }
                }
            } else {
                // Without a stored file the text comes only from the cursor's expiry date and, if
                // not yet expired, its server time.
                if (CommonUtils.hasProductExpired(expiryDate)) {
                    // Formatting just the date in the format yyyy-mm-dd.
                    String date = getDateStr(expiryDate);
                    viewHolder.videoPurchaseDate.setText("Expired On: " + date);
                } else {
                    String serverTime = cursor.getString(columns.indexOf("serverTime"));
                    viewHolder.videoPurchaseDate
                            .setText("Expires in: "
                                    + CommonUtils.getExpiryDateInDays(
                                            expiryDate, serverTime));
                }
            }
        }
        // Only a watchList value of exactly 1 shows the bookmark; any other value hides it, so
        // each bind sets the bookmark either way.
        if (cursor.getInt(columns.indexOf("watchList")) == 1) {
            viewHolder.imgWatchlistBM.setVisibility(View.VISIBLE);
        } else
            viewHolder.imgWatchlistBM.setVisibility(View.GONE);

        // A new listener is set on each bind, replacing the one from the row's previous cursor
        // position, so a recycled view opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.launchAssetDetails(mContext, content, contentId,
                        true, false);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.CursorAdapter#newView(android.content.Context,
     * android.database.Cursor, android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // newView only builds the row and its holder; all data is filled in by bindView, which
        // CursorAdapter calls with the same view.
        final View view = mInflater.inflate(R.layout.msv_purchase_list_item,
                null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.videoName = (TextView) view.findViewById(R.id.movie_name);
        viewHolder.userId = (TextView) view.findViewById(R.id.movie_userid);
        viewHolder.videoLength = (TextView) view.findViewById(R.id.movie_desc1);
        viewHolder.videoPurchaseDate = (TextView) view
                .findViewById(R.id.movie_desc2);
        viewHolder.purchaseTypeIcon = (ImageView) view
                .findViewById(R.id.purchase_type_icon);
        viewHolder.imgWatchlistBM = (ImageView) view
                .findViewById(R.id.watchlist_bookmark_icon);
        viewHolder.moviePoster = (NetworkImageView) view
                .findViewById(R.id.movie_poster);
        // The holder tag lets bindView reach the child views without repeating findViewById on
        // each bind.
        view.setTag(viewHolder);

        return view;
    }

    /**
     * Gets the date str.
     * 
     * @param dateStr
     *            the date str
     * @return the date str
     */
    private static String getDateStr(String dateStr) {
        String resDate = "";
        try {
            // Keeps the first 10 characters; null input or input shorter than 10 throws, the
            // exception is logged and caught, and the method returns an empty string, so a
            // 7-character value yields "".
            resDate = dateStr.substring(0, 10);
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG, "Exception parsing date : " + ex);
        }

        return resDate;
    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {

        /** The video name. */
        TextView videoName = null;

        /** The user id. */
        TextView userId = null;

        /** The video length. */
        TextView videoLength = null;

        /** The video purchase date. */
        TextView videoPurchaseDate = null;

        /** The img watchlist bm. */
        ImageView imgWatchlistBM = null;

        /** The purchase type icon. */
        ImageView purchaseTypeIcon = null;

        /** The movie poster. */
        NetworkImageView moviePoster = null;

    }
}
