/*
 * Shows the lineups of one on-demand title as cards, one row per entry in the title's lineup list,
 * always in the search_title_more_card layout. Every row takes its title text, poster, series icon
 * and critics score from that one title. The year, the network logo and the parental-control check
 * come from the row's own lineup. Binding tags each card's image area with its position and
 * blocked state. Clicks on unblocked cards set the VOD flag on both search landing fragments and
 * go to the supplied OnSearchItemClickListener, while clicks on blocked cards open a parental PIN
 * dialog through mTitleItemClickListener. A passed PIN stores the row in positionUnblocked and
 * redraws, and a click on any other row relocks it.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.VodLineupInfo;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

/**
 * The Class VodTitleUnfoldedAdapter.This adapter shows one entry per lineup
 * of a single Vod title
 *
 */
public class VodTitleUnfoldedAdapter extends RecyclerView.Adapter<VodTitleUnfoldedAdapter.ViewHolder> {

    /**
     * The title whose lineups are shown.
     */
    private Vodtitle mTitle;

    /**
     * Used for strings, drawables, the parental-control check and as the host of the PIN dialog.
     */
    private Context mContext;

    /**
     * Scratch value rebuilt on every bind; nothing carries over between rows.
     */
    private String mTitleString;
    private static final String EPISODE = "EPISODE";
    private static final String SERIES = "SERIES";
    /**
     * Read from the title once in the constructor. The class has no method to replace it, so the
     * row count always follows this list.
     */
    private List<VodLineupInfo> mVodLineupInfos;

    /**
     * viewType is not used; every row inflates the same card layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_title_more_card, parent, false);


        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    /**
     * The Constructor.
     *
     * @param context the context
     * @param title the title
     */
    public VodTitleUnfoldedAdapter(Context context, Vodtitle title, OnSearchItemClickListener itemClickListener) {
        this.mContext = context;
        this.mTitle = title;
        this.mVodLineupInfos = mTitle.getLineupinfo();
        this.searchItemClickListener = itemClickListener;
    }

