/*
 * Extends ITracker with one call that reports a link's URL and name alongside an ITrackable.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

public interface ILinkTracker extends ITracker {

    void trackLink(String url, String name, ITrackable trackable);

}
