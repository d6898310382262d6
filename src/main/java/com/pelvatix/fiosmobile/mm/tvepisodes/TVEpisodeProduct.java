/*
 * Carries the data for one TV episode on top of the fields inherited from Product, through plain
 * getters and setters with no logic between them. Gson fills the annotated fields from the JSON
 * keys named in their annotations, and the others by their field names.
 */
package com.pelvatix.fiosmobile.mm.tvepisodes;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.mm.msv.data.Product;

import java.util.ArrayList;
import java.util.List;

public class TVEpisodeProduct extends Product {

	@SerializedName("SeriesID")
	private String series_id;
	
	@SerializedName("SerName")
	private String seriesName;
	
	@SerializedName("EpisodeID")
	private String episodeId;
	
	/**
	 * With no annotation, Gson matches this field and the other unannotated fields by their Java
	 * names.
	 */
	private String originalAirDate;
	private String season;
	
	@SerializedName("SeasonID")
	private String seasonId;
	private String episodeNumber;
	private String seasonSynopsis;
	private int seasonCount;
	private int currentlySelectedSeasonNo;
	/**
	 * Starts as an empty list, so getSeasonIds returns non-null until setSeasonIds replaces it;
	 * the setter keeps the caller's list, so later changes to that list show through here.
	 */
	private List<String> seasonIds = new ArrayList<String>();
	private String episodeName;
	/**
	 * Defaults used until a setter or JSON value replaces them: product type Movies and TV rating
	 * UN-RATED.
	 */
	private String productType = "Movies";
	private String ratingTV = "UN-RATED";
	public TVEpisodeProduct(){
		super();
	}
	
	/**
	 * Starts from an existing Product through the superclass constructor, leaving every episode
	 * field at its default.
	 */
	public TVEpisodeProduct(Product product){
		super(product);
	}
	
	public String getSeriesId() {
		return series_id;
	}
	public void setSeriesId(String equipId) {
		this.series_id = equipId;
	}
	
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String producerName) {
		this.seriesName = producerName;
	}
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public String getOriginalAirDate() {
		return originalAirDate;
	}
	public void setOriginalAirDate(String originalAirDate) {
		this.originalAirDate = originalAirDate;
	}
	public String getSeason() {
		return season;
	}
	public void setSeason(String season) {
		this.season = season;
	}
	public String getSeasonId() {
		return seasonId;
	}
	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}
	public String getEpisodeNumber() {
		return episodeNumber;
	}
	public void setEpisodeNumber(String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}
	public String getSeasonSynopsis() {
		return seasonSynopsis;
	}
	public void setSeasonSynopsis(String seasonSynopsis) {
		this.seasonSynopsis = seasonSynopsis;
	}

	public int getSeasonCount() {
		return seasonCount;
	}

	public void setSeasonCount(int seasonCount) {
		this.seasonCount = seasonCount;
	}

	public int getCurrentlySelectedSeasonNo() {
		return currentlySelectedSeasonNo;
	}

	public void setCurrentlySelectedSeasonNo(int currentlySelectedSeasonNo) {
		this.currentlySelectedSeasonNo = currentlySelectedSeasonNo;
	}

	public List<String> getSeasonIds() {
		return seasonIds;
	}

	public void setSeasonIds(List<String> seasonIds) {
		this.seasonIds = seasonIds;
	}

	public void setEpisodeName(String episodename) {
		episodeName = episodename;
	}
	
	public String getEpisodeName() {
		return episodeName;
	}
	
	public void setProductType(String ProductType) {
		productType = ProductType;
	}

	public String getProductType() {
		return productType;
	}
	
	public void setRatingTV(String RatingTV) {
		ratingTV = RatingTV;
	}

	public String getRatingTV() {
		return ratingTV;
	}
	
	
}
