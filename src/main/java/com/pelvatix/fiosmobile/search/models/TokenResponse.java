/*
 * Public fields only; unset numbers read as zero, strings as null.
 */
package com.pelvatix.fiosmobile.search.models;

public class TokenResponse {
	public int statuscode;
	public String statusdescription;
	public String accesstoken;
	public String transid;
	public long expires;
	public String url;
}
