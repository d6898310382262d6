package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ADTARGET is the object that contains the objects necessary for targeting a
 * video including the ABCDVAS and FreeWheel objects
 */
@Root(name = "adtarget", strict = false)
public class AdTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both targeting blocks are optional, so either getter may return null when its element is
     * missing from the response.
     */
    @Element(required = false)
    private Abcdvas abcdvas;

    @Element(required = false)
    private Freewheel freewheel;

    public Abcdvas getAbcdvas() {
        return abcdvas;
    }

    public void setAbcdvas(Abcdvas abcdvas) {
        this.abcdvas = abcdvas;
    }

    public Freewheel getFreewheel() {
        return freewheel;
    }

    public void setFreewheel(Freewheel freewheel) {
        this.freewheel = freewheel;
    }

}
