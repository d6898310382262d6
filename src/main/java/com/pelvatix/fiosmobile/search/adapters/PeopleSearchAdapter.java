/*
 * Shows people search results as cards in a RecyclerView, one card per Person. mIsMore picks the
 * card layout and decides whether the count is capped at 20. Each bind stores the position and the
 * blocked flag as tags on the card's image layout. One shared click listener reads those tags
 * back. A blocked card opens a parental-control PIN dialog, and a correct PIN records the position
 * as unblocked and redraws the list. Other cards are reported to the OnSearchItemClickListener.
 * updateData swaps in a new list and refreshes.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.ui.view.DashboardThumbnailImageView;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

/**
 *
 * People Search Adapter
 *
 */
public class PeopleSearchAdapter extends RecyclerView.Adapter {

    private static final String TAG = PeopleSearchAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Chooses the search_people_more_card layout and lifts the 20-item cap in getItemCount.
     */
    private boolean mIsMore = false;
    private List<Person> mPeopleList = null;
    private Context mContext;
    private boolean isBlockedContent;
    /**
     * -1 means no card has been unblocked. It is set after a correct PIN and reset by
     * resetPositionUnblocked.
     */
    private int positionUnblocked = -1;
    private final OnSearchItemClickListener searchItemClickListener;

    public PeopleSearchAdapter(Context context, List<Person> list,
                               boolean isMore, OnSearchItemClickListener searchItemClickListener) {
        mContext = context;
        mPeopleList = list;
        mIsMore = isMore;
        this.searchItemClickListener = searchItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (mIsMore) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_people_more_card, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_fragment_people_card, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _viewHolder,
            final int position) {
        final PeopleSearchAdapter.ViewHolder viewHolder = (ViewHolder) _viewHolder;
        // Positions stay below getItemCount, which never exceeds the list size, so this get stays
        // in range.
        Person person = mPeopleList.get(position);

        if (person != null) {

            // These two tags are how mChannelItemClickListener later learns which card was tapped
            // and whether it is blocked.
            viewHolder.imageLayout.setTag(position);
            viewHolder.imageLayout.setTag(R.string.is_blocked,
                    isBlockedContent);
            viewHolder.imageLayout.setOnClickListener(mChannelItemClickListener);

            // When blocked, the name and portrait are replaced by the blocked-content text and the
            // parental-controls portrait, which is passed with a null URL.
            if (isBlockedContent) {
                viewHolder.txtPersonName.setText(mContext.getResources().getString(
                                R.string.blocked_content));
                FiOSVollyHelper.loadImage(null,
                        viewHolder.imgPerson,
                        R.drawable.icon_parentalcontrols_portrait_black,
                        -1);
            } else {
                viewHolder.txtPersonName.setText(mPeopleList.get(position)
                        .getName());

                // The default cast image goes in the same drawable slot that the blocked branch
                // uses with a null URL.
                int resId = R.drawable.cast_n_crew_default;

                if (viewHolder.imgPerson != null) {

                    FiOSVollyHelper.loadImage(formThumbnailUrl(
                            FiosTVApplication.getAppContext(),
                            mPeopleList.get(position).getPosterid()),
                            viewHolder.imgPerson, resId, -1);

                } else {
                    FiOSVollyHelper.loadImage(null, viewHolder.imgPerson,
                            resId, -1);

                }
            }

        }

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
     * Example: 35 people give 35 when mIsMore is true and 20 when it is false. Twelve people give
     * 12 either way, and a null list gives 0.
     */
    @Override
    public int getItemCount() {
        // Without "more", at most 20 people are shown
        return mPeopleList != null ? (mIsMore) ? mPeopleList.size()
                : (mPeopleList.size() < 20 ? mPeopleList.size()
                        : 20) : 0;
    }

    /**
     * Replaces the list reference and redraws every card.
     */
    public void updateData(List<Person> channelList) {
        mPeopleList = channelList;
        notifyDataSetChanged();
    }

    private String formThumbnailUrl(Context context, String posterId) {
        // Example: posterId "abc123" gives "Celebrities/Sml2/abc123", prefixed with the bootstrap
        // "vod_image_lib_base_url" value. A null or empty id is returned without the prefix, and
        // null yields "Celebrities/Sml2/null". Only an id that contains "http" skips the prefix.
        String resizeURL = "Celebrities/Sml2/" + posterId;
        if (posterId != null && posterId.length() > 0
                && !resizeURL.contains("http"))
            resizeURL = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_image_lib_base_url")
                    + resizeURL;
        return resizeURL;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FIOSTextView txtPersonName;
        public DashboardThumbnailImageView imgPerson;
        View imageLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtPersonName = (FIOSTextView) itemLayoutView
                    .findViewById(R.id.spf_person_title_textview);
            imgPerson = (DashboardThumbnailImageView) itemLayoutView
                    .findViewById(R.id.spf_person_thumbnail_imageview);
            // The image layout is the click target and carries the position and blocked tags.
            imageLayout = itemLayoutView.findViewById(R.id.imgLayout);
        }
    }

    private View.OnClickListener mChannelItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Falls back to -1 when the card has no position tag, and to not blocked when the
            // blocked tag is missing.
            final int position = view.getTag() != null ? (int) view.getTag() : -1;

            boolean isBlocked = view.getTag(R.string.is_blocked) != null ?
            (boolean) view.getTag(R.string.is_blocked) :false;

            if (isBlocked) {
                // The dialog is shown with mode 2. Only onPinValidationPass changes adapter state.
                new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener() {
                    @Override
                    public void onPinValidationPass() {
                        // Stores the tapped position and redraws all cards.
                        setPositionUnblocked(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onPinValidationFail() {
                        MsvLog.i(TAG, "onPinValidationFail");
                    }
                }, false).showDialog(2);
            } else {
                // There are no header rows here, so the adapter position is also the index in
                // mPeopleList.
                searchItemClickListener.OnSearchItemClick(1, view, position, 4);
            }
        }
    };
}
