package com.pelvatix.wifios.kave.gedp;

/**
 * Marker of the GEDP packet classes; the header values (protocol id 71, version 1) are written as literals in GedpPacket.
 */
public interface IGedpGlobal {
}
