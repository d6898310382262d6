/*
 * Binds a src element: a required lang attribute and a required text body, with getLang
 * normalising two language codes.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "src", strict = false)
public class Src implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Attribute
	private String lang;
	
	@Text
	private String value;

	/**
	 * Rewrites the stored field, not just the result. "EN" becomes "en-us" and "sp" becomes "es",
	 * while other values, including null, pass through. After the first call the raw code is lost.
	 */
	public String getLang() {
		if (lang != null && lang.equalsIgnoreCase("en")) {
			lang = "en-us";
		} else if(lang != null && lang.equalsIgnoreCase("sp")) {
			lang = "es";
		}
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
