/*
 * Feeds a RecyclerView with recently watched live channels, showing each one's number, call sign
 * and logo, and turns a tap into playback or an error dialog. setRecentWatchedList replaces the
 * whole list and notifies the view; until it is called, getItemCount reports zero. A tap on the
 * card or the image area goes through recentlyWatchItemOnClick, which runs a territory check, a
 * live-TV check and a subscription check in that order before handing the channel to HomeActivity.
 * The constructor's context is cast both to Activity and to HomeActivity, so it must be a
 * HomeActivity.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class RecentlyWatchedListAdapter extends
        RecyclerView.Adapter<RecentlyWatchedListAdapter.ViewHolder>
{
    private List<HydraChannel> hydraChannelList;

    private Context mContext;

    private LayoutInflater inflater;
    private Handler mPcHandler;
    /**
     * -1 means no row is marked unblocked; refreshPCInList restores that value before redrawing.
     */
    private int positionUnblocked = -1;
    private int count;

    public RecentlyWatchedListAdapter(Context context, Handler handler)
    {
        this.mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPcHandler = handler;
    }

    public void setRecentWatchedList(List<HydraChannel> hydrachannelList)
    {
        // The list is held by reference, so later changes the caller makes to it appear only after
        // another notify call.
        hydraChannelList = hydrachannelList;
        notifyDataSetChanged();
    }

    public List<HydraChannel> getRecentWatchedList()
    {
        return hydraChannelList;
    }

    public void resetPositionUnblocked()
    {
        this.positionUnblocked = -1;
    }

    public int getPositionUnblocked()
    {
        return this.positionUnblocked;
    }

    public void setPositionUnblocked(int positionUnblocked)
    {
        this.positionUnblocked = positionUnblocked;
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView title;
        ImageView logoImageView;
        CardView cardView;
        View imageLayout;

        public ViewHolder(View convertView)
        {
            super(convertView);
            title = (TextView)convertView.findViewById(R.id.movie_title);
            logoImageView = (ImageView)convertView.findViewById(R.id.movie_poster_logo);
            cardView = (CardView)convertView.findViewById(R.id.card_view);
            imageLayout = convertView.findViewById(R.id.imgLayout);
            cardView.setPreventCornerOverlap(false);
        }
    }

    @Override
    public int getItemCount()
    {
       return hydraChannelList == null ? 0 : hydraChannelList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // The click listeners below capture this bind-time position, not the holder's current
        // position.
        final HydraChannel hydraChannel = hydraChannelList.get(position);
        int resId = R.drawable.dashboard_place_holder;

        // The card and the image layout start the same click path, so a tap on either area behaves
        // the same.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentlyWatchItemOnClick(position);
            }
        });

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentlyWatchItemOnClick(position);
            }
        });

        // Number and call sign are joined by one space; for example, number 501 with call sign ABC
        // shows "501 ABC".
        holder.title.setText(hydraChannel.getNumber() + " "
                + hydraChannel.getCallSign());
        if (null != holder.logoImageView)
        {
            // The logo URL is built from the channel's fsid and a shared suffix, with the
            // dashboard placeholder passed as the default image.
            FiOSVollyHelper.loadImage(LiveTVUtils
                            .getDashboardChannelLogoThumbnailUrl(
                                    FiosTVApplication.getAppContext(),
                                    hydraChannel.getFsid(),
                                    LiveTVUtils.getChannelLogoUrlSuffix()),
                    holder.logoImageView, resId, -1);
        } else
        {
            FiOSVollyHelper.loadImage(null, holder.logoImageView, resId, -1);
        }

    }

    private void recentlyWatchItemOnClick(int position)
    {
        // The launch source is recorded before any check, so it is set even when playback is
        // refused.
        CommonUtils.setLaunchFromValue("recently watched");
        final HydraChannel channelClicked = hydraChannelList.get(position);
        // Check if USTerritories Playback is allowed
        if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed())
        {
            // The message uses the streamable status code held in VmsBlackboard, and the return
            // skips every later check.
            DVRUtils.showUnableToPlayMessage(VmsBlackboard
                    .getInstance().getIsStreamableStatusCode());
            return;
        }
        // A channel that fails the live-TV check gets error FM0032. One that passes but whose
        // afsId is not in the subscribed list gets 102. Only a channel that passes both checks
        // plays.
        if (!TVLChannelManager.getInstance().checkForLTV(
                channelClicked.getFsid(), false))
        {
            this.showUnsubscribedMsg("FM0032");
        }
        else if (this.isUnSubscribedChannel(channelClicked))
        {
            this.showUnsubscribedMsg("102");
        }
        else
        {
            startPlayVideo(channelClicked);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recently_watched_listview_layout, parent, false);

        return new ViewHolder(v);
    }

    public boolean isUnSubscribedChannel(HydraChannel liveTV)
    {
        // Membership is tested on afsId, while the live-TV check and the logo use fsid.
        return !(HydraAuthManagerUtils.getSubscribedChannelList()
                .contains(liveTV.getAfsId()));
    }

    private void showUnsubscribedMsg(String errorCode)
    {

        // If the code has no error entry, title and message stay null and the dialog is still
        // shown.
        String title = null, msg = null;
        FiosError error = AppUtils.getErrorObject(errorCode);
        if (error != null)
        {
            title = error.getErrorTitle();
            msg = error.getErrorMessage();
        }
        // An open dialog with id 1 is dismissed first, so repeated taps leave a single alert on
        // screen.
        if (FiOSDialogFragment
                .isAlertDialogVisible(1))
        {
            FiOSDialogFragment
                    .dismissAlertDialog(1);
        }

        // Clears the stored current live channel number, since nothing starts playing.
        CommonUtils.setCurrentPlayingLivetvChannelNum(null);
        CommonUtils.showFiOSAlertDialog(1,
                null, title, msg, -1,
                mContext.getResources().getString(R.string.btn_str_OK), null,
                null, true, false, (Activity) mContext);
    }

    public void refreshPCInList()
    {
        // Clears the unblocked marker before notifying, so every row redraws with no row
        // unblocked.
        resetPositionUnblocked();
        notifyDataSetChanged();
    }

    /**
     * Plays the channel through the home activity.
     * @param hydraChannel HydraChannel object
     */
    protected void startPlayVideo(final HydraChannel hydraChannel)
    {
        ((HomeActivity) mContext).watchHere(hydraChannel, false, "recently watched");
    }

}
