package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the search commands of SetpDevice.
 */
public interface SetpSearchCommands {
}
