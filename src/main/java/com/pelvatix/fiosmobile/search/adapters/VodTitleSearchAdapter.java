/*
 * Binds a list of on-demand search titles into RecyclerView cards. It shows at most 20 rows unless
 * built for the "more" view, and that flag also picks which card layout is inflated. Each bind
 * reads the title and its first lineup to fill the title text, poster, series icon, year, critics
 * score and network logo. It also tags the card's image area with its position and with whether
 * parental controls block it. Clicks on unblocked cards set the VOD flag on both search landing
 * fragments and go to the supplied OnSearchItemClickListener, while clicks on blocked cards go to
 * mTitleItemClickListener, which asks for the parental PIN. A passed PIN stores that position in
 * positionUnblocked and redraws, so at most one row shows unlocked until another row is clicked or
 * updateData resets it.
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
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchUtils;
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
 * The Class VodTitleSearchAdapter.This adapter provide the logic for search result
 * of Vod title search
 *
 */
public class VodTitleSearchAdapter extends RecyclerView.Adapter<VodTitleSearchAdapter.ViewHolder> {

    /**
     * The m title list.
     */
    private List<Vodtitle> mTitleList;

    /**
     * Used for strings, drawables, the parental-control check and as the host of the PIN dialog.
     */
    private Context mContext;

    /**
     * Scratch value rebuilt from scratch on every bind; it carries nothing from one row to the
     * next.
     */
    private String mTitleString;
    /**
     * Compared case-insensitively with the title's content type: EPISODE picks the episode title
     * for the poster caption, SERIES shows the series icon.
     */
    private static final String EPISODE = "EPISODE";
    private static final String SERIES = "SERIES";

    /**
     * Set once in the constructor. When true, rows use search_title_more_card and every title is
     * listed; when false, rows use title_search_item and the list is capped at 20.
     */
    private boolean mIsMore;


    /**
     * viewType is ignored, so every row in one adapter shares the layout chosen by mIsMore.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (mIsMore) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_title_more_card, parent, false);
        } else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.title_search_item, parent, false);
        }

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    /**
     * The Constructor.
     *
     * @param context the context
     * @param list the list
     * @param isMore whether all results are shown in the "more" layout
     */
    public VodTitleSearchAdapter(Context context, List<Vodtitle> list, boolean isMore, OnSearchItemClickListener searchItemClickListener) {
        this.mContext = context;
        this.mTitleList = list;
        this.mIsMore = isMore;
        this.searchItemClickListener = searchItemClickListener;
    }

