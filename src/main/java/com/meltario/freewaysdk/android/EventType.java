/*
 * Lists the tracked event kinds, each with a numeric id and a timeout exposed through getTimeout;
 * every constant here sets the timeout to 30.
 */
package com.meltario.freewaysdk.android;

public enum EventType {

    init(1, 30),
    validation(2, 30),
    freewayAPIcall(3,30),
    startSponsorship(4,30),
    sponsorshipStop(5,30),
    sponsorshipStatusChange(6,30),
    network_change(7,30),
    connect(8, 30),
    network_failure(9, 30);

    private final int id;
    private final int timeout;

    EventType(int id, int timeout) {
        this.id = id;
        this.timeout = timeout;
    }


    public int getTimeout() {
        return timeout;
    }
}
