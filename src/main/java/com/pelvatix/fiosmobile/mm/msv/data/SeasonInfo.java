package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one season of a series in AllSeasonInfoParent's "Content" list. The season id is
 * the season's number as text ("0" for a season without number).
 */
public class SeasonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("SeasonID")
	private String seasonId;

	@SerializedName("SeriesID")
	private String seriesId;

	public String getSeasonId() {
		return seasonId;
	}

	public String getSeriesId() {
		return seriesId;
	}
}
