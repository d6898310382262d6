package com.pelvatix.vsearchsdk;

/**
 * Data structure for connection attributes
 *
 */
public class VSConnectionAttribute {
    /**
     * Ping freq
     */
    public int m_pingFreq = 0;       //Ping frequency
    /**
     * RTT value
     */
    public int m_acceptableRtt = 0;   //Acceptable RTT value for the current network
    /**
     * Network tolerance for bad network connection
     */
    public int m_badNwTolerenceCount = 0;
    /**
     * Network tolerance for normal network connection
     */
    public int m_normalNwTolerenceCount = 0;
}
