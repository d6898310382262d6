/*
 * Executor that runs each task at once on the calling thread, with no queue or thread of its own.
 */
package com.meltario.freewaysdk.android;

import java.util.concurrent.Executor;

class DirectExecutor implements Executor {
    final StatsUploader uploader;

    DirectExecutor(StatsUploader statsUploader) {
        uploader = statsUploader;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
