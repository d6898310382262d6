// Stand-in for the sports partner player SDK's EPStream: an authorised stream and its CDN cookie.
package com.solrotix.androidplayersdk.datamanager;

public class EPStream {

    private final String mPlaybackUrl;
    private final String mAuthCookieName;
    private final String mToken;
    private final String mTtl;
    private final String mDomain;

    public EPStream(String playbackUrl, String authCookieName, String token, String ttl, String domain) {
        mPlaybackUrl = playbackUrl;
        mAuthCookieName = authCookieName;
        mToken = token;
        mTtl = ttl;
        mDomain = domain;
    }

    public String getPlaybackUrl() {
        return mPlaybackUrl;
    }

    public String getAuthCookieName() {
        return mAuthCookieName;
    }

    public String getToken() {
        return mToken;
    }

    /** Seconds the token stays valid, in decimal. */
    public String getTtl() {
        return mTtl;
    }

    public String getDomain() {
        return mDomain;
    }
}
