/*
 * Holds the library settings: a client key and instance id, the platform class name, a SystemTasks
 * timer observer and a URL. The constructor sets defaults, and overriteSettings can then replace
 * platformApiName, observerAPI or url by key.
 */
package com.android.pisces.utils;

import com.android.pisces.system.SystemTasks;

import java.util.Iterator;
import java.util.Map;

/**
 * Sdk settins could be set and get from this class
 */
public class PiscesSettings {
	public String clientKey = null;
	public int clientInstanceId = 0;
	public String platformApiName = null;
	public SystemTasks observerAPI = null;
	public String url = "";

	
	public PiscesSettings() {
		this.clientKey = null;
		this.clientInstanceId = 0;
		this.platformApiName = AppConstant.PLATFORM_API_NAME;
		this.observerAPI = null;
		url = "";
	}
	
	/**
	 * Keys are matched exactly and case-sensitively. An unknown key throws after the entries
	 * already visited have been applied, a value of the wrong type throws ClassCastException, and
	 * a null map changes nothing.
	 */
	public void overriteSettings(Map<String, Object> overrides) throws Exception {
		Iterator<Map.Entry<String, Object>> iter;
		Map.Entry<String, Object> entry;
		String strKey;
		
		if (overrides != null) {
			iter = overrides.entrySet().iterator();
			while (iter.hasNext()) {
			    entry = iter.next();
			    strKey = entry.getKey();
			    Object value = entry.getValue();

			    if (strKey.equals("platformApiName")) {
			    	platformApiName = (String)value;
			    } else if (strKey.equals("observerAPI")) {
			    	observerAPI = (SystemTasks)value;
			    } else if (strKey.equals("url")) {
			    	url = (String)value;
			    } else {
			        throw new Exception("Unsupported settings: "+strKey);
			    }
			}
		}
	}
}