    /**
     * Example: a title with three lineups shows three rows; a null lineup list gives none.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (null != mVodLineupInfos) {
            itemCount = mVodLineupInfos.size();
        }

        return itemCount;
    }

    /**
     * Shared flag that is recomputed before it is read in each bind, so its value only matters
     * within one call.
     */
    private boolean isBlockedContent;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (null != mTitle) {

            if(!mVodLineupInfos.isEmpty()){
                final VodLineupInfo vodLineupInfo = mVodLineupInfos.get(position);

                // The check uses this lineup's own ratings, so lineups of one title can differ in
                // whether they are blocked. The row whose position matches positionUnblocked is
                // exempt.
                if (ParentalControlHelper.isContentBlockedForOD(vodLineupInfo.getRatings(), mContext, mTitle.getContenttype()) &&
                        position != getPositionUnblocked()) {
                    isBlockedContent = true;
                } else {
                    isBlockedContent = false;
                }

                holder.imageLayout.setTag(position);
                // These view tags let the click handlers read the row's position and blocked state
                // when the click happens, after the holder may have been recycled.
                holder.imageLayout.setTag(R.string.is_blocked, isBlockedContent);

                if (isBlockedContent) {
                    mTitleString = "";
                    // Example: season "2" and episode "5" give the prefix "S2 E5 ". If either
                    // value is empty, there is no prefix.
                    if (!TextUtils.isEmpty(mTitle.getEpisodenum()) && !TextUtils.isEmpty(mTitle.getSeasonno())) {
                        mTitleString = "S" + mTitle.getSeasonno() + " E" + mTitle.getEpisodenum() + " ";
                    }
                    mTitleString += mContext.getString(R.string.blocked_content);
                    holder.mTxtViewTitle.setText(mTitleString);
                    // A null URL means no poster is fetched; the card shows the parental-controls
                    // lock drawable.
                    FiOSVollyHelper.loadImage(null, holder.mImgViewIcon,
                            R.drawable.icon_parentalcontrols_portrait_black, -1);
                } else {
                    // The text comes from mTitle, so it is the same on every unblocked row.
                    // Example: "S2 E5 Pilot" when an episode title exists, otherwise the plain
                    // title.
                    if (!TextUtils.isEmpty(mTitle.getEpisodettl())) {
                        mTitleString = "";
                        if (!TextUtils.isEmpty(mTitle.getEpisodenum()) && !TextUtils.isEmpty(mTitle.getSeasonno())) {
                            mTitleString = "S" + mTitle.getSeasonno() + " E" + mTitle.getEpisodenum() + " ";
                        }
                        mTitleString += mTitle.getEpisodettl();
                    } else {
                        mTitleString = mTitle.getTitle();
                    }
                    holder.mTxtViewTitle.setText(mTitleString);
                    setImageData(mTitle, holder.mImgViewIcon, holder);
                }
                // SERIES is compared case-insensitively with the title's content type; the icon is
                // the same for every row.
                holder.mSeriesIcon.setVisibility(mTitle.getContenttype().equalsIgnoreCase(SERIES) ? View.VISIBLE : View.GONE);
                // The year comes only from this row's lineup, with no fallback to the title's own
                // year.
                holder.mTxtYear.setText(vodLineupInfo.getReleaseyear());

                String criticsScore = mTitle.getRtcriticscore();
                // Score bands are: under 60 green_spat, 60 to 74 tomato, 75 and up
                // certified_fresh. A score of 0 or less hides both views. Non-numeric text counts
                // as 0.
                if (AppUtils.isRottenTomatoFlagEnabled() && !TextUtils.isEmpty(criticsScore)) {
                    holder.mCriticsScore.setVisibility(View.VISIBLE);
                    int rtScore = SearchUtils.getCriticsScore(criticsScore);
                    if (rtScore < 60) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
                    } else if (rtScore >= 60 && rtScore < 75) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
                    } else if (rtScore >= 75) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
                    }
                    holder.mRtImage.setVisibility(View.VISIBLE);
                    holder.mCriticsScore.setText(criticsScore + "%");
                    if (rtScore <= 0) {
                        holder.mCriticsScore.setVisibility(View.GONE);
                        holder.mRtImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mCriticsScore.setVisibility(View.GONE);
                    holder.mRtImage.setVisibility(View.GONE);
                }

                // Only "fxv" branding (case-insensitive) hides the logo here. Example: branding
                // "abc" loads the configured base URL followed by "/NetworkImages/abc.png".
                if (!vodLineupInfo.getBranding().equalsIgnoreCase("fxv")) {
                    // Build the url for image
                    String validURL = MasterConfigUtils.getBootStrapStringPropertyValue(
                            FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url")
                            + "/NetworkImages/" + vodLineupInfo.getBranding() + ".png";

                    FiOSVollyHelper.loadImage(validURL, holder.mBranding, R.drawable.place_holder,
                            R.drawable.place_holder);
                    holder.mBranding.setVisibility(View.VISIBLE);
                } else {
                    holder.mBranding.setVisibility(View.INVISIBLE);
                }
            }

