/*
 * Binds a list of upcoming programme items into dashboard poster cards for a RecyclerView. The
 * view-all flag given at construction picks one of two item layouts. setDashboardOnLaterList
 * stores the list and rebinds every row. onBindViewHolder then fills each card with a time range,
 * a new badge, a critics score, and either the poster and title or a parental-control placeholder.
 * The positionUnblocked index lets one row bypass the parental block, while isBlockedContent is a
 * scratch flag that every bind overwrites. Taps go to the OnDBItemClickListener with code 0 for
 * the image area and 1 for the rest of the card.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.Calendar;
import java.util.List;

/**
 * The Class DashBoardOnLaterAdapter.
 */
public class DashBoardOnLaterAdapter extends RecyclerView.Adapter<DashBoardOnLaterAdapter.ViewHolder> {

    /**
     * Holds the caller's reference, so later changes to that list show on the next bind. It is
     * null until the setter runs, and getItemCount reports 0 meanwhile.
     */
    private List<DashBoardOnLaterItem> dashBoardOnLaterList;
    private Context mContext;
    /**
     * Must be non-null, because the click handlers call it directly.
     */
    private OnDBItemClickListener dbItemClickListener;
    /**
     * Index of the one row allowed to show its poster and title despite the parental block. -1
     * matches no adapter position, so by default no row is exempt. Changing it does not notify, so
     * it takes effect when that row is next bound.
     */
    private int positionUnblocked = -1;
    /**
     * Scratch flag recomputed near the top of each bind and read later in the same bind. It
     * carries no meaning between calls.
     */
    private boolean isBlockedContent;
    /**
     * Fixed at construction and read only in onCreateViewHolder to pick the item layout.
     */
    private boolean mIsViewAllMode;

    /**
     * Instantiates a new dashBoard adapter.
     *
     * @param context the context
     */
    public DashBoardOnLaterAdapter(Context context, OnDBItemClickListener listener, boolean isViewAllMode) {
        mContext = context;
        dbItemClickListener = listener;
        mIsViewAllMode = isViewAllMode;
        // Begins with no row exempt from the parental block.
        resetPositionUnblocked();
    }

    /**
     * Sets the dashboardOnLater list.
     *
     * @param dashBoardOnLaterList the new dashboardOnLater list
     */
    public void setDashboardOnLaterList(List<DashBoardOnLaterItem> dashBoardOnLaterList) {
        this.dashBoardOnLaterList = dashBoardOnLaterList;
        // Rebinds every visible row. positionUnblocked is not reset here, so the same index stays
        // exempt in the new list until resetPositionUnblocked is called.
        notifyDataSetChanged();

    }

