/*
 * Holds a recent-search response: an id, a region id, a status code and description, and a list of
 * Keyword entries that each pair a content type with keyword text. It only stores and returns
 * values on top of ResponseData.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.ArrayList;

public class RecentSearchDataModel extends ResponseData {

    private String Id;

    private ArrayList<Keyword> keywords;

    private String regionid;

    private int statuscode;

    private String statusdescription;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public ArrayList<Keyword> getKeywords() {
        return keywords;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getKeywords.
     */
    public void setKeywords(ArrayList<Keyword> keywords) {
        this.keywords = keywords;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    public String getStatusdescription() {
        return statusdescription;
    }

    public void setStatusdescription(String statusdescription) {
        this.statusdescription = statusdescription;
    }

    /**
     * Keyword is a non-static inner class, so creating one needs an enclosing instance. Its String
     * keywords field shadows the outer list of the same name, and its accessors use the String.
     */
    public class Keyword extends ResponseData {
        private String contenttype;

        public String getContenttype() {
            return contenttype;
        }

        public void setContenttype(String contenttype) {
            this.contenttype = contenttype;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        private String keywords;
    }

}
