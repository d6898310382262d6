package com.pelvatix.fiosmobile.search.models;

import java.io.Serializable;

/**
 * One search suggestion: a row of the auto-suggestion reply, of the recent searches table, or a
 * query typed by the user. It travels between screens as the "clicked suggestion" extra.
 */
@SuppressWarnings("serial")
public class Suggest implements Serializable {

	private String id;

	private String disptype;

	private String text;

	private String type;

	private String flow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisptype() {
		return disptype;
	}

	public void setDisptype(String disptype) {
		this.disptype = disptype;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}
}
