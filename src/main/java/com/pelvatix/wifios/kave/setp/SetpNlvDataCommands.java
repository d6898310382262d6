package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the SETP payload classes, which lay out their fields as name/length/value items.
 */
public interface SetpNlvDataCommands {
}
