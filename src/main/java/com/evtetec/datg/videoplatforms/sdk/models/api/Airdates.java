/*
 * Parses an "airdates" element whose airdate children appear inline; the list stays null when
 * there are none, and the setter replaces it whole.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "airdates", strict = false)
public class Airdates implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline= true, required = false)
    private ArrayList<AirDate> airdate;

    public ArrayList<AirDate> getAirdate() {
        return airdate;
    }

    public void setAirdates(ArrayList<AirDate> airdates) {
        this.airdate = airdates;
    }
}
