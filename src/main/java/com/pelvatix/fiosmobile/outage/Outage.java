package com.pelvatix.fiosmobile.outage;

import java.util.List;

/**
 * The outage document: an event id, whether it is national, the VHOs it affects, and the title and
 * message shown on the outage screen.
 */
public class Outage {

    public String eventId;

    public boolean isNationalOutage;

    public List<String> vhos;

    private String title;

    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
