package com.meltario.freewaysdk.android;

/**
 * A Delegate that is also told when the server reports a new custom attribute during
 * initialization.
 */
public abstract class DelegateWithAttributes extends Delegate {

    public abstract void onAttributeChange(String attribute);
}
