package com.meltario.freewaysdk.android;

/**
 * The two builds of the SDK; ApiUrls picks the API host by flavor.
 */
public enum SdkFlavor {
    freeway,
    click2sdx
}
