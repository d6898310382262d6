package com.pelvatix.sso;

/**
 * The SSO persistence that SSOLogin saves cookies to and clears on logout: the store of SSOCookie
 * under the name SSOLogin uses.
 */
public class SsoPersistance extends SSOCookie {
}
