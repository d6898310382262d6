/*
 * Holds a list of CC option entries, each a plain title, value and value-title string triple, all
 * set and read through getters and setters with no checks.
 */
package com.pelvatix.fiosmobile.data;

import java.util.List;

/**
  *This class provides data structure to store Advanced CC Options.
  */

public class AdvancedCCOptions {
	/**
	 * Null until setCcOptions is called; the list is stored and returned by reference, so changes
	 * through either side are shared.
	 */
	private List<CCOption> ccOptions;

	public List<CCOption> getCcOptions() {
		return ccOptions;
	}

	public void setCcOptions(List<CCOption> ccOptions) {
		this.ccOptions = ccOptions;
	}

	/**
	 * Non-static inner class, so each CCOption needs an enclosing AdvancedCCOptions instance to be
	 * created, as in outer.new CCOption().
	 */
	public class CCOption {
		private String ccTitle;
		private String ccValue;
		private String ccValueTitle;

		public String getCcTitle() {
			return ccTitle;
		}

		public void setCcTitle(String ccTitle) {
			this.ccTitle = ccTitle;
		}

		public String getCcValue() {
			return ccValue;
		}

		public void setCcValue(String ccValue) {
			this.ccValue = ccValue;
		}

		public String getCcValueTitle() {
			return ccValueTitle;
		}

		public void setCcValueTitle(String ccValueTitle) {
			this.ccValueTitle = ccValueTitle;
		}
	}
}
