/*
 * Callbacks a DVR tab fragment receives when it is resumed or paused.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface DVRTabFragmentLifecycle {
    public abstract void onDVRTabResumeFragment();

    public abstract void onDVRTabPauseFragment();
}
