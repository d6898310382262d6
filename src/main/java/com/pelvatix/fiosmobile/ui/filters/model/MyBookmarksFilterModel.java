/*
 * Bookmarks filter state: a sort option and a selected view name, both strings, plus the inherited
 * int type.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

public class MyBookmarksFilterModel extends ODBaseFilterModel {
    /**
     * Both strings start empty rather than null.
     */
    private String mSortOption = "";
    private String mSelectedView = "";

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public String getSelectedView() {
        return mSelectedView;
    }

    public void setSelectedView(String mSelectedView) {
        this.mSelectedView = mSelectedView;
    }
}
