/*
 * Binds a list of later-tonight dashboard items to cards in a RecyclerView, with the layout chosen
 * once by a view-all flag. For each non-null item, onBindViewHolder decides whether parental
 * controls block it (unless it is the single unblocked position), then sets the new badge, time
 * range, critics score, title and poster. Image-area and card clicks are then wired to the shared
 * OnDBItemClickListener. Compared with the on-now adapter, it has no play or recording badges and
 * always routes image clicks through imgLayout.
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
 * Recycler view adapter for the dashboard Olympics tonight section
 *
 */
public class DashBoardOlympicsTonightAdapter extends RecyclerView.Adapter<DashBoardOlympicsTonightAdapter.ViewHolder> {

    private List<DashBoardOnLaterItem> dashBoardOnLaterList;
    private boolean mIsViewAllMode;
    private Context mContext;
    /**
     * Recomputed at the top of each non-null item's bind and read later in that same bind.
     */
    private boolean isBlockedContent;
    private OnDBItemClickListener dbItemClickListener;
    /**
     * -1 matches no position, so every blocked item renders blocked until a caller names one
     * position to reveal.
     */
    private int positionUnblocked = -1;

    public DashBoardOlympicsTonightAdapter(Context context, OnDBItemClickListener dbItemClickListener, boolean isViewAll) {
        this.mContext = context;
        this.dbItemClickListener = dbItemClickListener;
        this.mIsViewAllMode = isViewAll;
        resetPositionUnblocked();
    }

