/*
 * Carries four string values with getters and setters, but the fields are public too, so direct
 * access and the accessors reach the same value. It neither extends ResponseData nor implements
 * Serializable.
 */
package com.pelvatix.fiosmobile.search.models;

public class EntityInfo {
	public String tmsId;
	public String logicalBindings;
	public String val;
	public String entityName;
	
	public String getTmsId() {
		return tmsId;
	}
	public void setTmsId(String tmsId) {
		this.tmsId = tmsId;
	}
	public String getLogicalBindings() {
		return logicalBindings;
	}
	public void setLogicalBindings(String logicalBindings) {
		this.logicalBindings = logicalBindings;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	
}
