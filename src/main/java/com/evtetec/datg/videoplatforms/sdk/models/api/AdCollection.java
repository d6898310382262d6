/*
 * Represents the top-level "adlist" response: version and build attributes, ad breaks as inline
 * children, and an optional error element.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This is the top level object within the XML tree as it represents the
 * returned list of adbreak objects
 */
@Root(name = "adlist", strict = false)
public class AdCollection implements Serializable {

    private static final long serialVersionUID = 1L;


    @Attribute(name = "ver", required = false)
    private String version;

    /**
     * Keeps "1" when the response has no build attribute.
     */
    @Attribute(required = false)
    private String build = "1";

    /**
     * Inline means adbreak elements sit directly under adlist with no wrapping element; with none
     * present the field stays null rather than empty, so callers must check for null.
     */
    @ElementList(inline = true, name = "adbreak", required = false)
    private ArrayList<AdBreak> adbreak = null;

    /**
     * Stays null unless the response carries an error element.
     */
    @Element(required = false)
    private String error = null;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public ArrayList<AdBreak> getAdbreak() {
        return adbreak;
    }

    public void setAdbreak(ArrayList<AdBreak> adbreak) {
        this.adbreak = adbreak;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
