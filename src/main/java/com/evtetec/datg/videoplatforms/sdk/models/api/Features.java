/*
 * Wraps the Feature entries placed directly inside a "features" XML element; the list field is
 * named feature.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "features",strict=false)
public class Features implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@ElementList(inline=true, required=false)
	private ArrayList<Feature> feature;

	public ArrayList<Feature> getFeatures() {
		return feature;
	}

	public void setFeatures(ArrayList<Feature> feature) {
		this.feature = feature;
	}
	
	public void addFeature(Feature newFeature) {
		// The list is null until parsing finds an entry or one is added, so it is created on first
		// use.
		if(feature == null) {
			feature = new ArrayList<Feature>();
		}
		
		feature.add(newFeature);
	}

}
