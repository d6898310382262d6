/*
 * A callback that delivers a processed notification result tagged with its notification type.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface VmsNotificationListener {

    void onVmsNotificationProcessed(Object result, int notificationType);
}
