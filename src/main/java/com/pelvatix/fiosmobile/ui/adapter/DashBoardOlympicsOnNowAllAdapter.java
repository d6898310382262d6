/*
 * Binds a list of on-now dashboard items to cards in a RecyclerView, using one of two item layouts
 * picked by a view-all flag that is fixed at construction. setDashboardWatchOnList replaces the
 * list and redraws. For each position, onBindViewHolder decides whether parental controls block
 * the item, sets the new, play or lock, recording and critics-score badges, formats the time
 * range, builds the poster URL, and wires clicks to the shared OnDBItemClickListener.
 * positionUnblocked lets one blocked position show its real content until it is reset to -1. Badge
 * visibility is rewritten on every bind, so a recycled view does not keep the previous item's
 * badges.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Recycler view adapter for the dashboard Olympics On Now section
 *
 */
public class DashBoardOlympicsOnNowAllAdapter extends RecyclerView.Adapter<DashBoardOlympicsOnNowAllAdapter.OnNowAllViewHolder> {

    private List<DashBoardWatchOnNowItem> dashBoardWatchOnNowAllList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Chosen at construction and read only in onCreateViewHolder, so every holder of one adapter
     * instance uses the same layout.
     */
    private boolean mIsViewAllMode = false;
    /**
     * Holds the result for the item currently being bound; onBindViewHolder recomputes it at the
     * start of each bind before reading it.
     */
    private boolean isBlockedContent;
    private OnDBItemClickListener dbItemClickListener;
    /**
     * Position whose blocked content is shown anyway. -1 matches no adapter position, so while it
     * is -1 every item that parental controls block renders as blocked.
     */
    private int positionUnblocked = -1;

