/*
 * Binds a nonsecure XML element: a required url plus any number of param children, which addParam
 * can also append to from code.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "nonsecure", strict = false)
public class NonSecure implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Required, so reading a nonsecure element without a url child fails.
	 */
	@Element
	private Url url;
	@ElementList(inline = true, required = false)
	private ArrayList<Param> param;

	public Url getUrl() {
		return url;
	}
	public void setUrl(Url url) {
		this.url = url;
	}

	public ArrayList<Param> getParam() {
		return param;
	}

	public void setAsset(ArrayList<Param> param) {
		this.param = param;
	}
	
	/**
	 * Creates the list on first use, since it is still null when no param child was read.
	 */
	public void addParam(Param newParam) {
		if (this.param == null) {
			this.param = new ArrayList<Param>();
		}
		
		this.param.add(newParam);
	}
}
