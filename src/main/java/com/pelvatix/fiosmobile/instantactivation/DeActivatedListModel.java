package com.pelvatix.fiosmobile.instantactivation;

import com.pelvatix.fiosmobile.data.ResponseData;

/**
 * Answer of the deactivated-list and reactivation calls: the status code and the comma lists of
 * deactivated channel fsids and brands.
 */
public class DeActivatedListModel extends ResponseData {

    private String statuscode;

    private String fsid;

    private String branding;

    public String getStatuscode() {
        return statuscode;
    }

    public String getFsid() {
        return fsid;
    }

    public String getBranding() {
        return branding;
    }
}
