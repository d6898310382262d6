package com.pelvatix.ssostore;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * AndroidAccountStore stores core SSO attributes using the Account manager APIs.
 * <p/>
 * It creates a dummy account entity of type <b>com.pelvatix.sso.user2</b> which gets stored in the Accounts DB of the
 * Android device. Along with userId and password, user data attributes are added to this dummy account which have keys
 * of the form 'com.pelvatix.sso.USER_DATA_xxxxx'. The password attribute of the Android accounts database is used to
 * store the SSO user password in an encrypted manner.
 * </p>
 *
 */
public class AndroidAccountStore implements ISsoAccountStore {

    static final String TAG = "SsoAndroidAccountStore";

    private Context mContext;

    private final static String SYNC_AUTHORITY = "com.pelvatix.sso.accounts";
    private final static String ACCOUNT_TYPE = "com.pelvatix.sso.user2";

    // Account manager user data attribute key names. Additional user data key names are prefixed
    // with "USER_DATA_". The values for these key names are stored in plain text in the account manager.
    // The password is encrypted before it is stored in the account manager.

    // The user data environment attribute
    private static final String USER_DATA_ENVIRONMENT = "com.pelvatix.sso.USER_DATA_COOKIE_ENVIRONMENT"; // USER_DATA_COOKIE_ENVIRONMENT

    // Enforces a fixed user data schema scheme based on version
    private static final int DATA_VERSION = 1;
    private static final String USER_DATA_VERSION = "com.pelvatix.sso.USER_DATA_VERSION"; // USER_DATA_VERSION

    // Remember me user data attribute
    private static final String USER_DATA_REMEMBER_ME_KEY = "com.pelvatix.sso.USER_DATA_REMEMBER_ME_KEY";

    // User data attributes for renew token
    private static final String USER_DATA_RENEW_TOKEN_ID = "com.pelvatix.sso.USER_DATA_RENEW_TOKEN_ID";
    private static final String USER_DATA_RENEW_TOKEN_EXPIRES_ON = "com.pelvatix.sso.USER_DATA_RENEW_TOKEN_EXPIRES_ON";

    // Stores the epoch of the user's UI login
    private static final String USER_DATA_LAST_USER_UI_LOGIN_KEY = "com.pelvatix.sso.USER_DATA_FIRST_TIME_LOGIN_DATE_KEY";

    private String environment;

    /**
     * Constructor
     *
     * @param context
     * @param env
     */
    public AndroidAccountStore(Context context, String env) {
        mContext = context;
        environment = env;
    }


    String getEnvironment() {
        return environment;
    }


    private static boolean processingDelete;

    // Accounts whose asynchronous removal has been requested but not yet confirmed
    private static final Set<Account> pendingDeletes = Collections.synchronizedSet(new HashSet<Account>());

    private static AccountManagerCallback deleteCallBack = new AccountManagerCallback() {
        @Override
        public void run(AccountManagerFuture amFuture) {
            processingDelete = false;
            if (SsoStoreConfig.DEBUG) {
                Log.d("SSO_STORE", "SsoStore account delete callback received");
            }
        }
    };

    private Account getExistingAccount() {
        return getExistingAccount(null);
    }

    private Account getExistingAccount(String userName) {
        Account userAccount = null;
        {
            AccountManager accountMgr = AccountManager.get(mContext);
            final Account[] accounts = accountMgr.getAccountsByType(ACCOUNT_TYPE);
            for (int accIdx = 0; accIdx < accounts.length; accIdx++) {
                final Account account = accounts[accIdx];
                if (pendingDeletes.contains(account)) {
                    if (SsoStoreConfig.DEBUG) {
                        Log.d("SSO_STORE", "SsoStore getExistingAccount ignored an account whose removal is being processed");
                    }
                    continue;
                }
                String userDataEnvironment = accountMgr.getUserData(account, USER_DATA_ENVIRONMENT);
                if (userDataEnvironment == null) {
                    userDataEnvironment = "";
                }
                String userDataVersion = accountMgr.getUserData(account, USER_DATA_VERSION);
                int iDataVersion = SsoStoreUtils.tryParseInt(userDataVersion, DATA_VERSION);
                if (((userName == null) || (account.name.equalsIgnoreCase(userName))) && (environment.toString().equalsIgnoreCase(userDataEnvironment)) && (iDataVersion == DATA_VERSION)) {
                    userAccount = account;
                    break;
                }
            }
        }
        return userAccount;
    }

