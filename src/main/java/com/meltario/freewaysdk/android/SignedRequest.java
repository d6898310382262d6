package com.meltario.freewaysdk.android;

import android.text.TextUtils;

public class SignedRequest {

    public String label = "";

    public String host = "";

    public String url = "";

    public String scheme = "";

    public String path = "";

    public String query = "";

    public String signature = "";

    public final String key;

    public SignedRequest(String hostname, String requestLabel, String key) {
        host = hostname;
        label = requestLabel;
        this.key = TextUtils.isEmpty(key) ? "" : key;
    }

    public boolean hasSignature() {
        return signature != null;
    }

    public boolean hasKey() {
        return key != null;
    }
}
