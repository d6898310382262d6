/*
 * Binds a list of currently airing programs into RecyclerView rows, choosing between a compact
 * card layout and a view-all layout when the adapter is built. Callers supply items through
 * setDashboardWatchOnList, and each bind fills in title, air time, poster, new badge, DVR
 * recording mark, critics score and play or lock icons. Parental-control ratings can replace the
 * poster and title with a blocked placeholder, except for the single row whose index is held in
 * positionUnblocked. Taps are forwarded to the OnDBItemClickListener with a code telling the
 * poster area from the whole row.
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

public class DashBoardOnNowAllAdapter extends RecyclerView.Adapter<DashBoardOnNowAllAdapter.OnNowAllViewHolder> {

    private LayoutInflater inflater;
    private List<DashBoardWatchOnNowItem> dashBoardWatchOnNowAllList;
    private Context mContext;
    private OnDBItemClickListener dbItemClickListener;
    /**
     * Fixed at construction; it decides which of the two row layouts every holder is inflated
     * from.
     */
    private boolean mIsViewAllMode = false;
    /**
     * Shared scratch flag rewritten at the start of each bind, so it is only meaningful within the
     * current onBindViewHolder call.
     */
    private boolean isBlockedContent;
    /**
     * Index of the one row allowed to show rated content despite parental control;
     * RecyclerView.NO_POSITION means no row is exempt.
     */
    private int positionUnblocked = RecyclerView.NO_POSITION;

    public DashBoardOnNowAllAdapter(Context context,
                                    OnDBItemClickListener itemListener, boolean isViewAllMode) {
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbItemClickListener = itemListener;
        this.mIsViewAllMode = isViewAllMode;
        resetPositionUnblocked();
    }

    /**
     * Keeps the caller's list by reference and rebinds every row; positionUnblocked is not reset
     * here, so an exempt index carries over to the new list.
     */
    public void setDashboardWatchOnList(
            final List<DashBoardWatchOnNowItem> dashBoardWatchOnNowAllList) {
        this.dashBoardWatchOnNowAllList = dashBoardWatchOnNowAllList;
        notifyDataSetChanged();
    }

    @Override
    public DashBoardOnNowAllAdapter.OnNowAllViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int i) {
        View layoutView = null;
        if (mIsViewAllMode) {
            layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.dashboard_view_all_on_now_movie_listitem, null);
        } else {
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.dashboard_onnow_movie_list_item, null);
        }
        return new OnNowAllViewHolder(layoutView);
    }


    @Override
    public void onBindViewHolder(OnNowAllViewHolder holder, final int position) {

        final DashBoardWatchOnNowItem dashBoardWatchOnNowAllItem = dashBoardWatchOnNowAllList
                .get(position);
        // Holders are recycled, so both icon tags are cleared to false on every bind and set to
        // true only when that icon is actually shown below.
        holder.watchHereImg.setTag(false);
        holder.lockImg.setTag(false);

        String rating = dashBoardWatchOnNowAllItem.getRating();
        // Content counts as blocked when its rating is blocked for its content type, unless this
        // row is the exempt position; for example, with positionUnblocked 3, a blocked rating at
        // row 3 still shows its real poster and title.
        if (ParentalControlHelper.isLinearContentBlockedGeneric(rating,
                ParentalControlHelper.isTVContent(dashBoardWatchOnNowAllItem
                        .getContenttype())) && (position != getPositionUnblocked())) {
            isBlockedContent = true;
        } else {
            isBlockedContent = false;
        }

        // set new
        if (holder.newImageView != null) {
            boolean isNew = false;
            // Only an isNew value of "Y", in any letter case, shows the badge; null or any other
            // value hides it.
            if (dashBoardWatchOnNowAllItem != null
                    && dashBoardWatchOnNowAllItem.getIsNew() != null
                    && dashBoardWatchOnNowAllItem.getIsNew()
                    .equalsIgnoreCase("Y")) {
                isNew = true;
            }
            if (isNew) {
                holder.newImageView.setVisibility(View.VISIBLE);
            } else {
                holder.newImageView.setVisibility(View.GONE);
            }
        }
        // Both icons are hidden first so a recycled row never keeps the icon of its previous item.
        holder.watchHereImg.setVisibility(View.GONE);
        holder.lockImg.setVisibility(View.GONE);
        // Icons appear only for live-TV channels and active customers; then a subscribed channel
        // shows the play icon and an unsubscribed one shows the lock.
        if (TVLChannelUtils.isLiveTVForDashboard(dashBoardWatchOnNowAllItem
                .getFiosServiceId()) && (CommonUtils.isFiOSActiveCustomerOnly())) {
            if (TVLChannelUtils.isChannelSubscribed(dashBoardWatchOnNowAllItem
                    .getFiosServiceId())) {
                // Channel is subscribed so show play button option for it.
                holder.watchHereImg.setTag(true);
                holder.watchHereImg.setVisibility(View.VISIBLE);
            } else {
                holder.lockImg.setTag(true);
                holder.lockImg.setVisibility(View.VISIBLE);
            }
        }

        DVRDataCache cache = FiosTVApplication.getDvrCache();

        // The recording mark needs a fiosid and both times; if any is null the DVR cache is not
        // consulted and the mark stays hidden.
        if (dashBoardWatchOnNowAllItem.getFiosid() != null
                && dashBoardWatchOnNowAllItem.getStarttime() != null
                && dashBoardWatchOnNowAllItem.getEndtime() != null
                && cache.getActiveProgramForDashboard(dashBoardWatchOnNowAllItem.getFiosid(),
                dashBoardWatchOnNowAllItem.getStarttime(), dashBoardWatchOnNowAllItem.getEndtime())) {
            // This is the record status image
            holder.recordStatusImage.setVisibility(View.VISIBLE);
        } else {
            // This is the record status image
            holder.recordStatusImage.setVisibility(View.GONE);
        }

        if (holder.time != null
                && dashBoardWatchOnNowAllItem.getStarttime() != null
                && dashBoardWatchOnNowAllItem.getEndtime() != null) {
            Long startDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowAllItem.getStarttime());
            Long endDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowAllItem.getEndtime());
            // The STB calendar is used only for its zone and settings, because its time is
            // overwritten with the program's millis on the next lines.
            Calendar calStartTime = CommonUtils.GetSTBTime(0L);
            Calendar calEndTime = CommonUtils.GetSTBTime(0L);
            calStartTime.setTimeInMillis(startDate);
            calEndTime.setTimeInMillis(endDate);

            // Pattern gives an unpadded 12-hour hour, two-digit minutes and an upper-case AM/PM
            // marker, so a show from 21:05 to 22:30 reads "9:05 PM - 10:30 PM".
            holder.time.setText(String.format("%tl:%tM %Tp", calStartTime,
                    calStartTime, calStartTime)
                    + " - "
                    + String.format("%tl:%tM %Tp", calEndTime, calEndTime,
                    calEndTime));

        } else if (holder.time != null) {
            holder.time.setText("");
        }

        holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
        holder.rottenMovieIcon.setVisibility(View.GONE);
        // Scores are shown only for non-TV content with a score present and the feature flag on;
        // otherwise both score views stay hidden from the reset above.
        if (AppUtils.isRottenTomatoFlagEnabled()
                && !ParentalControlHelper.isTVContent(dashBoardWatchOnNowAllItem
                .getContenttype())
                && (dashBoardWatchOnNowAllItem.getRttCriticsScore()) != null) {
            holder.rottenMovieIcon.setVisibility(View.VISIBLE);
            // A critics score that is not an integer string counts as 0.
            int percentage = SearchUtils.getCriticsScore(dashBoardWatchOnNowAllItem.getRttCriticsScore());
            // Icon bands: below 60 uses green_spat, 60 to 74 uses tomato and 75 or more uses
            // certified_fresh; a score of "72" therefore shows tomato with the text "72%".
            if (percentage < 60) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.green_spat));
            } else if (percentage >= 60 && percentage < 75) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.tomato));
            } else if (percentage >= 75) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.certified_fresh));
            }
            holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
            holder.rottenMoviePercentageTxt.setText(dashBoardWatchOnNowAllItem
                    .getRttCriticsScore() + "%");
            holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
            // A score of 0 or less hides both views again, so the icon set above is never shown
            // for it.
            if (percentage <= 0) {
                holder.rottenMovieIcon.setVisibility(View.GONE);
                holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
            }
        }

        if (holder.posterTitle != null) {
            // The fallback title over the poster starts hidden and is shown only by the image
            // error callback.
            holder.posterTitle.setVisibility(View.GONE);
        }

        if (isBlockedContent) {
            // Blocked rows load only the parental-control drawable with no URL and show the
            // blocked-content string instead of the real title.
            FiOSVollyHelper.loadImage(null, holder.posterLogo,
                    R.drawable.icon_parentalcontrols_portrait_black, -1);
            holder.title.setText(mContext.getString(R.string.blocked_content));
        } else {
            if (holder.title != null && !TextUtils.isEmpty( dashBoardWatchOnNowAllItem.getTitle())) {
                holder.title.setText( dashBoardWatchOnNowAllItem.getTitle());
            } else if (holder.title != null) {
                holder.title.setText("");
            }

            if (holder.posterLogo != null) {

                String posterLargURL = dashBoardWatchOnNowAllItem.getPoster_lrg();
                String postersmlURL = dashBoardWatchOnNowAllItem.getPoster_sml();
                String imageURL = null;

                // With the proxy on, the proxy URL is prefixed to the chosen poster path; tablets
                // prefer the large poster, and every device falls back to the small one when the
                // large is empty.
                if (FiOSEnvironment.IsProxyOn()) {
                    // If both poster paths are empty, imageURL stays null and the loader is given
                    // no address.
                    if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterLargURL)) {
                        imageURL = FiosTVApplication.getInstance()
                                .getFiosEnvironment().getProxyUrl()
                                + posterLargURL;
                    } else if (!TextUtils.isEmpty(postersmlURL)) {
                        imageURL = FiosTVApplication.getInstance()
                                .getFiosEnvironment().getProxyUrl()
                                + postersmlURL;
                    }
                } else {
                    if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterLargURL)) {
                        imageURL = posterLargURL;
                    } else if (!TextUtils.isEmpty(postersmlURL)) {
                        imageURL = postersmlURL;
                    }
                }

                // Relative poster paths are resolved against the image library base URL
                if (imageURL != null && !imageURL.contains("http")) {
                    imageURL = MasterConfigUtils.getBootStrapStringPropertyValue(
                            mContext, "vod_image_lib_base_url") + imageURL;
                }

                int posterDefault = R.drawable.large_poster;

                // large_poster and poster_image are passed as the two drawables used while no
                // network image is shown.
                FiOSVollyHelper.loadImage(imageURL, holder.posterLogo,
                        posterDefault, R.drawable.poster_image, new NetworkImageErrorListener() {
                            @Override
                            public void onError() {
                                // On load failure the title is drawn over the placeholder so the
                                // row is still identifiable.
                                holder.posterTitle.setVisibility(View.VISIBLE);
                                holder.posterTitle.setText(dashBoardWatchOnNowAllItem.getTitle());
                            }

                            @Override
                            public void onSucess() {
                                holder.posterTitle.setVisibility(View.GONE);
                            }
                        });
            }
        }
        // The listeners below capture this row view and the position from bind time and pass both
        // to the click listener.
        final View view = holder.itemView;
        // The poster area reports click code 0; it uses click_image when the layout has one and
        // otherwise the image layout.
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

        // A tap anywhere else on the row reports click code 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbItemClickListener.onDBItemClick(1, view, position);
            }
        });
    }


    /**
     * Caches the row's child views; layouts may lack some of them, which is why several are
     * null-checked during bind.
     */
    public static class OnNowAllViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        FadeInNetworkImageView posterLogo;
        ImageView recordStatusImage;
        ImageView watchHereImg;
        ImageView lockImg;
        RelativeLayout layoutImage;
        ImageView rottenMovieIcon;
        TextView rottenMoviePercentageTxt;
        TextView time;
        ImageView newImageView;
        CardView cardView;
        TextView posterTitle;
        View clickImageView;

        public OnNowAllViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) itemView.findViewById(R.id.movie_poster_logo);
            recordStatusImage = (ImageView) itemView.findViewById(R.id.dvr_recording_img);
            watchHereImg = (ImageView) itemView.findViewById(R.id.imgPlay);
            lockImg = (ImageView) itemView.findViewById(R.id.imgLock);
            layoutImage = (RelativeLayout) itemView.findViewById(R.id.imgLayout);
            rottenMovieIcon = (ImageView) itemView.findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt = (TextView) itemView.findViewById(R.id.movie_precentage_text_view);
            time = (TextView) itemView.findViewById(R.id.movie_time);
            newImageView = (ImageView) itemView.findViewById(R.id.iv_new);
            // card_view is dereferenced here without a check, so both row layouts must contain it.
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setPreventCornerOverlap(false);
            posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
            clickImageView = itemView.findViewById(R.id.click_image);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list has been supplied, so binding never runs against a null list.
        return dashBoardWatchOnNowAllList == null? 0 : dashBoardWatchOnNowAllList.size();
    }

    /**
     * Clears the exemption, making every row subject to parental control again.
     */
    public void resetPositionUnblocked() {
        setPositionUnblocked(RecyclerView.NO_POSITION);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    /**
     * Only stores the index and does not notify the adapter, so the change shows when that row is
     * next bound.
     */
    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }
}
