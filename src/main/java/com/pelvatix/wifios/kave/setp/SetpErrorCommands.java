package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the classes that handle SETP error replies.
 */
public interface SetpErrorCommands {
}
