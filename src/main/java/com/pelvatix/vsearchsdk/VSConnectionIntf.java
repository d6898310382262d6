package com.pelvatix.vsearchsdk;

/**
 * VSSearch SDK API class to start. stop and exit  TCP connection.
 *
 * Instantiate this class in the app to start, stop and exit the TCP connection.
 *
 */
public abstract class VSConnectionIntf extends VSCommon{
    /**
     * Shared by every caller. Holds whatever VSConnectionIntfImpl.getInstance returned first.
     */
    private static VSConnectionIntf mVSearchConnInstance = null;

    /**
     * Get the object instance of VSSearch SDK
     * @return Object instance
     */
    public static VSConnectionIntf getInstance() {
        // Only the first successful call reaches the Impl. Later calls return the cached object
        // even after VSdestroy sets libraryLoaded to false. If the Impl throws
        // UnsatisfiedLinkError, nothing is cached and the next call tries again.
        if(null == mVSearchConnInstance) {
            mVSearchConnInstance = VSConnectionIntfImpl.getInstance();
        }
        return mVSearchConnInstance;
    }
    /**
     * Start the connection to TCP server.
     * @param authToken token passed by the customer during the registration
     * @param expiresVal token expiration
     * @param deviceId device specific ID
     * @param accountInfo Account info passed by the customer during registration
     * @param platformType Platform type (Android)
     * @param autoReconn Boolean flag to specify SDK to do the reconnection
     * @param connAttr Connection attributes
     * @param uri server URI
     */
    public abstract void VSconnect(String authToken, String expiresVal, String deviceId,
                          String accountInfo, String platformType,
                          boolean autoReconn, VSConnectionAttribute connAttr , String uri);
    /**
     * Disconnect from current connection
     */
    public abstract void VSdisConnect();

    /**
     * Get the current network connectivity status
     * @return status code
     */
    public abstract int VSgetNetworkStatus();

    /**
     * Reset network factors used for strategy
     */
    public abstract void VSreset();
}
