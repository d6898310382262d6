package com.pelvatix.wifios.kave.gedp;

/**
 * Marker of the classes that build keyboard GEDP packets.
 */
public interface IGedpKeyboardControl {
}
