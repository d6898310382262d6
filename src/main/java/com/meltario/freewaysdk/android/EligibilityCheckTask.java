/*
 * Gives the base verifier one reusable EligibilityCheckRunnable tied to this task, and fetches the
 * AttAuthManager that the runnable reads from ModuleRegistry. createTask returns that same
 * instance on every call, and shutdown does nothing.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import com.meltario.freewaysdk.android.utils.Utils;

class EligibilityCheckTask extends BaseEligibilityVerifier {

    AttAuthManager manager;

    private static final String TAG = "freeway " + Utils.decode("");

    /**
     * Built during field initialization, before the constructor assigns manager; the runnable
     * reads manager only when it runs.
     */
    private final Runnable runnable = new EligibilityCheckRunnable(this);

    public EligibilityCheckTask(Handler handler, ListenerRegistry registry, boolean cancelable, MessageListener messageListener) {
        super(handler, registry, cancelable, messageListener);

        manager = ModuleRegistry.getComponent(AttAuthManager.class);
    }

    @Override
    protected Runnable createTask() {
        return runnable;
    }

    @Override
    protected void onShutdown() {

    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
