// Stand-in for the OSMP player SDK's VOCommonPlayerJavaImpl: holds the player's event listener and delivers its events on the main thread.
package com.telvinex.OSMPPlayerImpl;

import android.os.Handler;
import android.os.Looper;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

/**
 * VOCommonPlayerImpl keeps one of these in a field and the listener sits in a field here:
 * com.android.pisces.proxy.TelviNexImplProxy finds the listener by reflection through both.
 */
final class VOCommonPlayerJavaImpl {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VOCommonPlayerListener mListener;

    void setListener(VOCommonPlayerListener listener) {
        mListener = listener;
    }

    /** The listener is read at delivery, so one set in between (such as a proxy) gets the event. */
    void post(final VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID id, final int param1, final int param2) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(id, param1, param2);
            }
        });
    }

    void postDelayed(Runnable task, long delayMs) {
        mHandler.postDelayed(task, delayMs);
    }

    void remove(Runnable task) {
        mHandler.removeCallbacks(task);
    }

    void removeAll() {
        mHandler.removeCallbacksAndMessages(null);
    }

    void deliver(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID id, int param1, int param2) {
        VOCommonPlayerListener listener = mListener;
        if (listener != null) {
            listener.onVOEvent(id, param1, param2, null);
        }
    }
}
