/*
 * Extends ITracker with one callback per ad milestone, covering break start and end, ad start and
 * end, errors, quartiles and midpoint, each passed an ITrackable with the data to report.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

public interface IAdTracker extends ITracker {

    void trackAdBreakStart(ITrackable trackable);

    void trackAdBreakEnd(ITrackable trackable);

    void trackAdStart(ITrackable trackable);

    void trackAdEnd(ITrackable trackable);

    void trackAdError(ITrackable trackable);

    void trackAdFirstQuartile(ITrackable trackable);

    void trackAdMidpoint(ITrackable trackable);

    void trackAdThirdQuartile(ITrackable trackable);
}
