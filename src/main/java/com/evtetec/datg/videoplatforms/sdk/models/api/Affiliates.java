/*
 * Parses an "affiliates" element into inline affiliate children and a count attribute, and lets
 * code build the list one entry at a time.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Affiliate object which holds the an array list of individual available
 * affiliates
 */
@Root(name = "affiliates", strict = false)
public class Affiliates implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline=true, required = false)
    private ArrayList<Affiliate> affiliates;

    /**
     * Required attribute, so parsing fails when count is absent; adding or replacing affiliates
     * never changes it.
     */
    @Attribute
    private int count;

    public ArrayList<Affiliate> getAffiliates() {
        return affiliates;
    }

    public void setAffiliates(ArrayList<Affiliate> affiliates) {
        this.affiliates = affiliates;
    }

    /**
     * Creates the list on first add, since it is null after parsing an element with no children.
     */
    public void addAffiliates(Affiliate affiliate) {
        if (affiliates == null) {
            affiliates = new ArrayList<Affiliate>();
        }
        affiliates.add(affiliate);
    }
    
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
}
