// Stand-in for the sports partner player SDK's EPPlaybackManager: runs the session steps with the app; the partner's live-event and authorisation service is not there, so no stream is authorised.
package com.solrotix.androidplayersdk.datamanager;

import android.util.Log;

import com.solrotix.androidplayersdk.playbackmanager.EPPlaybackManagerListener;
import com.solrotix.androidplayersdk.utilities.ESPN;
import com.solrotix.androidplayersdk.utilities.Utils;

public class EPPlaybackManager {

    private final EPPlaybackManagerListener mListener;
    private String mNetworkId;
    private String mAffiliateToken;

    public EPPlaybackManager(EPPlaybackManagerListener listener) {
        mListener = listener;
    }

    public void initWithToken(String affiliateToken) {
        mAffiliateToken = affiliateToken;
    }

    /** A new token; a session waiting for one goes on. */
    public void updateAffiliateToken(String affiliateToken) {
        mAffiliateToken = affiliateToken;
        if (mNetworkId != null) {
            authorize();
        }
    }

    /**
     * Starts a session for the live event on a network. If the listener waits for an affiliate
     * token, the session goes on in updateAffiliateToken.
     */
    public void initiateLiveEventSessionForLinearNetwork(String networkId) {
        if (networkId == null || networkId.trim().isEmpty()) {
            mListener.streamDidFailAuthorizationWithMessage(ESPN.ERROR_INVALID_NETWORKID);
            return;
        }
        mNetworkId = networkId;
        if (!mListener.shouldWaitForUpdatedAffiliateToken()) {
            authorize();
        }
    }

    public void releaseSession() {
        mNetworkId = null;
        mAffiliateToken = null;
    }

    /** The network's live event comes from the partner's service, which the stand-in does not reach. */
    private void authorize() {
        Utils.sdkLog("no live event service for network " + mNetworkId
                + (mAffiliateToken == null ? " (no affiliate token)" : ""), Log.WARN, null);
        mNetworkId = null;
        mListener.streamDidFailAuthorizationWithMessage(ESPN.ERROR_LIVE_EVENT_REQUEST_FAILED);
    }
}
