package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Vodtitle;

/**
 * Parent activity has to implement this interface to get callback in the child fragment.
 */
public interface OnTitleClickListener {
    /**
     * One callback per title kind; both pass the keyword that found the item.
     */
    void onVodTitleClick(String keyword,Vodtitle selectedItem);
    void onLinearTitleClick(String keyword,Lineartitle selectedItem, boolean isSearched);
}
