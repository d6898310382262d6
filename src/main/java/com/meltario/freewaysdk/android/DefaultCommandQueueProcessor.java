package com.meltario.freewaysdk.android;

import android.content.Context;

/**
 * Component that DefaultServiceContainer binds with the application context. Nothing in the
 * SDK looks it up, so it only holds the context.
 */
final class DefaultCommandQueueProcessor implements Initializable {

    final Context context;

    DefaultCommandQueueProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }
}
