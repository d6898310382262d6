/*
 * Gives BaseEligibilityVerifier a single reusable VerifierRunnable as its task, a fixed log tag
 * and a shutdown hook that does nothing.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import com.meltario.freewaysdk.android.utils.Utils;

public class VerifierLoop extends BaseEligibilityVerifier {

    private static final String LOG_TAG = "freeway " + Utils.getTagSuffix("");
    /**
     * Looked up from ModuleRegistry when the loop is constructed; VerifierRunnable reads it on
     * each run.
     */
    VerizonAuthManager verifier = ModuleRegistry.getComponent(VerizonAuthManager.class);
    /**
     * Created once per loop, so createTask returns the same Runnable every time.
     */
    private final Runnable verifierRunnable = new VerifierRunnable(this);

    public VerifierLoop(Handler handler, ListenerRegistry registry, boolean isLoopRunning, MessageListener eventListener) {
        super(handler, registry, isLoopRunning, eventListener);
    }

    @Override
    protected Runnable createTask() {
        return verifierRunnable;
    }

    @Override
    protected void onShutdown() {
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }
}
