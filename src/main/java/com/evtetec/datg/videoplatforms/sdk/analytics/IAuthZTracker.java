/*
 * Declares start, success and failure callbacks for authorization; unlike its siblings it does not
 * extend ITracker.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

public interface IAuthZTracker {

    void trackAuthZStarted(ITrackable trackable);

    void trackAuthZSuccess(ITrackable trackable);

    void trackAuthZFailure(ITrackable trackable);

}
