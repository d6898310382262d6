/*
 * Backs a list widget with a list of Product objects, drawing each as a row with title, year and
 * genres, rating, running time, watchlist mark, parental rating icon and a poster fetched through
 * a Volley helper. getView keeps the last drawn position and a scroll direction between calls. It
 * uses them to clear the poster of a TVEpisodeProduct lying a fixed number of rows behind the
 * scroll. Callers may swap the list with setProductList and set a subscription channel type for
 * subclasses to read. A separate helper lights rating stars in a row of image views.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.VodPosterDownloadBuffer;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;
import java.util.concurrent.FutureTask;

public class ProductListAdapter extends BaseAdapter {
    private static final String CLASSTAG = ProductListAdapter.class.getSimpleName();
    protected static final int LIST_SCREEN_SIZE = 7;
    public FutureTask<Object> mTask = null;
    protected Context mContext = null;
    protected List<Product> mProductList = null;
    protected View mRowView = null;
    protected Product.SubscriptionChannels channelType = Product.SubscriptionChannels.NONE;
    protected int direction;
    protected int currentPos;
    protected static final int LIST_MOVE_FORWARD = 1;
    protected static final int LIST_MOVE_BACKWARD = -1;
    /**
     * Equals 14 + 7 = 21. The qualified name lets it use IMG_UPDATE_WINDOW even though that
     * constant is declared below.
     */
    protected static final int IMG_BUFFER_WINDOW = ProductListAdapter.IMG_UPDATE_WINDOW + LIST_SCREEN_SIZE;
    protected static final int IMG_UPDATE_WINDOW = 14;
    protected final VodPosterDownloadBuffer downloadBuffer;

    /**
     * The context comes from the application rather than from the caller. The scroll state starts
     * as forward with no row drawn (-1), so a first request for row 0 keeps the forward direction.
     */
    public ProductListAdapter(MSVAppData app, List<Product> lv) {
        mContext = FiosTVApplication.getAppInstance();
        mProductList = lv;
        direction = LIST_MOVE_FORWARD;
        currentPos = -1;
        downloadBuffer = VodPosterDownloadBuffer.getInstance();

    }

    /**
     * Only the reference is swapped; as with any BaseAdapter, the widget redraws only after
     * notifyDataSetChanged is called.
     */
    public void setProductList(List<Product> porductList) {
        this.mProductList = porductList;
    }

    public void setSubscriptionChannelsType(Product.SubscriptionChannels cType) {
        this.channelType = cType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return (mProductList != null) ? mProductList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Forward holds only while each request is for the next row, and backward only while each
        // request is for the row before; any other position flips the direction. Example: after
        // row 12 going backward, a request for 11 stays backward, while a request for 15 flips to
        // forward.
        if (direction == LIST_MOVE_FORWARD && position != currentPos + 1) {
            direction = LIST_MOVE_BACKWARD;
        } else if (direction == LIST_MOVE_BACKWARD && position != currentPos - 1) {
            direction = LIST_MOVE_FORWARD;
        }
        currentPos = position;
        // A position equal to the list size is left unbound, and convertView is returned
        // untouched.
        if (position != mProductList.size()) {
            final Product product = mProductList.get(position);
            int testPosition = -1;
            // Scrolling forward to row 25 clears the poster at row 25 - 21 = 4 when that item is a
            // TVEpisodeProduct. Scrolling backward to row 25 clears row 46, but only if the list
            // holds more than 46 items. Other product types keep their posters.
            if ((direction == LIST_MOVE_FORWARD)
                    && ((testPosition = (currentPos - IMG_BUFFER_WINDOW)) >= 0)) {
                MsvLog.v("MOVIELIST", "RELEASE @ pos" + currentPos);
                if (mProductList.get(testPosition) instanceof TVEpisodeProduct) {
                    mProductList.get(testPosition).setPoster(null);
                }
            } else if (direction == LIST_MOVE_BACKWARD
                    && ((testPosition = (currentPos + IMG_BUFFER_WINDOW)) < mProductList.size())) {
                MsvLog.v("MOVIELIST", "RELEASE @ pos" + currentPos);
                if (mProductList.get(testPosition) instanceof TVEpisodeProduct) {
                    mProductList.get(testPosition).setPoster(null);
                }
            }
            ViewHolder vh = null;
            // A recycled view with no holder tag is replaced by a freshly inflated row. Otherwise
            // the tagged holder spares the findViewById lookups.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.msv_movie_list_item,
                        null);
                vh = new ViewHolder();
                vh.labelName = (TextView) convertView.findViewById(R.id.movie_name);
                vh.labelLongname = (TextView) convertView.findViewById(R.id.movie_desc);
                vh.icon = (NetworkImageView) convertView.findViewById(R.id.movie_poster);
                vh.mpaaRating = (ImageView) convertView.findViewById(R.id.mpaa_rating_icon);
                vh.watchlistBookmark = (ImageView) convertView
                        .findViewById(R.id.watchlist_bookmark_icon);
                vh.labelRunningTime = (TextView) convertView.findViewById(R.id.prog_runningTime);
                vh.ratingBar = (RatingBar) convertView.findViewById(R.id.movie_ratingbar);
                vh.purchaseTypeIcon = (ImageView) convertView.findViewById(R.id.purchase_type_icon);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.labelName.setText(product.getTitle());
            String yr = product.getYear();
            // A null or empty year shows the genres alone, without a leading ", ".
            if (yr != null && yr.length() > 0) {
                vh.labelLongname.setText(yr + ", " + product.getGenres());
            } else {
                vh.labelLongname.setText(product.getGenres());
            }
            vh.ratingBar.setRating(product.getRating());
            String movieLength = product.getLength();
            // A blank running time clears the field, so a recycled row does not keep an earlier
            // value.
            if (movieLength != null && movieLength.length() > 0) {
                vh.labelRunningTime.setText(movieLength + " mins");
            } else {
                vh.labelRunningTime.setText("");
            }
            if (product.isInWatchList()) {
                vh.watchlistBookmark.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the bookmark from the layout, so the row's other views take its
                // space when the movie is not on the watchlist.
                vh.watchlistBookmark.setVisibility(View.GONE);
            }
            vh.mpaaRating.setImageResource(ParentalControlHelper.getRatingImageId(
                    product.getMpaaType(), product.getContentType()));
            String url = null;
            // Tablets use the small image and phones the thumbnail. When the proxy is on, the
            // proxy URL is put in front of either one.
            if (FiOSEnvironment.IsProxyOn()) {
                if (FiosTVApplication.isTablet()) {
                    url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl()
                            + product.getProductSmallImgUrl();
                } else {
                    url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl()
                            + product.getProductThumbnailUrl();
                }

            } else {
                if (FiosTVApplication.isTablet()) {
                    url = product.getProductSmallImgUrl();
                } else {
                    url = product.getProductThumbnailUrl();
                }
            }
            MsvLog.i(CLASSTAG, "Image url.........." + url);
            // When the helper says not to delay, the real URL is loaded with the small poster as
            // its default. Otherwise no URL is passed to the image view.
            if (!FiOSVollyHelper.shouldDelay(position, convertView, parent, url)) {
                FiOSVollyHelper.loadImage(url, vh.icon, R.drawable.small_poster, -1);
            } else {
                FiOSVollyHelper.loadImage(null, vh.icon, -1, -1);
            }
        }

        return convertView;
    }

    /**
     * Caches the widgets of one row so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        TextView labelName = null;
        TextView labelLongname = null;
        NetworkImageView icon = null;
        ImageView mpaaRating = null;
        ImageView watchlistBookmark = null;
        TextView labelRunningTime = null;
        RatingBar ratingBar = null;
        ImageView purchaseTypeIcon = null;
    }

    /**
     * Lights one star per child image while the rating exceeds that child's index; a computed
     * rating of 3.5 with five stars lights children 0 to 3 and leaves child 4 grey. A logged-in
     * user's own rating, when above zero, replaces the aggregate and turns the lit stars red
     * instead of blue. A null group is ignored.
     */
    protected void setupRatingBar(ViewGroup rateGrp, Product product) {
        if (rateGrp != null) {
            float nRating = CommonUtils.calculateRating(product.getRating());
            int ratingRcsId = R.drawable.star_small_blue;
            if ((FiosTVApplication.GetMsvAppData().getLoginStatus())
                    && (product.getMyRating() > 0.0)) {
                nRating = CommonUtils.calculateRating(product.getMyRating());
                ratingRcsId = R.drawable.star_small_red;
            }
            int childcount = rateGrp.getChildCount();
            for (int i = 0; i < childcount; i++) {
                ImageView imgv = (ImageView) rateGrp.getChildAt(i);
                if (imgv != null && nRating > i) {
                    imgv.setImageResource(ratingRcsId);
                } else {
                    imgv.setImageResource(R.drawable.star_small_grey);
                }
            }
        }
    }
}
