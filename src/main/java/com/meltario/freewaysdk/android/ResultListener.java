package com.meltario.freewaysdk.android;

public interface ResultListener {

    /**
     * On result.
     * 
     * @param result
     *            the result
     */
    void onResult(ResponseDataHandler result);
}
