/*
 * Keeps the app-wide lists of deactivated channel ids and deactivated brands, and acts as the
 * listener for the two commands that refresh them. fetchModularChannels and both reActivateContent
 * overloads create a command with this manager as its listener, execute it, and set isFetching.
 * Either callback dismisses progress dialog 2 and clears isFetching. It then splits
 * comma-separated strings into the two lists, replacing what they held before. On success those
 * strings come from the server response and are saved to preferences. On error they are read back
 * from preferences, so the earlier saved values stay in force. Reactivation outcomes are passed to
 * the listener given in the latest reActivateContent call.
 */
package com.pelvatix.fiosmobile.instantactivation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A helper class to get ModularChannel deactivation, reactivation response
 *
 */

public class InstantActivationManager implements CommandListener
{

    private static final String TAG = InstantActivationManager.class.getSimpleName();
    /**
     * Created eagerly, so every caller of getInstance shares one set of lists and one isFetching
     * flag.
     */
    private static InstantActivationManager ourInstance = new InstantActivationManager();
    /**
     * Set to true right after a command is executed and set back to false in both callbacks. It
     * stays true if a command sends no request and so never reports back.
     */
    public boolean isFetching = false;
    private SharedPreferences mDeactivationPreference;
    /**
     * Replaced on each reActivateContent call. Only the most recent listener hears the result of a
     * ReactivationCmd.
     */
    private ReactivationListener mReactivationListener = null;
    /**
     * These list objects are never replaced, only cleared and refilled. A list obtained from a
     * getter therefore reflects later refreshes.
     */
    private List<String> deactivatedChannelsList = new ArrayList<>();
    private List<String> deactivatedBrandsList = new ArrayList<>();

    /*
     * Private constructor to make the class singleton.
     */
    private InstantActivationManager()
    {

    }

    /*
     * Get the singleton object.
     * @return Instance.
     */
    public static InstantActivationManager getInstance()
    {
        return ourInstance;
    }

    /**
     * Returns the live internal list, not a snapshot.
     */
    public List<String> getDeactivatedChannelsList()
    {
        return deactivatedChannelsList;
    }

    /**
     * Clears and refills the list in place instead of assigning a new one, so references handed
     * out earlier stay current.
     */
    private void setDeactivationList(List<String> deactivationList)
    {
        deactivatedChannelsList.clear();
        deactivatedChannelsList.addAll(deactivationList);
    }

    public List<String> getDeactivatedBrandsList()
    {
        return deactivatedBrandsList;
    }

    private void setDeactivationBrandList(List<String> brandList)
    {
        deactivatedBrandsList.clear();
        deactivatedBrandsList.addAll(brandList);
    }

    /**
     * Sends the deactivated-list request. Its result arrives later in onCommandSuccess or
     * onCommandError.
     */
    public void fetchModularChannels()
    {
        Command command = new InstantModularCmd(this);
        command.execute();
        isFetching = true;
    }

    @Override
    public void onCommandSuccess(Command c)
    {
        // Success reports from other command types are ignored.
        if ((c instanceof InstantModularCmd) || (c instanceof ReactivationCmd))
        {
            MsvLog.d(TAG, "In onCommandSuccess of InstantModularCmd");
            cancelProgressDialog();
            isFetching = false;
            Context context = FiosTVApplication.getAppContext();
            FiosPrefManager prefManager = FiosPrefManager.getPreferenceManager(context);
            DeActivatedListModel listModel;
            if (c instanceof InstantModularCmd)
            {
                listModel = ((InstantModularCmd) c).getResponseData();
            }
            else
            {
                listModel = ((ReactivationCmd) c).getResponseData();
            }
            // Both fields are comma-separated strings. For example "101,202" becomes
            // ["101","202"].
            String fsidString = listModel.getFsid();
            String branshingString = listModel.getBranding();
            // The raw strings are stored before they are split, because onCommandError rebuilds
            // the lists from these stored values.
            prefManager.setDeactivationListPreference(fsidString);
            prefManager.setBrandingListPreference(branshingString);
            // The timestamp is written on both the success path and the error path.
            prefManager.setDeactivationListUpdatedTime(
                    System.currentTimeMillis());
            List<String> deactivatedChannelsList = new ArrayList<String>();
            List<String> deactivatedBrandsList = new ArrayList<String>();

            // A null or empty string leaves the new list empty, so the setter below clears any
            // earlier entries. String.split drops trailing empty items, so "101,202," yields two
            // entries.
            if (!TextUtils.isEmpty(fsidString))
            {
                String[] items = fsidString.split(",");
                deactivatedChannelsList.addAll(Arrays.asList(items));
            }

            if (!TextUtils.isEmpty(branshingString))
            {
                String[] items = branshingString.split(",");
                deactivatedBrandsList.addAll(Arrays.asList(items));
            }
            setDeactivationList(deactivatedChannelsList);
            setDeactivationBrandList(deactivatedBrandsList);

            // Only a reactivation is forwarded. The channel overload never sets a brand, so brand
            // arrives null; the brand overload never sets an item, so item arrives null.
            if (c instanceof ReactivationCmd)
            {
                HydraChannel item = ((ReactivationCmd) c).getItem();
                String brand = ((ReactivationCmd) c).getBrand();
                mReactivationListener.onReactivationSuccess(item, brand);
            }
        }
    }

