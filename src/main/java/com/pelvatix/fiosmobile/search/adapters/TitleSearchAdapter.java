/*
 * Shows title search results in a RecyclerView as posters, each with a release year, a series icon
 * and an optional critics-score badge, in one of two card layouts. Rows whose ratings
 * ParentalControlHelper reports as blocked are drawn with placeholder content. Tapping a blocked
 * row opens a PIN dialog; a correct PIN stores that row's index in positionUnblocked and rebinds,
 * so only that row shows its real content. Taps on unblocked rows go to the
 * OnSearchItemClickListener with the row position, and a tap on another row or a call to
 * updateData clears the unlocked index.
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
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.Title;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

public class TitleSearchAdapter extends RecyclerView.Adapter<TitleSearchAdapter.ViewHolder> {

    private static final String TAG = TitleSearchAdapter.class.getSimpleName();
    private static final String SERIES = "SERIES";
    private List<Title> mTitleList;
    private Context mContext;
    /**
     * When true, onCreateViewHolder inflates search_title_more_card instead of title_search_item.
     */
    private boolean mIsMore = false;
    /**
     * When true, getItemCount shows at most 20 titles.
     */
    private boolean mIsCarousel = false;
    /**
     * Index of the one title unlocked by PIN, or -1 when none is. onBindViewHolder treats this
     * index as unblocked regardless of its ratings.
     */
    private int positionUnblocked = -1;
    private final OnSearchItemClickListener searchItemClickListener;
    /**
     * Recomputed for each row in onBindViewHolder and copied into that row's view tag, so it
     * carries no meaning between rows.
     */
    private boolean isBlockedContent;



    public TitleSearchAdapter(Context context, List<Title> titleList, boolean isMore,OnSearchItemClickListener listener, boolean isCarousel) {
        mContext = context;
        mTitleList = titleList;
        mIsMore = isMore;
        searchItemClickListener = listener;
        mIsCarousel = isCarousel;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FIOSTextView mTxtViewTitle,mPosterTitle;
        public FIOSTextView mTxtYear;
        public FIOSTextView mCriticsScore;
        public FadeInNetworkImageView mImgViewIcon;
        private ImageView mSeriesIcon;
        private ImageView mRtImage;
        View imageLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtViewTitle = (FIOSTextView) itemView.findViewById(R.id.tsf_title);
            mTxtYear = (FIOSTextView) itemView.findViewById(R.id.movie_time);
            mImgViewIcon = (FadeInNetworkImageView) itemView.findViewById(R.id.tsf_image);
            mCriticsScore = (FIOSTextView) itemView.findViewById(R.id.movie_precentage_text_view);
            mRtImage = (ImageView) itemView.findViewById(R.id.movie_icon_percentage);
            mSeriesIcon = (ImageView) itemView.findViewById(R.id.tsf_series_icon);
            mPosterTitle = (FIOSTextView) itemView.findViewById(R.id.poster_title);
            imageLayout = itemView.findViewById(R.id.imgLayout);

        }
    }
    /**
     * OnClick Listener for title item click
     */
    private View.OnClickListener mTitleItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // One listener instance serves every row. It reads the position and the blocked flag
            // from the tags set on imageLayout in onBindViewHolder, falling back to -1 and false
            // when they are absent.
            int position = -1;
            if (view.getTag() != null) {
                position = (int) view.getTag();
            }
            boolean isBlocked = false;
            if(view.getTag(R.string.is_blocked) != null){
                isBlocked = (boolean)view.getTag(R.string.is_blocked);
            }

            // Tapping any row other than the unlocked one locks it again first, so at most one
            // title stays unlocked. For example, with row 2 unlocked, a tap on row 5 sets the
            // index back to -1 and row 2 is redrawn as blocked.
            if(position != getPositionUnblocked()){
                resetPositionUnblocked();
                notifyDataSetChanged();
            }

            // blockedPosition is a final copy so the PIN callback can use it. A failed PIN only
            // logs, and the row stays blocked.
            if(isBlocked){
              final int blockedPosition = position;
                  new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener(){

                    @Override
                    public void onPinValidationPass() {
                        setPositionUnblocked(blockedPosition);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onPinValidationFail() {
                        MsvLog.i(TAG,"onPinValidationFail");
                    }
                },false)
                    .showDialog(2);
            }else {
                searchItemClickListener.OnSearchItemClick(1, view, position, 3);
            }
        }
    };

    @Override
    public TitleSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (mIsMore) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_title_more_card, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_search_item,
                    parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mTitleList != null) {
            // position indexes mTitleList directly, so the list must hold at least getItemCount
            // entries.
            Title title = mTitleList.get(position);
            if(title != null) {
                // A title shows its real content when its ratings are not blocked for its content
                // type, or when it is at the PIN-unlocked index.
                if(!ParentalControlHelper.isLinearContentBlockedGeneric(title.getRatings(),
                        ParentalControlHelper.isTVContent(title.getContenttype())) || position == getPositionUnblocked()) {
                    isBlockedContent = false;
                }else {
                    isBlockedContent = true;
                }
                // The shared click listener has no other way to learn which row was tapped, so the
                // position and blocked flag are stored as tags here.
                holder.imageLayout.setTag(position);
                holder.imageLayout.setTag(R.string.is_blocked,isBlockedContent);
                holder.imageLayout.setOnClickListener(mTitleItemClickListener);

                if (isBlockedContent) {
                    // Blocked rows replace the title, clear the poster caption and load the
                    // parental-control drawable with a null URL. The year, series icon and critics
                    // badge are still set below.
                    holder.mTxtViewTitle.setText(mContext.getString(R.string.blocked_content));
                    holder.mPosterTitle.setText("");
                    FiOSVollyHelper.loadImage(null, holder.mImgViewIcon, R.drawable.icon_parentalcontrols_portrait_black, -1);
                } else {
                    holder.mTxtViewTitle.setText(title.getTitle());
                    setImageData(title, holder.mImgViewIcon,holder);
                }
                holder.mTxtYear.setText(mTitleList.get(position).getReleaseyear());
                // equalsIgnoreCase is called on getContenttype, so the content type must not be
                // null.
                holder.mSeriesIcon.setVisibility(title.getContenttype().equalsIgnoreCase(SERIES) ? View.VISIBLE : View.GONE);
                String criticsScore = title.getRtcriticscore();
                if(AppUtils.isRottenTomatoFlagEnabled() && !TextUtils.isEmpty(criticsScore)){
                    holder.mCriticsScore.setVisibility(View.VISIBLE);
                    // A score that is not an integer string counts as 0. Below 60 shows
                    // green_spat, 60 to 74 shows tomato, and 75 or more shows certified_fresh. For
                    // example, "59" gives green_spat and "75" gives certified_fresh.
                    int rtScore = SearchUtils.getCriticsScore(criticsScore);
                    if(rtScore < 60)
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
                    else if(rtScore >= 60 && rtScore < 75) {
                        holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
                }else if(rtScore >= 75)
                    holder.mRtImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
                    // The badge is made visible first and then hidden again, together with the
                    // score, when rtScore is 0 or below, so a score of "0" shows neither.
                    holder.mRtImage.setVisibility(View.VISIBLE);
                    holder.mCriticsScore.setText(criticsScore+"%");
                    if (rtScore <= 0){
                        holder.mCriticsScore.setVisibility(View.GONE);
                        holder.mRtImage.setVisibility(View.GONE);
                    }
                }else{
                    holder.mCriticsScore.setVisibility(View.GONE);
                    holder.mRtImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts at the carousel cap of 20. In a carousel, 35 titles show 20 and 8 titles show 8.
        // Without the carousel flag, 35 titles show all 35, and a null list shows 0.
        int count=20;
        if(mTitleList!=null) {
            if(mIsCarousel) {
                if (mTitleList.size()<count)
                    count = mTitleList.size();
            }else {
                count = mTitleList.size();
            }
        }
        else
            count=0;
      return  count;
    }

    /**
     * Loads the large poster into the image view. If loading fails, the caption under the poster
     * shows the title; if it succeeds, the caption is cleared so a recycled holder does not keep
     * an old caption.
     */
    private void setImageData(Title title, final FadeInNetworkImageView mThumbnail ,final TitleSearchAdapter.ViewHolder holder){
        String url = title.getLargeposter();
        FiOSVollyHelper.loadImage(url, mThumbnail,R.drawable.large_poster, R.drawable.poster_image, new NetworkImageErrorListener() {
            @Override
            public void onSucess() {
                holder.mPosterTitle.setText("");
            }

            @Override
            public void onError() {
                holder.mPosterTitle.setText("");
                if(!TextUtils.isEmpty(title.getTitle()))
                    holder.mPosterTitle.setText(title.getTitle());
                holder.mPosterTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    public void resetPositionUnblocked(){
        setPositionUnblocked(-1);
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }

    /**
     * positionUnblocked is reset, so a previously unlocked index does not apply to the new list.
     */
    public void updateData(List<Title> title) {
        this.mTitleList = title;
        resetPositionUnblocked();
        notifyDataSetChanged();
    }

}
