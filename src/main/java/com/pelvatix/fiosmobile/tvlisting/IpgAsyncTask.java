package com.pelvatix.fiosmobile.tvlisting;

import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background task of the guide image worker; DUAL_THREAD_EXECUTOR runs two image loads at a time.
 */
public abstract class IpgAsyncTask<Params, Progress, Result> extends FiOSBackgroundAsyncTask<Params, Progress, Result> {

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
