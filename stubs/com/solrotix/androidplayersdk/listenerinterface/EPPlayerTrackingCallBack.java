// Stand-in for the sports partner player SDK's EPPlayerTrackingCallBack: the player's side of playback tracking.
package com.solrotix.androidplayersdk.listenerinterface;

public interface EPPlayerTrackingCallBack {

    /** The tracking parameter for the current playback position. */
    String trackingParam();
}
