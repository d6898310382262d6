/*
 * Declares an empty class with no fields or methods, so it has no behaviour of its own.
 */
package com.meltario.freewaysdk.android;

public class SdkMarker {
}
