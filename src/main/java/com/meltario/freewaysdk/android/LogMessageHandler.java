/*
 * Handler callback that runs the logger's work on its own looper thread. A write message appends
 * one entry to the session. An end message writes a closing entry, closes the log, marks the
 * session inactive and quits the looper.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.os.Message;

class LogMessageHandler implements Handler.Callback {

    final ExceptionLogger session;

    LogMessageHandler(ExceptionLogger session) {
        super();
        this.session = session;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case ExceptionLogger.MSG_WRITE:
                // Each write cancels any queued end message, so a pending end cannot close the log
                // ahead of this entry.
                session.handler.removeMessages(ExceptionLogger.MSG_END);
                ExceptionLogger.writeEntry(session, (LogEntry) msg.obj);
                break;

            case ExceptionLogger.MSG_END:
                ExceptionLogger.writeEntry(session, new LogEntry("******* Logging Session Ends *******", System.currentTimeMillis()));
                session.closeLog();
                session.active = false;
                session.handler.getLooper().quit();
                break;
        }
        return false;
    }
}
