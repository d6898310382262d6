/*
 * Asset children sit directly under the assets element; the list is null when none are present
 * until addAsset or setAsset supplies one.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Assets
 *
 * This is a container object of the list of returned asset(video) objects
 */
@Root(name = "assets", strict = false)
public class Assets implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    private ArrayList<Asset> asset;

    public ArrayList<Asset> getAsset() {
        return asset;
    }

    public void setAsset(ArrayList<Asset> asset) {
        this.asset = asset;
    }

    /**
     * Creates the list lazily so appending works on a freshly parsed object that had no asset
     * elements.
     */
    public void addAsset(Asset newAsset) {
        if(asset == null) {
            asset = new ArrayList<Asset>();
        }

        asset.add(newAsset);
    }
    
}
