/*
 * TV show filter state: a sort option, TV rating filter, rating value, media format, network,
 * category ID and genre. It also carries the network and genre choice lists as FilterMenuItemData.
 * The int type comes from ODBaseFilterModel. Accessors store and return fields as given, with no
 * checks, so the lists are shared by reference with the caller.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.mm.msv.data.Genre;

import java.util.List;

public class TVShowsFilterModel extends ODBaseFilterModel {

    /**
     * Sort, TV rating filter, media format and network start as empty strings; category ID, rating
     * value, genre and both lists start null.
     */
    private String mSortOption = "";
    private List<FilterMenuItemData> mNetworkList;
    private String mCategoryID;
    /**
     * Read and written only through getFilterRatingTV and setFilterRatingTV, and independent of
     * mRatingValue.
     */
    private String mFilterRatingMPAATV = "";
    private String mMediaFormatFilter = "";
    private String mRatingValue;
    private String mNetwork = "";
    /**
     * The selected genre is a Genre object, while mGenreList holds FilterMenuItemData; nothing
     * checks that one matches the other.
     */
    private Genre mGenre;
    private List<FilterMenuItemData> mGenreList;

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public String getFilterRatingTV() {
        return mFilterRatingMPAATV;
    }

    public void setFilterRatingTV(String filterRatingTV) {
        this.mFilterRatingMPAATV = filterRatingTV;
    }

    public String getRatingValue() {
        return mRatingValue;
    }

    public void setRatingValue(String ratingValue) {
        this.mRatingValue = ratingValue;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public void setNetwork(String network) {
        this.mNetwork = network;
    }

    public List<FilterMenuItemData> getNetworkList() {
        return mNetworkList;
    }

    public void setNetworkList(List<FilterMenuItemData> networkList) {
        this.mNetworkList = networkList;
    }

    public Genre getGenre() {
        return mGenre;
    }

    public void setGenre(Genre genre) {
        this.mGenre = genre;
    }

    public List<FilterMenuItemData> getGenreList() {
        return mGenreList;
    }

    public void setGenreList(List<FilterMenuItemData> genreList) {
        this.mGenreList = genreList;
    }

    public String getMediaFormatFilter() {
        return mMediaFormatFilter;
    }

    public void setMediaFormatFilter(String mediaFormatFilter) {
        this.mMediaFormatFilter = mediaFormatFilter;
    }

    public String getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(String categoryID) {
        this.mCategoryID = categoryID;
    }
}
