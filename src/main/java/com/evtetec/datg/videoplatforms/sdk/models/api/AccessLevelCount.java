/*
 * Maps a "video" element whose accesslevel attribute and text content give one count for one
 * access level, both kept as strings.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * This represents the number of videos returned for a specific access level
 */
@Root(name = "video", strict = false)
public class AccessLevelCount implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Defaults to "0", so an element without the attribute still yields a level.
     */
    @Attribute(name = "accesslevel", required = false)
    private String accessLevel = "0";

    @Text
    private String count = "0";

    /*
     * Necessary default constructor
     */
    public AccessLevelCount() {

    }

    /*
     * Convenience constructor
     */
    public AccessLevelCount(String count, String level) {
        // Arguments come count first, then level: new AccessLevelCount("12", "2") stores count
        // "12" for access level "2".
        this.count = count;
        this.accessLevel = level;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
