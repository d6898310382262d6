/*
 * Gson response model holding the token type and access token read from the JSON keys "token_type"
 * and "access_token"; both stay null when their keys are missing.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

public class TwitterAuthDetails extends ResponseData{
	
	@SerializedName("token_type") 
	private String mTokenType;
	
	@SerializedName("access_token") 
	private String mAccessToken;

	public String getmTokenType() {
		return mTokenType;
	}

	public void setmTokenType(String mTokenType) {
		this.mTokenType = mTokenType;
	}

	public String getmAccessToken() {
		return mAccessToken;
	}

	public void setmAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}

}
