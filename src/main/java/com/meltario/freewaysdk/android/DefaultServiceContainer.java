/*
 * Builds the SDK's component set. configure creates one instance of each of twelve service classes
 * and binds it under a class key with a null third argument, passing the stored Context to every
 * constructor that takes one. The instances are created when configure runs, not on first lookup.
 * The verifiers here fetch AuthService, NetworkStateManager, EligibilityManager and
 * MetricsReporter through ModuleRegistry.getComponent.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;

import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;

final class DefaultServiceContainer extends Module {

    final Context context;

    DefaultServiceContainer(Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        FreewayLogger.debug(Session.logTag, "");
        // The HttpExecutor key is bound to a ConnectionSocketFactory instance, so the key class
        // and the object's class differ.
        bind(HttpExecutor.class, new ConnectionSocketFactory(), null);
        bind(VerizonAuthManager.class, new VerizonAuthManager(), null);
        bind(AttAuthManager.class, new AttAuthManager(), null);
        bind(EligibilityManager.class, new EligibilityManager(context), null);
        bind(AuthService.class, new AuthService(context), null);
        bind(DefaultCommandQueueProcessor.class, new DefaultCommandQueueProcessor(context), null);
        bind(DomainCacheManager.class, new DomainCacheManager(), null);
        bind(StatsManager.class, new StatsManager(context), null);
        bind(NetworkStateManager.class, new NetworkStateManager(context), null);
        bind(SdkAutoInitializer.class, new SdkAutoInitializer(), null);
        bind(FreewayMetricsTracker.class, new FreewayMetricsTracker(context), null);
        bind(MetricsReporter.class, new MetricsReporter(), null);
    }
}
