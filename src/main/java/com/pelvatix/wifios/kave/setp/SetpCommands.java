package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the SETP commands; their codes are written as literals in Setp, SetpDevice and SetpWifiTransport (1 discovery, 3/4 Init, 27/28 authentication, 41 heart beat ...).
 */
public interface SetpCommands {
}
