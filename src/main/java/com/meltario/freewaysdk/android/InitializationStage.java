package com.meltario.freewaysdk.android;

public enum InitializationStage {

    /**
     * NONE: Indicates uninitialized state
     */
    NONE,

    /**
     * BEFORE_INITIALIZATION: Indicates the stage before initialization
     */
    BEFORE_INITIALIZATION,

    /**
     * AFTER_INITIALIZATION: Indicates the stage after initialization
     */
    AFTER_INITIALIZATION

}
