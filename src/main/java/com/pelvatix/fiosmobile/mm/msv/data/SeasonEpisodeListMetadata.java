/*
 * Gson model for one page of a season's episode list, and it can be serialized. It holds the
 * season id, the web method, the episodes and paging data. Page number, page count and asset
 * counts are all kept as strings, so callers must convert them before doing arithmetic.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.List;

public class SeasonEpisodeListMetadata extends ResponseData implements Serializable
{
	 
	/**
	 * Each SerializedName gives the JSON key that Gson maps onto the field below it, so renaming a
	 * field does not change the wire format.
	 */
	@SerializedName("SeasonID")
	private String seasonId;
	@SerializedName("WebMethod")
	private String webMethod;
	/**
	 * Episodes of this page come from the Content key, not from a key named after the field.
	 */
	@SerializedName("Content")
	private List<TVEpisode> seasonInfo;
	@SerializedName("PageCnt")
	private String pageCount;
	@SerializedName("PageNo")
	private String pageNo;
	@SerializedName("TotalNoOfAssets")
	private String totalNoOfAssets;
	@SerializedName("NoOfAssetsInFile")
	private String noOfAssetsInFile;
	/**
	 * The status code is kept as a string, unlike the numeric status codes in some other response
	 * models.
	 */
	@SerializedName("StatusCode")
	private String statusCode;
	@SerializedName("StatusReason")
	private String statusReason;

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	
	public String getTotalNoOfAssets() {
		return totalNoOfAssets;
	}

	public void setTotalNoOfAssets(String totalNoOfAssets) {
		this.totalNoOfAssets = totalNoOfAssets;
	}
	
	public String getNoOfAssetsInFile() {
		return noOfAssetsInFile;
	}

	public void setNoOfAssetsInFile(String noOfAssetsInFile) {
		this.noOfAssetsInFile = noOfAssetsInFile;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}

	public String getWebMethod() {
		return webMethod;
	}

	public void setWebMethod(String webMethod) {
		this.webMethod = webMethod;
	}
	

	public List<TVEpisode> getSeasonInfo() {
		return seasonInfo;
	}

	public void setSeasonInfo(List<TVEpisode> seasonInfo) {
		this.seasonInfo = seasonInfo;
	}
	
	

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

	
	
	
}
