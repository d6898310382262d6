/*
 * Tracks caption sources parsed as inline children of a "cc" element, plus an enabled attribute
 * the XML must carry.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Closed Caption object
 */
@Root(name = "cc", strict = false)
public class ClosedCaption implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute()
    private boolean enabled = false;

    @ElementList(inline = true, required = false)
    private ArrayList<Src> src;

    /**
     * Returns false whenever there are no sources and writes that false back, so a parsed
     * enabled="true" with no sources is lost.
     */
    public boolean isEnabled() {
        if (src == null || src.size() <= 0) {
            enabled = false;
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList<Src> getSrc() {
        return src;
    }

    public void setSrc(ArrayList<Src> src) {
        this.src = src;
    }

    public void addCC(Src source) {
        if (src == null) {
            src = new ArrayList<Src>();
        }

        // Drops null sources and values that are null or only whitespace; e.g. a value of "  "
        // leaves the new list empty.
        if (source == null || source.getValue() == null || source.getValue().trim().length() <= 0) {
            return;
        }

        src.add(source);

        enabled = true;
    }
}
