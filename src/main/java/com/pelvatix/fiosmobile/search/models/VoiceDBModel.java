package com.pelvatix.fiosmobile.search.models;

/**
 * A row of the voice recent search table: the text shown and the voice search JSON it replays.
 */
public class VoiceDBModel {

	private String displayText;

	private String jsonString;

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
