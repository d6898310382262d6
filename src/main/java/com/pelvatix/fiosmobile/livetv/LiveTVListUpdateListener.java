package com.pelvatix.fiosmobile.livetv;

import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.HydraChannel;

import java.util.List;

/**
 * The Listener interface for receiving Live TV view events. The class that is
 * interested in processing a Live TV view event implements this interface.
 */
public interface LiveTVListUpdateListener {

    /**
     * On programs update.
     * 
     * @param metaData
     *            the meta data
     * @param liveChannelList
     *            the live channel list
     */
    void onProgramsUpdate(ChannelMetaData metaData,
            List<HydraChannel> liveChannelList,int PageNumber);

    /**
     * On channels update.
     * 
     * @param metaData
     *            the meta data
     * @param liveChannelList
     *            the live channel list
     */
    void onChannelsUpdate(ChannelMetaData metaData,
            List<HydraChannel> liveChannelList);

    /**
     * On favorite update.
     * 
     * @param metaData
     *            the meta data
     * @param liveChannelList
     *            the live channel list
     */
    void onFavoriteUpdate(ChannelMetaData metaData,
            List<HydraChannel> liveChannelList);
    
    /**
     * On OOH update.
     * 
     * @param liveChannelList
     *            the OOH Live TV channel list
     */
    void onOOHLiveTvDataUpdate(List<HydraChannel> liveChannelList);

    /**
     * On dataset changed.
     */
    void onDatasetChanged();

    /**
     * On Error.
     */
    void onError();

}