    private Account createNewAccount(String userName) throws SsoStoreException {

        // Delete old accounts for same env
        removeAccounts();

        Account newAccount = new Account(userName, ACCOUNT_TYPE);
        AccountManager.get(mContext).addAccountExplicitly(newAccount, null, null);

        return newAccount;
    }

    /**
     * Saves SSO account in account manager
     *
     * @param userId                SSO user id
     * @param password              SSO password, encrypted before storing in account manager
     * @param rememberMe
     * @param renewTokenId
     * @param renewCookieExpiresAt
     * @param uiLoginTime
     */
    @Override
    public void saveAccount(String userId, String password, boolean rememberMe, String renewTokenId, long renewCookieExpiresAt, long uiLoginTime) throws SsoStoreException {
        if ((userId == null) || (userId.trim().length() == 0) || (password == null) || (password.trim().length() == 0)) {
            throw new SsoStoreException("Invalid userId or password, null or 0 length.");
        }

        try {

            boolean notify = false;
            userId = userId.trim();
            password = password.trim();
            AccountManager accountMgr = AccountManager.get(mContext);

            Account userAccount = getExistingAccount(userId);
            if (userAccount == null) {
                notify = true;
                userAccount = createNewAccount(userId);
            }

            // Set all user data

            // Set the environment for which user data is stored in this account
            accountMgr.setUserData(userAccount, USER_DATA_ENVIRONMENT, environment);
            accountMgr.setUserData(userAccount, USER_DATA_VERSION, "" + DATA_VERSION);

            accountMgr.setUserData(userAccount, USER_DATA_REMEMBER_ME_KEY, rememberMe ? "Y" : "N");

            // Encrypt password
            if ((password != null) && (password.length() > 0)) {
                accountMgr.setPassword(userAccount, SsoStoreUtils.encrypt(mContext, password));
            }

            if (renewTokenId != null) {
                accountMgr.setUserData(userAccount, USER_DATA_RENEW_TOKEN_ID, renewTokenId);
                accountMgr.setUserData(userAccount, USER_DATA_RENEW_TOKEN_EXPIRES_ON, "" + renewCookieExpiresAt);
            } else {
                accountMgr.setUserData(userAccount, USER_DATA_RENEW_TOKEN_ID, null);
                accountMgr.setUserData(userAccount, USER_DATA_RENEW_TOKEN_EXPIRES_ON, null);
            }

            String sLastLoginTime = accountMgr.getUserData(userAccount, USER_DATA_LAST_USER_UI_LOGIN_KEY);

            if ((sLastLoginTime == null) && (uiLoginTime == 0))
                uiLoginTime = new Date().getTime();

            if (uiLoginTime > 0) {
                accountMgr.setUserData(userAccount, USER_DATA_LAST_USER_UI_LOGIN_KEY, "" + uiLoginTime);
            }

            if (notify) {
                //notify the add of Account
                notifyAccountEvent(mContext, "ADD_ACCOUNT");
            }
        } catch (SecurityException secureex) {
            throw new SsoStoreException("Device has multiple apps with different signing keys, uninstall  any apps which were signed with debug keys", secureex);
        } catch (Exception ex) {
            throw new SsoStoreException(ex);
        }
    }

    /**
     * @return userid of the stored SSO user
     * @throws SecurityException : when multiple app signed with different certificates but stored
     *                           in same android package
     */
    @Override
    public String getUserId() throws SecurityException {
        Account account = getExistingAccount();
        return account != null ? account.name : null;
    }

