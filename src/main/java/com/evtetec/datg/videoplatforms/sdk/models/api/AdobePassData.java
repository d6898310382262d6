/*
 * Holds one authorization flag parsed from an optional isauthorized child of an "adobe" element.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Adobe Pass authorization model
 */
@Root(name = "adobe", strict = false)
public class AdobePassData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts false, so a response without the element reads as not authorized.
     */
    @Element(required = false)
    private Boolean isauthorized = false;

    public void setIsAuthorized(boolean isAuthorized) {
        isauthorized = isAuthorized;
    }

    public Boolean getIsAuthorized() {
        return isauthorized;
    }

}
