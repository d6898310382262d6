/*
 * Renders search results for movies and TV series, seasons and episodes as rows with poster,
 * title, director, studio, year, genre, rating, HD and MPAA icons and a watchlist bookmark. It
 * builds on MovieListAdapter, using its product list, context, scroll-position fields and
 * unblocked position. getView tracks which way the list is scrolling, clears the poster bytes of
 * the item 21 rows behind, then fills a recycled or new row. Watchlist ids are loaded from the
 * database only in the three-argument constructor, and only for a logged-in user.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

/**
 * Adapter class to display the TV_SHOWS series/season/episode search results.
 * Adapter class to display Movie search results
 */

public class SearchListAdapter extends MovieListAdapter {
    /**
     * Tag used when logging a poster that fails to decode.
     */
    private static final String CLASSTAG = " SearchListAdapter";

    /** The list of watchlist ids for marking the VOD item as watchlist */
    private List<String> watchListIds = null;

    /**
     * View Holder to optimize the listview.
     */
    static class ViewHolder {
        TextView labelName = null;
        TextView mDirectorTextView = null;
        NetworkImageView icon = null;
        ImageView mpaaRating = null;
        ImageView watchlistBookmark = null;
        TextView labelRunningTime = null;
        TextView mStudioTextView = null;
        TextView mReleasedTextView = null;
        TextView mGenreTextView = null;
        RatingBar ratingBar = null;
        ImageView purchaseTypeIcon = null;
        ImageView mHDImageView = null;
    }

    /**
     * Instantiates a new search list adapter.
     * 
     * @param appData
     *            the app data
     * @param mList
     *            the list of movies
     */
    public SearchListAdapter(MSVAppData appData, List<Product> mList) {
        // This constructor leaves watchListIds null, so getView hides every watchlist bookmark for
        // an adapter built this way.
        super(appData, mList);
    }