    public DashBoardOlympicsOnNowAllAdapter(Context context, OnDBItemClickListener dbItemClickListener, boolean isViewAll) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbItemClickListener = dbItemClickListener;
        this.mIsViewAllMode = isViewAll;
        resetPositionUnblocked();
    }

    /**
     * Stores the given list reference and redraws every row; until this is called, getItemCount
     * reports zero.
     */
    public void setDashboardWatchOnList(List<DashBoardWatchOnNowItem> watchOnList) {
        this.dashBoardWatchOnNowAllList = watchOnList;
        notifyDataSetChanged();
    }

    @Override
    public OnNowAllViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = null;
        // Inflated without a parent; the holder constructor then looks up child views by id in
        // whichever of the two layouts was chosen.
        if (mIsViewAllMode) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_view_all_on_now_movie_listitem, null);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_onnow_movie_list_item, null);
        }
        return new OnNowAllViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final OnNowAllViewHolder holder, final int position) {
        final DashBoardWatchOnNowItem dashBoardWatchOnNowAllItem = dashBoardWatchOnNowAllList.get(position);
        // Both tags start false and become true only when that icon is shown below, so each tag
        // matches its icon's visibility for this item.
        holder.watchHereImg.setTag(false);
        holder.lockImg.setTag(false);

        String rating = dashBoardWatchOnNowAllItem.getRating();

        // Check for Parental Controls.
        if(ParentalControlHelper.isLinearContentBlockedGeneric(rating,ParentalControlHelper.isTVContent(dashBoardWatchOnNowAllItem.getContenttype()))&& (position != getPositionUnblocked()) ){

            // Blocked when the rating fails the parental check for TV or non-TV content, except at
            // positionUnblocked. For example, with positionUnblocked set to 3, a blocked item at
            // position 3 shows normally while one at position 2 stays blocked.
            isBlockedContent = true;

        } else {

            isBlockedContent = false;
        }

        // If new image view is avalible
        if (holder.newImageView != null) {

            boolean isNew = false;

            if (dashBoardWatchOnNowAllItem != null) {

                // Only the flag value "Y", in any letter case, marks the item new; null or any
                // other value hides the badge.
                if(dashBoardWatchOnNowAllItem.getIsNew() != null && dashBoardWatchOnNowAllItem.getIsNew().equalsIgnoreCase("Y")) {

                    isNew = true;

                }
            }

            if (isNew) {

                holder.newImageView.setVisibility(View.VISIBLE);

            } else {

                holder.newImageView.setVisibility(View.GONE);

            }
        }

        // Both icons are hidden first. At most one is shown again, and only for a live dashboard
        // channel when the account is an active customer: play if the channel is subscribed, lock
        // otherwise.
        holder.watchHereImg.setVisibility(View.GONE);
        holder.lockImg.setVisibility(View.GONE);

        if (TVLChannelUtils.isLiveTVForDashboard(dashBoardWatchOnNowAllItem.getFiosServiceId()) && CommonUtils.isFiOSActiveCustomerOnly()) {
            if (TVLChannelUtils.isChannelSubscribed(dashBoardWatchOnNowAllItem.getFiosServiceId())) {
                holder.watchHereImg.setTag(true);
                holder.watchHereImg.setVisibility(View.VISIBLE);
            } else {
                holder.lockImg.setTag(true);
                holder.lockImg.setVisibility(View.VISIBLE);
            }
        }

        //check for record status of the program
        DVRDataCache dataCache = FiosTVApplication.getDvrCache();
        // The recording icon shows only when id, start and end are all present and the DVR cache
        // reports an active recording for that exact program slot.
        if (dashBoardWatchOnNowAllItem.getFiosid() != null && dashBoardWatchOnNowAllItem.getStarttime() != null
                && dashBoardWatchOnNowAllItem.getEndtime() != null
                && dataCache.getActiveProgramForDashboard(dashBoardWatchOnNowAllItem.getFiosid(),
                    dashBoardWatchOnNowAllItem.getStarttime(), dashBoardWatchOnNowAllItem.getEndtime())) {
            holder.recordStatusImage.setVisibility(View.VISIBLE);
        } else {
            holder.recordStatusImage.setVisibility(View.GONE);

        }

        // check whether the view is avalible
        if(holder.time != null) {

            // If either time is missing, the time text is cleared.
            if ((dashBoardWatchOnNowAllItem.getStarttime() != null) && (dashBoardWatchOnNowAllItem.getEndtime() != null)) {
                // Times are parsed to epoch milliseconds and set on calendars from GetSTBTime, so
                // the text uses those calendars' time zone. %tl gives the unpadded 12-hour hour
                // and %Tp upper-case AM/PM, so 19:05 to 20:30 shows as "7:05 PM - 8:30 PM".
                Long startTimeInMilisec = CommonUtils.getTimeFromDate(dashBoardWatchOnNowAllItem.getStarttime());
                Long endTimeInMilisec = CommonUtils.getTimeFromDate(dashBoardWatchOnNowAllItem.getEndtime());
                Calendar calStartTime = CommonUtils.GetSTBTime(0);
                Calendar calEndTime = CommonUtils.GetSTBTime(0);
                calStartTime.setTimeInMillis(startTimeInMilisec);
                calEndTime.setTimeInMillis(endTimeInMilisec);
                holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime) + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
            } else {
                holder.time.setText("");
            }
        }

        // Score views are hidden first and shown again only for non-TV content, when the feature
        // flag is on and a score string is present.
        holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
        holder.rottenMovieIcon.setVisibility(View.GONE);

        // Check for Rotten tomato scores.
        if((AppUtils.isRottenTomatoFlagEnabled())&&(!ParentalControlHelper.isTVContent(dashBoardWatchOnNowAllItem.getContenttype()))) {
            if (dashBoardWatchOnNowAllItem.getRttCriticsScore() != null) {
                holder.rottenMovieIcon.setVisibility(View.VISIBLE);
                int scoreValue = SearchUtils.getCriticsScore(dashBoardWatchOnNowAllItem.getRttCriticsScore());

                // The parsed score picks the icon: below 60 gives green_spat, 60 to 74 gives
                // tomato, and 75 and up gives certified_fresh. A score of 72, for example, shows
                // the tomato drawable with the text "72%".
                if (scoreValue < 60)
                {
                    holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
                }
                else if (scoreValue >= 60 && scoreValue < 75)
                {
                    holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
                }
                else if (scoreValue >= 75)
                {
                    holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
                }

                holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
                // The label shows the raw score string with a percent sign, not the parsed
                // integer.
                holder.rottenMoviePercentageTxt.setText(dashBoardWatchOnNowAllItem.getRttCriticsScore() + "%");
                holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);

                // A parsed score of zero or less hides both views again after they were set up, so
                // "0%" is never shown.
                if (scoreValue <= 0) {
                    holder.rottenMovieIcon.setVisibility(View.GONE);
                    holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
                }
            }
        }
        // hide the poster title until the poster image fails to load
        if (holder.posterTitle != null) {
            // Hidden on every bind; it is shown again only by the image error callback below.
            holder.posterTitle.setVisibility(View.GONE);
        }
        // handle the case where this content is to be blocked
        if(isBlockedContent){

            // Blocked items load the parental-control drawable with no URL, show a fixed blocked
            // title, and skip the poster lookup entirely.
            FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black,-1);
            holder.title.setText(mContext.getString(R.string.blocked_content));

        } else {

            if (holder.title != null) {

                holder.title.setText(!TextUtils.isEmpty(dashBoardWatchOnNowAllItem.getTitle()) ? dashBoardWatchOnNowAllItem.getTitle() : "");
            }

            if (holder.posterLogo != null) {
                String posterLogoUrl = dashBoardWatchOnNowAllItem.getPoster_lrg();
                String smallPosterLogoUrl = dashBoardWatchOnNowAllItem.getPoster_sml();
                String bufferPosterUrl = null;

                // Tablets prefer the large poster and fall back to the small one; phones use only
                // the small one, so a phone item with only a large poster gets no URL. With the
                // proxy on, the proxy URL is prefixed to whichever path is chosen.
                if (FiOSEnvironment.IsProxyOn()) {
                    // Is tablet then get large image first
                    if (FiosTVApplication.isTablet()) {
                        if (!TextUtils.isEmpty(posterLogoUrl)) {
                            bufferPosterUrl = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + posterLogoUrl;
                        } else if (!TextUtils.isEmpty(smallPosterLogoUrl)) {
                            bufferPosterUrl = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + smallPosterLogoUrl;
                        }

                    } else {
                        if (!TextUtils.isEmpty(smallPosterLogoUrl)) {
                            bufferPosterUrl = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + smallPosterLogoUrl;
                        }
                    }
                } else {
                    // Is tablet then get large image first
                    if (FiosTVApplication.isTablet()) {
                        if (!TextUtils.isEmpty(posterLogoUrl)) {
                            bufferPosterUrl = posterLogoUrl;
                        } else if (!TextUtils.isEmpty(smallPosterLogoUrl)) {
                            bufferPosterUrl = smallPosterLogoUrl;
                        }
                    } else {

                        if (!TextUtils.isEmpty(smallPosterLogoUrl)) {
                            bufferPosterUrl = smallPosterLogoUrl;
                        }
                    }
                }

                // A chosen URL with no "http" anywhere in it gets the configured
                // vod_image_lib_base_url prepended; a null choice stays null.
                if (bufferPosterUrl != null && !bufferPosterUrl.contains("http")) {
                    bufferPosterUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,"vod_image_lib_base_url") + bufferPosterUrl;
                }

                // The load callbacks toggle posterTitle: hidden on success, shown with the item
                // title on error, so a failed poster still names the program.
                FiOSVollyHelper.loadImage(bufferPosterUrl, holder.posterLogo, R.drawable.large_poster, R.drawable.poster_image,
                        new NetworkImageErrorListener() {
                            @Override
                            public void onSucess() {
                                holder.posterTitle.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                holder.posterTitle.setVisibility(View.VISIBLE);
                                holder.posterTitle.setText(dashBoardWatchOnNowAllItem.getTitle());
                            }
                        });
            }
        }

        // Click handlers capture this item view and the position bound here; type 0 is sent for
        // the image area and type 1 for the whole card.
        final View view = holder.itemView;

        // Layouts that have a click_image view take image clicks through it; otherwise the
        // imgLayout container takes them, so each layout needs one of the two.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dbItemClickListener.onDBItemClick(1, view, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields zero items, so no bind runs before
        // setDashboardWatchOnList.
        return (null == dashBoardWatchOnNowAllList ? 0 : dashBoardWatchOnNowAllList.size());
    }


    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }

    /**
     * Views are looked up by id in either item layout, and any view absent from a layout is null.
     * Bind null-checks title, poster, time, new badge, poster title and click image. cardView is
     * used here unconditionally, so card_view must exist in both layouts.
     */
    public static class OnNowAllViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        FadeInNetworkImageView posterLogo;
        ImageView recordStatusImage;
        ImageView watchHereImg;
        ImageView lockImg;
        RelativeLayout layoutImage;
        ImageView rottenMovieIcon;
        View clickImageView;
        TextView rottenMoviePercentageTxt;
        TextView time;
        ImageView newImageView;
        CardView cardView;
        TextView posterTitle;

        public OnNowAllViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) v.findViewById(R.id.movie_poster_logo);
            recordStatusImage = (ImageView) v.findViewById(R.id.dvr_recording_img);
            watchHereImg = (ImageView) v.findViewById(R.id.imgPlay);
            lockImg = (ImageView) v.findViewById(R.id.imgLock);
            layoutImage = (RelativeLayout) v.findViewById(R.id.imgLayout);
            rottenMovieIcon = (ImageView) v.findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt = (TextView) v.findViewById(R.id.movie_precentage_text_view);
            time = (TextView) v.findViewById(R.id.movie_time);
            newImageView = (ImageView) v.findViewById(R.id.iv_new);
            cardView = (CardView) v.findViewById(R.id.card_view);
            cardView.setPreventCornerOverlap(false);
            posterTitle = (TextView) v.findViewById(R.id.poster_title);
            clickImageView = v.findViewById(R.id.click_image);
        }
    }
}
