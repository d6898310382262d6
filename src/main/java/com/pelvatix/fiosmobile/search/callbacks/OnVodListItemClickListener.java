package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.models.Vodtitle;

/**
 * Parent activity has to implement this interface to get callback in the child fragment.
 */
public interface OnVodListItemClickListener {
    /**
     * Passes the keyword, the tapped VOD title and its index.
     */
    void onVodListItemClick(String keyword,Vodtitle selectedItem,int index);
}
