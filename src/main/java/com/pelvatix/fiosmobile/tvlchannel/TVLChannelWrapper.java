/*
 * Serializable holder for a channel list; the database task unpacks it from a message's obj to
 * replace the stored channels.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class to hold list of TVLChannels
**/
public class TVLChannelWrapper implements Serializable {

    List<TVLChannel> Channels = new ArrayList<TVLChannel>();

    public List<TVLChannel> getChannelList() {
        return Channels;
    }

    public void setChannels(List<TVLChannel> channels) {
        Channels = channels;
    }

}
