/*
 * Holds the status code, status reason and Content of a program-info response. EPGProgDetailUtil
 * reads only Content from it.
 */
package com.pelvatix.fiosmobile.epgprogdetail;

public class ProgramInfo {

	private String StatusCode;
	private String StatusReason;
	private Content Content;

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String StatusCode) {
		this.StatusCode = StatusCode;
	}

	public String getStatusReason() {
		return StatusReason;
	}

	public void setStatusReason(String StatusReason) {
		this.StatusReason = StatusReason;
	}

	public Content getContent() {
		return Content;
	}

	public void setContent(Content Content) {
		this.Content = Content;
	}

	/**
	 * Prints Content through its own toString, or "null" when absent.
	 */
	@Override
	public String toString() {
		return "ProgramInfo [StatusCode = " + StatusCode + ", StatusReason = "
				+ StatusReason + ", Content = " + Content + "]";
	}
}
