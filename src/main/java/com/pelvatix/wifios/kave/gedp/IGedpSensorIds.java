package com.pelvatix.wifios.kave.gedp;

/**
 * Marker of the classes that handle GEDP sensor ids (4 is the keyboard).
 */
public interface IGedpSensorIds {
}
