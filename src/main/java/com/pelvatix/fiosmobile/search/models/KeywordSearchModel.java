/*
 * Holds the result of a keyword search: channels, people, Lineartitle and Vodtitle lists and a
 * list of items, each with count and total fields, plus a status code and description. It repeats
 * the fields of KeywordGroup and adds totvodcnt, totlinearcnt and the list-item trio; unlike
 * KeywordGroup it extends ResponseData and is Serializable. Every field is a plain property, and
 * no count is computed from a list.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared and the warning is silenced, so the id is derived from the class
 * layout; changing any field breaks reading older serialized instances.
 */
@SuppressWarnings("serial")
public class KeywordSearchModel extends ResponseData implements Serializable{
	
	private Integer totchannels;

	private Integer totpeoples;

	private Integer tottitles;

	private Integer pplcnt;

	private Integer channelcnt;

	/**
	 * Lists are created empty on construction and handed out by reference, so callers see non-null
	 * lists unless a setter stores null, and edits made through a getter change this model.
	 */
	private List<Person> people = new ArrayList<Person>();

	/**
	 * totvodcnt and totlinearcnt sit beside tottitles with no code relating them, so any sum such
	 * as totvodcnt plus totlinearcnt equalling tottitles is not enforced here.
	 */
	private Integer totvodcnt;

	private Integer totlinearcnt;

	private Integer vodtitlecnt;

	private Integer lineartitlecnt;

	private List<Lineartitle> lineartitles = new ArrayList<Lineartitle>();

	private List<Vodtitle> vodtitles = new ArrayList<Vodtitle>();

	private List<Channel> channels = new ArrayList<Channel>();

	private Integer statuscode;

	private String statusdescription;
	
	/**
	 * listitems reuses Lineartitle as its element type, so each list item carries every
	 * Lineartitle field, including its own lineupinfo list; totlistitems and listitemcnt are
	 * counted separately from it.
	 */
	private List<Lineartitle> listitems = new ArrayList<Lineartitle>();
	
	private Integer totlistitems;
	
	private Integer listitemcnt;

	public Integer getVodtitlecnt() {
		return vodtitlecnt;
	}

	public void setVodtitlecnt(Integer vodtitlecnt) {
		this.vodtitlecnt = vodtitlecnt;
	}

	public Integer getLineartitlecnt() {
		return lineartitlecnt;
	}

	public void setLineartitlecnt(Integer lineartitlecnt) {
		this.lineartitlecnt = lineartitlecnt;
	}

	public Integer getTotchannels() {
		return totchannels;
	}

	public void setTotchannels(Integer totchannels) {
		this.totchannels = totchannels;
	}

	public Integer getTotlinearcnt() {
		return totlinearcnt;
	}

	public void setTotlinearcnt(Integer totlinearcnt) {
		this.totlinearcnt = totlinearcnt;
	}

	public Integer getTotvodcnt() {
		return totvodcnt;
	}

	public void setTotvodcnt(Integer totvodcnt) {
		this.totvodcnt = totvodcnt;
	}

	public Integer getTotpeoples() {
		return totpeoples;
	}

	public void setTotpeoples(Integer totpeoples) {
		this.totpeoples = totpeoples;
	}

	public Integer getTottitles() {
		return tottitles;
	}

	public void setTottitles(Integer tottitles) {
		this.tottitles = tottitles;
	}

	public Integer getChannelcnt() {
		return channelcnt;
	}

	public void setChannelcnt(Integer channelcnt) {
		this.channelcnt = channelcnt;
	}

	public Integer getPplcnt() {
		return pplcnt;
	}

	public void setPplcnt(Integer pplcnt) {
		this.pplcnt = pplcnt;
	}

	public List<Person> getPeople() {
		return people;
	}

	public void setPeople(List<Person> people) {
		this.people = people;
	}

	public List<Lineartitle> getLineartitles() {
		return lineartitles;
	}

	public void setLineartitles(List<Lineartitle> lineartitles) {
		this.lineartitles = lineartitles;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public Integer getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(Integer statuscode) {
		this.statuscode = statuscode;
	}

	public String getStatusdescription() {
		return statusdescription;
	}

	public void setStatusdescription(String statusdescription) {
		this.statusdescription = statusdescription;
	}

	public List<Vodtitle> getVodtitles() {
		return vodtitles;
	}

	public void setVodtitles(List<Vodtitle> vodtitles) {
		this.vodtitles = vodtitles;
	}

	public Integer getTotlistitems() {
		return totlistitems;
	}

	public void setTotlistitems(Integer totlistitems) {
		this.totlistitems = totlistitems;
	}

	public Integer getListitemcnt() {
		return listitemcnt;
	}

	public void setListitemcnt(Integer listitemcnt) {
		this.listitemcnt = listitemcnt;
	}

	public List<Lineartitle> getListitems() {
		return listitems;
	}

	public void setListitems(List<Lineartitle> listitems) {
		this.listitems = listitems;
	}
	
	

}