    /**
     * @return sso password
     */
    @Override
    public String getPassword() {
        String password = null;

        Account account = getExistingAccount();
        if (account != null) {
            AccountManager accountMgr = AccountManager.get(mContext);
            String encryptedPassword = accountMgr.getPassword(account);
            if ((encryptedPassword != null) && (encryptedPassword.length() > 0)) {
                try {
                    password = SsoStoreUtils.decrypt(mContext, encryptedPassword);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return password;
    }

    /**
     * @return sso renew token id
     */
    @Override
    public String getRenewToken() {
        String renewToken = null;

        Account account = getExistingAccount();
        if (account != null) {
            AccountManager accountMgr = AccountManager.get(mContext);
            String rToken = accountMgr.getUserData(account, USER_DATA_RENEW_TOKEN_ID);
            long lrTokenExpiry = SsoStoreUtils.tryParseLong(accountMgr.getUserData(account, USER_DATA_RENEW_TOKEN_EXPIRES_ON), -1);
            if ((rToken != null) && (rToken.length() > 0) && (lrTokenExpiry > 0) && (System.currentTimeMillis() < lrTokenExpiry)) {
                renewToken = rToken;
            }
        }

        return renewToken;
    }

    /**
     * @return true- if sso user has choosen the remmeber me for this env previously else false
     */
    @Override
    public boolean getRememberMe() {
        boolean rememberMe = false;

        Account account = getExistingAccount();
        if (account != null) {
            String remember = AccountManager.get(mContext).getUserData(account, USER_DATA_REMEMBER_ME_KEY);
            if ((remember != null) && (remember.equalsIgnoreCase("Y"))) {
                rememberMe = true;
            } else {
                rememberMe = false;
            }
        }
        return rememberMe;
    }

    /**
     * @return true- if account exists
     */
    public boolean accountExists() {
        Account account = getExistingAccount();
        return (account != null);
    }

    public long getLogInTime() {
        long lastUILogin = 0;
        Account account = getExistingAccount();
        if (account != null) {
            AccountManager accountMgr = AccountManager.get(mContext);
            String sLastLoginTime = accountMgr.getUserData(account, USER_DATA_LAST_USER_UI_LOGIN_KEY);
            if (sLastLoginTime != null) {
                try {
                    lastUILogin = Long.parseLong(sLastLoginTime);
                } catch (NumberFormatException e) {
                    lastUILogin = Calendar.getInstance().getTimeInMillis();
                    accountMgr.setUserData(account, USER_DATA_LAST_USER_UI_LOGIN_KEY, "" + lastUILogin);
                }
            }
        }
        return lastUILogin;
    }

    /**
     * Removes accounts of same environment type
     *
     * @throws SsoStoreException
     */
    @Override
    public void removeAccounts() throws SsoStoreException {
        try {
            AccountManager accountMgr = AccountManager.get(mContext);
            Account[] accounts = accountMgr.getAccountsByType(ACCOUNT_TYPE);
            if (accounts != null) {
                // Remove old accounts of same type matching the current environment
                for (int accIdx = 0; accIdx < accounts.length; accIdx++) {
                    final Account account = accounts[accIdx];
                    String userDataEnvironment = accountMgr.getUserData(account, USER_DATA_ENVIRONMENT);
                    if (userDataEnvironment == null) {
                        userDataEnvironment = "";
                    }

                    if (environment.equalsIgnoreCase(userDataEnvironment)) {
                        processingDelete = true;
                        pendingDeletes.add(account);
                        AccountManagerCallback accountDeleteCallBack = new AccountManagerCallback() {
                            @Override
                            public void run(AccountManagerFuture amFuture) {
                                pendingDeletes.remove(account);
                                deleteCallBack.run(amFuture);
                            }
                        };
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            accountMgr.removeAccount(account, null, accountDeleteCallBack, null);
                        } else {
                            accountMgr.removeAccount(account, accountDeleteCallBack, null);
                        }
                        //notify the removal of Account
                        notifyAccountEvent(mContext, "REMOVE_ACCOUNT");
                    }
                }
            }

        } catch (Exception ex) {
            throw new SsoStoreException(ex);
        }
    }

    /**
     * Adds additional user data attributes to account store
     *
     * @param key
     * @param value
     */
    @Override
    public void addUserData(String key, String value) {
        Account account = getExistingAccount();
        if ((account != null) && (key != null)) {
            AccountManager accountMgr = AccountManager.get(mContext);
            accountMgr.setUserData(account, "USER_DATA_" + key, value);
        }
    }

    /**
     * Gets the value of attribute stored in the account store
     *
     * @param key
     * @return
     */
    @Override
    public String getUserData(String key) {
        String val = null;
        Account account = getExistingAccount();
        if ((account != null) && (key != null)) {
            AccountManager accountMgr = AccountManager.get(mContext);
            val = accountMgr.getUserData(account, "USER_DATA_" + key);
        }
        return val;
    }


    /**
     * Removes the given attribute from store
     *
     * @param key
     */
    @Override
    public void removeUserData(String key) {
        addUserData(key, null);
    }

    /**
     * Dumps the core state
     *
     * @param context
     * @return string dump
     */
    public static String dumpState(Context context) {
        AccountManager accountMgr = AccountManager.get(context);
        Account[] accounts = accountMgr.getAccountsByType(ACCOUNT_TYPE);

        StringBuilder sb = new StringBuilder(400);
        for (int accIdx = 0; accIdx < accounts.length; accIdx++) {
            final Account account = accounts[accIdx];

            String userDataEnvironment = accountMgr.getUserData(account, USER_DATA_ENVIRONMENT);
            String rememberMe = accountMgr.getUserData(account, USER_DATA_REMEMBER_ME_KEY);
            String password = accountMgr.getPassword(account);
            if (password != null) {
                try {
                    SsoStoreUtils.decrypt(context, password);
                    password = "Y";
                } catch (Exception e) {
                    e.printStackTrace();
                    password = "FAIL_DECRYPT";
                }
            }

            Date dt = null;

            String sLastLoginTime = accountMgr.getUserData(account, USER_DATA_LAST_USER_UI_LOGIN_KEY);
            if (sLastLoginTime != null) {
                long lastLogIn = Long.parseLong(sLastLoginTime);
                dt = new Date(lastLogIn);
            }

            String renewToken = accountMgr.getUserData(account, USER_DATA_RENEW_TOKEN_ID);
            String renewTokenExpiry = accountMgr.getUserData(account, USER_DATA_RENEW_TOKEN_EXPIRES_ON);

            Date renewTokenExpiryDate = null;
            if (SsoStoreUtils.tryParseLong(renewTokenExpiry, -1) > 0) {
                renewTokenExpiryDate = new Date(SsoStoreUtils.tryParseLong(renewTokenExpiry, -1));
            }

            String dataVersion = accountMgr.getUserData(account, USER_DATA_VERSION);

            sb.append("AndroidAccountStore Full State [")
                    .append("Environment:").append(userDataEnvironment).append(", ")
                    .append("UserId:").append(account.name).append(", ")
                    .append("Password:").append(password).append(", ")
                    .append("RememberMe:").append(rememberMe).append(", ")
                    .append("LastLogIn:").append(dt).append(", ")
                    .append("hasRenewToken:").append(((renewToken != null) && (renewToken.length() > 0)) ? "Y" : "N").append(", ")
                    .append("renewTokenExpiry:").append(renewTokenExpiryDate).append(", ")
                    .append("dataVersion:").append(dataVersion).append("]");

            sb.append("\n");
        }
        return sb.toString();
    }

    void notifyAccountEvent(Context context, String eventName) {
        Intent event = new Intent("com.pelvatix.ssostore.SSO_STORE_EVENT");
        event.putExtra("EVENT_KEY", eventName);
        event.putExtra("com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_PKG", context.getPackageName());
        event.putExtra("com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_ENV", environment);
        context.sendBroadcast(event);
        if (SsoStoreConfig.DEBUG) {
            Log.d("SSO_STORE", "Sending sso store broadcast '" + eventName + "' from " + context.getPackageName() + ", env: " + environment);
        }
    }
}
