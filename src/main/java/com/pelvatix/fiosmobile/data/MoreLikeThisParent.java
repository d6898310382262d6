package com.pelvatix.fiosmobile.data;

import java.util.List;

/**
 * Response of the on-demand "more like this" service. Status code "0" is success; otherwise the
 * description tells why.
 */
public class MoreLikeThisParent extends ResponseData {

	private String statuscode;
	private String statusdescription;
	private List<MoreLikeThisItem> vodTitles;

	public String getStatuscode() {
		return statuscode;
	}

	public String getStatusdescription() {
		return statusdescription;
	}

	public List<MoreLikeThisItem> getVodTitles() {
		return vodTitles;
	}
}
