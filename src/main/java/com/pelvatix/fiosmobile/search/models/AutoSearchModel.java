package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the auto-suggestion search: a status and the list of suggestions for the typed text.
 */
@SuppressWarnings("serial")
public class AutoSearchModel extends ResponseData implements Serializable {

	private Integer statuscode;

	private List<Suggest> suggest = new ArrayList<Suggest>();

	public Integer getStatuscode() {
		return statuscode;
	}

	public List<Suggest> getSuggest() {
		return suggest;
	}
}
