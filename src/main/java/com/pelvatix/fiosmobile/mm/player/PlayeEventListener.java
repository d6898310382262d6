package com.pelvatix.fiosmobile.mm.player;

/**
 * Provide player status and parameter.
 * 
 */
public interface PlayeEventListener {
    /**
     * call back player event
     * 
     * @param eid
     *            event id
     * @param param1
     *            event param1
     * @param param2
     *            event param2
     */
    void onPlayerEvent(int eid, int param1, int param2);

    /**
     * client call back Event.
     * 
     * @param object
     *            event details.
     * @param id
     *            event id
     */
    void onMediaObjectReceive(Object object, String id);
}
