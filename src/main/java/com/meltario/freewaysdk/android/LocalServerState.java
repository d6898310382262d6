/*
 * Lifecycle states of the local server, held in ServerState.state.
 */
package com.meltario.freewaysdk.android;

public enum LocalServerState {
    //未启动
    SYN_LOCAL_SERVER_NOT_STARTED,
    //已启动
    SYN_LOCAL_SERVER_STARTED,
    //已停止
    SYN_LOCAL_SERVER_STOPPED
}
