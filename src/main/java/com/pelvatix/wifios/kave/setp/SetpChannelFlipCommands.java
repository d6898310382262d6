package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the channel change commands of SetpDevice.
 */
public interface SetpChannelFlipCommands {
}
