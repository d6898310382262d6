/*
 * DVR filter state: the chosen sort option, the list of sort choices and an int type, added to the
 * inherited set-top box index.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import java.util.List;

public class DVRFilterModel extends LinearBaseFilterModel {
    /**
     * Empty-string default keeps getSortOption non-null until a caller sets null.
     */
    private String mSortOption = "";
    private List<String> mSortOptionsList;
    private int type;

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public List<String> getSortOptionsList() {
        return mSortOptionsList;
    }

    public void setSortOptionsList(List<String> sortList) {
        mSortOptionsList = sortList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
