package com.pelvatix.vsearchsdk;

/**
 * Class to report entity information to UI
 *
 */
public class EntityInfo {
    /**
     * validated entity value
     */
    public String val;
    /**
     * "generic" or type of entity
     */
    public String entityName;
    /**
     * unique ID of the entity
     */
    public String tmsId;
    /**
     * logical bindings of the entity
     */
    public String logicalBindings;
}
