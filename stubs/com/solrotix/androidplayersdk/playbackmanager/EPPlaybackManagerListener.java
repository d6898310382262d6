// Stand-in for the sports partner player SDK's EPPlaybackManagerListener: outcomes of a playback session.
package com.solrotix.androidplayersdk.playbackmanager;

import com.solrotix.androidplayersdk.datamanager.EPStream;
import com.solrotix.androidplayersdk.objects.EPAuthError;

public interface EPPlaybackManagerListener {

    void streamDidFailAuthorizationWithMessage(String message);

    void streamDidEnterBlackout(EPAuthError error);

    void streamAuthorizationSucceeded(EPStream stream);

    void streamAuthorizationFailedWithError(EPAuthError error);

    void streamCookieUpdated(EPStream stream);

    boolean shouldWaitForUpdatedAdobePassParams();

    /** True when the app will hand in an affiliate token through updateAffiliateToken. */
    boolean shouldWaitForUpdatedAffiliateToken();
}
