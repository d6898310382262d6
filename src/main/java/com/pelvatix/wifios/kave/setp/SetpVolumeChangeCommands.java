package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the volume commands of SetpDevice.
 */
public interface SetpVolumeChangeCommands {
}
