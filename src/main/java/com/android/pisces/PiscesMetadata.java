package com.android.pisces;

import java.util.Map;

/**
 * What the app tells the SDK about the stream being watched. The beacons send the ids lowercased;
 * providerID and defaultReportingCdnName start empty because the beacon lowercases them even when
 * the app leaves them unset.
 */
public class PiscesMetadata {
	public String assetName;
	public Map<String, String> tags;
	public String streamUrl;
	public String playerName;
	public String viewerId;
	public String userName;
	public String providerID = "";
	public String defaultReportingCdnName = "";
	public String piscesSeedURL;
	public String piscesBeaconURL;
	public boolean isLive;
	public boolean isDVR;
	public boolean isVMS;
	public int bitrate;
	public int highBitrate;

	/**
	 * The tags map is kept by reference; a session replaces its null values with "null".
	 */
	public PiscesMetadata(String assetName, Map<String, String> tags) {
		this.assetName = assetName;
		this.tags = tags;
	}
}
