/*
 * Binds the Android account framework to an authenticator for the SSO account type. onCreate
 * builds one Authenticator per service instance and onBind hands out its binder. Each account
 * operation of the authenticator either returns null or throws UnsupportedOperationException.
 */
package com.pelvatix.ssostore;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Authenticator service of the shared SSO account type (res/xml/sso_authenticator). The accounts are
 * written by {@link AndroidAccountStore} itself; the authenticator only owns the type, so it offers no
 * sign-in of its own.
 */
public class SsoAuthenticatorService extends Service {

    /**
     * Set in onCreate, which the system runs before any onBind, so onBind never sees null.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns no result bundle and no intent, so this path shows no sign-in screen and adds no
         * account itself.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            return null;
        }

        /**
         * Returns the same null result for confirming credentials, so nothing is verified here.
         */
        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        /**
         * Token requests are not offered, and neither are the remaining operations below: each
         * throws UnsupportedOperationException.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
