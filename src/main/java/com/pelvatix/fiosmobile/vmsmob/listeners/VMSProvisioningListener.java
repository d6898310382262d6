/*
 * Callbacks that report provisioning and unprovisioning outcomes, with error status codes, plus a
 * grid refresh.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface VMSProvisioningListener {
    void onProvisionSuccess();

    void onProvisionError(final int statusCode);

    void onUnProvisionSuccess();

    void onUnProvisionError(final int statusCode);

    void updateQuantumGridUI();
}
