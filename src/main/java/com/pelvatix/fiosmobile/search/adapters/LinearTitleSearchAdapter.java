/*
 * Binds linear (broadcast) search results to RecyclerView cards, choosing a full "more" card or a
 * compact item layout depending on mIsMore. For each row, onBindViewHolder reads only the first
 * lineup entry and decides whether parental controls block the title. It then fills in the title,
 * channel, air time, watch or lock icon and critics score. Taps on a blocked row go to
 * mTitleItemClickListener, which asks for a parental PIN; a passed PIN stores that row in
 * positionUnblocked and rebinds every row. Unblocked taps go to the OnSearchItemClickListener.
 * Only one position can be unblocked at a time, and opening a different row blocks the previous
 * one again.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelUtils;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The Class LinearTitleSearchAdapter is responsible to display search results
 * which are return as Lineartitles.
 */
public class LinearTitleSearchAdapter extends
        RecyclerView.Adapter<LinearTitleSearchAdapter.ViewHolder> {

    /**
     * The Class ViewHolder shows added title views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The channel layout.
         */
        LinearLayout channelLayout;
        /**
         * The text view title.
         */
        public FIOSTextView mTxtViewTitle;
        /**
         * The channel name.
         */
        public FIOSTextView mChannelName;
        /**
         * The details.
         */
        public FIOSTextView mTxtYear;
        /**
         * The image view icon.
         */
        public FadeInNetworkImageView mImgViewIcon;
        /**
         * The critics score.
         */
        public FIOSTextView mCriticsScore;
        /**
         * The poster title.
         */
        public FIOSTextView mPosterTitle;
        /**
         * The play image layout.
         */
        public RelativeLayout mPlayImageLayout;
        /**
         *  The linear details layout
         */
        public RelativeLayout mLinearDetailLayout;
        private RelativeLayout metadataLayout;
        /**
         * Icon whose drawable is picked from critics-score bands in onBindViewHolder.
         */
        private ImageView mRtImage;
        public RelativeLayout imageLayout;
        /**
         * Its tag holds a Boolean that says whether the row is playable here; the image click
         * handler reads it to choose the layout type.
         */
        private ImageView mWatchHereImg;
        /**
         * Its tag holds a Boolean that says whether the channel is shown as not subscribed; the
         * image click handler reads it together with mWatchHereImg's tag.
         */
        private ImageView mLockImage;

        /**
         * Instantiates a new view holder.
         *
         * @param itemView the item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTxtViewTitle = (FIOSTextView) itemView
                    .findViewById(R.id.tsf_title);
            mChannelName = (FIOSTextView) itemView
                    .findViewById(R.id.channelName);
            // May be null, because onBindViewHolder checks it before use while it uses the other
            // views without a check.
            mTxtYear = (FIOSTextView) itemView.findViewById(R.id.movie_time);
            mImgViewIcon = (FadeInNetworkImageView) itemView
                    .findViewById(R.id.tsf_image);
            mCriticsScore = (FIOSTextView) itemView
                    .findViewById(R.id.movie_precentage_text_view);
            mRtImage = (ImageView) itemView
                    .findViewById(R.id.movie_icon_percentage);
            mPosterTitle = (FIOSTextView) itemView
                    .findViewById(R.id.poster_title);
            // Carries two tags: the adapter position under the default key and the blocked flag
            // under R.string.is_blocked; both click handlers and mTitleItemClickListener read
            // them.
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.poster_image_layout);
            metadataLayout = (RelativeLayout) itemView
                    .findViewById(R.id.metadata_layout);
            mLinearDetailLayout = (RelativeLayout) itemView.findViewById(R.id.tsf_details_layout);
            mPlayImageLayout = (RelativeLayout) itemView.findViewById(R.id.tsf_image_layout);
            mWatchHereImg = (ImageView) itemView.findViewById(R.id.imgPlay);
            mLockImage = (ImageView) itemView.findViewById(R.id.imgLock);
        }
    }

    /**
     * The context.
     */
    private Context mContext;

    //View all Linear Titles
    private boolean mIsMore;

    private static final String SERIES = "SERIES";
    private static final String EPISODE = "EPISODE";
    private static final String PROGRAM = "PROGRAM";

    /**
     * The title list.
     */
    private List<Lineartitle> mTitleList;

    /**
     * Receives the layout type, the row view, the position and a constant 3 for every unblocked
     * tap on a row.
     */
    private final OnSearchItemClickListener searchItemClickListener;

    private static final String TAG = LinearTitleSearchAdapter.class.getSimpleName();

    /**
     * Instantiates a new title search result adapter.
     *
     * @param context the context
     * @param titles  the titles
     */
    public LinearTitleSearchAdapter(final Context context,
                                    final List<Lineartitle> titles,boolean isMore,OnSearchItemClickListener searchItemClickListener) {
        mContext = context;
        // The list reference is kept, not copied; updateData later swaps it for a new one.
        mTitleList = titles;
        mIsMore = isMore;
        this.searchItemClickListener = searchItemClickListener;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view
     * .ViewGroup, int)
     */
    @Override
    public LinearTitleSearchAdapter.ViewHolder onCreateViewHolder(
            final ViewGroup parent, final int viewType) {
        View mView = null;



        // Both layouts are bound by the same ViewHolder, and onBindViewHolder uses every view
        // except mTxtYear without a null check, so each layout must supply those ids.
        if (mIsMore) {
            mView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.voice_linear_search_title_more_card, parent, false);
        } else {
            mView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.voice_linear_title_search_item, parent, false);
        }

        return new ViewHolder(mView);
    }

    /**
     * Index of the one row whose blocked content is shown after a PIN pass; -1 means no row.
     */
    private int positionUnblocked = -1;
    private View.OnClickListener mTitleItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Position and blocked state come from the tags set on imageLayout during bind; a
            // missing tag counts as -1 or not blocked.
            final int position = view.getTag() != null ? (Integer) view.getTag() : -1;
            boolean isBlocked = view.getTag(R.string.is_blocked) != null ? (Boolean) view.getTag(R.string.is_blocked) : false;
            // Tapping any other row blocks the earlier row again first. Example: row 4 is
            // unblocked and row 7 is tapped, so the index resets to -1, all rows rebind, and row 7
            // then asks for its own PIN.
            if (position != getPositionUnblocked()) {
                resetPositionUnblocked();
                LinearTitleSearchAdapter.this.notifyDataSetChanged();
            }

            if (isBlocked) {
                ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener() {
                    @Override
                    public void onPinValidationPass() {
                        // Storing the position before the rebind lets onBindViewHolder match it
                        // and clear isBlockedContent for that row only.
                        setPositionUnblocked(position);
                        LinearTitleSearchAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onPinValidationFail() {
                        MsvLog.i(TAG,"onPinValidationFail");
                    }
                },false);
                pinDialog.showDialog(2);

            } else {
                // Clears the VOD flag on both landing fragments before forwarding the tap with
                // layout type 1.
                KeywordSearchLandingFragment.setIsTitleVod(false);
                VoiceSearchLandingFragment.setIsTitleVod(false);
              searchItemClickListener.OnSearchItemClick(1, view, position, 3);
            }
        }

    };

    /**
     * Both fields are scratch values that each bind overwrites, so they are only meaningful during
     * a single onBindViewHolder call.
     */
    private String mTitleString;
    private boolean isBlockedContent;

    /*
        * (non-Javadoc)
        * @see
        * android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support
        * .v7.widget.RecyclerView.ViewHolder, int)
        */
    @Override
    public void onBindViewHolder(
            final LinearTitleSearchAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (null != mTitleList) {
            final Lineartitle linearTitle = mTitleList.get(position);
            // The lineup list must not be null, because isEmpty is called on it directly.
            List<LinearLineupInfo> linearLineupInfos = linearTitle.getLineupinfo();
            final View view = holder.itemView;
            // Holders are recycled, so both tags reset to false first; otherwise a true tag from
            // an earlier row would reach the image click handler.
            holder.mWatchHereImg.setTag(Boolean.valueOf(false));
            holder.mLockImage.setTag(Boolean.valueOf(false));
            if (!linearLineupInfos.isEmpty()) {
                // Only the first lineup entry drives the icons, channel text, air time and
                // subscription checks.
                final LinearLineupInfo linearLineupInfo = linearLineupInfos.get(0);

                final String contentRating = SearchUtils.getLinearTitleRating(linearTitle);
                final boolean isTvContent = ParentalControlHelper.isTVContent(linearTitle.getContenttype());
                // A title whose rating is blocked stays blocked unless this row is the one
                // unblocked by a PIN.
                if (ParentalControlHelper.isLinearContentBlockedGeneric(contentRating, isTvContent)) {
                    if (position == getPositionUnblocked()) {
                        isBlockedContent = false;
                    } else {
                        isBlockedContent = true;
                    }
                } else {
                    isBlockedContent = false;
                }

                // Both icons are hidden first so a recycled holder does not keep an icon from
                // another row.
                holder.mWatchHereImg.setVisibility(View.GONE);
                holder.mLockImage.setVisibility(View.GONE);
                holder.imageLayout.setTag(position);
                holder.imageLayout.setTag(R.string.is_blocked, isBlockedContent);
                // A running, unfolded, live-TV program for an active customer gets the watch icon
                // if the channel is subscribed and the lock icon if not. The else branch drops the
                // running check and shows only the lock, so an upcoming program on a subscribed
                // channel shows neither icon.
                if (!SearchUtils.isFoldedTitle(linearTitle) && SearchUtils.isCurrentlyRunningProgram(
                        linearLineupInfo) && TVLChannelUtils.isLiveTVForDashboard(linearLineupInfo.getFsid()) && CommonUtils.isFiOSActiveCustomerOnly()) {

                    //Check channel is subscribed and show the Watch Here image
                    if(TVLChannelUtils.isChannelSubscribed(linearLineupInfo.getFsid())){
                        holder.mWatchHereImg.setTag(Boolean.valueOf(true));
                        holder.mWatchHereImg.setVisibility(View.VISIBLE);
                    }else{
                        //User is not Subscribed
                        //Show lock image
                        holder.mLockImage.setTag(Boolean.valueOf(true));
                        holder.mLockImage.setVisibility(View.VISIBLE);
                        MsvLog.i(TAG,"Channel Not Subscribed");
                    }
                }else if (!SearchUtils.isFoldedTitle(linearTitle) &&
                        TVLChannelUtils.isLiveTVForDashboard(linearLineupInfo.getFsid()) && CommonUtils.isFiOSActiveCustomerOnly() && (!TVLChannelUtils.isChannelSubscribed(linearLineupInfo.getFsid()))) {
                    //User is not Subscribed
                    //Show lock image
                    holder.mLockImage.setTag(Boolean.valueOf(true));
                    holder.mLockImage.setVisibility(View.VISIBLE);
                    MsvLog.i(TAG,"Channel Not Subscribed");

                }
                // Blocked rows hide the real title and poster. Example: season 2, episode 5 gives
                // "S2 E5 " followed by the blocked-content string; without both numbers only the
                // blocked string is shown.
                if (isBlockedContent) {
                    mTitleString = "";
                    if(!TextUtils.isEmpty(linearTitle.getEpisodenum()) && !TextUtils.isEmpty(linearTitle.getSeasonno())) {
                        mTitleString = "S" + linearTitle.getSeasonno() + " E" + linearTitle.getEpisodenum() + " ";
                    }
                    mTitleString += mContext.getString(R.string.blocked_content);
                    holder.mTxtViewTitle.setText(mTitleString);
                    holder.mPosterTitle.setText("");
                    FiOSVollyHelper.loadImage(null, holder.mImgViewIcon, R.drawable.icon_parentalcontrols_portrait_black, -1);
                } else {
                    // The episode title, with the same season and episode prefix, wins over the
                    // series title; if no episode title exists, getTitle is used alone.
                    if (!TextUtils.isEmpty(linearTitle.getEpisodettl())) {
                        mTitleString = "";
                        if(!TextUtils.isEmpty(linearTitle.getEpisodenum()) && !TextUtils.isEmpty(linearTitle.getSeasonno())) {
                            mTitleString = "S" + linearTitle.getSeasonno() + " E" + linearTitle.getEpisodenum() + " ";
                        }
                        mTitleString += linearTitle.getEpisodettl();
                    } else {
                        mTitleString = linearTitle.getTitle();
                    }
                    holder.mTxtViewTitle.setText(mTitleString);
                    setImageData(linearTitle, holder.mImgViewIcon, holder);
                }

                // Folded titles get two title lines and their channel name is hidden below; other
                // titles get one line.
                holder.mTxtViewTitle.setMaxLines(SearchUtils.isFoldedTitle(linearTitle) ? 2 : 1);

                // The channel number is followed by two spaces before the call sign. Example:
                // number "501" and call sign "ABC" give "501  ABC"; with no call sign the text is
                // "501  ".
                String channelNumber = "";
                if (TVLChannelManager.getInstance().getChannelDetail(linearLineupInfo.getFsid()) != null) {
                    if (!TextUtils.isEmpty(TVLChannelManager.getInstance().getChannelDetail(linearLineupInfo.getFsid()).getNum())) {
                        channelNumber = TVLChannelManager.getInstance().
                                getChannelDetail(linearLineupInfo.getFsid()).getNum() + "  ";
                    }
                }

                if (!TextUtils.isEmpty(linearLineupInfo.getChnlcallsign())) {
                    holder.mChannelName.setText(channelNumber + linearLineupInfo.getChnlcallsign());
                } else {
                    holder.mChannelName.setText(channelNumber);
                }

                holder.mChannelName.setVisibility(SearchUtils.isFoldedTitle(linearTitle) ? View.GONE : View.VISIBLE);

                // Start and end are read as int values in GMT. Because setTimeInMillis replaces
                // the instant, only the zone and locale settings of the calendar from GetSTBTime
                // affect the output.
                if (null != holder.mTxtYear && null != linearLineupInfo.getStarttime() && null != linearLineupInfo.getEndtime()) {
                    //Start End Time
                    Long startDate = SearchUtils.convertDateIntoMillis(linearLineupInfo.getStarttime().intValue(), TimeZone.getTimeZone("GMT"));
                    Long endDate = SearchUtils.convertDateIntoMillis(linearLineupInfo.getEndtime().intValue(), TimeZone.getTimeZone("GMT"));
                    // Today's airings show a range such as "8:05 PM - 9:00 PM", since %tl is the
                    // unpadded 12-hour hour and %Tp is the uppercase marker. Other days show only
                    // the start, as in "Mar 07, 8:05 PM", because %td pads the day to two digits.
                    if (DateUtils.isToday(startDate)) {
                        Calendar calStartTime = CommonUtils.GetSTBTime(0L);
                        Calendar calEndTime = CommonUtils.GetSTBTime(0L);
                        calStartTime.setTimeInMillis(startDate);
                        calEndTime.setTimeInMillis(endDate);
                        holder.mTxtYear.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime) + " - " + String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
                    } else {
                        Calendar calStartTime = CommonUtils.GetSTBTime(0L);
                        Calendar calEndTime = CommonUtils.GetSTBTime(0L);
                        calStartTime.setTimeInMillis(startDate);
                        calEndTime.setTimeInMillis(endDate);
                        holder.mTxtYear.setText(String.format("%tb %td, %tl:%tM %Tp", calStartTime, calStartTime, calStartTime, calStartTime, calStartTime));

                    }
                }
                //Set the RT
                final String criticsScoreString = linearTitle.getRtcriticscore();
                if (!SearchUtils.isFoldedTitle(linearTitle) && AppUtils.isRottenTomatoFlagEnabled() && (!TextUtils.isEmpty(criticsScoreString))) {
                    holder.mCriticsScore.setVisibility(View.VISIBLE);
                    // A critics score that is not an integer string counts as 0.
                    int rtScore = SearchUtils.getCriticsScore(criticsScoreString);
                    // Bands: below 60 uses green_spat, 60 to 74 uses tomato and 75 or more uses
                    // certified_fresh. Example: "68" gives the tomato icon and "68%".
                    if (rtScore < 60) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
                    } else if (rtScore >= 60 && rtScore < 75) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
                    } else if (rtScore >= 75) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
                    }
                    holder.mRtImage.setVisibility(View.VISIBLE);
                    holder.mCriticsScore.setText(criticsScoreString + "%");

                    // A score of zero or less hides both views again after they were filled, so
                    // "0" or a non-numeric score shows nothing.
                    if (rtScore <= 0) {
                        holder.mCriticsScore.setVisibility(View.GONE);
                        holder.mRtImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mCriticsScore.setVisibility(View.GONE);
                    holder.mRtImage.setVisibility(View.GONE);
                }
            } else {
                // With no lineup entry, every view is cleared and the default poster is shown. The
                // blocked tag is still worked out from the rating so a tap can still ask for the
                // PIN.
                holder.mTxtViewTitle.setText("");
                holder.mChannelName.setText("");
                if (null != holder.mTxtYear) {
                    holder.mTxtYear.setText("");
                }
                holder.mWatchHereImg.setVisibility(View.GONE);
                holder.mLockImage.setVisibility(View.GONE);
                holder.mCriticsScore.setVisibility(View.GONE);
                holder.mRtImage.setVisibility(View.GONE);
                holder.mPosterTitle.setText("");
                FiOSVollyHelper.loadImage(null, holder.mImgViewIcon, R.drawable.poster_image, -1);
                holder.imageLayout.setTag(position);
                holder.imageLayout.setTag(R.string.is_blocked, position != getPositionUnblocked() && ParentalControlHelper.isLinearContentBlockedGeneric(SearchUtils.getLinearTitleRating(linearTitle), ParentalControlHelper.isTVContent(linearTitle.getContenttype())));
            }

            // Layout type used by the details click; the image click works out its own value.
            final int mLayoutType = 1;

            // set the click listener on the image
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blocked rows send the tap to the PIN flow with imageLayout, because that
                    // view holds the position and blocked tags it reads.
                    if (Boolean.TRUE.equals(holder.imageLayout.getTag(R.string.is_blocked))) {
                        mTitleItemClickListener.onClick(holder.imageLayout);
                        return;
                    }
                    // Type 0 when either icon is showing and 1 otherwise. Example: a subscribed
                    // live program has the watch tag set to true, so it is sent as 0.
                    int mLayoutType = 0;
                    // Every bind sets both tags to a Boolean before this listener is attached, so
                    // the casts read values from the current bind.
                    boolean isPlayable = (Boolean) holder.mWatchHereImg.getTag();
                    boolean isLocked = (Boolean) holder.mLockImage.getTag();
                    if(!isPlayable && !isLocked) {
                        mLayoutType = 1;
                    }
                    KeywordSearchLandingFragment.setIsTitleVod(false);
                    VoiceSearchLandingFragment.setIsTitleVod(false);
                    searchItemClickListener.OnSearchItemClick(mLayoutType, view, position,3);
                }
            });

            //Show details
            holder.mLinearDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same blocked-row guard as the image click, but this handler always forwards
                    // layout type 1.
                    if (Boolean.TRUE.equals(holder.imageLayout.getTag(R.string.is_blocked))) {
                        mTitleItemClickListener.onClick(holder.imageLayout);
                        return;
                    }
                    KeywordSearchLandingFragment.setIsTitleVod(false);
                    VoiceSearchLandingFragment.setIsTitleVod(false);
                    searchItemClickListener.OnSearchItemClick(mLayoutType, view, position, 3);
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        // A null list gives 0 rows. In compact mode the count is capped at 20, in "more" mode the
        // full list is shown; for example, 35 titles give 20 or 35.
        int size = 20;
        if (mTitleList != null) {
            if (!mIsMore) {
                if (mTitleList.size() < 20) {
                    size = mTitleList.size();
                }
            } else {
                size = mTitleList.size();
            }

        } else {
            size = 0;
        }
        return size;
    }

    /**
     * Sets the image data.
     *
     * @param linearTitle   the lineartitle
     * @param mThumbnail   the m thumbnail
     * @param holder the view holder
     */
    private void setImageData(final Lineartitle linearTitle,
                              FadeInNetworkImageView mThumbnail, final ViewHolder holder) {
        // Loads the large poster with poster_image as the placeholder. If loading fails, the title
        // is written over the placeholder; if it succeeds, the overlay text is cleared.
        final String imageIconUrl = linearTitle.getLargeposter();
        FiOSVollyHelper.loadImage(imageIconUrl, mThumbnail, R.drawable.poster_image, R.drawable.poster_image, new NetworkImageErrorListener() {
            @Override
            public void onError() {
                holder.mPosterTitle.setText("");
                if (!TextUtils.isEmpty(linearTitle.getTitle())) {
                    holder.mPosterTitle.setText(linearTitle.getTitle());
                }
                holder.mPosterTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSucess() {
                holder.mPosterTitle.setText("");
            }
        });
    }

    public void resetPositionUnblocked() {
        // -1 matches no adapter position, so every rating-blocked row is shown as blocked again.
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }

    public void updateData(List<Lineartitle> title) {
        // positionUnblocked is not reset here, so a stored index now points at whatever title sits
        // at that position in the new list.
        this.mTitleList = title;
        notifyDataSetChanged();

    }
}
