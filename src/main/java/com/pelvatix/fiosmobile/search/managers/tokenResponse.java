/*
 * Holds a voice token string and its expiry as a long.
 */
package com.pelvatix.fiosmobile.search.managers;

public class tokenResponse {
    public String token;
    public long expires;
}
