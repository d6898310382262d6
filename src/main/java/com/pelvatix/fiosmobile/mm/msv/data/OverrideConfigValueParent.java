package com.pelvatix.fiosmobile.mm.msv.data;

import java.util.List;

/**
 * The list of bootstrap settings to override.
 */
public class OverrideConfigValueParent {

	private List<OverrideConfigValue> configElementList;

	public List<OverrideConfigValue> getConfigElementList() {
		return configElementList;
	}
}
