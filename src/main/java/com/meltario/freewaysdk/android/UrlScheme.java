package com.meltario.freewaysdk.android;

enum UrlScheme {
    HTTPS
}
