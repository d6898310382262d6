package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.mm.msv.data.Hashtag;

/**
 * One programme of the trending-on-Twitter feed ("twitterdetails"): the dashboard programme keys
 * of DashBoardOnLaterItem plus its TMS id and the embedded hashtag resource.
 */
public class DashBoardTwitterItem extends DashBoardOnLaterItem {

	private String tmsid;

	@SerializedName("_embedded")
	private Embedded embedded;

	public String getTmsid() {
		return tmsid;
	}

	/**
	 * The same "tmsid" value; the dashboard screens spell the accessor this way.
	 */
	public String getTmsId() {
		return tmsid;
	}

	public Embedded getEmbedded() {
		return embedded;
	}

	/**
	 * The "_embedded" object: the hashtag that the feed links to this programme.
	 */
	public static class Embedded {

		private Hashtag hashtag;

		public Hashtag getHashtag() {
			return hashtag;
		}
	}
}
