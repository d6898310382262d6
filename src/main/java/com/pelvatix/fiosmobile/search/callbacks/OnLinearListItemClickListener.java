package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.models.Lineartitle;

/**
 * Parent activity has to implement this interface to get callback in the child fragment.
 */
public interface OnLinearListItemClickListener {
    /**
     * Passes the search keyword along with the linear title that was tapped.
     */
    void onLinearListItemClick(String keyword,Lineartitle selectedItem);
}
