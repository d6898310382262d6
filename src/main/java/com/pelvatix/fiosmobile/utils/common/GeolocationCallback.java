package com.pelvatix.fiosmobile.utils.common;

/**
 * Location callback. Coordinates and zip code arrive as strings, and permissionDenied is an int
 * flag rather than a boolean.
 */
public interface GeolocationCallback {

    /**
     * This method is used to update the user's current location coordinates
     * @param permissionDenied : int flag showing whether the location fetch request was denied
     * @param latitude  : latitude value
     * @param longitude : longitude value
     * @param zipcode   : user's zip code
     */
    void getLocationUpdate(int permissionDenied, String latitude, String longitude, String zipcode);
}
