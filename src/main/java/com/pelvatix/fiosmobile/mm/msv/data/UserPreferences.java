/*
 * Holds the saved filter choices for the library, bookmark, watch-now, TV listings and recorded
 * and scheduled DVR screens in one mutable bundle, along with login-screen, movie and TV-show
 * state objects. Each object is stored by reference through a plain getter and setter pair, with
 * no validation, defaulting or synchronization. Whoever fills the bundle decides what is present,
 * and callers share the instances it hands out.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class UserPreferences {

	/**
	 * No field is initialised, so every getter returns null until its setter has been called; code
	 * reading a screen's filter must check for null rather than expect an empty filter.
	 */
	private MyLibraryUserPreferenceFilter libraryUserPreferenceFilter;
	private MyBookmarkUserPreferenceFilter bookmarkUserPreferenceFilter;
	private WatchNowUserPrefFilter watchNowUserPrefFilter;
	private TVListingsUserPrefFilter tvListingsUserPrefFilter;
	private DVRRecordedUserPrefFilter dvrRecordedUserPrefFilter;
	private DVRScheduledUserPrefFilter dvrScheduledUserPrefFilter;
	/**
	 * The last three fields hold state objects rather than filters. They follow the same rule:
	 * null until set, and never checked against the filters above.
	 */
	private LoginScreenState loginScreenState;
	private MoviePreferenceState moviePreferenceState;
	private TvShowsPreferenceState tvShowsPreferenceState;

	/**
	 * @return the libraryUserPreferenceFilter
	 */
	public MyLibraryUserPreferenceFilter getLibraryUserPreferenceFilter() {
		// Returns the stored reference itself, so changes a caller makes to the returned filter
		// are seen by every later reader of this bundle.
		return libraryUserPreferenceFilter;
	}

	/**
	 * @param libraryUserPreferenceFilter
	 *            the libraryUserPreferenceFilter to set
	 */
	public void setLibraryUserPreferenceFilter(
			MyLibraryUserPreferenceFilter libraryUserPreferenceFilter) {
		// Overwrites any earlier filter without merging; passing null clears it, and the getter
		// returns null again.
		this.libraryUserPreferenceFilter = libraryUserPreferenceFilter;
	}

	/**
	 * @return the bookmarkUserPreferenceFilter
	 */
	public MyBookmarkUserPreferenceFilter getBookmarkUserPreferenceFilter() {
		return bookmarkUserPreferenceFilter;
	}

	/**
	 * @param bookmarkUserPreferenceFilter
	 *            the bookmarkUserPreferenceFilter to set
	 */
	public void setBookmarkUserPreferenceFilter(
			MyBookmarkUserPreferenceFilter bookmarkUserPreferenceFilter) {
		this.bookmarkUserPreferenceFilter = bookmarkUserPreferenceFilter;
	}

	/**
	 * @return the watchNowUserPrefFilter
	 */
	public WatchNowUserPrefFilter getWatchNowUserPrefFilter() {
		return watchNowUserPrefFilter;
	}

	/**
	 * @param watchNowUserPrefFilter
	 *            the watchNowUserPrefFilter to set
	 */
	public void setWatchNowUserPrefFilter(
			WatchNowUserPrefFilter watchNowUserPrefFilter) {
		this.watchNowUserPrefFilter = watchNowUserPrefFilter;
	}

	/**
	 * @return the tvListingsUserPrefFilter
	 */
	public TVListingsUserPrefFilter getTvListingsUserPrefFilter() {
		return tvListingsUserPrefFilter;
	}

	/**
	 * @param tvListingsUserPrefFilter
	 *            the tvListingsUserPrefFilter to set
	 */
	public void setTvListingsUserPrefFilter(
			TVListingsUserPrefFilter tvListingsUserPrefFilter) {
		this.tvListingsUserPrefFilter = tvListingsUserPrefFilter;
	}

	/**
	 * @return the dvrRecordedUserPrefFilter
	 */
	public DVRRecordedUserPrefFilter getDvrRecordedUserPrefFilter() {
		return dvrRecordedUserPrefFilter;
	}

	/**
	 * @param dvrRecordedUserPrefFilter
	 *            the dvrRecordedUserPrefFilter to set
	 */
	public void setDvrRecordedUserPrefFilter(
			DVRRecordedUserPrefFilter dvrRecordedUserPrefFilter) {
		this.dvrRecordedUserPrefFilter = dvrRecordedUserPrefFilter;
	}

	/**
	 * @return the dvrScheduledUserPrefFilter
	 */
	public DVRScheduledUserPrefFilter getDvrScheduledUserPrefFilter() {
		return dvrScheduledUserPrefFilter;
	}

	/**
	 * @param dvrScheduledUserPrefFilter
	 *            the dvrScheduledUserPrefFilter to set
	 */
	public void setDvrScheduledUserPrefFilter(
			DVRScheduledUserPrefFilter dvrScheduledUserPrefFilter) {
		this.dvrScheduledUserPrefFilter = dvrScheduledUserPrefFilter;
	}

	public LoginScreenState getLoginScreenState() {
		return loginScreenState;
	}

	/**
	 * Same replace-by-reference rule as the filter setters: a null argument removes the stored
	 * login screen state.
	 */
	public void setLoginScreenState(LoginScreenState loginScreenState) {
		this.loginScreenState = loginScreenState;
	}

	public MoviePreferenceState getMoviePreferenceState() {
		return moviePreferenceState;
	}

	public void setMoviePreferenceState(
			MoviePreferenceState moviePreferenceState) {
		this.moviePreferenceState = moviePreferenceState;
	}

	public TvShowsPreferenceState getTvShowsPreferenceState() {
		return tvShowsPreferenceState;
	}

	public void setTvShowsPreferenceState(
			TvShowsPreferenceState tvShowsPreferenceState) {
		this.tvShowsPreferenceState = tvShowsPreferenceState;
	}

}
