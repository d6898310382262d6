package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Suggest;

/**
 * parent fragment has to implement this interface to get callback from child fragment.
 */
public interface OnNonPlayableChannelClickListener {
    /**
     * Reports a tap on a channel that cannot play, with its search context.
     */
    void onNonPlayableChannelClick(Channel channel, String serviceName, SearchENUM searchType, boolean isParental,Suggest suggestion);
}
