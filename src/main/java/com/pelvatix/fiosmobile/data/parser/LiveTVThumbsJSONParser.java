/*
 * Parses a JSON thumbnail response into a map from each fiosServiceId to its list of thumbnail
 * URIs. populateThumbs reads StatusCode and walks ThumbnailInfoByServiceId only when it is 0. It
 * splits each ThumbnailLists string on '|' through extractThumbsURI. Any error is logged, and the
 * entries gathered so far are returned.
 */
package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LiveTVThumbsJSONParser class parse the livetv thumbs details from response
 * message.
 * 
 */
public class LiveTVThumbsJSONParser {
	private static final String TAG = LiveTVThumbsJSONParser.class
			.getSimpleName();

	private String m_parseString = null;
	private static final String FIOS_SID = "fiosServiceId";
	private static final String THUMB_INFO_SID = "ThumbnailInfoByServiceId";
	private static final String THUMB_LIST = "ThumbnailLists";
	/**
	 * Filled by populateThumbs. A later entry with the same service id replaces the earlier one.
	 */
	private HashMap<String, List<String>> map;
	private static final String STATUSCODE = "StatusCode";

	/*
	 * Constructor initializes the parse string
	 */
	public LiveTVThumbsJSONParser(String parseString) {
		this.m_parseString = parseString;
		this.map = new HashMap<String, List<String>>();
	}

	public HashMap<String, List<String>> populateThumbs() {
		try {

			JSONObject thumbs = new JSONObject(m_parseString);
			int status = thumbs.getInt(STATUSCODE);
			if (status == 0) {

				JSONArray listArray = thumbs.getJSONArray(THUMB_INFO_SID);
				if (listArray != null && listArray.length() > 0) {
					for (int i = 0; i < listArray.length(); i++) {

						JSONObject channelThumb = listArray.getJSONObject(i);
						if (channelThumb != null) {
							map.put(channelThumb.getString(FIOS_SID),
									extractThumbsURI(channelThumb
											.getString(THUMB_LIST)));

						}
					}
				}

			}
		} catch (JSONException e) {
			MsvLog.d(TAG, "Error parsing thumbs list: " + e);
		} catch (Exception e) {
			MsvLog.d(TAG, "Error parsing thumbs list: " + e);
		}

		return map;
	}

	private List<String> extractThumbsURI(String uriString) {
		List<String> thumbsUri = new ArrayList<String>();
		try {

			// The test indexOf > 0 stops at a leading '|'. So "a|b|c" yields [a, b, c], "a||b"
			// yields [a, |b], and "|a" stays one entry. A trailing '|' adds nothing.
			while (uriString.indexOf("|") > 0) {
				thumbsUri
						.add(uriString.substring(0, uriString.indexOf("|")));
				uriString = uriString.substring(uriString.indexOf("|") + 1);
			}

			if (uriString.length() > 0 && !uriString.equals("")) {
				thumbsUri.add(uriString);
			}
		} catch (Exception e) {
			MsvLog.d(TAG, "Error Extracting thumbs list: " + e);

		}

		return thumbsUri;
	}
}
