/*
 * Holds session details from a tormezo element: a sid attribute as sessionId, plus sessionKey and
 * host child elements, each read and returned as plain strings.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Bound to <tormezo>; all members are optional.
 */
@Root(name = "tormezo", strict = false)
public class TormezoData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The XML attribute is sid; the field and its accessors use sessionId.
	 */
	@Attribute(required = false, name = "sid")
    private String sessionId;
	
    @Element(required = false)
    private String sessionKey;

    @Element(required = false)
    private String host;
    
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Returns the stored key unchanged: null when the element was absent, and empty text as it was
     * read.
     */
    public String getSessionKey() {
    	
        if (sessionKey != null && !"".equals(sessionKey)) {
        }

        return sessionKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

	public String getHost() {
		return this.host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
}
