/*
 * Single no-argument callback of the kind ListenerRegistry keeps in its listener list.
 */
package com.meltario.freewaysdk.android;

public interface UpdateListener {

    public abstract void onUpdate();
}
