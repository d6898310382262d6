/*
 * Process-wide holder of the local server's lifecycle state, initially NOT_STARTED.
 */
package com.meltario.freewaysdk.android;

public class ServerState {
    public static LocalServerState state = LocalServerState.SYN_LOCAL_SERVER_NOT_STARTED;
}
