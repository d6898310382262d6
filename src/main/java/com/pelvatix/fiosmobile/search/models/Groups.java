/*
 * Bundles a search result into three lists, titles, channels and people, alongside six Integer
 * count fields. The counts are plain fields set on their own; nothing here derives them from the
 * list sizes, so they can disagree with the lists.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Groups extends ResponseData implements Serializable{
		
		/**
		 * Every count is an Integer, so an unset one is null and unboxing it to int throws a
		 * NullPointerException.
		 */
		private Integer totchannels;

		private Integer tottitles;

		private Integer totpeoples;

		private Integer titlecnt;

		private Integer channelcnt;

		private Integer pplcnt;

		/**
		 * Each list starts empty, so a getter returns a non-null list until a setter replaces it,
		 * possibly with null; getters hand out the stored list itself, so adding to it changes
		 * this object.
		 */
		private List<Title> titles = new ArrayList<Title>();

		private List<Channel> channels = new ArrayList<Channel>();

		private List<Person> people = new ArrayList<Person>();

		public Integer getTotchannels() {
			return totchannels;
		}

		public void setTotchannels(Integer totchannels) {
			this.totchannels = totchannels;
		}

		public Integer getTottitles() {
			return tottitles;
		}

		public void setTottitles(Integer tottitles) {
			this.tottitles = tottitles;
		}

		public Integer getTotpeoples() {
			return totpeoples;
		}

		public void setTotpeoples(Integer totpeoples) {
			this.totpeoples = totpeoples;
		}

		public Integer getTitlecnt() {
			return titlecnt;
		}

		public void setTitlecnt(Integer titlecnt) {
			this.titlecnt = titlecnt;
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

		public List<Title> getTitles() {
			return titles;
		}

		public void setTitles(List<Title> titles) {
			this.titles = titles;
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

	}