    /**
     * On failure the in-memory lists are restored from the last strings saved in preferences.
     */
    @Override
    public void onCommandError(Command c, Exception e)
    {
        MsvLog.d(TAG, "In onCommandError of InstantModularCmd");
        if ((c instanceof InstantModularCmd) || (c instanceof ReactivationCmd))
        {
            cancelProgressDialog();
            isFetching = false;
            Context context = FiosTVApplication.getAppContext();
            FiosPrefManager prefManager = FiosPrefManager.getPreferenceManager(context);
            prefManager.setDeactivationListUpdatedTime(
                    System.currentTimeMillis());
            // These values were written by an earlier successful callback, or are whatever the
            // preference manager holds if none has run yet.
            String fsidString = prefManager.getDeactivationList();
            String brandingString = prefManager.getDeactivationBrandingList();
            List<String> deactivatedChannelsList = new ArrayList<String>();
            List<String> deactivatedBrandsList = new ArrayList<String>();
            if (!TextUtils.isEmpty(fsidString))
            {
                String[] items = fsidString.split(",");
                deactivatedChannelsList.addAll(Arrays.asList(items));
            }

            if (!TextUtils.isEmpty(brandingString))
            {
                String[] items = brandingString.split(",");
                deactivatedBrandsList.addAll(Arrays.asList(items));
            }
            setDeactivationList(deactivatedChannelsList);
            setDeactivationBrandList(deactivatedBrandsList);
            // The listener is told of the failure first, then the error is logged to analytics.
            if (c instanceof ReactivationCmd)
            {
                HydraChannel item = ((ReactivationCmd) c).getItem();
                String brand = ((ReactivationCmd) c).getBrand();
                mReactivationListener.onReactivationFailed(item, brand, e);
                // Each command type logs under its own error code and message.
                HydraAnalytics.getInstance().logError(context,
                        "49.2", e, "LiveTV",
                        "Modular Package Activation failed");
            }
            if (c instanceof InstantModularCmd)
            {
                HydraAnalytics.getInstance().logError(context,
                        "49.1", e, "LiveTV",
                        "Modular Package Deactivated list fetch failed");
            }
        }
    }

    /**
     * The context must be an Activity, because it is cast for the progress dialog; any other
     * Context throws ClassCastException. The channel's afsid and its number are sent with the
     * request.
     */
    public void reActivateContent(Context context, HydraChannel item,
                                  ReactivationListener reactivationListener)
    {
        // Opens progress dialog 2, which cancelProgressDialog dismisses when either callback runs.
        CommonUtils.showFiOSProgressDialog(2, context.getString(R.string.activation_content), null,
                false, true, false, 0, null, (Activity) context);
        mReactivationListener = reactivationListener;
        String afsid = item.getAfsId();
        String channelNum = String.valueOf(item.getNumber());
        ReactivationCmd command = new ReactivationCmd(this);
        command.setChannelAfsid(afsid);
        command.setChannelNum(channelNum);
        command.setItem(item);
        command.execute();
        isFetching = true;
    }

    /**
     * Brand-only reactivation. No channel item is set, so the listener receives a null item.
     */
    public void reActivateContent(Context context, String brand,
                                  ReactivationListener reactivationListener)
    {
        CommonUtils.showFiOSProgressDialog(2, context.getString(R.string.activation_content), null,
                false, true, false, 0, null, (Activity) context);
        mReactivationListener = reactivationListener;
        ReactivationCmd command = new ReactivationCmd(this);
        command.setBrand(brand);
        command.execute();
        isFetching = true;
    }

    /**
     * Dismisses dialog 2 only when it is showing, so calling this when no dialog is open does
     * nothing.
     */
    private void cancelProgressDialog()
    {
        if (FiOSDialogFragment.isProgressDialogVisible(2))
        {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }
}
