/*
 * Response model, a subclass of ResponseData, that Gson fills from JSON by mapping the _links
 * object to LinksTwitter and the items array to a list of HashtagListItem; either stays null when
 * its key is absent.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.List;

public class Hashtag extends ResponseData{

	@SerializedName("_links")
	private LinksTwitter links;

	@SerializedName("items")
	private List<HashtagListItem> twitterTmsIdItems;

	public LinksTwitter getLinks() {
		return links;
	}

	public void setLinks(LinksTwitter links) {
		this.links = links;
	}

	public List<HashtagListItem> getTwitterTmsIdItems() {
		return twitterTmsIdItems;
	}

	public void setTwitterTmsIdItems(List<HashtagListItem> twitterTmsIdItems) {
		this.twitterTmsIdItems = twitterTmsIdItems;
	}
}
