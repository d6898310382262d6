package com.pelvatix.fiosmobile.utils.common;

/**
 * Page name reported to analytics. The name is never null: the default page is "".
 */
public class OmniNames {

	private String name = "";

	public OmniNames() {
	}

	public OmniNames(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public String getName() {
		return name;
	}
}
