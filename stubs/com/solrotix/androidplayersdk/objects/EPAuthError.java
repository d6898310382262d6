// Stand-in for the sports partner player SDK's EPAuthError: why a stream was not authorised.
package com.solrotix.androidplayersdk.objects;

public class EPAuthError {

    private final String mMessage;

    public EPAuthError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
