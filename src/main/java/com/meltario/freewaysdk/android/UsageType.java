package com.meltario.freewaysdk.android;

// Class UsageType represents the different types of usage which can be
// tracked by SDK
enum UsageType {
    SPONSORED("sponsoredUsage"),
    DIRECT_SPONSORED("directSponsoredUsage"),
    NON_SPONSORED("nonSponsoredUsage");

    final private String usageKey;

    private UsageType(String aUsageKey) {
        usageKey = aUsageKey;
    }

    public String getKey() {
        return usageKey;
    }
}
