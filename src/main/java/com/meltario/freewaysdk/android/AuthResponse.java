/*
 * Holds the first sdAuthResp entry parsed by SessionAuthHandler. The -1 and null defaults last
 * only until parsing, which writes 0 or an empty string for absent keys.
 */
package com.meltario.freewaysdk.android;

public class AuthResponse {

    int requestId = -1;

    int authRespCode = -1;

    String instanceId = null;

    String httpsProxyIP = null;

    int sdPort = -1;

    long revalidateBefore = -1;

    int sessionVersion = -1;

    long sessionId = -1;

    String sessionToken;

    public String getHttpsProxyIP() {
        return httpsProxyIP;
    }

    public long getRevalidateBefore() {
        return revalidateBefore;
    }

    public int getSdPort() {
        return sdPort;
    }
}
