/*
 * TV listing filter state: a jump-to channel string, and indexes for guide-for, view, HD,
 * category, city and default city. It also holds a category name, a city list, a Calendar and an
 * int type, on top of the inherited set-top box index. The setters only assign, so the indexes are
 * never checked against mCityList or any other list. The Calendar and list are kept by reference,
 * not copied.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import java.util.ArrayList;
import java.util.Calendar;

public class TVListingFilterModel extends LinearBaseFilterModel {
    private final String TAG = TVListingFilterModel.class.getSimpleName();
    /**
     * Null until setChannel runs; stored exactly as passed.
     */
    private String mJumpToChannel;
    /**
     * Guide-for, view, HD, default city, category and city indexes all start at -1 until their
     * setters run.
     */
    private int mSelectedGuideForIndex = -1;
    private int mSelectedViewIndex = -1;
    private int mSelectedHDIndex = -1;
    /**
     * Kept apart from mSelectedCityIndex with its own setter, so changing the selected city leaves
     * this value as it was.
     */
    private int defaultCityIndex = -1;
    private String mSelectedCategory;
    private int mSelectedCategoryIndex = -1;
    private int mSelectedCityIndex = -1;
    /**
     * setCityList assigns the caller's list directly, so later changes to that list show through
     * getCityList.
     */
    private ArrayList<String> mCityList;
    /**
     * Calendar is mutable and held by reference, so a caller changing the returned object changes
     * this model's date too.
     */
    private Calendar mCalendar;

    /**
     * Declared here because LinearBaseFilterModel has no type field, unlike the classes built on
     * ODBaseFilterModel.
     */
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Any string is accepted, including null or one that is not a channel number.
     */
    public void setChannel(String jumpToChannel) {
        this.mJumpToChannel = jumpToChannel;

    }

    public String getChannel() {
        return mJumpToChannel;
    }

    public void setSelectedGuideFor(final int selectedGuideFor) {
        mSelectedGuideForIndex = selectedGuideFor;
    }

    public int getSelectedGuideFor() {
        return mSelectedGuideForIndex;
    }

    public void setSelectedViewIndex(final int selectedViewIndex) {
        mSelectedViewIndex = selectedViewIndex;
    }

    public int getSelectedViewIndex() {
        return mSelectedViewIndex;
    }

    public int getSelectedHDIndex() {
        return mSelectedHDIndex;
    }

    public void setSelectedHDIndex(int mSelectedHDIndex) {
        this.mSelectedHDIndex = mSelectedHDIndex;
    }

    public void setCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public void setCityList(ArrayList<String> list) {
        mCityList = list;
    }

    public ArrayList<String> getCityList() {
        return mCityList;
    }

    public void setSelectedCityIndex(int mSelectedCityIndex) {
        this.mSelectedCityIndex = mSelectedCityIndex;
    }

    public int getSelectedCityIndex() {
        return mSelectedCityIndex;
    }

    public void setDefaultCityIndex(int index) {
        defaultCityIndex = index;
    }

    public int getDefaultCityIndex() {
        return defaultCityIndex;
    }

    public int getSelectedCategoryIndex() {
        return mSelectedCategoryIndex;
    }

    public void setSelectedCategoryIndex(int mSelectedCategoryIndex) {
        this.mSelectedCategoryIndex = mSelectedCategoryIndex;
    }

    public String getSelectedCategory() {
        return mSelectedCategory;
    }

    public void setSelectedCategory(String mSelectedCategory) {
        this.mSelectedCategory = mSelectedCategory;
    }

}
