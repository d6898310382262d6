/*
 * Signals a click on a library bookmark item, with no arguments.
 */
package com.pelvatix.fiosmobile.mystuff.callback;

public interface OnLibraryBookmarkItemClickListener {
    void onLibraryBookmarkItemClick();
}
