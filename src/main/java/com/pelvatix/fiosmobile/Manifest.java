/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.pelvatix.fiosmobile;

public final class Manifest
{
  public static final class permission
  {
    public static final String SSO_EVENTS = "com.pelvatix.ssostore.permission.SSO_EVENTS";
  }
}
