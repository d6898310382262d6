/*
 * Binds a list of currently airing programme items into dashboard poster cards for a RecyclerView,
 * with a view-all flag choosing between two item layouts. Each card shows a time range, a new
 * badge, a critics score, and either the poster and title or a parental-control placeholder. For
 * live channels, when isFiOSActiveCustomerOnly passes, it also shows a play icon or a lock
 * depending on subscription. A recording marker appears when the DVR cache reports the airing as
 * active. positionUnblocked lets one index bypass the parental block, and isBlockedContent is
 * scratch state overwritten per bind. Image taps report code 0 and detail taps code 1 to the click
 * listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelUtils;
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

public class DashBoardOnNowAdapter extends
        RecyclerView.Adapter<DashBoardOnNowAdapter.onNowViewHolder> {

    /**
     * The caller's reference, handed in by the setter and returned by getDashboardWatchOnList. It
     * is null until set, which getItemCount treats as no rows.
     */
    private List<DashBoardWatchOnNowItem> dashBoardWatchOnNowList;
    /**
     * Must be non-null, because the click handlers call it directly.
     */
    private OnDBItemClickListener dbItemClickListener;
    /**
     * Index of the single row exempt from the parental block; -1 matches no position. Setting it
     * does not notify, so the row changes only on its next bind.
     */
    private int positionUnblocked = -1;
    /**
     * Recomputed at the start of each bind and read later in that same bind only.
     */
    private boolean isBlockedContent;
    private boolean mIsViewAllMode = false;
    private LayoutInflater inflater;
    private Context mContext;

    public DashBoardOnNowAdapter(Context context, OnDBItemClickListener clickListener, boolean isViewAllMode) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbItemClickListener = clickListener;
        mIsViewAllMode = isViewAllMode;
        resetPositionUnblocked();
    }

    /**
     * Rebinds all visible rows. positionUnblocked is not reset, so the same index stays exempt in
     * the new list.
     */
    public void setDashboardWatchOnList(List<DashBoardWatchOnNowItem> dashBoardWatchOnList) {
        this.dashBoardWatchOnNowList = dashBoardWatchOnList;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored reference itself, so callers see the exact list this adapter binds from.
     */
    public List<DashBoardWatchOnNowItem> getDashboardWatchOnList() {
        return dashBoardWatchOnNowList;
    }

    @Override
    public onNowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // View-all mode and the dashboard row use different layouts with one holder class. Ids
        // missing from a layout leave holder fields null.
        if (mIsViewAllMode) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.dashboard_view_all_on_now_movie_listitem, null);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.dashboard_onnow_movie_list_item, null);
        }
        return new onNowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final onNowViewHolder holder, final int position) {

        // Entries must be non-null, since getRating is called on the item before any null test.
        final DashBoardWatchOnNowItem dashBoardWatchOnNowItem = dashBoardWatchOnNowList
                .get(position);
        // Both tags are cleared first and set to true only together with their own icon. This way
        // each tag always matches whether its icon is visible.
        holder.watchHereImg.setTag(false);
        holder.lockImg.setTag(false);

        String rating = dashBoardWatchOnNowItem.getRating();

        // Example: with positionUnblocked 2, row 2 shows a blocked-rated programme normally while
        // other blocked rows get the placeholder.
        if (ParentalControlHelper.isLinearContentBlockedGeneric(rating,
                ParentalControlHelper.isTVContent(dashBoardWatchOnNowItem.getContenttype())) && position != getPositionUnblocked()) {
            isBlockedContent = true;
        } else {
            isBlockedContent = false;
        }
        holder.watchHereImg.setVisibility(View.GONE);
        holder.lockImg.setVisibility(View.GONE);
        // Icons appear only for live dashboard channels when isFiOSActiveCustomerOnly passes. A
        // subscribed channel then gets the play icon and any other channel the lock, never both.
        if (TVLChannelUtils.isLiveTVForDashboard(dashBoardWatchOnNowItem
                .getFiosServiceId()) && CommonUtils.isFiOSActiveCustomerOnly()) {
            if (TVLChannelUtils.isChannelSubscribed(dashBoardWatchOnNowItem.getFiosServiceId())) {
                holder.watchHereImg.setTag(true);
                holder.watchHereImg.setVisibility(View.VISIBLE);
            } else {
                holder.lockImg.setTag(true);
                holder.lockImg.setVisibility(View.VISIBLE);
            }
        }

        // The three null checks short-circuit, so the cache is queried only with complete airing
        // data. Otherwise the recording marker is hidden.
        DVRDataCache cache = FiosTVApplication.getDvrCache();
        if (dashBoardWatchOnNowItem.getFiosid() != null
                && dashBoardWatchOnNowItem.getStarttime() != null
                && dashBoardWatchOnNowItem.getEndtime() != null
                && cache.getActiveProgramForDashboard(
                dashBoardWatchOnNowItem.getFiosid(),
                dashBoardWatchOnNowItem.getStarttime(),
                dashBoardWatchOnNowItem.getEndtime())) {
            holder.recordStatusImage.setVisibility(View.VISIBLE);
        } else {
            holder.recordStatusImage.setVisibility(View.GONE);
        }
        if (holder.newImageView != null) {
            // The badge shows only for an isNew value of "Y" in any letter case; null or other
            // text hides it.
            boolean isNew = ((dashBoardWatchOnNowItem != null) && (dashBoardWatchOnNowItem.getIsNew() != null) && "Y".equalsIgnoreCase(dashBoardWatchOnNowItem.getIsNew())) ?
                    true : false;
            if (isNew) {
                holder.newImageView.setVisibility(View.VISIBLE);
            } else {
                holder.newImageView.setVisibility(View.GONE);
            }
        }
        // set poster time details
        if (holder.time != null) {
            // Cleared up front so a card whose item lacks a start or end time does not keep a
            // recycled row's range.
            holder.time.setText("");
        }
        if (holder.time != null && dashBoardWatchOnNowItem.getStarttime() != null
                && dashBoardWatchOnNowItem.getEndtime() != null) {
            // The zone comes from the GetSTBTime calendar, since setTimeInMillis replaces only its
            // instant. Example: an airing from 20:00 to 21:30 in that zone reads "8:00 PM - 9:30
            // PM".
            Long startDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowItem.getStarttime());
            Long endDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowItem.getEndtime());
            Calendar calStartTime = CommonUtils.GetSTBTime(0);
            Calendar calEndTime = CommonUtils.GetSTBTime(0);
            calStartTime.setTimeInMillis(startDate);
            calEndTime.setTimeInMillis(endDate);
            holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime)
                    + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
        }

        // Both score views start hidden; they return only for non-TV content with a score while
        // the flag is on.
        holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
        holder.rottenMovieIcon.setVisibility(View.GONE);
        // icon and percentage of its rotten tomato
        if (AppUtils.isRottenTomatoFlagEnabled() &&
                !ParentalControlHelper.isTVContent(dashBoardWatchOnNowItem
                        .getContenttype())
                && dashBoardWatchOnNowItem.getRttCriticsScore() != null) {
            holder.rottenMovieIcon
                    .setVisibility(View.VISIBLE);
            // A score that is not integer text counts as 0.
            int rtScore = SearchUtils.getCriticsScore(dashBoardWatchOnNowItem.getRttCriticsScore());
            // Bands: under 60 gives green_spat, 60 to 74 gives tomato, and 75 or more gives
            // certified_fresh. Example: "64" selects tomato and displays "64%".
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
            // The text is the raw score string plus a percent sign, while the icon and the hide
            // test use the parsed value.
            holder.rottenMoviePercentageTxt.setText(dashBoardWatchOnNowItem
                    .getRttCriticsScore() + "%");
            holder.rottenMoviePercentageTxt
                    .setBackgroundColor(0);
            // A parsed value of 0 or less hides both views again, so a zero score shows neither
            // icon nor text.
            if (rtScore <= 0) {
                holder.rottenMovieIcon
                        .setVisibility(View.GONE);
                holder.rottenMoviePercentageTxt
                        .setVisibility(View.GONE);
            }
        }

        if (holder.posterTitle != null) {
            // Hidden before either branch, so the overlay comes back only through the image error
            // callback below.
            holder.posterTitle.setVisibility(View.GONE);
        }

        // blocked content shows the parental control poster
        if (isBlockedContent) {
            // Blocked rows get the parental-control drawable with no URL, and the blocked_content
            // string replaces the programme title.
            FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black, -1);
            holder.title.setText(mContext
                    .getString(R.string.blocked_content));
        } else {
            // An empty title clears the previous row's text.
            if (holder.title != null) {
                holder.title.setText(dashBoardWatchOnNowItem.getTitle());
            }
            if (holder.posterLogo != null) {
                // Stays null when neither poster path is non-empty. Tablets prefer the large
                // poster and fall back to the small one; phones use only the small one.
                String posterImageUrl = null;
                String posterLarge = dashBoardWatchOnNowItem.getPoster_lrg();
                String posterSmall = dashBoardWatchOnNowItem.getPoster_sml();

                // With the proxy on, the chosen path is appended to the environment's proxy URL.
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

                // relative poster paths are resolved against the VOD image library
                if (posterImageUrl != null && !posterImageUrl.contains("http")) {
                    // Example: a bare path "/p/b.jpg" becomes the bootstrap base followed by
                    // "/p/b.jpg". A URL that contains "http" anywhere, including through its proxy
                    // prefix, is left unchanged.
                    posterImageUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + posterImageUrl;
                }

                int placeholderImage = R.drawable.large_poster;
                // On a failed load the title is written into posterTitle over the poster area; on
                // success that overlay is hidden. These callbacks use posterTitle directly, so
                // layouts that show posters need poster_title.
                FiOSVollyHelper.loadImage(posterImageUrl, holder.posterLogo, placeholderImage, R.drawable.poster_image, new NetworkImageErrorListener() {
                    @Override
                    public void onError() {
                        holder.posterTitle.setVisibility(View.VISIBLE);
                        holder.posterTitle.setText(dashBoardWatchOnNowItem.getTitle());
                    }

                    @Override
                    public void onSucess() {
                        holder.posterTitle.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Captured, together with the bind-time position, by all handlers. They report the whole
        // item view rather than the tapped view.
        final View view = holder.itemView;

        // Layouts that contain click_image route image taps through it; others use imgLayout.
        // Either way the report uses code 0.
        if (holder.clickImageView != null) {
            holder.clickImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbItemClickListener.onDBItemClick(0, view, position);
                }
            });
        } else {
            holder.layoutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbItemClickListener.onDBItemClick(0, view, position);
                }
            });
        }

        // Only layoutDetails reports code 1. No listener is set on the item view itself here, so
        // taps outside the two areas reach neither handler.
        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbItemClickListener.onDBItemClick(1, view, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list rather than a particular
        // programme.
        return position;
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is not reached before the setter runs.
     */
    @Override
    public int getItemCount() {
        //return data indicating how mny items are there
        return (dashBoardWatchOnNowList == null) ? 0 : dashBoardWatchOnNowList.size();
    }

    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        // Stores any value without a bounds check; an index outside the list exempts no row.
        this.positionUnblocked = positionUnblocked;
    }

    /**
     * The Class onNowViewHolder.
     */
    public static class onNowViewHolder extends
            RecyclerView.ViewHolder {

        TextView title;
        FadeInNetworkImageView posterLogo;
        TextView time;
        ImageView recordStatusImage;
        ImageView watchHereImg;
        ImageView lockImg;
        ImageView rottenMovieIcon;
        TextView rottenMoviePercentageTxt;
        RelativeLayout layoutImage;
        RelativeLayout layoutDetails;
        ImageView newImageView;
        CardView cardView;
        TextView posterTitle;
        View clickImageView;

        /**
         * findViewById leaves a field null when the layout lacks that id. Bind null-checks time,
         * newImageView, posterLogo, posterTitle and clickImageView, but uses several others
         * directly, so both layouts need those ids.
         */
        public onNowViewHolder(View view) {
            super(view);
            title = (TextView) view
                    .findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) view.findViewById(R.id.movie_poster_logo);
            time = (TextView) view
                    .findViewById(R.id.movie_time);
            recordStatusImage = (ImageView) view
                    .findViewById(R.id.dvr_recording_img);
            watchHereImg = (ImageView) view
                    .findViewById(R.id.imgPlay);
            lockImg = (ImageView) view
                    .findViewById(R.id.imgLock);
            rottenMovieIcon = (ImageView) view
                    .findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt = (TextView) view
                    .findViewById(R.id.movie_precentage_text_view);
            layoutImage = (RelativeLayout) view.findViewById(R.id.imgLayout);
            layoutDetails = (RelativeLayout) view.findViewById(R.id.detailsLayout);
            newImageView = (ImageView) view.findViewById(R.id.iv_new);
            cardView = (CardView) view.findViewById(R.id.card_view);
            // card_view is used without a null check, so both layouts must contain it. Passing
            // false stops the card adding inner padding to keep content clear of its rounded
            // corners.
            cardView.setPreventCornerOverlap(false);
            posterTitle = (TextView) view.findViewById(R.id.poster_title);
            // May be null. In that case bind attaches the code-0 image-tap handler to layoutImage
            // instead.
            clickImageView = view.findViewById(R.id.click_image);
        }
    }
}
