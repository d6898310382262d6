/*
 * Turns an in-home status code from a broadcast into a toast, a debug log entry and a boolean,
 * then passes that boolean to the callback on every receipt.
 */
package com.pelvatix.fiosmobile.vmsmob.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsRecieverAppInterface;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

public class InHomeStatusBroadcastRcv extends BroadcastReceiver
{

    private final String TAG = InHomeStatusBroadcastRcv.class.getName();

    private VmsRecieverAppInterface vmsRecieverAppInterface;

    public InHomeStatusBroadcastRcv(VmsRecieverAppInterface mVmsRecieverAppInterface)
    {
        vmsRecieverAppInterface = mVmsRecieverAppInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra defaults to 2002, the same code that shows "VMS not found", so a
        // broadcast without the extra reports false.
        short inHomeStatus = intent.getShortExtra("com.vz.inhome.extra", (short) 2002);
        boolean resultCode = false;

        MsvLog.d(TAG, "InHomeStatusBroadcastRcv: onReceived()" + inHomeStatus);

        // Only 2000 and 2001 set the result to true, and each is announced with its own toast
        // message.
        switch (inHomeStatus)
        {
            case 2000:
                VMSUtils.showToastMessage("Registered VMS Found");
                MsvLog.d(TAG, " Registered VMS found");
                resultCode = true;
                break;
            case 2001:
                VMSUtils.showToastMessage("VMS in proximity found");
                MsvLog.d(TAG, " VMS in proximity found");
                resultCode = true;
                break;
            case 2002:
                VMSUtils.showToastMessage("VMS not found");
                MsvLog.d(TAG, " VMS not found");
                resultCode = false;
                break;
            // Unknown codes show no toast and leave resultCode false, yet the callback below still
            // fires with that false value.
            default:
                break;
        }
        vmsRecieverAppInterface.onInHomeReceiver(resultCode);
    }

}
