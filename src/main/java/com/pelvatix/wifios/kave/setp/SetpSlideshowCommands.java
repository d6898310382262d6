package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the slideshow commands of SetpDevice.
 */
public interface SetpSlideshowCommands {
}
