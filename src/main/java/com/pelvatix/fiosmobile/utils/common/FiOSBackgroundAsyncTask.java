package com.pelvatix.fiosmobile.utils.common;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. It is used exactly like AsyncTask (execute,
 * executeOnExecutor, cancel, getStatus); the status values and executors are inherited.
 */
public abstract class FiOSBackgroundAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
