/*
 * Holds one voice search response as plain state: nine Integer counts, four result lists (people,
 * linear titles, VOD titles, channels), a status code and description, and a uipage string. Each
 * value is read and written through its own getter and setter, with no checks and no derived
 * values. The class extends ResponseData and is Serializable, so an instance can be passed whole.
 * Serializing it also needs the element types of its four lists to be serializable.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceSearchModel extends ResponseData implements Serializable {

	/**
	 * The count fields are boxed Integer and start null, so a getter returns null for any count
	 * never set, and unboxing that into an int throws NullPointerException.
	 */
	private Integer vodtitlecnt;
	private Integer lineartitlecnt;
	private Integer totchannels;
	private Integer totlinearcnt;
	private Integer totvodcnt;
	private Integer totpeoples;
	private Integer tottitles;
	private Integer channelcnt;
	private Integer pplcnt;
	/**
	 * The lists start empty rather than null, so getters return an empty list before any setter
	 * call, but a setter given null stores null.
	 */
	private List<Person> people = new ArrayList<Person>();
	private List<Lineartitle> lineartitles = new ArrayList<Lineartitle>();
	private List<Vodtitle> vodtitles = new ArrayList<Vodtitle>();
	private List<Channel> channels = new ArrayList<Channel>();
	private Integer statuscode;
	private String statusdescription;
	private String uipage;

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

	/**
	 * Returns the live internal list, not a copy, so adding to or clearing the result changes this
	 * model.
	 */
	public List<Person> getPeople() {
		return people;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes the caller makes to that list
	 * show through this model.
	 */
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

	public String getuipage() {
		return uipage;
	}

	public void setuipage(String uipage) {
		this.uipage = uipage;
	}

}
