/*
 * Live TV filter state: a sort option, a category name and category list, view and HD selection
 * indexes and an int type. These sit on top of the inherited set-top box index, and the setters
 * store values unchecked.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import java.util.List;

public class LiveTvFilterModel extends LinearBaseFilterModel {
    /**
     * Empty-string default keeps the sort option non-null until set, unlike mCategory, which
     * starts null.
     */
    private String mSortOption = "";
    private String mCategory;
    private List<String> mLiveTvCategoryList;
    /**
     * View and HD indexes start at -1 until their setters run.
     */
    private int mSelectedViewIndex = -1;
    private int mSelectedHDIndex = -1;
    /**
     * No setter assigns this field, so getSelectedCategoryIndex returns 0, the int default, for
     * every instance.
     */
    private int selectedCategoryIndex;

    /**
     * The class keeps its own type field, since LinearBaseFilterModel declares none.
     */
    private int type;

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public int getSelectedViewIndex() {
        return mSelectedViewIndex;
    }

    public void setSelectedViewIndex(final int selectedViewIndex) {
        mSelectedViewIndex = selectedViewIndex;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public List<String> getLiveTvCategoryList() {
        return mLiveTvCategoryList;
    }

    public void setLiveTvCategoryList(List<String> liveTvCategoryList) {
        mLiveTvCategoryList = liveTvCategoryList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getSelectedCategoryIndex() {
        return selectedCategoryIndex;
    }

    public int getSelectedHDIndex() {
        return mSelectedHDIndex;
    }

    public void setSelectedHDIndex(int selectedHDIndex) {
        mSelectedHDIndex = selectedHDIndex;
    }

}
