/*
 * Describes how long one cached web response stays fresh and when it stops being usable. The
 * refresh interval is a length in milliseconds, and the expiry is an absolute epoch time in
 * milliseconds. WebCacheManager copies both into the metadata it stores beside the cached data.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;

public class WebCacheInfo {

	// DEFINES //
	public static final long WEBCACHE_DEFAULT_REFRESH = 1000 * 60 * 60 * 2; // 2 hours
	public static final long WEBCACHE_DEFAULT_EXPIRES = 1000 * 60 * 60 * 36; // 36
																				// hours
	public static final long WEBCACHE_REFRESH_1_MONTH = 1000L * 60 * 60 * 24 * 30;
	public static final long WEBCACHE_REFRESH_1_WEEK = 1000 * 60 * 60 * 24 * 7;
	public static final long WEBCACHE_REFRESH_24_HOURS = 1000 * 60 * 60 * 24;
	public static final long WEBCACHE_REFRESH_36_HOURS = 1000 * 60 * 60 * 36;
	public static final long WEBCACHE_REFRESH_12_HOURS = 1000 * 60 * 60 * 12;
	public static final long WEBCACHE_REFRESH_2_HOURS = 1000 * 60 * 60 * 2;

	// GLOBALS //
	private long m_refreshRate;
	private long m_expiresDate;


	// Constructor with defaults.
	public WebCacheInfo() {
		m_refreshRate = WEBCACHE_DEFAULT_REFRESH;

		// The expiry is absolute: an instance created at time T expires at T + 129,600,000 ms.
		m_expiresDate = CommonUtils.getCurrentMilliseconds()
				+ WEBCACHE_DEFAULT_EXPIRES;
	}

	public WebCacheInfo(long refreshRate, long expiresDate) {
		// Rejects a negative refresh interval or an expiry at or before the current time, so a
		// newly built instance is never already expired.
		if (0 > refreshRate
				|| CommonUtils.getCurrentMilliseconds() >= expiresDate) {
			throw new IllegalArgumentException();
		}

		m_refreshRate = refreshRate;
		m_expiresDate = expiresDate;
	}

	public long getRefreshRate() {
		return m_refreshRate;
	}
	
	public long getExpiresDate() {
		return m_expiresDate;
	}

}
