/*
 * Declares the base tracker contract: report an ITrackable and expose a name.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

public interface ITracker {

    void track(ITrackable trackable);

    String getName();

}