    /**
     * Instantiates a new search list adapter.
     * 
     * @param appData
     *            the app data
     * @param mList
     *            the list of movies
     * @param cacheImage
     *            the cache image
     */
    public SearchListAdapter(MSVAppData appData, List<Product> mList,
            boolean cacheImage) {
        super(appData, mList, cacheImage);
        // if userMode is loggedIn then get watchList ids from data base
        if (FiosTVApplication.isLoggedIn(FiosTVApplication.getAppContext())) {
            // Loaded only when logged in; otherwise watchListIds stays null and every bookmark is
            // hidden.
            watchListIds = MSVDatabaseAccessLayer.getInstance()
                    .getWatchListIDs();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A request that breaks the expected next position flips the direction; moving forward
        // with currentPos at 10, a request for position 9 switches direction to -1, while a
        // request for 11 keeps it at 1.
        if ((direction == 1) && (position != (currentPos + 1)))
            direction = -1;
        else if ((direction == -1) && (position != (currentPos - 1)))
            direction = 1;
        // Updated before the release step, which measures its 21-row distance from this value.
        currentPos = position;

        // A position equal to the list size gets no product, and the view passed in is returned
        // unchanged.
        if (position != mProductList.size()) {
            // Every product here must be a TVEpisodeProduct; any other Product subtype in the list
            // makes this cast throw.
            TVEpisodeProduct product = (TVEpisodeProduct) mProductList
                    .get(position);
            // Release the poster data of items far away from the current position
            if ((direction == 1) && (currentPos - 21 >= 0)) {
                MsvLog.v("MOVIELIST", "RELEASE @ pos" + currentPos);
                mProductList.get(currentPos - 21).setPoster(null);
            } else if ((direction == -1)
                    && (currentPos + 21 < mProductList.size())) {
                MsvLog.v("MOVIELIST", "RELEASE @ pos" + currentPos);
                mProductList.get(currentPos + 21).setPoster(null);
            }

            ViewHolder viewHolder = null;

            /*
             * ********OPTIMIZATION OF LISTVIEW HANDLED IN BELOW STEPS: 1).
             * CHECK CONVERTVIEW HAS ANY VIEWS . 2) IF NOT, INFLATER WILL
             * INFLATE NEW LAYOUT.
             * *******************************************************
             */

            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.ondemandlistview, null);

                viewHolder = new ViewHolder();
                viewHolder.labelName = (TextView) convertView
                        .findViewById(R.id.movie_name);
                viewHolder.mDirectorTextView = (TextView) convertView
                        .findViewById(R.id.txt_director);
                viewHolder.icon = (NetworkImageView) convertView
                        .findViewById(R.id.movie_poster);
                viewHolder.mpaaRating = (ImageView) convertView
                        .findViewById(R.id.mpaa_rating_icon);
                viewHolder.watchlistBookmark = (ImageView) convertView
                        .findViewById(R.id.watchlist_bookmark_icon);
                viewHolder.labelRunningTime = (TextView) convertView
                        .findViewById(R.id.prog_runningTime);
                viewHolder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.movie_ratingbar);
                viewHolder.purchaseTypeIcon = (ImageView) convertView
                        .findViewById(R.id.purchase_type_icon);
                viewHolder.mStudioTextView = (TextView) convertView
                        .findViewById(R.id.txt_studio);
                viewHolder.mReleasedTextView = (TextView) convertView
                        .findViewById(R.id.txt_released);
                viewHolder.mGenreTextView = (TextView) convertView
                        .findViewById(R.id.txt_genre);
                viewHolder.mHDImageView = (ImageView) convertView
                        .findViewById(R.id.hd_icon);
                // The duration block of the shared layout is hidden for every search row.
                convertView.findViewById(R.id.layout_duration).setVisibility(
                        View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String contentName = null;

            String pdType = product.getProductType();
            // Type names match case-insensitively; a season row for series "Show" with season 3
            // reads "Show - S3", an episode row reads series name, dash, episode name, and any
            // other type falls back to the title.
            if ("Series".equalsIgnoreCase(pdType)) {
                contentName = product.getSeriesName();
            } else if ("Season".equalsIgnoreCase(pdType)) {
                contentName = String.format("%s - S%s", product.getSeriesName(),
                        product.getSeason());
            } else if ("Episode".equalsIgnoreCase(pdType)) {
                contentName = String.format("%s - %s", product.getSeriesName(),
                        product.getEpisodeName());
            } else {
                contentName = product.getTitle();
            }
            viewHolder.labelName.setText(contentName);

            product.getYear();
            viewHolder.mDirectorTextView.setText(product.getDirector());
            viewHolder.mStudioTextView.setText(product.getProviders());
            viewHolder.mReleasedTextView.setText(product.getYear());
            viewHolder.mGenreTextView.setText(product.getGenres());

            // The HD icon shows only for a non-null, non-empty subscription HD product id.
            if (product.getSubscriptionHDProductId() != null
                    && product.getSubscriptionHDProductId().length() > 0) {
                viewHolder.mHDImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mHDImageView.setVisibility(View.GONE);
            }

            viewHolder.ratingBar.setRating(product.getRating());

            String length = product.getLength();
            // Running time is written only for a non-empty length; a length of 120 becomes "120
            // mins".
            if (length != null && length.length() > 0) {
                if (viewHolder.labelRunningTime != null) {
                    viewHolder.labelRunningTime.setText((length + " mins"));
                }
            }

            // if userMode is loggedIn then setup watchlist Image
            if (null != watchListIds
                    && watchListIds.contains(new String(product.getContentItemId()))) {
                // Shown only when watchlist ids were loaded and contain this product's content
                // item id; otherwise the bookmark is hidden.
                viewHolder.watchlistBookmark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.watchlistBookmark.setVisibility(View.GONE);
            }

            // TVS content takes its rating icon from the TV rating, everything else from the MPAA
            // type.
            boolean isProductTVS = "TVS"
                    .equalsIgnoreCase(product.getContentType());

            // Parental blocking is lifted for exactly one row, the position returned by
            // getPositionUnblocked.
            boolean isBlocked = ParentalControlHelper.isContentBlockedForOD(
                    product.getMpaaType(), mContext, product.getContentType())
                    && position != getPositionUnblocked();

            // get the mpaa rating image
            int mpaaRatingResId;
            if (isProductTVS) {
                String mpaaRatingStr = product.getRatingTV();
                mpaaRatingResId = ParentalControlHelper.getRatingImageId(
                        mpaaRatingStr, "TVS");
            } else {
                String mpaaRatingStr = product.getMpaaType();
                mpaaRatingResId = ParentalControlHelper.getRatingImageId(
                        mpaaRatingStr, "MOV");
            }

            // got the mpaa rating image
            viewHolder.mpaaRating.setImageResource(mpaaRatingResId);
            // Runs after the title was set, so a blocked row replaces it with the blocked-content
            // string and shows the lock image instead of any poster.
            if (isBlocked) {
                // Setting default parental control lock image as blocked
                FiOSVollyHelper.loadImage(null,
                        viewHolder.icon,
                        R.drawable.icon_parentalcontrols_portrait_black,
                        -1);
                // Changing the title as "Blocked Content"
                viewHolder.labelName.setText(mContext
                        .getString(R.string.blocked_content));
            } else if (product != null
                    && product.getProductLargeImgUrl() != null) {
                // A large image URL takes priority over any poster bytes held in memory.
                FiOSVollyHelper.loadImage(product.getProductLargeImgUrl(),
                        viewHolder.icon, -1, -1);
            } else {
                // The small poster placeholder is set first and stays when the product has no
                // poster bytes; bytes that fail to decode switch it to the default VOD image.
                FiOSVollyHelper.loadImage(null,
                        viewHolder.icon,
                        R.drawable.small_poster,
                        -1);
                byte posterData[] = product.getPoster();
                if (posterData != null) {
                    Bitmap bmImg = BitmapFactory.decodeByteArray(posterData, 0,
                            posterData.length);
                    if (bmImg != null) {
                        viewHolder.icon.setImageBitmap(bmImg);
                    } else {
                        MsvLog.e(CLASSTAG, "Error decoding poster");
                        FiOSVollyHelper.loadImage(null,
                                viewHolder.icon,
                                R.drawable.vod_default,
                                -1);
                    }
                }
            }
        }
        return convertView;
    }

}
