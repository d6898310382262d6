package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the keypad commands of SetpDevice.
 */
public interface SetpKeypadEventCommands {
}
