/*
 * Extends ITracker with callbacks for app launch, app state, app errors and activity start and
 * stop, each reporting an ITrackable.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

public interface IAppTracker extends ITracker {

    void trackAppLaunch(ITrackable trackable);

    void trackActivityStart(ITrackable trackable);

    void trackAppState(ITrackable trackable);

    void trackActivityStop(ITrackable trackable);

    void trackAppError(ITrackable trackable);
}
