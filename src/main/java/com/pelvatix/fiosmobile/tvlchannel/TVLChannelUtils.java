/*
 * Static helpers answering channel questions from the TVLChannelManager cache, which may start a
 * load and return false when the cache is empty.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;

public class TVLChannelUtils {
    public static boolean isLiveTVForDashboard(String fsid){
        TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
        return tvlChannelManager.checkForLTV(fsid, false);
    }

    /**
     * True only when fsid maps to a cached channel with a non-empty afsid that appears in the
     * subscribed-channel list.
     */
    public static boolean isChannelSubscribed(String fsid){
       TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
       TVLChannel tvlChannel = tvlChannelManager.getChannel(fsid);
       if(tvlChannel != null){
           String afsid = tvlChannel.getAfsid();
           if(!TextUtils.isEmpty(afsid)){
           return HydraAuthManagerUtils.getSubscribedChannelList().contains(afsid);
           }
       }
       return false;
    }
}
