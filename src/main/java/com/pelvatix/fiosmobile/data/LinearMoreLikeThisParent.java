package com.pelvatix.fiosmobile.data;

import java.util.List;

/**
 * Response of the linear "more like this" service. Status code "0" is success; otherwise the
 * description tells why.
 */
public class LinearMoreLikeThisParent extends ResponseData {

	private String statuscode;
	private String statusdescription;
	private List<LinearMoreLikeThisItem> titles;

	public String getStatuscode() {
		return statuscode;
	}

	public String getStatusdescription() {
		return statusdescription;
	}

	public List<LinearMoreLikeThisItem> getTitles() {
		return titles;
	}
}
