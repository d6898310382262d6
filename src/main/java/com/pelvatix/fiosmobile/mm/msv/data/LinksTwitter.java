/*
 * Gson model that binds the JSON key "self" to the replaceBy field, so the Java name differs from
 * the payload key.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

public class LinksTwitter extends ResponseData {
	
	@SerializedName("self")
	private ReplaceBy replaceBy;

	public ReplaceBy getReplaceBy() {
		return replaceBy;
	}

	public void setReplaceBy(ReplaceBy replaceBy) {
		this.replaceBy = replaceBy;
	}

}
