/*
 * Holds one page of a season listing as Gson fills it from a JSON response. It carries the paging
 * counters, the web method name and the SeasonInfo list found under the Content key, next to the
 * shared ResponseData fields.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.List;

public class AllSeasonInfoParent extends ResponseData implements Serializable {
	
	public AllSeasonInfoParent() {
		super();
	}

	@SerializedName("PageNo")
	private String pageNo;
	@SerializedName("PageCnt")
	private String pageCount;
	@SerializedName("TotalNoOfAssets")
	private String totalNoOfAssets;
	@SerializedName("NoOfAssetsInFile")
	private String noOfAssetsInFile; 
	@SerializedName("WebMethod")
	private String webMethod;
	/**
	 * The JSON Content array becomes this list, and the getter and setter pass the same list
	 * reference along without copying it.
	 */
	@SerializedName("Content")
	private List<SeasonInfo> seasonInfo;
	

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
	public String getWebMethod() {
		return webMethod;
	}
	public void setWebMethod(String webMethod) {
		this.webMethod = webMethod;
	}
	
	public List<SeasonInfo> getSeasonInfo() {
		return seasonInfo;
	}
	public void setSeasonInfo(List<SeasonInfo> seasonInfo) {
		this.seasonInfo = seasonInfo;
	}	
	
	
}
