package com.evtetec.datg.videoplatforms.sdk.models;

/**
 * Class that holds metadata information.
 */
public class VPMetadata {
}
