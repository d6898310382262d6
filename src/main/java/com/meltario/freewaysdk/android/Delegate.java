package com.meltario.freewaysdk.android;

import java.util.concurrent.Future;

/**
 * Receives the two initialization callbacks of Session.initialize: beforeInitialization with
 * the future of the asynchronous start, afterInitialization with its result.
 */
public abstract class Delegate {

    public abstract void beforeInitialization(Future<Status> future);

    public abstract void afterInitialization(ErrorCode errorCode);
}
