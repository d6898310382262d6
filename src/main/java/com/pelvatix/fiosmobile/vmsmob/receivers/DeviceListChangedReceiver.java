/*
 * Passes a device-list change broadcast to the callback given at construction, unpacking the
 * address, the identifier, a registration flag and an added flag from the intent extras.
 */
package com.pelvatix.fiosmobile.vmsmob.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.vmsmob.listeners.VmsRecieverAppInterface;

public class DeviceListChangedReceiver extends BroadcastReceiver
{
    private VmsRecieverAppInterface vmsRecieverAppInterface;

    public DeviceListChangedReceiver(VmsRecieverAppInterface mVmsRecieverAppInterface)
    {
        vmsRecieverAppInterface = mVmsRecieverAppInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String vmsIP = intent.getStringExtra("com.vzm.extras.vms.ip");
        String vmsUUID = intent.getStringExtra("com.vzm.extras.vms.uuid");
        // Both flags default to false when their extra is missing, so a bare broadcast reads as an
        // unregistered, not-added device.
        boolean isRegistered = intent.getBooleanExtra("com.vzm.extras.vms.reg.status", false);
        boolean deviceAdded = intent.getBooleanExtra("com.vzm.extras.vms.added", false);
        vmsRecieverAppInterface.onDeviceListChangedReceiver(deviceAdded, vmsIP, vmsUUID, isRegistered);
    }

}
