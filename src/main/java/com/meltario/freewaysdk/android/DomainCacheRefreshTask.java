package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.base.DomainCacheManager;

public final class DomainCacheRefreshTask implements Runnable {

    final DomainCacheManager manager;

    private DomainCacheRefreshTask(DomainCacheManager domainCacheManager) {
        manager = domainCacheManager;
    }

    @Override
    public void run() {
        DebugLog.debug(DomainCacheManager.getTag(manager), "");
        DomainCacheManager.refreshSectionFor(manager, DomainCacheManager.SERVER_TYPE.ALL);
        DomainCacheManager.pushProxyEndpointFor(manager, DomainCacheManager.SERVER_TYPE.ALL);
        DomainCacheManager.notifyEligibilityFor(manager, DomainCacheManager.SERVER_TYPE.ALL);
    }
}
