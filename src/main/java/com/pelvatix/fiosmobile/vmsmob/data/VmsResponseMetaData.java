package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

/**
 * Reply of the VMS series settings requests: the status and the series recording settings.
 */
public class VmsResponseMetaData extends ResponseData {

	private int StatusCode;
	private GetSeriesDefSettingsData Settings;

	public int getStatusCode() {
		return StatusCode;
	}

	public GetSeriesDefSettingsData getSettings() {
		return Settings;
	}
}