            final View view = holder.itemView;
            // Replaced on every bind. Blocked clicks go to the PIN flow, and unblocked clicks
            // forward the whole card view with this row's position.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Boolean.TRUE.equals(v.getTag(R.string.is_blocked))) {
                        mTitleItemClickListener.onClick(v);
                        return;
                    }
                    KeywordSearchLandingFragment.setIsTitleVod(true);
                    VoiceSearchLandingFragment.setIsTitleVod(true);
                    searchItemClickListener.OnSearchItemClick(
                            1, view, position, 3);
                }
            });
        }
    }

    /**
     * Caches the card's child views by id so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public FIOSTextView mTxtViewTitle;
        public FIOSTextView mTxtYear;
        public FadeInNetworkImageView mImgViewIcon;
        public FIOSTextView mCriticsScore;
        private ImageView mRtImage;
        private ImageView mSeriesIcon;
        public FIOSTextView mPosterTitle;
        public View imageLayout;
        public ImageView mBranding;

        public ViewHolder(View view) {
            super(view);

            mTxtViewTitle = (FIOSTextView) view.findViewById(R.id.tsf_title);
            mTxtYear = (FIOSTextView) view.findViewById(R.id.movie_time);
            mImgViewIcon = (FadeInNetworkImageView) view.findViewById(R.id.tsf_image);
            mCriticsScore = (FIOSTextView) view.findViewById(R.id.movie_precentage_text_view);
            mRtImage = (ImageView) view.findViewById(R.id.movie_icon_percentage);
            mSeriesIcon = (ImageView) view.findViewById(R.id.tsf_series_icon);
            mPosterTitle = (FIOSTextView) view.findViewById(R.id.poster_title);
            imageLayout = view.findViewById(R.id.imgLayout);
            mBranding = (ImageView) view.findViewById(R.id.branding);
        }

    }

    /**
     * Handles clicks on blocked cards. If a tag is missing, the position falls back to -1 and the
     * row counts as not blocked.
     */
    private View.OnClickListener mTitleItemClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            int position = -1;
            boolean isBlocked = false;

            if (v.getTag() != null) {
                position = (Integer) v.getTag();
            }
            if (v.getTag(R.string.is_blocked) != null) {
                isBlocked = (boolean) v.getTag(R.string.is_blocked);
            }

            // Any click on a row other than the unlocked one relocks it and rebinds every row
            // before a PIN is asked for.
            if(position != getPositionUnblocked()){
                resetPositionUnblocked();
                notifyDataSetChanged();
            }

            // Example: lineup 0 is unlocked and the user taps blocked lineup 2. Lineup 0 relocks
            // at once, and positionUnblocked becomes 2 only after the PIN passes and the list
            // redraws.
            if (isBlocked) {
                final int i = position;
                ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mContext,
                        new ParentalControlPinResponseListener() {
                            @Override
                            public void onPinValidationPass() {
                                setPositionUnblocked(i);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onPinValidationFail() {
                                // A failed PIN only logs, so the row stays locked.
                                MsvLog.i(TAG, "onPinValidationFail");

                            }
                        }, false);
                pinDialog.showDialog(2);
            } else {
                // This path passes the tapped view v to the listener, not the card's itemView.
                KeywordSearchLandingFragment.setIsTitleVod(true);
                VoiceSearchLandingFragment.setIsTitleVod(true);
                searchItemClickListener.OnSearchItemClick(
                        1,v, position, 3);
            }


        }
    };

    private final OnSearchItemClickListener searchItemClickListener;
    /**
     * Index into mVodLineupInfos of the single row unlocked by PIN, or -1 for none.
     */
    private int positionUnblocked = -1;
    private static final String TAG = VodTitleUnfoldedAdapter.class.getSimpleName();
    /**
     * Loads the title's large poster, so every row requests the same URL, with poster_image as
     * placeholder and error image. On failure the caption shows the episode title for EPISODE
     * content and the plain title otherwise.
     */
    private void setImageData(final Vodtitle vodtitle, final FadeInNetworkImageView
            mThumbnail,final ViewHolder holder) {

        String url = vodtitle.getLargeposter();
        FiOSVollyHelper.loadImage(url, mThumbnail, R.drawable.poster_image,R.drawable.poster_image,
                new NetworkImageErrorListener() {

                    @Override
                    public void onSucess() {
                        holder.mPosterTitle.setText("");
                    }

                    @Override
                    public void onError() {
                        holder.mPosterTitle.setText("");

                        if(vodtitle.getContenttype().equalsIgnoreCase(EPISODE)) {
                            holder.mPosterTitle.setText(vodtitle.getEpisodettl());
                        } else {
                            holder.mPosterTitle.setText(vodtitle.getTitle());
                        }
                        holder.mPosterTitle.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Only clears the field; a redraw is needed for rows to relock.
     */
    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }
}
