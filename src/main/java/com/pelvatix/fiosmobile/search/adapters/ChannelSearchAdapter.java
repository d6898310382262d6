/*
 * Binds a list of Channel items into search-result cards in a RecyclerView and turns taps on them
 * into OnSearchItemClickListener calls. mIsMore decides two things together: which card layout is
 * inflated and whether getItemCount caps the rows at 20. Each bind stores the row position as the
 * item view's tag, and both click handlers read it back from there. In the normal case the channel
 * logo is fetched through FiOSVollyHelper. A play or lock icon is then shown depending on the
 * channel's live and subscription status.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelUtils;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

public class ChannelSearchAdapter extends RecyclerView.Adapter<ChannelSearchAdapter.ViewHolder>{
    
    private Context mContext;
    
    private List<Channel> mChannelList = null;
    
    /**
     * Held only for callers through the getter and setter; -1 means no position, and
     * resetPositionUnblocked puts it back to -1.
     */
    private int positionUnblocked = -1;
    
    /**
     * When true, binding hides the channel's data and shows the blocked-content text and the
     * parental-control image instead.
     */
    private boolean isBlockedContent = false;
    
    /**
     * True selects the channel_search_item layout with an uncapped row count; false selects the
     * smaller card layout with at most 20 rows.
     */
    private boolean mIsMore=false;
    
    private OnSearchItemClickListener searchItemClickListener;
    
    /**
     * Keeps the list it is given rather than a copy, so later changes to that list appear on the
     * next bind; updateData replaces it.
     */
    public ChannelSearchAdapter(Context context, List<Channel> posterList, boolean isMore,
        OnSearchItemClickListener searchItemClickListener) {
        super();
        mContext = context;
        mChannelList = posterList;
        mIsMore=isMore;
        this.searchItemClickListener = searchItemClickListener;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both layouts go through the same ViewHolder, so any view id one layout lacks leaves that
        // holder field null.
        if (mIsMore){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_search_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_fragment_channel_card, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null list, or a null channel at this position, binds nothing, and the recycled view
        // keeps whatever it last showed.
        if (mChannelList != null) {
            final Channel channel = mChannelList.get(position);
            if (channel != null) {
            	final View view = viewHolder.itemView;
                // The plain tag holds the position that the click handlers read back. The keyed
                // tag under R.string.is_blocked is stored in a separate slot, so it does not
                // overwrite the position.
                viewHolder.itemView.setTag(position);
                viewHolder.itemView.setTag(R.string.is_blocked, isBlockedContent);
                if (isBlockedContent) {
                    viewHolder.txtChannelTitle.setText(mContext.getResources().getString(R.string.blocked_content));
                    FiOSVollyHelper.loadImage(null, viewHolder.imgViewIcon,
                            R.drawable.parental_control_fav_recent, -1);
                    viewHolder.txtChannelNo.setText("");
                } else {
                    viewHolder.txtChannelTitle.setText(channel.getPrgtitle());
                    viewHolder.txtChannelNo.setText(channel.getChannumber());
                    int defaultDrawable = R.drawable.place_holder;
                    if (viewHolder.imgViewIcon != null) {
                        // The logo URL is built from the channel's fsid. The listener fills
                        // titleText with the program title when the load fails and clears it on
                        // success, so a recycled holder does not keep an earlier row's title over
                        // a logo.
                        FiOSVollyHelper.loadImage(LiveTVUtils.getDashboardChannelLogoThumbnailUrl(
                        		FiosTVApplication.getAppContext(),
                                mChannelList.get(position).getFsid(),
                                LiveTVUtils.getChannelLogoUrlSuffix()), viewHolder.imgViewIcon,
                                defaultDrawable, R.drawable.horizontal_poster_image,
                                new NetworkImageErrorListener() {
                                    @Override
                                    public void onError() {
                                        viewHolder.titleText.setText("");
                                        if (!TextUtils.isEmpty(channel.getPrgtitle())) {
                                            viewHolder.titleText.setText(channel.getPrgtitle());
                                        }
                                        viewHolder.titleText.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onSucess() {
                                        viewHolder.titleText.setText("");
                                    }
                                });
                    }
                }

                // Both icons are hidden first because holders are reused, and only the branch
                // below makes one of them visible again.
                viewHolder.watchHere.setVisibility(View.GONE);
                viewHolder.lockHere.setVisibility(View.GONE);
                viewHolder.watchHere.setTag(false);
                // The watchHere tag records the case: 0 means a live dashboard channel for an
                // active customer that is subscribed (play icon). 1 means the same kind of channel
                // but unsubscribed (lock icon). 2 means any other channel, with no icon.
                if (TVLChannelUtils.isLiveTVForDashboard(channel.getFsid())
                		&& CommonUtils.isFiOSActiveCustomerOnly()) {
                    if(TVLChannelUtils.isChannelSubscribed(channel.getFsid())) {
                    	viewHolder.watchHere.setTag(0);
                    	viewHolder.watchHere.setVisibility(View.VISIBLE);
                    } else {
                    	viewHolder.watchHere.setTag(1);
                    	viewHolder.lockHere.setVisibility(View.VISIBLE);
                    }
                    	
                } else {
                	viewHolder.watchHere.setTag(2);
                }             

                // Tapping the image area reports action 0 and tapping the rest of the card reports
                // action 1. Both send the item view, whose tag is the position, and type 2; for a
                // tap on row 4's image the listener gets (0, itemView, 4, 2).
                viewHolder.layoutImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchChannelItemForImageOnClick(view);
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchChannelItemForDetailsOnClick(view);
                    }
                });
            }
        }

    }

    public void searchChannelItemForImageOnClick(View v) {
        // A missing tag gives -1. Any tag that is present must be an Integer, or the cast throws.
        int position = ((v.getTag() == null) ? -1 : (Integer) v.getTag());
        searchItemClickListener.OnSearchItemClick(0, v,
                position, 2);
    }

    public void searchChannelItemForDetailsOnClick(View v) {
        int position = ((v.getTag() == null) ? -1 : (Integer) v.getTag());
        searchItemClickListener.OnSearchItemClick(1, v, position,
                2);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        
        public FIOSTextView txtChannelTitle;
        
        public FIOSTextView txtChannelNo;
        
        public FadeInNetworkImageView imgViewIcon;

        public ImageView watchHere;
        
        public ImageView lockHere;

        public RelativeLayout layoutImage;

        public FIOSTextView titleText;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtChannelTitle = (FIOSTextView) itemLayoutView.findViewById(R.id.sfc_title);
            txtChannelNo = (FIOSTextView) itemLayoutView.findViewById(R.id.sfc_ch_no);
            imgViewIcon = (FadeInNetworkImageView) itemLayoutView.findViewById(R.id.sfc_image);
            watchHere = (ImageView) itemLayoutView.findViewById(R.id.imgPlay);
            lockHere = (ImageView) itemLayoutView.findViewById(R.id.imgLock);
            layoutImage = (RelativeLayout) itemLayoutView.findViewById(R.id.layout_thumbnail);
            titleText = (FIOSTextView) itemLayoutView
                    .findViewById(R.id.channel_search_poster_title);

        }

    }
    
    @Override
    public int getItemCount() {
        // Example: 35 channels give 35 rows when mIsMore is true and 20 when it is false, while 12
        // channels give 12 rows either way.
        int length = 0;
        if (mChannelList != null) {
            if (mIsMore){
                length = mChannelList.size();
            } else {
                // The landing page shows at most 20 channels
                length = (mChannelList.size() < 20) ? mChannelList
                        .size() : 20;
            }
        } else {
            length = 0;
        }

        return length;
    }
    
    /**
     * Swaps in the new list and redraws every row, since notifyDataSetChanged gives no detail of
     * what changed.
     */
    public void updateData(List<Channel> channels){
    	mChannelList = channels;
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
 

}
