/*
 * Holds keyword search results split into channels, people and two title lists, one of Vodtitle
 * and one of Lineartitle, each with its counts, plus a status code and description. Unlike Groups
 * it has no single titles list, and it neither extends ResponseData nor implements Serializable.
 * All members are plain properties with no logic.
 */
package com.pelvatix.fiosmobile.search.models;

import java.util.ArrayList;
import java.util.List;

public class KeywordGroup {
	
	private Integer totchannels;

	private Integer totpeoples;

	private Integer tottitles;

	private Integer pplcnt;

	private Integer channelcnt;

	/**
	 * Lists start empty and are returned and replaced by reference, so a caller that adds to
	 * getChannels() or getVodtitles() changes this object, and a setter given null makes the
	 * matching getter return null.
	 */
	private List<Channel> channels = new ArrayList<Channel>();

	private List<Person> people = new ArrayList<Person>();
	
	/**
	 * vodtitlecnt and lineartitlecnt are set independently of the sizes of vodtitles and
	 * lineartitles; nothing here keeps them equal.
	 */
	private Integer vodtitlecnt;

	private List<Vodtitle> vodtitles = new ArrayList<Vodtitle>();

	private Integer lineartitlecnt;

	private List<Lineartitle> lineartitles = new ArrayList<Lineartitle>();

	/**
	 * Status travels as an Integer code and a separate description string, and both stay null
	 * until set.
	 */
	private Integer statuscode;

	private String statusdescription;
	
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

	public Integer getPplcnt() {
		return pplcnt;
	}

	public void setPplcnt(Integer pplcnt) {
		this.pplcnt = pplcnt;
	}

	public Integer getChannelcnt() {
		return channelcnt;
	}

	public void setChannelcnt(Integer channelcnt) {
		this.channelcnt = channelcnt;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<Person> getPeople() {
		return people;
	}

	public void setPeople(List<Person> people) {
		this.people = people;
	}

	public List<Vodtitle> getVodtitles() {
		return vodtitles;
	}

	public void setVodtitles(List<Vodtitle> vodtitles) {
		this.vodtitles = vodtitles;
	}

	public List<Lineartitle> getLineartitles() {
		return lineartitles;
	}

	public void setLineartitles(List<Lineartitle> lineartitles) {
		this.lineartitles = lineartitles;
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
	
	
}