    /**
     * reset positon unblocked parameter to default value.
     */
    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
    }

    /**
     * get positionUnblocked value.
     *
     * @return positionUnblocked
     */
    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    /**
     * set positionunblocked value.
     *
     * @param positionUnblocked - current unblocked postion
     */
    public void setPositionUnblocked(int positionUnblocked) {
        // Any value is stored without a bounds check. An index outside 0 to getItemCount()-1
        // simply exempts no row.
        this.positionUnblocked = positionUnblocked;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before the first setDashboardOnLaterList
        // call.
        return (dashBoardOnLaterList == null) ? 0 : dashBoardOnLaterList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position is always below getItemCount, so the list is non-null here. A null entry
        // skips all content binding below but still gets its click handlers.
        final DashBoardOnLaterItem dashBoardOnLaterItem = dashBoardOnLaterList.get(position);
        if (dashBoardOnLaterItem != null) {
            String rating = dashBoardOnLaterItem.getRating();
            // The lock icon and its tag are reset on every bind, because a recycled holder may
            // still carry another item's state.
            holder.lockImg.setVisibility(View.GONE);
            holder.lockImg.setTag(false);
            // Example: with positionUnblocked 3 and a blocked rating, row 3 still shows its poster
            // while row 4 gets the placeholder. An unblocked rating shows normally at any index.
            if (ParentalControlHelper.isLinearContentBlockedGeneric(rating, ParentalControlHelper.isTVContent(dashBoardOnLaterItem.getContenttype())) &&
                    position != getPositionUnblocked()) {
                isBlockedContent = true;
            } else {
                isBlockedContent = false;
            }

            if (holder.newImageView != null) {
                // The badge shows only for an isNew value of "Y", in any letter case. Null or any
                // other text hides it.
                boolean isNew = ((dashBoardOnLaterItem != null) && (dashBoardOnLaterItem.getIsNew() != null) && "Y".equalsIgnoreCase(dashBoardOnLaterItem.getIsNew())) ?
                        true : false;
                if (isNew) {
                    holder.newImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.newImageView.setVisibility(View.GONE);
                }
            }
            // set poster time details
            if (holder.time != null && dashBoardOnLaterItem.getStarttime() != null
                    && dashBoardOnLaterItem.getEndtime() != null) {
                // Both ends are turned into epoch milliseconds. The calendars from GetSTBTime(0)
                // keep only their zone and locale, because setTimeInMillis replaces the instant
                // they held.
                Long startDate = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getStarttime());
                Long endDate = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getEndtime());
                Calendar calStartTime = CommonUtils.GetSTBTime(0);
                Calendar calEndTime = CommonUtils.GetSTBTime(0);
                calStartTime.setTimeInMillis(startDate);
                calEndTime.setTimeInMillis(endDate);
                // %tl is the unpadded 12-hour hour, %tM the two-digit minute and %Tp the
                // upper-case AM/PM marker. Each specifier consumes one argument, so each calendar
                // is passed three times. Example: 21:05 to 22:30 becomes "9:05 PM - 10:30 PM".
                holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime,
                        calStartTime)
                        + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
            } else if (holder.time != null) {
                // Cleared when either time is missing, so a recycled card does not keep another
                // programme's range.
                holder.time.setText("");
            }

            // Both score views start hidden on each bind. They reappear only for non-TV content
            // that has a score while the feature flag is on.
            holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
            holder.rottenMovieIcon.setVisibility(View.GONE);
            // icon and percentage of its rotten tomato
            if (AppUtils.isRottenTomatoFlagEnabled() &&
                    !ParentalControlHelper.isTVContent(dashBoardOnLaterItem
                            .getContenttype())
                    && dashBoardOnLaterItem.getRttcriticsscore() != null) {
                holder.rottenMovieIcon
                        .setVisibility(View.VISIBLE);
                // A score that is not plain integer text counts as 0.
                int rtScore = SearchUtils.getCriticsScore(dashBoardOnLaterItem
                                .getRttcriticsscore());
                // Bands: below 60 gives green_spat, 60 to 74 gives tomato, and 75 or more gives
                // certified_fresh. Example: "82" parses to 82, selects certified_fresh and
                // displays "82%".
                if (rtScore < 60) {
                    holder.rottenMovieIcon
                            .setImageDrawable(mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.green_spat));
                } else if (rtScore >= 60
                        && rtScore < 75) {
                    holder.rottenMovieIcon
                            .setImageDrawable(mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.tomato));
                } else if (rtScore >= 75) {
                    holder.rottenMovieIcon
                            .setImageDrawable(mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.certified_fresh));
                }
                holder.rottenMoviePercentageTxt
                        .setVisibility(View.VISIBLE);
                // The text shows the raw score string with a percent sign, while the icon choice
                // and the hide test use the parsed number.
                holder.rottenMoviePercentageTxt.setText(dashBoardOnLaterItem
                        .getRttcriticsscore() + "%");
                holder.rottenMoviePercentageTxt
                        .setBackgroundColor(0);
                // A parsed value of 0 or less hides both views again. So a score of "0" ends with
                // nothing shown, although an icon was chosen above.
                if (rtScore <= 0) {
                    holder.rottenMovieIcon
                            .setVisibility(View.GONE);
                    holder.rottenMoviePercentageTxt
                            .setVisibility(View.GONE);
                }
            }

            // blocked content shows the parental control poster
            if (isBlockedContent) {
                // Passes no URL, only the parental-control drawable. The overlay title is hidden
                // and the card title becomes the blocked_content string, so no programme name is
                // shown.
                FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black, -1);
                holder.posterTitle.setVisibility(View.GONE);
                holder.title.setText(mContext
                        .getString(R.string.blocked_content));
            } else {

                // An empty title clears the previous text.
                if (holder.title != null && !TextUtils.isEmpty(dashBoardOnLaterItem.getTitle())) {
                    holder.title.setText(dashBoardOnLaterItem.getTitle());
                } else if (holder.title != null) {
                    holder.title.setText("");
                }
                if (holder.posterLogo != null) {
                    // Stays null when neither poster path is non-empty. Tablets prefer the large
                    // poster and fall back to the small one; phones use only the small one.
                    String posterImageUrl = null;
                    String posterLarge = dashBoardOnLaterItem.getPoster_lrg();
                    String posterSmall = dashBoardOnLaterItem.getPoster_sml();

                    // With the proxy on, the chosen path is appended to the environment's proxy
                    // URL instead of being used as it stands.
                    if (FiOSEnvironment.IsProxyOn()) {
                        if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterLarge)) {
                            posterImageUrl = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + posterLarge;
                        } else if (!TextUtils.isEmpty(posterSmall)) {
                            posterImageUrl = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + posterSmall;
                        }
                    } else {
                        if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterLarge)) {
                            posterImageUrl = posterLarge;
                        } else if (!TextUtils.isEmpty(posterSmall)) {
                            posterImageUrl = posterSmall;
                        }
                    }

                    int placeholderImage = R.drawable.large_poster;
                    // relative poster paths are resolved against the VOD image library
                    if (posterImageUrl != null && !posterImageUrl.contains("http")) {
                        // The test looks for "http" anywhere in the string. A bare path such as
                        // "/p/a.jpg" gets the bootstrap base in front, while a proxy prefix that
                        // contains "http" leaves the URL unchanged.
                        posterImageUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + posterImageUrl;
                    }

                    // Sends the large_poster and poster_image drawables along with the URL. A
                    // failed load writes the programme title into the overlay over the poster
                    // area, and a successful load hides that overlay.
                    FiOSVollyHelper.loadImage(posterImageUrl, holder.posterLogo, placeholderImage, R.drawable.poster_image, new NetworkImageErrorListener() {
                        @Override
                        public void onError() {
                            holder.posterTitle.setVisibility(View.VISIBLE);
                            holder.posterTitle.setText(dashBoardOnLaterItem.getTitle());
                        }

                        @Override
                        public void onSucess() {
                            holder.posterTitle.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        // Captured, together with the bind-time position, by both handlers. Each handler reports
        // the whole item view rather than the view that was tapped.
        final View view = holder.itemView;

        // Handlers are reattached on every bind so the reported position matches the row now
        // shown. Taps inside layoutImage report code 0; taps elsewhere on the item report code 1.
        holder.layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbItemClickListener.onDBItemClick(0, view, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbItemClickListener.onDBItemClick(1, view, position);
            }
        });


    }

    @Override
    public DashBoardOnLaterAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int arg1) {
        View itemView;
        // Both layouts are served by the same ViewHolder, so each must supply the ids that the
        // holder uses without null checks.
        if (mIsViewAllMode) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_view_all_on_later_listitem, null);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_movie_list_item, null);
        }
        // create ViewHolder
        return new ViewHolder(itemView);
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // declare variables
        TextView title;
        FadeInNetworkImageView posterLogo;
        ImageView lockImg;
        View layoutImage;
        ImageView rottenMovieIcon;
        TextView rottenMoviePercentageTxt;
        TextView time;
        ImageView newImageView;
        CardView cardView;
        TextView posterTitle;

        /**
         * Instantiates a new view holder.
         *
         * @param convertView the convert view
         */
        public ViewHolder(View convertView) {
            // findViewById leaves a field null when the inflated layout lacks that id. Bind checks
            // time, newImageView and posterLogo before use, but uses the others directly.
            super(convertView);
            // initialize variables
            title = (TextView) convertView
                    .findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) convertView.findViewById(R.id.movie_poster_logo);
            lockImg = (ImageView) convertView
                    .findViewById(R.id.lock_img);
            layoutImage = convertView.findViewById(R.id.imgLayout);
            // itemView, set by super, is the same view as convertView, so the mixed lookups here
            // all search one tree.
            rottenMovieIcon = (ImageView) itemView
                    .findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt = (TextView) itemView
                    .findViewById(R.id.movie_precentage_text_view);
            time = (TextView) itemView
                    .findViewById(R.id.movie_time);
            newImageView = (ImageView) itemView.findViewById(R.id.iv_new);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
            // card_view must exist in both layouts, since it is used here without a null check.
            // Passing false stops the card adding inner padding to keep content clear of its
            // rounded corners.
            cardView.setPreventCornerOverlap(false);
        }
    }
}
