/*
 * Binds Lineartitle search results into rows of a RecyclerView, each row showing one title's first
 * scheduled airing. A row can show a season/episode label and a "new" badge, an episode or series
 * title, and a date and start time in the set-top box time zone. A tap clears the VOD flag on both
 * the keyword and voice search landing fragments, then reports the row to
 * OnSearchItemClickListener as action 1, type 3.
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
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LinearListAdapter extends RecyclerView.Adapter<LinearListAdapter.ViewHolder> {

    private static final String TAG = LinearListAdapter.class.getSimpleName();

    private Context mContext;

    private List<Lineartitle> mListItems;

    /**
     * Scratch text rebuilt on every bind; it is reset to an empty string first, so nothing carries
     * over from the previous row.
     */
    private String mTitleString;

    private final OnSearchItemClickListener searchItemClickListener;

    private int positionUnblocked = -1;

    private boolean isBlockedContent;

    /**
     * Keeps the caller's list itself; getItemCount reads it live each time.
     */
    public LinearListAdapter(Context context, List<Lineartitle> result, final OnSearchItemClickListener searchItemClickListener) {
        mContext = context;
        mListItems = result;
        this.searchItemClickListener = searchItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_list_item,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {
        Lineartitle title = mListItems.get(position);
        List<LinearLineupInfo> linearLineupInfos = title.getLineupinfo();
        // Only the first lineup entry is shown, so each title needs a non-empty lineup list or
        // get(0) throws.
        LinearLineupInfo linearLineupInfo = linearLineupInfos.get(0);
        mTitleString = "";
        // Both numbers are required. For example, season "2" and episode "5" give "S2 E5 ", and if
        // either is empty the label is hidden.
        if (!TextUtils.isEmpty(title.getEpisodenum()) && !TextUtils.isEmpty(title.getSeasonno())) {
            mTitleString = "S" + title.getSeasonno() + " E" + title.getEpisodenum() + " ";
            holder.mTxtViewSeasonEpisodeNo.setText(mTitleString);
            holder.mTxtViewSeasonEpisodeNo.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtViewSeasonEpisodeNo.setVisibility(View.GONE);
        }
        // The flag is a string that is compared to "true" ignoring case; null or any other value
        // hides the badge.
        if (linearLineupInfo.getFlags().getIsnew() != null
                && linearLineupInfo.getFlags().getIsnew().equalsIgnoreCase("true")) {
            holder.mNewImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mNewImageView.setVisibility(View.GONE);
        }
        // The episode title is preferred, and the series title is used only when there is no
        // episode title.
        if (!TextUtils.isEmpty(title.getEpisodettl())) {
            holder.mTitleTxtView.setText(title.getEpisodettl());
        } else if (!TextUtils.isEmpty(title.getTitle())) {
            holder.mTitleTxtView.setText(title.getTitle());
        }
        if (linearLineupInfo.getStarttime() != null) {
            // The start time is converted to epoch milliseconds using GMT; startDate below repeats
            // the same conversion, so both hold the same instant.
            Long date = SearchUtils.convertDateIntoMillis(linearLineupInfo.getStarttime().intValue(),
                    TimeZone.getTimeZone("GMT"));
            Calendar calStart = Calendar.getInstance();
            calStart.setTimeZone(CommonUtils.getSTBTimeZone());
            calStart.setTimeInMillis(date);
            calStart.set(Calendar.HOUR_OF_DAY, 0);
            calStart.set(Calendar.SECOND, 0);
            calStart.set(Calendar.MINUTE, 0);
            calStart.set(Calendar.MILLISECOND, 0);
            Long startDate = SearchUtils.convertDateIntoMillis(linearLineupInfo.getStarttime().intValue(),
                    TimeZone.getTimeZone("GMT"));
            // A date label appears only for airings on a day other than today; for today's airings
            // only the time is shown.
            if (!DateUtils.isToday(date)) {
                holder.mDateTxtView.setText(getFormattedDate(date));
                holder.mDateTxtView.setVisibility(View.VISIBLE);
            } else {
                holder.mDateTxtView.setVisibility(View.GONE);
            }
           
                Calendar calStartTime = Calendar.getInstance();
                calStartTime.setTimeZone(CommonUtils.getSTBTimeZone());
                calStartTime.setTimeInMillis(startDate);
                // %tl is the hour from 1 to 12, %tM is the two-digit minute and %Tp is the
                // upper-case marker, so 21:05 in the box's zone shows as "9:05 PM".
                holder.mTimeTxtView.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime,
                        calStartTime));
            
        }

        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both landing fragments are told the title is not VOD before the listener runs,
                // so the listener sees that state when it handles the click.
                KeywordSearchLandingFragment.setIsTitleVod(false);
                VoiceSearchLandingFragment.setIsTitleVod(false);
                searchItemClickListener.OnSearchItemClick(1,
                        holder.itemView, position, 3);

            }
        });

    }

    /**
     * Formats a three-letter month, a two-digit day and a trailing ", " in the set-top box zone.
     * Any formatting exception is logged and returns "-".
     */
    private String getFormattedDate(Long startTime) {
        String dateFormat = "MMM dd, ";
        String formattedDateOfBirth = null;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        format.setTimeZone(CommonUtils.getSTBTimeZone());
        try {
            formattedDateOfBirth = format.format(startTime);
        } catch (Exception ex) {
            MsvLog.e("FiOS", "getFormattedLong : " + ex);
            formattedDateOfBirth = "-";
        }
        return formattedDateOfBirth;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int length = 0;
        if (mListItems != null) {
            length = mListItems.size();
        }

        return length;
    }
    
    /**
     * Sets the stored position back to -1, which stands for no position.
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
     * Declared as a non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public FIOSTextView mTxtViewSeasonEpisodeNo;

        public ImageView mNewImageView;

        public FIOSTextView mTitleTxtView;

        public RelativeLayout mItemLayout;

        public FIOSTextView mDateTxtView;

        public FIOSTextView mTimeTxtView;
        

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtViewSeasonEpisodeNo = (FIOSTextView) itemView
                    .findViewById(R.id.episode_n_season_textview);
            mNewImageView = (ImageView) itemView.findViewById(R.id.iv_new);
            mTitleTxtView = (FIOSTextView) itemView.findViewById(R.id.episode_title_textview);
            mDateTxtView = (FIOSTextView) itemView.findViewById(R.id.date_textview);
            mTimeTxtView = (FIOSTextView) itemView.findViewById(R.id.time_textview);
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.linear_list_item_layout);
        }
    }
}
