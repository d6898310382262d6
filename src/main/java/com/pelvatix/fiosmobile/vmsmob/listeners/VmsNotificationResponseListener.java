/*
 * A callback that delivers a notification response tagged with its notification type.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface VmsNotificationResponseListener {

    void onVmsNotificationResponseReceived(Object response, int notificationType);
}
