package com.pelvatix.fiosmobile.instantactivation;

import com.pelvatix.fiosmobile.data.HydraChannel;

/**
 * A callback listener when ever MODTV content is deactivated and user perform "activate" button
 */

public interface ReactivationListener
{
    /**
     * item is null for a brand reactivation; brand is null for a channel reactivation.
     */
    void onReactivationSuccess(HydraChannel item, String brand);

    /**
     * e is the command's error, for example a FiosError holding the server statuscode.
     */
    void onReactivationFailed(HydraChannel item, String brand, Exception e);
}
