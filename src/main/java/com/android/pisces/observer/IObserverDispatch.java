/*
 * Callbacks a watched player uses to log, change state and advance queued jobs.
 */
package com.android.pisces.observer;

public interface IObserverDispatch {

    public void Log(String TAG, String msg);
    public void SetPlayerState(int newPlayerState, boolean allowedSessionClose) throws Exception;
    boolean nextJob(boolean proceed, String sKey) throws Exception;



}
