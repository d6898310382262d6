/*
 * Serializable response object that pairs id fields, a name and paging counters with the CastNCrew
 * list in ContentItems, on top of ResponseData.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.List;

public class CastNCrewParent extends ResponseData implements Serializable {


	private static final long serialVersionUID = 1L; 
	
	
	/**
	 * Every field here, including PageCnt, PageNo and both asset counts, is a String that stays
	 * null until set. Callers parse the counters themselves.
	 */
	private String PID;
	private String PAID;
	private String ContID;
	private String RID;
	private String Name;
	private String PageCnt;
	private String PageNo;
	private String TotalNoOfAssets;
	private String NoOfAssetsInFile;
	private String WebMethod;
	/**
	 * The setter keeps the caller's list reference, not a copy, so later changes to that list show
	 * through getContentItems.
	 */
	private List<CastNCrew> ContentItems;
	public CastNCrewParent() {
		super();
	}

	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getPAID() {
		return PAID;
	}
	public void setPAID(String pAID) {
		PAID = pAID;
	}
	public String getContID() {
		return ContID;
	}
	public void setContID(String contID) {
		ContID = contID;
	}
	public String getRID() {
		return RID;
	}
	public void setRID(String rID) {
		RID = rID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPageCnt() {
		return PageCnt;
	}
	public void setPageCnt(String pageCnt) {
		PageCnt = pageCnt;
	}
	public String getPageNo() {
		return PageNo;
	}
	public void setPageNo(String pageNo) {
		PageNo = pageNo;
	}
	public String getTotalNoOfAssets() {
		return TotalNoOfAssets;
	}
	public void setTotalNoOfAssets(String totalNoOfAssets) {
		TotalNoOfAssets = totalNoOfAssets;
	}
	public String getNoOfAssetsInFile() {
		return NoOfAssetsInFile;
	}
	public void setNoOfAssetsInFile(String noOfAssetsInFile) {
		NoOfAssetsInFile = noOfAssetsInFile;
	}
	public String getWebMethod() {
		return WebMethod;
	}
	public void setWebMethod(String webMethod) {
		WebMethod = webMethod;
	}
	public List<CastNCrew> getContentItems() {
		return ContentItems;
	}
	public void setContentItems(List<CastNCrew> contentItems) {
		ContentItems = contentItems;
	}
	/**
	 * Static accessor that returns the serialVersionUID constant, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
