package com.pelvatix.vsearchsdk;

/**
 * Common abstract class to load native library VoiceSearchAndroid library
 */
public abstract class VSCommon {
    /**
     * Boolean to check if library is already loaded
     */
    protected static boolean libraryLoaded = false;
    /**
     * String Array to hold library names
     */
    protected static final String[] LOAD_LIBS = new String[]{
        "VoiceSearchAndroid"};
}
