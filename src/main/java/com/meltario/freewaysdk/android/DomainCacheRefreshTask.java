/*
 * On run, refreshes DomainCacheManager data for all server types on the calling thread. It first
 * refreshes the section, then pushes the proxy endpoint, then notifies eligibility, in that order.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.base.DomainCacheManager$SERVER_TYPE;

public final class DomainCacheRefreshTask implements Runnable {

    final DomainCacheManager manager;

    private DomainCacheRefreshTask(DomainCacheManager domainCacheManager) {
        manager = domainCacheManager;
    }

    /**
     * The second argument is ignored; it only gives this public constructor a different signature
     * from the private one.
     */
    public DomainCacheRefreshTask(DomainCacheManager domainCacheManager, Object unused) {
        this(domainCacheManager);
    }

    @Override
    public void run() {
        FreewayLogger.debug(DomainCacheManager.getTag(manager), "");
        DomainCacheManager.refreshSection(manager, DomainCacheManager$SERVER_TYPE.ALL);
        DomainCacheManager.pushProxyEndpoint(manager, DomainCacheManager$SERVER_TYPE.ALL);
        DomainCacheManager.notifyEligibility(manager, DomainCacheManager$SERVER_TYPE.ALL);
    }
}