    /**
     * Stores the list reference and redraws every row.
     */
    public void setDashboardOnLaterList(List<DashBoardOnLaterItem> dashBoardOnLaterList) {
        this.dashBoardOnLaterList = dashBoardOnLaterList;
        notifyDataSetChanged();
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

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never indexes into it.
        return (dashBoardOnLaterList == null ? 0 : dashBoardOnLaterList.size());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A null entry skips all view updates; only the click listeners at the end are attached
        // for that position.
        final DashBoardOnLaterItem dashBoardOnLaterItem = dashBoardOnLaterList.get(position);
        if (dashBoardOnLaterItem != null) {
            String rating = dashBoardOnLaterItem.getRating();

            // The lock icon is hidden and its tag cleared on every bind; nothing later in this
            // method shows it again.
            holder.lockImg.setVisibility(View.GONE);
            holder.lockImg.setTag(false);
            // Check for Parental Controls.
            if (ParentalControlHelper.isLinearContentBlockedGeneric(rating, ParentalControlHelper.isTVContent(dashBoardOnLaterItem.getContenttype())) && (position != getPositionUnblocked())) {
                // Blocked when the rating fails the parental check for TV or non-TV content,
                // unless this is positionUnblocked. With positionUnblocked at 5, position 5 shows
                // its real title and poster while other blocked items stay hidden.
                isBlockedContent = true;
            } else {
                isBlockedContent = false;
            }

            if (holder.newImageView != null) {

                boolean isNew = false;

                if (dashBoardOnLaterItem != null) {

                    // Only "Y", in any letter case, shows the new badge.
                    if (dashBoardOnLaterItem.getIsNew() != null && "Y".equalsIgnoreCase(dashBoardOnLaterItem.getIsNew())) {

                        isNew = true;
                    }
                }

                if (isNew) {
                    holder.newImageView.setVisibility(View.VISIBLE);
                } else {

                    holder.newImageView.setVisibility(View.GONE);
                }
            }

            if (holder.time != null) {
                // Both times are needed; otherwise the time text is cleared.
                if ((dashBoardOnLaterItem.getStarttime() != null) && (dashBoardOnLaterItem.getEndtime() != null)) {
                    // Start and end are parsed to epoch milliseconds and formatted in the
                    // GetSTBTime calendar's zone. For example, 20:00 to 21:15 becomes "8:00 PM -
                    // 9:15 PM".
                    Long startTimeInMilisec = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getStarttime());
                    Long endTimeInMilisec = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getEndtime());
                    Calendar calStartTime = CommonUtils.GetSTBTime(0);
                    Calendar calEndTime = CommonUtils.GetSTBTime(0);
                    calStartTime.setTimeInMillis(startTimeInMilisec);
                    calEndTime.setTimeInMillis(endTimeInMilisec);
                    holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime) + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
                } else {
                    holder.time.setText("");
                }
            }

            // Score views start hidden and are shown only for non-TV content, when the feature
            // flag is on and a score string exists.
            holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
            holder.rottenMovieIcon.setVisibility(View.GONE);

            // check whether the rotten tomato scores are enabled for this framework.
            if ((AppUtils.isRottenTomatoFlagEnabled()) && (!ParentalControlHelper.isTVContent(dashBoardOnLaterItem.getContenttype()))) {
                if (dashBoardOnLaterItem.getRttcriticsscore() != null) {
                    holder.rottenMovieIcon.setVisibility(View.VISIBLE);
                    int scoreValue = SearchUtils.getCriticsScore(dashBoardOnLaterItem.getRttcriticsscore());
                    // Bands: below 60 shows green_spat, 60 to 74 shows tomato, and 75 or more
                    // shows certified_fresh. A score of 59 gets green_spat and 60 gets tomato.
                    if (scoreValue < 60) {
                        holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
                    } else if (scoreValue >= 60 && scoreValue < 75) {
                        holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
                    } else if (scoreValue >= 75) {
                        holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
                    }

                    holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
                    holder.rottenMoviePercentageTxt.setText(dashBoardOnLaterItem.getRttcriticsscore() + "%");
                    holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);

                    // A parsed score of zero or less hides both views again, so no "0%" label
                    // appears.
                    if (scoreValue <= 0) {
                        holder.rottenMovieIcon.setVisibility(View.GONE);
                        holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
                    }
                }
            }

            // Blocked items get the parental-control drawable, a fixed title and a hidden poster
            // title. Only this branch sets posterTitle directly; otherwise its visibility comes
            // from the image load callbacks.
            if (isBlockedContent) {
                // handle the block content
                FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black, -1);
                holder.title.setText(mContext.getString(R.string.blocked_content));
                if (holder.posterTitle != null) {
                    holder.posterTitle.setVisibility(View.GONE);
                }

            } else {

                if (holder.title != null) {

                    // A null or empty title is shown as an empty string.
                    holder.title.setText(TextUtils.isEmpty(dashBoardOnLaterItem.getTitle()) ? "" : dashBoardOnLaterItem.getTitle());
                }

                if (holder.posterLogo != null) {
                    // Tablets try the large poster first, then the small one; phones use only the
                    // small one. For example, a tablet item with only a small path and the proxy
                    // on loads the proxy URL followed by that small path.
                    String posterLogoUrl = dashBoardOnLaterItem.getPoster_lrg();
                    String smallPosterLogoUrl = dashBoardOnLaterItem.getPoster_sml();
                    String bufferPosterUrl = null;

                    // check for proxy envirnoment.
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
                    // A URL with no "http" anywhere in it gets the configured
                    // vod_image_lib_base_url prepended; a null URL is passed on unchanged.
                    if (bufferPosterUrl != null && !bufferPosterUrl.contains("http")) {
                        bufferPosterUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + bufferPosterUrl;
                    }


                    // On success the poster title stays hidden; on error it shows the item title
                    // over the fallback image.
                    FiOSVollyHelper.loadImage(bufferPosterUrl, holder.posterLogo, R.drawable.large_poster, R.drawable.poster_image,
                            new NetworkImageErrorListener() {
                                @Override
                                public void onSucess() {
                                    holder.posterTitle.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {
                                    holder.posterTitle.setVisibility(View.VISIBLE);
                                    holder.posterTitle.setText(dashBoardOnLaterItem.getTitle());
                                }
                            });
                }
            }
        }
        // Both handlers send the item view and the position captured at bind time: type 0 for
        // imgLayout clicks and type 1 for the whole card.
        final View view = holder.itemView;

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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View v = null;
        if (mIsViewAllMode) {
            // The layout depends only on the view-all flag and is inflated without a parent; the
            // holder looks up views by id in either layout.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_all_on_later_listitem, null);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_movie_list_item, null);
        }
        return new ViewHolder(v);
    }


    /**
     * Views come from either item layout by id, and any absent from a layout are null. cardView is
     * dereferenced at once, so card_view must exist in both layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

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

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) convertView.findViewById(R.id.movie_poster_logo);
            lockImg = (ImageView) convertView.findViewById(R.id.lock_img);
            layoutImage = convertView.findViewById(R.id.imgLayout);
            rottenMovieIcon = (ImageView) itemView.findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt = (TextView) itemView.findViewById(R.id.movie_precentage_text_view);
            time = (TextView) itemView.findViewById(R.id.movie_time);
            newImageView = (ImageView) itemView.findViewById(R.id.iv_new);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
            cardView.setPreventCornerOverlap(false);
        }
    }
}
