/*
 * Two actions, START and STOP, with no fields or behavior.
 */
package com.meltario.freewaysdk.android;

public enum SdkAction {

  START,

  STOP
}
