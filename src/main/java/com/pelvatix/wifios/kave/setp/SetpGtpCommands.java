package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the GTP (program guide) requests and replies: categories, channels, widgets, program info.
 */
public interface SetpGtpCommands {
}
