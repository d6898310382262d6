package com.evtetec.datg.videoplatforms.sdk.models;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;

import java.util.List;

/**
 * Class that holds a collection of media.
 */
public class VPCatalog {

    // List of Media.
    private List<VPMedia> collection;

    // Catalog type.
    private CatalogType catalogType;

    // Validation List of types.
    public enum CatalogType {
        VIDEO,
        CHANNEL,
        SCHEDULE
    }


    /*** Getters and setters ***/
    public List<VPMedia> getCollection() {
        return collection;
    }

    /**
     * The list and its type are set in one call so the type always describes the stored list; the
     * list is kept by reference.
     */
    public void setCollection(List<VPMedia> collection, CatalogType catalogType) {
        this.collection = collection;
        this.catalogType = catalogType;

    }

    public CatalogType getCatalogType() {

        return catalogType;
    }
}
