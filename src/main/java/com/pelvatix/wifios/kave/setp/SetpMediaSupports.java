package com.pelvatix.wifios.kave.setp;

/**
 * Marker of the payloads that carry an image (file and logo display).
 */
public interface SetpMediaSupports {
}
