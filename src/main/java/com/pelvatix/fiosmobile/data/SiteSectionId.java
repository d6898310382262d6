/*
 * Gson model mapping the JSON keys "pid", "tablet_ssid" and "phone_ssid" onto three string fields:
 * one id plus separate site section ids for tablet and phone.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

public class SiteSectionId {

    @SerializedName("pid")
    private String pId;
    @SerializedName("tablet_ssid")
    private String tabletSiteSectionId;
    @SerializedName("phone_ssid")
    private String phoneSiteSectionId;

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getTabletSiteSectionId() {
        return tabletSiteSectionId;
    }

    public void setTabletSiteSectionId(String tabletSiteSectionId) {
        this.tabletSiteSectionId = tabletSiteSectionId;
    }

    public String getPhoneSiteSectionId() {
        return phoneSiteSectionId;
    }

    public void setPhoneSiteSectionId(String phoneSiteSectionId) {
        this.phoneSiteSectionId = phoneSiteSectionId;
    }
}
