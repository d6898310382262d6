/*
 * Gson model of a hashtag response holding a total count, a status, a status description and a
 * list of DashBoardTwitterItem entries.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.DashBoardTwitterItem;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.List;

public class TwitterHashtagDetails extends ResponseData{

/**
 * The total count is kept as the string from the JSON, not as a number.
 */
@SerializedName("totaltwittercount")
private String totalTwitterCount;
@SerializedName("StatusDescription")
private String statusDescription;
@SerializedName("Status")
private String status;
/**
 * Filled from the twitterdetails key; null when the response omits it.
 */
@SerializedName("twitterdetails")
private List<DashBoardTwitterItem> twitterHashtagItems;

public String getTotaltwittercount() {
	return totalTwitterCount;
}

public void setTotaltwittercount(String totaltwittercount) {
	this.totalTwitterCount = totaltwittercount;
}

public String getStatusDescription() {
	return statusDescription;
}

public void setStatusDescription(String statusDescription) {
	this.statusDescription = statusDescription;
}

public String getStatus() {
	return status;
}

public void setStatus(String status) {
	this.status = status;
}

public List<DashBoardTwitterItem> getTwitterHashtagItems() {
	return twitterHashtagItems;
}

public void setTwitterHashtagItems(List<DashBoardTwitterItem> twitterHashtagItems) {
	this.twitterHashtagItems = twitterHashtagItems;
}

}
