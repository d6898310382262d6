package com.meltario.freewaysdk.android;

/**
 * The enum UrlScheme which defines which scheme the URI is using
 */
public enum UrlScheme {
     HTTP, //The HTTP protocol
     HTTPS; //The HTTPS protocol
}
