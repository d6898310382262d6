/*
 * Future handle for SDK initialization that supports only cancellation. cancel sends a STOP
 * message to the initializer's handler if initialization has not finished. The get methods return
 * null at once without waiting, and isDone and isCancelled both report only the cancelled flag.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.web.SdkInitializer;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SdkInitFuture implements Future<Object> {

    final SdkInitializer initializer;
    private boolean cancelled;

    private SdkInitFuture(SdkInitializer sdkInitializer) {
        this.initializer = sdkInitializer;
    }

    /**
     * The second argument is not stored.
     */
    public SdkInitFuture(SdkInitializer sdkInitializer, Object unused) {
        this(sdkInitializer);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        FreewayLogger.error(SdkInitializer.getLogTag(), "", "future task cancel request. mSdkInitiated = " + SdkInitializer.isInitialized(initializer));
        // Cancelling only takes effect before initialization finishes; afterwards it returns false
        // and sends nothing. mayInterruptIfRunning is ignored.
        if (!SdkInitializer.isInitialized(initializer)) {
            cancelled = true;
            SdkInitializer.getInitHandler(initializer).sendMessage(
                    SdkInitializer.getInitHandler(initializer).obtainMessage(SdkMessageType.STOP.ordinal()));
        }
        return cancelled;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return cancelled;
    }

}
