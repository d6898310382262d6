/*
 * Binds a tvrating element with optional rating and descriptors children, both kept as raw text.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "tvrating", strict = false)
public class TvRating implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
    private String rating;

    /**
     * One string holds whatever the descriptors element contains; it is not split into parts here.
     */
    @Element(required = false)
    private String descriptors;

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(String descriptors) {
        this.descriptors = descriptors;
    }

}
