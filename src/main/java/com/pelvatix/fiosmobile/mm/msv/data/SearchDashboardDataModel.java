/*
 * Gson-mapped search dashboard response holding a status code, a status description and the
 * returned titles, with plain accessors on top of ResponseData.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.ArrayList;

public class SearchDashboardDataModel extends ResponseData {
    private int statuscode;

    private String statusdescription;

    /**
     * Gson fills this from the JSON "titles" array; the field stays null when that key is absent.
     */
    @SerializedName("titles")
    private ArrayList<DashboardDataModel> searchContentList;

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

    public ArrayList<DashboardDataModel> getSearchContentList() {
        return searchContentList;
    }

    public void setSearchContentList(ArrayList<DashboardDataModel> searchContentList) {
        this.searchContentList = searchContentList;
    }
}
