package com.pelvatix.fiosmobile.tvlchannel;

/**
 * This class enumerates the operations that can be done upon the TVL channel database table
**/
public enum TVLChannelEnum {

    INSERT,

    DELETE,

    READ,

    /**
     * Produces a list for DVR checks instead of the fsid-keyed map.
     */
    READ_ALL_DVR_CHANNELS

}
