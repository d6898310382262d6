/*
 * Pairs a cached data stream, wrapped in a WebInputStream with the entry's hash ID, with the
 * lookup status from WebCacheManager. The manager's FileInputStream argument selects the second
 * constructor, and that stream is null when no cache entry was found.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.FileInputStream;
import java.io.InputStream;

public class WebCacheObject {

	// GLOBALS //
	private WebInputStream m_inputStream;
	private int m_status;
	
	public WebCacheObject(InputStream dataInputStream, int status, int ID) {
		m_inputStream = new WebInputStream(dataInputStream, ID);
		m_status = status;
	}
	
	public WebCacheObject(FileInputStream dataInputStream, int status, int ID) {
		m_inputStream = new WebInputStream(dataInputStream, ID);
		m_status = status;
	}
	
	public WebInputStream getWebInputStream() {
		return m_inputStream;
	}
	
	public int getCacheStatus() {
		return m_status;
	}
	
}
