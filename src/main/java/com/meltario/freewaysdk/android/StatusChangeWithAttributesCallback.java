package com.meltario.freewaysdk.android;

/**
 * A StatusChangeCallback that is also told when the server reports a new custom attribute.
 */
public abstract class StatusChangeWithAttributesCallback extends StatusChangeCallback {

    public abstract void onAttributeChange(String attribute);
}
