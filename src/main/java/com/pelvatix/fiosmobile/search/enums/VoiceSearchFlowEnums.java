package com.pelvatix.fiosmobile.search.enums;

/**
 * Enums for various stages of voice search.
 */
public enum VoiceSearchFlowEnums {
    /**
     * Declaration order fixes ordinal() and values(), so reordering changes any comparison based
     * on them.
     */
    START, INIT, CONNECTED, SESSION_CREATED, DISCONNECTED
}
