/*
 * Callbacks for an asynchronous task: the task hook, a typed result, or an exception.
 */
package com.evtetec.datg.videoplatforms.sdk.common;

public interface AsyncHandler<T> {

    void onAsyncTask();

    void onSuccess(T response);

    void onError(Exception e);

}