    /**
     * Example: 35 titles give 20 rows normally and 35 rows when mIsMore is true; a null list gives
     * 0.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (null != mTitleList) {
            if (!mIsMore) {
                itemCount = mTitleList.size() < 20 ? mTitleList.size() : 20;
            } else {
                itemCount = mTitleList.size();
            }
        }

        return itemCount;
    }

    /**
     * Shared flag that is recomputed before it is read in each bind, so its value only matters
     * within one onBindViewHolder call.
     */
    private boolean isBlockedContent;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (null != mTitleList) {

            final Vodtitle title = mTitleList.get(position);

            final List<VodLineupInfo> vodLineupInfos = title.getLineupinfo();

            // Only the first lineup feeds the year and the branding logo. A title with no lineups
            // gets only the unblocked tags below and the click listener.
            holder.imageLayout.setTag(position);
            holder.imageLayout.setTag(R.string.is_blocked, false);
            if (!vodLineupInfos.isEmpty()) {

                final VodLineupInfo vodLineupInfo = vodLineupInfos.get(0);

                // A row is blocked when ParentalControlHelper rejects the title's rating for its
                // content type, unless this position is the one unlocked by PIN; while
                // positionUnblocked is -1, no row is exempt.
                if(ParentalControlHelper.isContentBlockedForOD(SearchUtils.getVodTitleRating(title),mContext,title.getContenttype()) && position != getPositionUnblocked() ){
                    isBlockedContent = true;
                }else{
                    isBlockedContent = false;
                }

                holder.imageLayout.setTag(position);
                // These view tags are how the click handlers learn the row's position and blocked
                // state at click time, because a recycled holder may since have been bound to
                // another row.
                holder.imageLayout.setTag(R.string.is_blocked, isBlockedContent);

                if(isBlockedContent){
                    mTitleString = "";
                    // Example: season "2" and episode "5" give the prefix "S2 E5 ". If either
                    // value is empty, no prefix is added.
                    if(!TextUtils.isEmpty(title.getEpisodenum()) && !TextUtils.isEmpty(title.getSeasonno())){
                        mTitleString = "S" + title.getSeasonno() + " E" + title.getEpisodenum() + " ";
                    }
                    mTitleString += mContext.getString(R.string.blocked_content);
                    holder.mTxtViewTitle.setText(mTitleString);
                    // Passing a null URL means no poster is fetched; the card shows the
                    // parental-controls lock drawable instead.
                    FiOSVollyHelper.loadImage(null, holder.mImgViewIcon,
                            R.drawable.icon_parentalcontrols_portrait_black, -1);
                } else {
                    // Example: episode title "Pilot" with season 2 and episode 5 shows "S2 E5
                    // Pilot". With no episode title, the plain title is shown with no season or
                    // episode prefix.
                    if(!TextUtils.isEmpty(title.getEpisodettl())){
                        mTitleString = "";
                        if(!TextUtils.isEmpty(title.getEpisodenum()) && !TextUtils.isEmpty(title.getSeasonno())){
                            mTitleString = "S" + title.getSeasonno() + " E" + title.getEpisodenum() + " ";
                        }
                        mTitleString += title.getEpisodettl();
                    } else {
                        mTitleString = title.getTitle();
                    }
                    holder.mTxtViewTitle.setText(mTitleString);
                    setImageData(title, holder.mImgViewIcon,holder);
                }
                holder.mSeriesIcon.setVisibility(title.getContenttype().equalsIgnoreCase(SERIES) ? View.VISIBLE : View.GONE);

                // Cleared first so a recycled card does not keep another row's year. The lineup's
                // year is applied second, so it overrides the title's year when both are present.
                holder.mTxtYear.setText("");
                if (title.getReleaseyear() != null) {
                    holder.mTxtYear.setText(title.getReleaseyear());
                }

                if (vodLineupInfo.getReleaseyear() != null) {
                    holder.mTxtYear.setText(vodLineupInfo.getReleaseyear());
                }

                String criticsScore = title.getRtcriticscore();
                // Score bands are: below 60 green_spat, 60 to 74 tomato, 75 and up
                // certified_fresh. A score of 0 or less hides both views again at the end. Text
                // that is not a whole number counts as 0.
                if (AppUtils.isRottenTomatoFlagEnabled()&&!TextUtils.isEmpty(criticsScore)) {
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

                // Folded titles and "fxv" branding (case-insensitive) get no logo. INVISIBLE
                // rather than GONE keeps the logo's space in the layout.
                if(!SearchUtils.isFoldedTitle(title) &&
                        !vodLineupInfo.getBranding().equalsIgnoreCase("fxv") ) {
                    // Build the url for image
                    String validURL = MasterConfigUtils.getBootStrapStringPropertyValue(
                            FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url")
                            + "/NetworkImages/"+vodLineupInfo.getBranding()+".png";

                    FiOSVollyHelper.loadImage(validURL, holder.mBranding, R.drawable.place_holder,
                            R.drawable.place_holder);
                    holder.mBranding.setVisibility(View.VISIBLE);
                } else {
                    holder.mBranding.setVisibility(View.INVISIBLE);
                }
            }
            final View view = holder.itemView;
            // Set on every bind, replacing any listener left on a recycled holder. The blocked
            // state is read from the tag when the click happens; unblocked clicks forward the
            // whole card view, not the tapped image area.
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
                            1,view, position, 3);
                }
            });
        }
    }

    /**
     * Caches the card's child views by id. The same ids are looked up whichever of the two layouts
     * was inflated.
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

            // Clicking any row other than the unlocked one relocks it: positionUnblocked returns
            // to -1 and every row rebinds before the PIN dialog opens.
            if(position != getPositionUnblocked()){
                resetPositionUnblocked();
                notifyDataSetChanged();
            }

            // Example: the user unlocks row 3, then taps blocked row 7. Row 3 is relocked at once,
            // and positionUnblocked becomes 7 only if the PIN for row 7 passes, after which the
            // list redraws with row 7 open.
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
                                // A failed PIN only logs, so positionUnblocked stays at the -1 set
                                // above.
                                MsvLog.i(TAG, "onPinValidationFail");

                            }
                        }, false);
                pinDialog.showDialog(2);
            } else {
                // This path passes the tapped view v to the listener, whereas the inline card
                // listener passes the card's itemView.
                KeywordSearchLandingFragment.setIsTitleVod(true);
                VoiceSearchLandingFragment.setIsTitleVod(true);
                searchItemClickListener.OnSearchItemClick(
                        1,v, position, 3);
            }


        }
    };

    private final OnSearchItemClickListener searchItemClickListener;
    /**
     * Index of the single row unlocked by PIN, or -1 for none. It is an adapter position, so it
     * becomes meaningless once the list changes.
     */
    private int positionUnblocked = -1;
    private static final String TAG = VodTitleSearchAdapter.class.getSimpleName();
    /**
     * Loads the large poster, using poster_image as both placeholder and error image. On success
     * the caption over the poster is cleared. On failure the caption shows the episode title for
     * EPISODE content and the plain title otherwise, and is made visible.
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
     * Only clears the field. Rows relock only after a redraw, which the callers in this class
     * trigger with notifyDataSetChanged.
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

    /**
     * Replaces the list by reference and redraws every row. positionUnblocked is reset.
     */
    public void updateData(List<Vodtitle> title){
        // The reset is needed because positionUnblocked indexes the old list and would otherwise
        // unlock whatever title now sits at that index.
        mTitleList = title;
        resetPositionUnblocked();
        notifyDataSetChanged();
    }
}
