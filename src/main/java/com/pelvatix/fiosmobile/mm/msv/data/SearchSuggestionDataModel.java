/*
 * Gson model of a search-suggestion response, holding a numeric status code, a status description
 * and the suggestion list.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.ArrayList;

public class SearchSuggestionDataModel extends ResponseData {
	private int statuscode;
	private String statusdescription;
	
	/**
	 * Filled from the JSON key suggest; stays null when the key is absent.
	 */
	@SerializedName("suggest")
	private ArrayList<Suggestion> suggestionsList;

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public String getStatusdescription() {
		return statusdescription;
	}

	public void setStatusdescription(String statusdescription) {
		this.statusdescription = statusdescription;
	}

	public ArrayList<Suggestion> getSuggestionsList() {
		return suggestionsList;
	}

	public void setSuggestionsList(ArrayList<Suggestion> suggestionsList) {
		this.suggestionsList = suggestionsList;
	}
	
}
