package com.pelvatix.fiosmobile.utils.common;

/**
 * This listener provides callbacks when calling permission request methods
 *
 */
public interface PermissionsListener {

    /**
     * Reports a granted request; onPermissionDenied reports a refused one.
     */
    void onPermissionGranted();

    void onPermissionDenied();

}
