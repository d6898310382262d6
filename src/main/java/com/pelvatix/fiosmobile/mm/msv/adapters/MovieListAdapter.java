/*
 * Renders each product of a shared list as a movie row with title, year and genres, star rating,
 * running time, watchlist mark, parental rating icon, poster and a premium channel badge. On every
 * getView call it compares the requested position with the last one to decide whether the list is
 * moving forward or backward. It then drops the poster of a TVEpisodeProduct lying a fixed
 * distance behind that direction. Row widgets are cached in a ViewHolder set as the row's tag, so
 * recycled rows skip the layout lookups. An unblocked position and a refresh flag are only stored
 * here for callers to read back.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class MovieListAdapter extends ProductListAdapter {
    private static final String CLASSTAG = " MovieListAdapter ";
    private static final int IMG_UPDATE_WINDOW = 14;
    protected static final int LIST_SCREEN_SIZE = 7;
    protected static final int LIST_MOVE_FORWARD = 1;
    protected static final int LIST_MOVE_BACKWARD = -1;
    /**
     * Twenty-one rows (14 plus 7): a poster is released only once it is this far behind the row
     * being drawn.
     */
    protected static final int IMG_BUFFER_WINDOW = IMG_UPDATE_WINDOW + LIST_SCREEN_SIZE;
    private boolean isListCanRefresh;

    /**
     * Both constructors pass the list to the parent and start with no unblocked position (-1).
     */
    public MovieListAdapter(MSVAppData app, List<Product> lv) {
        super(app, lv);
        resetPositionUnblocked();

    }

    public MovieListAdapter(MSVAppData app, List<Product> lv, boolean progressiveLoading) {
	super(app, lv);
	resetPositionUnblocked();

    }

    @Override
    public int getCount() {
        // Unlike the parent, this reads the list size with no null check, so a list must be set
        // before the widget asks for the count.
        return mProductList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A request for the row right after the last one keeps the forward direction, and any
        // other position flips it. Example: if the last position was 30 going forward, a request
        // for 29 switches to backward, while a request for 31 stays forward.
        if (direction == LIST_MOVE_FORWARD && position != currentPos + 1) {
            direction = LIST_MOVE_BACKWARD;
        } else if (direction == LIST_MOVE_BACKWARD && position != currentPos - 1) {
            direction = LIST_MOVE_FORWARD;
        }
        currentPos = position;
        // A position equal to the list size gets no binding, and convertView is returned as it was
        // passed in.
        if (position != mProductList.size()) {
            Product product = mProductList.get(position);
            int testPosition = -1;
            // Going forward to row 40, the item at 40 - 21 = 19 loses its poster if it is a
            // TVEpisodeProduct, and below row 21 nothing is released. Going backward to row 10,
            // row 31 is released only if the list holds more than 31 items.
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

            // A recycled view without a holder tag is not reused, and a fresh row is inflated
            // instead. The new holder keeps the found widgets so later calls can bind directly.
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
                vh.premiumIcon = (ImageView) convertView.findViewById(R.id.premium_icon);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.labelName.setText(product.getTitle());
            String yr = product.getYear();
            // A null or empty year drops the prefix, so the line shows only the genres rather than
            // a leading ", ".
            if (yr != null && yr.length() > 0) {
                vh.labelLongname.setText(yr + ", " + product.getGenres());
            } else {
                vh.labelLongname.setText(product.getGenres());
            }
            vh.ratingBar.setRating(product.getRating());
            String movieLength = product.getLength();
            // A length of "95" shows "95 mins". An empty value blanks the field so a recycled row
            // does not keep an earlier movie's time.
            if (movieLength != null && movieLength.length() > 0) {
                vh.labelRunningTime.setText(movieLength + " mins");
            } else {
                vh.labelRunningTime.setText("");
            }
            if (product.isInWatchList()) {
                vh.watchlistBookmark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bookmark's space in the row, so the layout stays the same
                // whether or not the movie is on the watchlist.
                vh.watchlistBookmark.setVisibility(View.INVISIBLE);
            }
            vh.mpaaRating.setImageResource(ParentalControlHelper.getRatingImageId(
                        product.getMpaaType(), product.getContentType()));

            // Tablets use the small image URL and phones the thumbnail URL. When the proxy is on,
            // the proxy URL is put in front of whichever is chosen.
            String url = null;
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
            // Without a URL, the small poster drawable is handed to the loader in place of a
            // network image.
            if (url != null) {
                FiOSVollyHelper.loadImage(url, vh.icon, -1, -1);
            } else {
                FiOSVollyHelper.loadImage(null, vh.icon, R.drawable.small_poster, -1);
            }
            // The badge follows the adapter-wide channelType set through
            // setSubscriptionChannelsType, so every row shows the same badge or none.
            if (channelType == Product.SubscriptionChannels.STARZ) {
                vh.premiumIcon.setImageResource(R.drawable.icon_listitem_badge_starz);
                vh.premiumIcon.setVisibility(View.VISIBLE);
            } else if (channelType == Product.SubscriptionChannels.ENCORE) {
                vh.premiumIcon.setImageResource(R.drawable.icon_listitem_badge_encore);
                vh.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                vh.premiumIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the widgets of one inflated row. It adds premiumIcon to the set the parent caches, so
     * it is a separate type from the parent's holder.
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
        ImageView premiumIcon = null;
    }

    /**
     * Puts the unblocked position back to -1, the value it starts with.
     */
    public void resetPositionUnblocked() {
	setPositionUnblocked(-1);
    }

    private int positionUnblocked = -1;

    public int getPositionUnblocked() {
	return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
	this.positionUnblocked = positionUnblocked;
    }

    /**
     * These two fields hide the parent's fields of the same names, so this class's getView tracks
     * direction and the last drawn position in its own copies.
     */
    protected int direction = LIST_MOVE_FORWARD;

    protected int currentPos = -1;

    /**
     * The flag is only stored and returned here, and nothing in this class reads it.
     */
    public boolean isListCanRefresh() {
	return isListCanRefresh;
    }

    public void setListCanRefresh(boolean isListCanRefresh) {
	this.isListCanRefresh = isListCanRefresh;
    }

}
