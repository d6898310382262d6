package com.pelvatix.ssostore;

/**
 * Defines the store account APIs across all platform
 */
public interface ISsoAccountStore {

    /**
     * Saves sso user account
     *
     * @param userId                SSO user Id
     * @param password              SSO password
     * @param rememberMe            true if the password needs to be stored else false
     * @param renewTokenId          renew token id
     * @param renewCookieExpiresAt  datetime when renew token expires
     * @param uiLoginTime           datetime of sso login through user interface
     */
    void saveAccount(String userId, String password, boolean rememberMe, String renewTokenId, long renewCookieExpiresAt, long uiLoginTime) throws SsoStoreException;

    /**
     * Gets the sso userId
     * @return sso user id
     */
    String getUserId() throws SecurityException;

    /**
     * Gets the sso password
     * @return sso password (NULL indicates that it has been removed)
     */
    String getPassword();

    /**
     * Gets the renew token if it has not expired
     * @return renew token id
     */
    String getRenewToken();

    /**
     * Gets the rememberMe
     * @return false- password ask dialog should be shown , true- remmber me checked
     */
    boolean getRememberMe();

    /**
     * checks if the account exists
     * @return true when the acct exists else false
     */
    boolean accountExists();

    /**
     * Gets the UI login time
     * @return datetime when user successfully logins UI with absolute value in milli sec
     */
    public long getLogInTime();

    /**
     * Removes all sso stored account data for this environment
     *  @throws SsoStoreException
     */
    void removeAccounts() throws SsoStoreException;

    /**
     * Adds user data
     *  @param key
     * @param value
     */
    void addUserData(String key, String value) ;

    /**
     * Gets user value for given key
     *  @param key
     * @return
     */
    String getUserData(String key);


    /**
     * removes user data object from store
     * @param key
     */
    void removeUserData(String key);

}
