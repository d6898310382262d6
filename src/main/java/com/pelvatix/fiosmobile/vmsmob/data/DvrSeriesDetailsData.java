/*
 * Carries a DVR series details response as a ResponseData subtype: a status code, a reason string
 * and one series-details options object.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * POJO class for DVR Series Details data response
 * 
 */
public class DvrSeriesDetailsData extends ResponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int StatusCode;
	private String Reason;
	/**
	 * This fully qualified type is the DvrSeriesDetailsOptionsData in
	 * com.pelvatix.fiosmobile.data, not the same-named class in this package.
	 */
	private com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData SeriesDetails;
	
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData getSeriesDetails() {
		return SeriesDetails;
	}
	public void setSeriesDetails(com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData seriesDetails) {
		SeriesDetails = seriesDetails;
	}
	
	
}
