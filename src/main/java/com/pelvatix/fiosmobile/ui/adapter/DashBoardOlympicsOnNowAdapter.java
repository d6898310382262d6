/*
 * Binds a list of dashboard "on now" program items to RecyclerView cards. It uses one of two item
 * layouts, picked by a view-all flag. For each card it decides whether the item is hidden by
 * parental controls, and whether a play or lock badge, a record badge, a "new" badge, an air-time
 * range and a critics score show. It then loads the poster and wires the image and details areas
 * to a shared click listener. A single position can be exempted from blocking through
 * positionUnblocked, which callers set and reset around rebinding.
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

public class DashBoardOlympicsOnNowAdapter extends RecyclerView.Adapter<DashBoardOlympicsOnNowAdapter.onNowViewHolder> {

    /**
     * Stays null until setDashboardWatchOnList is called; getItemCount treats null as an empty
     * list.
     */
    private List<DashBoardWatchOnNowItem> dashBoardWatchOnNowList;
    private OnDBItemClickListener dbItemClickListener;
    /**
     * Index of the one item whose blocked content is shown anyway; -1 means no item is exempt.
     */
    private int positionUnblocked = -1;
    /**
     * Fixed at construction and read in onCreateViewHolder to choose between the view-all layout
     * and the standard list layout.
     */
    private boolean mIsViewAllMode = false;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Recomputed at the start of every onBindViewHolder call, so it only holds a meaningful value
     * while one item is being bound.
     */
    private boolean isBlockedContent;

    public DashBoardOlympicsOnNowAdapter(Context context, OnDBItemClickListener dbItemClickListener, boolean isViewAllMode) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbItemClickListener = dbItemClickListener;
        this.mIsViewAllMode = isViewAllMode;
        resetPositionUnblocked();
    }

    /**
     * Replaces the list and rebinds everything, but leaves positionUnblocked as it was, so an
     * exempt index then applies to whatever item sits at that index in the new list.
     */
    public void setDashboardWatchOnList(
            List<DashBoardWatchOnNowItem> dashBoardWatchOnNowList) {
        this.dashBoardWatchOnNowList = dashBoardWatchOnNowList;
        notifyDataSetChanged();
    }

    public List<DashBoardWatchOnNowItem> getDashboardWatchOnList() {
        return this.dashBoardWatchOnNowList;
    }

    @Override
    public onNowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        if (mIsViewAllMode)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_view_all_on_now_movie_listitem, null);
        else
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_onnow_movie_list_item, null);
        return new onNowViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final onNowViewHolder holder, final int position) {
        final DashBoardWatchOnNowItem dashBoardWatchOnNowItem = dashBoardWatchOnNowList.get(position);
        final View view = holder.itemView;

        // Both badge tags are reset to false before any checks, so a recycled holder never keeps
        // the previous item's flag; only the badge actually shown below gets true.
        holder.watchHereImg.setTag(false);
        holder.lockImg.setTag(false);

        String rating = dashBoardWatchOnNowItem.getRating();
        boolean isTVContent = ParentalControlHelper.isTVContent(dashBoardWatchOnNowItem.getContenttype());

        // An item counts as blocked when its rating fails the parental check and it is not the
        // exempt position. For example, with positionUnblocked 3, a blocked item at position 3
        // shows normally while the same item at position 4 stays hidden.
        if (ParentalControlHelper.isLinearContentBlockedGeneric(rating, isTVContent) && position != getPositionUnblocked()) {
            isBlockedContent = true;
        }else {
            isBlockedContent = false;
        }

        // Both badges start hidden; at most one of them is made visible below.
        holder.watchHereImg.setVisibility(View.GONE);
        holder.lockImg.setVisibility(View.GONE);

        // Only live channels shown to active Fios customers get a badge: the play icon if the
        // channel is subscribed, otherwise the lock icon.
        if (TVLChannelUtils.isLiveTVForDashboard(dashBoardWatchOnNowItem.getFiosServiceId()) &&
                CommonUtils.isFiOSActiveCustomerOnly()) {

                if(TVLChannelUtils.isChannelSubscribed(dashBoardWatchOnNowItem.getFiosServiceId())) {
                    holder.watchHereImg.setTag(true);
                    holder.watchHereImg.setVisibility(View.VISIBLE);
                }else {
                    holder.lockImg.setTag(true);
                    holder.lockImg.setVisibility(View.VISIBLE);
                }
        }

        DVRDataCache cache = FiosTVApplication.getDvrCache();
        // The record badge needs a Fios id, a start time and an end time before the DVR cache is
        // asked; if any is null the badge is hidden.
        if ((dashBoardWatchOnNowItem.getFiosid() != null) && (dashBoardWatchOnNowItem.getStarttime() != null)
                && (dashBoardWatchOnNowItem.getEndtime() != null)
                && cache.getActiveProgramForDashboard(dashBoardWatchOnNowItem.getFiosid(), dashBoardWatchOnNowItem.getStarttime(), dashBoardWatchOnNowItem.getEndtime())) {
            holder.recordStatusImage.setVisibility(View.VISIBLE);
        } else {
            holder.recordStatusImage.setVisibility(View.GONE);
        }

        /*****Set isNew Flag ***************/
        if (holder.newImageView != null) {
            boolean isNew = false;
            // Any case of "Y" counts as new, so "y" also shows the badge, and a null flag hides
            // it.
            if (dashBoardWatchOnNowItem != null && dashBoardWatchOnNowItem.getIsNew() != null
                    && "Y".equalsIgnoreCase(dashBoardWatchOnNowItem.getIsNew())) {
                isNew = true;
            }
            if (isNew)
                holder.newImageView.setVisibility(View.VISIBLE);
            else
                holder.newImageView.setVisibility(View.GONE);
        }

        if (holder.time != null && dashBoardWatchOnNowItem.getStarttime() != null && dashBoardWatchOnNowItem.getEndtime() != null) {


            Long startDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowItem.getStarttime());
            Long endDate = CommonUtils.getTimeFromDate(dashBoardWatchOnNowItem.getEndtime());

            // These calls only supply Calendar instances; setTimeInMillis then overwrites their
            // instant while each calendar keeps its own time zone for formatting.
            Calendar calStartTime = CommonUtils.GetSTBTime(0);
            Calendar calEndTime = CommonUtils.GetSTBTime(0);

            calStartTime.setTimeInMillis(startDate);
            calEndTime.setTimeInMillis(endDate);

            // %tl gives the hour on a 12-hour clock without a leading zero, %tM gives two-digit
            // minutes and %Tp gives an upper-case AM/PM marker, so a 14:05 to 15:30 slot reads
            // "2:05 PM - 3:30 PM".
            holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime) + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
        } else if (holder.time != null) {
            holder.time.setText("");
        }

        // Both score views start hidden so recycled cards never show a stale score; they reappear
        // only for non-TV items that have a critics score while the feature flag is on.
        holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
        holder.rottenMovieIcon.setVisibility(View.GONE);

        if (AppUtils.isRottenTomatoFlagEnabled() && !ParentalControlHelper.isTVContent(dashBoardWatchOnNowItem.getContenttype())
                && dashBoardWatchOnNowItem.getRttCriticsScore() != null) {
            holder.rottenMovieIcon.setVisibility(View.VISIBLE);
            int rtScore = SearchUtils.getCriticsScore(dashBoardWatchOnNowItem.getRttCriticsScore());
            // Below 60 gives the green splat, 60 to 74 the tomato and 75 or more certified fresh;
            // for example, a score of 72 picks the tomato.
            if (rtScore < 60) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.green_spat));
            } else if (rtScore >= 60 && rtScore < 75) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.tomato));
            } else if (rtScore >= 75) {
                holder.rottenMovieIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.certified_fresh));
            }
            holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
            holder.rottenMoviePercentageTxt.setText(dashBoardWatchOnNowItem.getRttCriticsScore() + "%");
            holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
            // A parsed score of zero or less hides the icon and percentage again, even though they
            // were made visible just above.
            if(rtScore <= 0) {
                holder.rottenMovieIcon.setVisibility(View.GONE);
                holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
            }

        }

        if(holder.posterTitle != null) {
            // The poster title starts hidden and is only shown by the image error callback below.
            holder.posterTitle.setVisibility(View.GONE);
        }

        if(isBlockedContent) {
            // Blocked items get the parental-control placeholder image and a generic title in
            // place of the real poster and name.
            FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black, -1);
            holder.title.setText(mContext.getString(R.string.blocked_content));
        }else {
            if (holder.title != null) {
                holder.title.setText(TextUtils.isEmpty(dashBoardWatchOnNowItem.getTitle()) ? "" : dashBoardWatchOnNowItem.getTitle());
            }

            if (holder.posterLogo != null) {
                String url = null;
                String largeImageUrl = dashBoardWatchOnNowItem.getPoster_lrg();
                String smallImageUrl = dashBoardWatchOnNowItem.getPoster_sml();
                // Tablets prefer the large poster and fall back to the small one. With the proxy
                // on, the proxy URL is prefixed; if both paths are empty, url stays null.
                if (FiOSEnvironment.IsProxyOn()) {
                    if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(largeImageUrl)) {
                        url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + largeImageUrl;
                    } else if (!TextUtils.isEmpty(smallImageUrl)) {
                        url = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + smallImageUrl;
                    }
                } else if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(largeImageUrl)) {
                    url = largeImageUrl;
                } else if (!TextUtils.isEmpty(smallImageUrl)) {
                    url = smallImageUrl;
                }
                // Relative poster paths are resolved against the image library base URL
                if (url != null && !url.contains("http")) {
                    url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + url;
                }
                int drawable = R.drawable.large_poster;
                FiOSVollyHelper.loadImage(url, holder.posterLogo, drawable,
                        R.drawable.poster_image,
                        new NetworkImageErrorListener() {
                            @Override
                            public void onError() {
                                // When the poster fails to load, the program title is written over
                                // the placeholder so the card still identifies the program.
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


        // Layouts that contain a dedicated click view use it; the others fall back to the image
        // layout. Action 0 means the image was tapped and action 1 means the details area was
        // tapped.
        if (holder.clickImageView != null) {
            holder.clickImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured when the card is bound, so the listener receives
                    // the index the card had at that time.
                    dbItemClickListener.onDBItemClick(0, view, position);
                }
            });
        } else
            holder.layoutImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dbItemClickListener.onDBItemClick(0, view, position);
                }
            });

        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dbItemClickListener.onDBItemClick(1, view, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so the same program gets a different id whenever the list
        // order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return ((dashBoardWatchOnNowList == null) ? 0 : dashBoardWatchOnNowList.size());
    }

    /**
     * Views are looked up once per holder. Some ids, such as the click view, time, new badge and
     * poster title, may be absent from one of the two layouts, which is why onBindViewHolder
     * null-checks them.
     */
    public static class onNowViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        FadeInNetworkImageView posterLogo;
        TextView time;
        ImageView recordStatusImage,
                watchHereImg, lockImg, rottenMovieIcon;
        RelativeLayout layoutImage, layoutDetails;
        ImageView newImageView;
        CardView cardView;
        TextView rottenMoviePercentageTxt, posterTitle;
        View clickImageView;

        public onNowViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.movie_title);
            posterLogo = (FadeInNetworkImageView) view.findViewById(R.id.movie_poster_logo);
            time = (TextView) view.findViewById(R.id.movie_time);
            recordStatusImage = (ImageView) view.findViewById(R.id.dvr_recording_img);
            watchHereImg = (ImageView) view.findViewById(R.id.imgPlay);
            lockImg = (ImageView) view.findViewById(R.id.imgLock);
            rottenMovieIcon = (ImageView) view.findViewById(R.id.movie_icon_percentage);
            rottenMoviePercentageTxt  = (TextView) view.findViewById(R.id.movie_precentage_text_view);
            layoutImage  = (RelativeLayout) view.findViewById(R.id.imgLayout);
            layoutDetails  = (RelativeLayout) view.findViewById(R.id.detailsLayout);
            newImageView  = (ImageView) view.findViewById(R.id.iv_new);
            cardView  = (CardView) view.findViewById(R.id.card_view);
            // Corner overlap prevention is turned off so content is not given extra padding inside
            // the rounded card corners.
            cardView.setPreventCornerOverlap(false);
            posterTitle = (TextView) view.findViewById(R.id.poster_title);
            clickImageView = view.findViewById(R.id.click_image);
        }

    }

    /**
     * Called from the constructor, so every adapter starts with no exempt position.
     */
    public void resetPositionUnblocked() {
        this.setPositionUnblocked(-1);
    }

     public int getPositionUnblocked() {
        return positionUnblocked;
    }

    /**
     * Changes only the stored index; the affected card shows the change on its next bind, so
     * callers have to trigger a rebind themselves.
     */
    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }
}
