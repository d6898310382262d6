package com.pelvatix.ssostore;

import android.content.Context;

import java.util.Date;

/**
 * SsoSharedAccount is an cross app shared store for SSO access.The AccountStore API class exposes only shared store specific APIs which would configured or passed through hosting application.
 * The application using this cross app account store should setup the current environment before accessing any APIs.
 * <p/>
 *
 */
public class SsoSharedAccount {

    public final static String ENVIRONMENT_SIT = "DOMAIN_SIT";
    public final static String ENVIRONMENT_STAGE = "DOMAIN_STG";
    public final static String ENVIRONMENT_PROD = "DOMAIN_PROD";

    private static String environment;
    private static AndroidAccountStore store;
    private static onAccountChangeListener onAccountChangeListener;

    // Lock to sync store instance creation and access
    private static final Object sync_lock = new Object();

    static {
        environment = ENVIRONMENT_PROD;
    }

    /**
     * Gets an instance AndroidAccountStore
     *
     * @param context
     * @return
     */
    private static AndroidAccountStore getStore(Context context) {

        if (store == null) {

            synchronized (sync_lock) {

                // check again , to see if before acquring lock instance got initialized
                if (store == null) {
                    store = new AndroidAccountStore(context, environment);
                }
            }
        }
        return store;
    }


    /**
     * Sets the environment for which SSO info is stored
     *
     * @param context
     * @param env
     * @throws SsoStoreException
     */
    public static void setEnvironment(Context context, String env) throws SsoStoreException {

        // Check if environment is set to valid values
        if ((env == null) || ((!env.equalsIgnoreCase(ENVIRONMENT_PROD)) && (!env.equalsIgnoreCase(ENVIRONMENT_STAGE)) && (!env.equalsIgnoreCase(ENVIRONMENT_SIT)))) {
            throw new SsoStoreException("Invalid env '" + env + "', set valid values through setEnvironment(SsoSharedAccount.ENV) in your app class");
        }

        environment = env;

        synchronized (sync_lock) {
            store = new AndroidAccountStore(context, environment);
        }
    }

    public static void saveAccount(Context context, String userId, String password, Date uiLoginDateTime) throws SsoStoreException {
        long loginTime = (uiLoginDateTime != null) ? uiLoginDateTime.getTime() : 0;
        getStore(context).saveAccount(userId, password, true, null, 0, loginTime);

    }

    public static String getEnvironment() {
        return environment;
    }

    public static String getUserId(Context context) {
        String userId = null;

        if (getStore(context).getRememberMe()) {
            userId = getStore(context).getUserId();
        }

        return userId;
    }

    public static String getPassword(Context context) {
        String password = null;

        if (getStore(context).getRememberMe()) {
            password = getStore(context).getPassword();
        }

        return password;
    }

    public static Date getUILoginDate(Context context) {
        Date date = null;

        if (getStore(context).getRememberMe()) {
            long time = getStore(context).getLogInTime();
            if (time != 0) {
                date = new Date(time);
            }
        }

        return date;
    }

    public static void removeAccount(Context context) throws SsoStoreException {
        getStore(context).removeAccounts();
    }

    public static String dumpState(Context context) {

        StringBuilder sb = new StringBuilder(400);

        sb.append("SsoSharedAccount API State [")
                .append("Environment:").append(getEnvironment()).append(", ")
                .append("userId:").append(getUserId(context)).append(", ")
                .append("password:").append(getPassword(context) != null ? "Y" : "N").append(", ")
                .append("lastUILogin:").append(getUILoginDate(context)).append("]");

        return sb.toString();
    }

    /**
     * Defines interface to listen to on account adding or removed event
     */
    public interface onAccountChangeListener{
        void onAccountAdded();
        void onAccountRemoved();
    }


    /**
     * Sets an observer for account adding or removed change on SsoStore
     * @param shouldSuppressSelfEvents if true the account changes which are originating from the
     *                                 current package are suppressed.
     * @param changeListener           the callback reference to receive changes in account
     */
    public static void setAccountChangeListener(boolean shouldSuppressSelfEvents, onAccountChangeListener changeListener){
        SsoStoreConfig.SUPPRESS_SELF_EVENTS = shouldSuppressSelfEvents;
        onAccountChangeListener = changeListener;
    }

    /**
     * Gets the current observering account change callback
     * @return onAccountChangeListener
     */
    public static onAccountChangeListener getAccountChangeListener() {
        return onAccountChangeListener;
    }

    static void notifyAccountChangeListener(Context context, String eventName){
        if (onAccountChangeListener != null && eventName != null) {
            if (eventName.equalsIgnoreCase("ADD_ACCOUNT")){
                onAccountChangeListener.onAccountAdded();
            } else if (eventName.equalsIgnoreCase("REMOVE_ACCOUNT")) {
                onAccountChangeListener.onAccountRemoved();
            }
        }
    }
}
