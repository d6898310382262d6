/*
 * A single callback telling the navigation drawer whether provisioning is complete.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface VMSQuantumUserStatusUpdateListener {
    void updateNavigationDrawerList(boolean isFullyProvisioned);
}
