package com.vz.android.service.mira;

/**
 * Marker of the remote service classes that answer requests with return and response codes; the
 * codes are used as literals (-1 invalid session, -2 unsupported, 204 no set-top box, ...).
 */
public interface VzMobileRemoteReturnCode 
{
}
