/*
 * Static helpers for instant activation. Two of them check a channel id or a brand against the
 * manager's in-memory lists. Another checks whether the mod TV mode is on, using both a bootstrap
 * flag and the activation state. The rest show the confirmation and result dialogs, and clear the
 * stored preferences.
 */
package com.pelvatix.fiosmobile.instantactivation;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.List;

/**
 * Helper class for Instant Activation
 */

public final class InstantActivationUtil
{
    /**
     * Returns true only when the list holds the exact afsid and either there is no activation
     * state or it reports mod TV. For example, with the list ["101"] and no activation, "101"
     * gives true and "102" gives false.
     */
    public static boolean isChannelDeactivated(String afsid)
    {
        List<String> lst = InstantActivationManager.getInstance().getDeactivatedChannelsList();
        // A null activation counts as mod TV here. isMODTVEnabled below treats the same null as
        // not mod TV.
        if (Blackboard.getInstance().getHydraActivation() == null || Blackboard.getInstance()
                .getHydraActivation().isModTV())
        {
            // An empty list returns false for every id without a lookup.
            if (lst != null && !lst.isEmpty())
            {
                return lst.contains(afsid);
            }
        }
        return false;
    }

    public static boolean isBrandDeactivated(String brand)
    {
        List<String> lst = InstantActivationManager.getInstance().getDeactivatedBrandsList();
        if (Blackboard.getInstance().getHydraActivation() == null || Blackboard.getInstance()
                .getHydraActivation().isModTV())
        {
            if (lst != null && !lst.isEmpty())
            {
                return lst.contains(brand);
            }
        }
        return false;
    }

    /**
     * True only when the bootstrap flag is true and an activation exists that reports mod TV.
     */
    public static boolean isMODTVEnabled(Context context)
    {
        boolean inActivation = MasterConfigUtils.getBootStrapBooleanPropertyValue(context,
                "modular_enable_mod_tv");
        boolean isModTV = Blackboard.getInstance().getHydraActivation() != null
                && Blackboard.getInstance().getHydraActivation().isModTV();
        if (inActivation && isModTV)
        {
            return true;
        }
        return false;
    }

    /**
     * Nothing is shown if any argument is null. The dialog has a single OK button and answers
     * through resultReceiver.
     */
    public static void showReactivationResponseDialog(Activity activity, FiosError fiosError,
                                                      final ResultReceiver resultReceiver)
    {
        if (activity == null || fiosError == null || resultReceiver == null)
        {
            return;
        }
        // The dialog shows the error's title and message and uses dialog id 1.
        CommonUtils
                .showFiOSAlertDialog(1, resultReceiver, fiosError.getErrorTitle(),
                        fiosError.getErrorMessage(),
                        0, activity.getApplicationContext().getString(R.string.btn_str_OK), null, null, true,
                        false, activity, false);
    }

    /**
     * Only the stored preferences are cleared. The manager's in-memory lists keep their entries
     * until its next callback refills them.
     */
    public static void clearPrefs()
    {
        Context context = FiosTVApplication.getAppContext();
        FiosPrefManager prefManager = FiosPrefManager.getPreferenceManager(context);
        prefManager.clearInstantActivationPrefs();

    }

    /**
     * Nothing is shown if any argument is null. The Yes and No choices come back through
     * resultReceiver.
     */
    public static void showConfirmationDialog(Activity activity,
                                              FiosError fiosError,
                                              ResultReceiver resultReceiver)
    {
        if (activity == null || fiosError == null || resultReceiver == null)
        {
            return;
        }
        // Unlike the response dialog, this one has both a Yes and a No button.
        CommonUtils.showFiOSAlertDialog(1,
                resultReceiver, fiosError.getErrorTitle(),
                fiosError.getErrorMessage(), 0,
                activity.getApplicationContext().getString(R.string.btn_str_yes),
                activity.getApplicationContext().getString(R.string.btn_str_no), null, true
                , true, activity, true);
    }
}
