/*
 * Holds five text flags for an item (bitmap id, in-home, out-of-home, adult and HD) with plain
 * accessors, and none of the 3D, SVOD or free flags that DashBoardMobFlagItem adds.
 */
package com.pelvatix.fiosmobile.data;

public class DashBoardOnLaterMobFlagItem extends ResponseData {
		/**
		 * The field is spelled bitmapId here but bitmapid in DashBoardMobFlagItem, so field-name
		 * mapping treats them as different keys.
		 */
		private String bitmapId;
		private String inhome;
		private String isadult;
		private String ishd;
		private String outofhome;
		public String getBitmapId() {
			return bitmapId;
		}
		public void setBitmapId(String bitmapId) {
			this.bitmapId = bitmapId;
		}
		public String getInhome() {
			return inhome;
		}
		public void setInhome(String inhome) {
			this.inhome = inhome;
		}
		public String getIsadult() {
			return isadult;
		}
		public void setIsadult(String isadult) {
			this.isadult = isadult;
		}
		public String getIshd() {
			return ishd;
		}
		public void setIshd(String ishd) {
			this.ishd = ishd;
		}
		public String getOutofhome() {
			return outofhome;
		}
		public void setOutofhome(String outofhome) {
			this.outofhome = outofhome;
		}
		
}
