/*
 * Runnable that finishes SDK initialization. It logs the current time and the time elapsed since
 * the initializer's start time, then calls the delegate's afterInitialization with the error code.
 * Last, it logs the outcome at debug level for ErrorCode.NONE and at error level for any other
 * code.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;
import com.meltario.freewaysdk.android.web.SdkInitializer;

public class InitCompletionTask implements Runnable {

    final SdkInitializer initializer;
    final ErrorCode errorCode;

    /**
     * Instantiates a new init completion task.
     *
     * @param initializer
     *            the instance of SdkInitializer
     * @param errorCode
     *            the error code
     */
    public InitCompletionTask(SdkInitializer initializer, ErrorCode errorCode) {
        this.initializer = initializer;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        FreewayLogger.debug(SdkInitializer.getDelegateTag(), "", "" + String.format(Utils.decode(""), errorCode));
        long currentTime = System.currentTimeMillis();
        FreewayLogger.debug(SdkInitializer.getLogTag(), "", " " + currentTime);
        // Elapsed milliseconds: a start time of 1000 and a current time of 3500 log 2500.
        FreewayLogger.debug(SdkInitializer.getLogTag(), "", " " + (currentTime - SdkInitializer.getStartTime()));
        Delegate delegate = SdkInitializer.getDelegate(initializer);
        // With no delegate the callback is skipped, but the outcome is still logged.
        if (delegate != null) {
            delegate.afterInitialization(errorCode);
        }
        final String msg = String.format(Utils.decode(""), errorCode);
        // NONE is the only code logged at debug level; every other code goes to the error log.
        if (ErrorCode.NONE == errorCode) {
            FreewayLogger.debug(SdkInitializer.getDelegateTag(), "", "" + msg);
        } else {
            FreewayLogger.error(SdkInitializer.getDelegateTag(), "", "" + msg);
        }
    }
}
