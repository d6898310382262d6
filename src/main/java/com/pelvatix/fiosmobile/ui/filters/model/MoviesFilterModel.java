/*
 * Movie filter state: a sort option, MPAA rating filter, rating value, media format, network,
 * category ID and genre. It also carries the network and genre choice lists as FilterMenuItemData.
 * The int type comes from ODBaseFilterModel. Each accessor stores or returns the field as given,
 * with no validation, so the lists are shared by reference with the caller.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.mm.msv.data.Genre;

import java.util.List;

/**
 * Inherits getType and setType from ODBaseFilterModel instead of declaring its own type field.
 */
public class MoviesFilterModel extends ODBaseFilterModel {

    /**
     * Sort, MPAA rating, media format and network start as empty strings; category ID, rating
     * value, genre and both lists start null.
     */
    private String mSortOption = "";
    private List<FilterMenuItemData> mNetworkList;
    private String mCategoryID;
    /**
     * Kept apart from mRatingValue; the two have independent setters and nothing keeps them in
     * step.
     */
    private String mFilterRatingMPAA = "";
    private String mMediaFormatFilter = "";
    private String mRatingValue;
    private String mNetwork = "";
    /**
     * The selected genre is a Genre object, while the choice list holds FilterMenuItemData, so
     * nothing ties the selection to an entry of mGenreList.
     */
    private Genre mGenre;
    private List<FilterMenuItemData> mGenreList;

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public String getFilterRatingMPAA() {
        return mFilterRatingMPAA;
    }

    public void setFilterRatingMPAA(String filterRatingMPAA) {
        this.mFilterRatingMPAA = filterRatingMPAA;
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
