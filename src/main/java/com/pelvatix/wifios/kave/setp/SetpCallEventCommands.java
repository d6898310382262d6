package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the phone call events SetpDevice sends to the TV.
 */
public interface SetpCallEventCommands {
}
