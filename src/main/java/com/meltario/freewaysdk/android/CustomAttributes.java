package com.meltario.freewaysdk.android;

import android.text.TextUtils;

/**
 * The attributes the app hands to the SDK (custom attributes and the user's phone number, sent
 * with the API requests) and the last custom attribute the server reported, so that the app is
 * told of each new one once.
 */
final class CustomAttributes {

    private static String customAttributes;
    private static String phoneNumber;
    private static String reportedAttribute;

    private CustomAttributes() {
    }

    static synchronized void clear() {
        customAttributes = null;
        phoneNumber = null;
        reportedAttribute = null;
    }

    static synchronized void setCustomAttributes(String attributes) {
        customAttributes = attributes;
    }

    static synchronized String getCustomAttributes() {
        return customAttributes;
    }

    static synchronized boolean hasCustomAttributesChanged(String attributes) {
        return !TextUtils.equals(customAttributes, attributes);
    }

    static synchronized void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    /** The device attributes sent with getAccessToken: the phone number the app set. */
    static synchronized String getDeviceAttributes() {
        return phoneNumber;
    }

    /** True when the server reports an attribute other than the last one consumed. */
    static synchronized boolean isAttributeChanged(String attribute) {
        return !TextUtils.equals(reportedAttribute, attribute);
    }

    static synchronized void consumeAttribute(String attribute) {
        reportedAttribute = attribute;
    }
}
