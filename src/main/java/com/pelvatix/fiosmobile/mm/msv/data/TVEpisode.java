/*
 * Gson maps each @SerializedName key onto one private field, and the getters return those fields
 * unchanged. With no setters, an instance is filled only by deserialization.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one episode in SeasonEpisodeListMetadata's "Content" list. Every value stays the
 * string received; the episode id is "0" for an episode without number.
 */
public class TVEpisode implements Serializable {

	/**
	 * Fixed at 1 so that serialized episodes stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("Id")
	private String id;

	@SerializedName("Name")
	private String name;

	/**
	 * The JSON key is "Desc"; the field and its getter keep the spelling desription.
	 */
	@SerializedName("Desc")
	private String desription;

	@SerializedName("EpisodeID")
	private String episodeID;

	/**
	 * Kept as text, as is StarRating, so any numeric use needs parsing by the caller.
	 */
	@SerializedName("RunTime")
	private String runTime;

	@SerializedName("StarRating")
	private String starRating;

	@SerializedName("PID")
	private String pid;

	@SerializedName("PAID")
	private String paid;

	@SerializedName("SeriesID")
	private String seriesId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesription() {
		return desription;
	}

	public String getEpisodeID() {
		return episodeID;
	}

	public String getRunTime() {
		return runTime;
	}

	public String getStarRating() {
		return starRating;
	}

	public String getPid() {
		return pid;
	}

	public String getPaid() {
		return paid;
	}

	public String getSeriesId() {
		return seriesId;
	}
}
