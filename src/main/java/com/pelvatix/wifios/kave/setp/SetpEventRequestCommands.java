package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the event requests of SetpDevice (19 register, 20 unregister physical remote events).
 */
public interface SetpEventRequestCommands {
}
