/*
 * Holds one channel entry of a search result as a mutable bean: each field has a plain getter and
 * setter with no conversion or checks, so whatever is set is what is read back, null included. It
 * nests a Flags and a Mobflags object, and Groups, KeywordGroup and KeywordSearchModel hold lists
 * of it.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared and the warning is silenced, so Java derives the id from the
 * class shape; adding, removing or retyping a field makes earlier serialized Channel objects
 * unreadable.
 */
@SuppressWarnings("serial")
public class Channel extends ResponseData implements Serializable{

		/**
		 * Stored by reference: setFlags keeps the given object, so later changes to that Flags
		 * show through getFlags.
		 */
		private Flags flags;

		private Mobflags mobflags;

		private String tmsheadendid;

		private String channellogoid;

		private String enhancedcallsign;

		private String callsign;

		private String channumber;
		
		private String prgtitle;

		private String desc;

		/**
		 * Start and end times are Double here, while Lineartitle and LinearLineupInfo keep them as
		 * Integer, so moving a time between these classes needs an explicit conversion.
		 */
		private Double endtime;

		private Integer episodenumber;

		private String fsid;

		/**
		 * isadult is a String here and also exists on the nested Flags and Mobflags; nothing keeps
		 * the three in step.
		 */
		private String isadult;

		private Integer seasonnumber;

		private Double starttime;

		private String timezone;

		public String getChannumber() {
			return channumber;
		}

		public void setChannumber(String channumber) {
			this.channumber = channumber;
		}
		
		public String getPrgtitle() {
			return prgtitle;
		}

		public void setPrgtitle(String prgtitle) {
			this.prgtitle = prgtitle;
		}

		public String getFsid() {
			return fsid;
		}

		public void setFsid(String fsid) {
			this.fsid = fsid;
		}

		public Flags getFlags() {
			return flags;
		}

		public void setFlags(Flags flags) {
			this.flags = flags;
		}

		public Mobflags getMobflags() {
			return mobflags;
		}

		public void setMobflags(Mobflags mobflags) {
			this.mobflags = mobflags;
		}

		public Integer getSeasonnumber() {
			return seasonnumber;
		}

		public void setSeasonnumber(Integer seasonnumber) {
			this.seasonnumber = seasonnumber;
		}

		public Integer getEpisodenumber() {
			return episodenumber;
		}

		public void setEpisodenumber(Integer episodenumber) {
			this.episodenumber = episodenumber;
		}

		public Double getStarttime() {
			return starttime;
		}

		public void setStarttime(Double starttime) {
			this.starttime = starttime;
		}

		public Double getEndtime() {
			return endtime;
		}

		public void setEndtime(Double endtime) {
			this.endtime = endtime;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getIsadult() {
			return isadult;
		}

		public void setIsadult(String isadult) {
			this.isadult = isadult;
		}

		public String getTmsheadendid() {
			return tmsheadendid;
		}

		public void setTmsheadendid(String tmsheadendid) {
			this.tmsheadendid = tmsheadendid;
		}

		public String getChannellogoid() {
			return channellogoid;
		}

		public void setChannellogoid(String channellogoid) {
			this.channellogoid = channellogoid;
		}

		public String getEnhancedcallsign() {
			return enhancedcallsign;
		}

		public void setEnhancedcallsign(String enhancedcallsign) {
			this.enhancedcallsign = enhancedcallsign;
		}

		public String getCallsign() {
			return callsign;
		}

		public void setCallsign(String callsign) {
			this.callsign = callsign;
		}

		public String getTimezone() {
			return timezone;
		}

		public void setTimezone(String timezone) {
			this.timezone = timezone;
		}

	}
