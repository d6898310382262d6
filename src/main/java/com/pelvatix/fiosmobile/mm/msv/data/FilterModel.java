/*
 * Holds the current filter, sort and selection state as a Serializable bean of plain fields with
 * getters and setters. Text filters such as mediaFormatFilter, network and sortOption start as
 * empty strings. ratingValue, categoryID, genre, channel, calendar and the lists start as null.
 * Each int selection index starts at -1 until its setter replaces it. Setters store the given
 * objects by reference, so a caller that later changes a passed Calendar or list also changes this
 * model.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.data.FilterMenuItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterModel implements Serializable{

	/**
	 * Fixed serialization version; changing it breaks reading models serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, and any int is accepted as given.
	 */
	private int type;
	private String categoryID;
	/**
	 * Genre is itself Serializable, so it is written out together with this model.
	 */
	private Genre genre;

	private String mediaFormatFilter = "";

	private String ratingValue;

	private String filterRatingMPAA = "";

	private String filterRatingTV = "";

	private String network = "";

	private String sortOption = "";

	private String selectedView = "";

	/**
	 * Starts at 4 rather than 0; setSelectedTransaction writes it and getSelectedTrasnsaction
	 * reads it, and neither name matches the field.
	 */
	private int transactionOption = 4;
	private String networkValue = "";
	/**
	 * Written by setDownloadOption and read by getSelectedDownloaded; false until set.
	 */
	private boolean downloadOption;

	private String view = "";
	private String category = "";

	private String mChannel;
    private ArrayList<String> mCityList;
    /**
     * Index into mCityList; it is -1 until setSelectedCityIndex is called, and this class never
     * checks it against the list's size.
     */
    private int mSelectedCityIndex = -1;
    /**
     * Held by reference, so the caller and this model share one Calendar instance and a date
     * change made through either is seen by both.
     */
    private Calendar mCalendar;
    private int defaultCityIndex = -1;
    private int selectedGuideForIndex = -1;
    private int selectedDVRIndex = -1;
    private int selectedViewIndex = -1;
    private int selectedSetTopBox = -1;
    /**
     * Changed only through setFromReset, and false until then.
     */
    private boolean isFromReset = false;
    private int selectedCategory = -1;

    public void setSelectedCategory(int selectedCategory){
    	this.selectedCategory = selectedCategory;
    }
    public int getSelectedCategory(){
    	return selectedCategory;
    }
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public Genre getGenre() {
		return genre;
	}

	public void setGenre(Genre genre) {
		this.genre = genre;
	}

	public String getMediaFormatFilter() {
		return mediaFormatFilter;
	}

	public void setMediaFormatFilter(String mediaFormatFilter) {
		this.mediaFormatFilter = mediaFormatFilter;
	}

	public String getRatingValue() {
		return ratingValue;
	}

	public void setRatingValue(String ratingValue) {
		this.ratingValue = ratingValue;
	}

	public String getFilterRatingMPAA() {
		return filterRatingMPAA;
	}

	public void setFilterRatingMPAA(String filterRatingMPAA) {
		this.filterRatingMPAA = filterRatingMPAA;
	}

	public String getFilterRatingTV() {
		return filterRatingTV;
	}

	public void setFilterRatingTV(String filterRatingTV) {
		this.filterRatingTV = filterRatingTV;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getSortOption() {
		return sortOption;
	}

	public void setSortOption(String sortOption) {
		this.sortOption = sortOption;
	}

	public String getSelectedView() {
		return selectedView;
	}

	public void setSelectedTransaction(int transactionOption) {
		this.transactionOption = transactionOption;
	}

	public String getNetworkValue() {
		return networkValue;
	}

	public void setNetworkValue(String networkValue) {
		this.networkValue = networkValue;
	}

	public boolean getSelectedDownloaded() {
		return downloadOption;
	}

	public void setDownloadOption(boolean download) {
		downloadOption = download;
	}

	public int getSelectedTrasnsaction() {
		return transactionOption;
	}

	public void setSelectedView(String selectedView){
		this.selectedView = selectedView;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Declared only as a List, so Java serialization of this model needs the list stored here, and
	 * its elements, to be serializable.
	 */
	private List<String> liveTvCategoryList;

	public List<String> getLiveTvCategoryList() {
		return liveTvCategoryList;
	}

	public void setLiveTvCategoryList(List<String> liveTvCategoryList){
		this.liveTvCategoryList = liveTvCategoryList;
	}
	 /** set cityList*/
    public void setCityList(ArrayList<String> cityList){
        // Keeps the caller's list itself, not a copy, so later edits to that list show up here.
        this.mCityList = cityList;
    }

    /** get cityList*/
    public ArrayList<String> getCityList(){
        return mCityList;
    }

    /** set selected cityIndex*/
    public void setSelectedCityIndex(int index){
        this.mSelectedCityIndex = index;
    }

    /** get selected cityIndex*/
    public int getSelectedCityIndex(){
        return mSelectedCityIndex;
    }

    /** set calendar to keep track of date*/
    public void setCalendar(Calendar cal){
        this.mCalendar = cal;
    }

    /** get Calendar*/
    public Calendar getCalendar(){
        return mCalendar;
    }

    /** set channel to keep track of selected channel*/
    public void setChannel(String channel){
        this.mChannel = channel;
    }

    /** get Channel*/
    public String getChannel(){
        return mChannel;
    }

    /** set the selected guide 'Guide For' index*/
    public void setSelectedGuideFor(int guideIndex){
    	// No range check; any int, including -1, is stored as given.
    	this.selectedGuideForIndex = guideIndex;
    }

    /** get the selected guide 'Guide For' index*/
    public int getSelectedGuideFor(){
    	return selectedGuideForIndex;
    }

    /** set the selected dvr*/
    public void setSelectedDVR(int dvrIndex){
    	this.selectedDVRIndex = dvrIndex;
    }

    /** get the selected dvr*/
    public int getSelectedDVR(){
    	return selectedDVRIndex;
    }

    /** set the selected view index*/
    public void setSelectedViewIndex(int viewIndex){
    	this.selectedViewIndex = viewIndex;
    }

    /** get the selected view index*/
    public int getSelectedViewIndex(){
    	return selectedViewIndex;
    }

    /** set the default city index*/
    public void setDefaultCityIndex(int defaultIdx){
    	this.defaultCityIndex = defaultIdx;
    }

    /** get the default city index*/
    public int getDefaultCityIndex(){
    	return defaultCityIndex;
    }

    /** set the selected set top box*/
    public void setSelectedSetTopBox(int selectedSetTopBoxIndex){
    	this.selectedSetTopBox = selectedSetTopBoxIndex;
    }

    /** get the selected set top box*/
    public int getSelectedSetTopBox(){
    	return selectedSetTopBox;
    }

	public boolean isFromReset() {
		return isFromReset;
	}

	public void setFromReset(boolean isFromReset) {
		this.isFromReset = isFromReset;
	}

	/**
	 * The same serialization condition as liveTvCategoryList holds for these two lists of
	 * FilterMenuItemData.
	 */
	private List<FilterMenuItemData> genreList;

	private List<FilterMenuItemData> networkList;

	public List<FilterMenuItemData> getGenreList(){
		return genreList;
	}

	public void setGenreList( List<FilterMenuItemData> genreList){
		this.genreList = genreList;
	}

	public List<FilterMenuItemData> getNetworkList(){
		return networkList;
	}

	public void setNetworkList( List<FilterMenuItemData> networkList){
		this.networkList = networkList;
	}
}
