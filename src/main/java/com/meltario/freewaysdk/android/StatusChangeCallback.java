package com.meltario.freewaysdk.android;

/**
 * Registered with Session.register; told of every sponsorship status change.
 */
public abstract class StatusChangeCallback {

    public abstract void onStatusChange(Status status);
}
