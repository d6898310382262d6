package com.pelvatix.wifios.kave.db;

/**
 * Marker of the classes that work with the remote control store (DataStore); its tables and
 * columns are named inside DataStore.
 */
public interface Constants {
}
