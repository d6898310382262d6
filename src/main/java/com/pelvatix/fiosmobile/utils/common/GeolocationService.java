/*
 * Obtains the device's location and reports it to a GeolocationCallback as a result code: 1001
 * with postal code, latitude and longitude strings, or 1002 with nulls. startLocationCheck fails
 * fast when Play services or GPS are unavailable, then tries a location stored in preferences.
 * Otherwise it uses the platform LocationManager when the AppUtils build check is true, or
 * connects a GoogleApiClient whose onConnected callback reads the last fused fix. The
 * isLocationSent flag and nulling locationManager stop the platform listener from publishing again
 * after a result has gone out.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for fetching users location based on the device settings.
 */
public class GeolocationService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GeolocationService.class.getSimpleName();

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    private GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FASTEST_INTERVAL = 1000; // 1 sec
    private static int DISPLACEMENT = 500; // 500 meters

    /**
     * Receives every result through publishResults; when null, results are dropped and
     * isLocationSent stays false.
     */
    private GeolocationCallback mListener;
    private Location mLastLocation;
    private double latitude, longitude;
    /**
     * Non-null only while the platform listener is registered in the LocationManager path; every
     * place that calls removeUpdates sets it back to null, and the listener checks it before
     * unregistering.
     */
    private LocationManager locationManager;
    /**
     * Set once any result, success or failure, reaches the listener; the platform listener checks
     * it so a late fix is not published a second time.
     */
    private boolean isLocationSent = false;

    public GeolocationService(GeolocationCallback listener) {
        isLocationSent = false;
        mListener = listener;
        locationManager = null;
    }

    /**
     * Starts the locaiton fetch process.
     */
    public void startLocationCheck() {

        // checkPlayServices always passes when the AppUtils build check is true, so on that path
        // only the GPS setting can cause this early failure.
        if (!checkPlayServices() || !CommonUtils.isGpsEnabled()) {
            locationFailure();
            return;
        }
        // A stored location, when present, is reported and no live lookup is started.
        if(checkStaticLocation()){
            return;
        }
        // The LocationManager path needs no Play services client; the other path builds the client
        // and the request first because initializeLocationObject uses both.
        if(AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())) {
            getUpdatedLocation();
        }else{
            buildGoogleApiClient();
            createLocationRequest();
            initializeLocationObject();
        }
    }
    /**
     * Boolean.valueOf yields true only for the text "true" in any case, so any other value of
     * R.string.isMarketBuild enables the stored location. The values are trimmed and parsed for
     * the reverse lookup but published untrimmed, and a non-numeric value throws
     * NumberFormatException out of startLocationCheck.
     */
    private boolean checkStaticLocation(){
        boolean isStaticLocationValid=false;
        if (!Boolean.valueOf(FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.isMarketBuild))) {
            String location[]= FiosTVApplication.getInstance().getPrefManager().getAppliedLocation();
            if(location!=null && location.length>0 && location[0]!=null && location[1]!=null){
                isStaticLocationValid=true;
                publishResults(1001,getZipCodeFromLatlon(Double.parseDouble(location[0].trim()),Double.parseDouble(location[1].trim())), location[0] , location[1]);
            }
        }
        return isStaticLocationValid;
    }

    private void getUpdatedLocation() {

        try {
            boolean gps_enabled = false;
            boolean network_enabled = false;
            locationManager = (LocationManager) FiosTVApplication.getActivityContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(!gps_enabled && !network_enabled){
                // notify user
                locationFailure();
            }else{
                boolean canGetLocation = true;
                // Providers are rechecked only when fine location permission is granted; without
                // it canGetLocation stays true and the request is attempted, and any exception it
                // throws lands in the catch below as a failure.
                if(CommonUtils.checkPermissionForLocation(FiosTVApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
                    LocationManager lm = (LocationManager) FiosTVApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                    if(gps_enabled)
                        canGetLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    else if(network_enabled) {
                        canGetLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    }
                }

                // The network provider wins when both are enabled; on booleans, & gives the same
                // result as && but evaluates both sides.
                if (canGetLocation & network_enabled) {
                    // Updates are asked for at most every 1000 ms and after 500 m of movement;
                    // with no cached fix, locationListener publishes the first fix that arrives.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 500, locationListener);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        // A cached fix is published at once and the listener registered above is
                        // then removed, so it does not publish again.
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            publishResults(1001, getZipCodeFromLocation(location), String.valueOf(latitude), String.valueOf(longitude));
                            locationManager.removeUpdates(locationListener);
                            locationManager = null;

                        }
                    }
                }

                else  if (canGetLocation &  gps_enabled) {
                    // Used only when the network provider is off, with the same cached-fix
                    // handling as the network branch.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, locationListener);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            publishResults(1001, getZipCodeFromLocation(location), String.valueOf(latitude), String.valueOf(longitude));
                            locationManager.removeUpdates(locationListener);
                            locationManager = null;
                        }
                    }
                }
                else if(!canGetLocation){
                    locationFailure();
                }

            }

        }catch(Exception ex)
        {
            MsvLog.e(TAG, "Error while trying to get location", ex);
            locationFailure();

        }

    }

    /**
     * Platform listener for getUpdatedLocation: publishes the first non-null fix unless a result
     * was already sent, swallowing geocoding errors.
     */
    private android.location.LocationListener locationListener = new android.location.LocationListener(){

        @Override
        public void onLocationChanged(android.location.Location location) {
            try {
                if(location!=null && !isLocationSent) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    publishResults(1001, getZipCodeFromLocation(location), String.valueOf(latitude), String.valueOf(longitude));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Unregistering happens even after a null fix or a failed publish, so a single
            // callback ends the platform request.
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationManager=null;
            }

        }

        @Override
        public void onStatusChanged(java.lang.String s, int i, android.os.Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(java.lang.String s) {

        }

        @Override
        public void onProviderDisabled(java.lang.String s) {

        }

    };

    /**
     * Returns the postal code of the first reverse-geocoded address, or "" when nothing was found,
     * the lookup threw IOException, or the address has no postal code.
     */
    private String getZipCodeFromLocation(android.location.Location location) {
        Address addr = getAddressFromLocation(location);
        return ( addr.getPostalCode()==null ? "" : addr.getPostalCode() );
    }
    /**
     * Falls back to an empty Address in the default locale so callers never get null; only
     * IOException is caught here.
     */
    private Address getAddressFromLocation(Location location) {
        Geocoder geocoder = new Geocoder(FiosTVApplication.getAppContext());
        Address add = new Address(Locale.getDefault());
        try {
            List<Address> adds = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),
                    1);
            if(adds != null && adds.size()>0 ) {
                add = adds.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return add;
    }

    private String getZipCodeFromLatlon(double lat, double lon) {
        Address addr = getAddressFromLatlon(lat,lon);
        return ( addr.getPostalCode()==null ? "" : addr.getPostalCode() );
    }
    private Address getAddressFromLatlon(double lat, double lon) {
        Geocoder geocoder = new Geocoder(FiosTVApplication.getAppContext());
        Address add = new Address(Locale.getDefault());
        try {
            List<Address> adds = geocoder.getFromLocation(lat, lon,
                    1);
            if(adds != null && adds.size()>0 ) {
                add = adds.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return add;
    }

    /**
     * Outside the build-check path it also disconnects the Play services client and removes fused
     * updates.
     */
    private void locationFailure() {
        publishResults(1002, null, null, null);
        if (!AppUtils.isAmazonBuild(FiosTVApplication.getAppContext()))
            onStopService();
    }

    /**
     * Code 1001 carries success with postal code and coordinate strings; 1002 carries failure with
     * nulls.
     */
    private void publishResults(int result_ok, String zipCode, String LatitudeValue, String LongitudeValue) {

        if(mListener != null){
            MsvLog.e("GeolocationService", " publishResults 111111 ");
            mListener.getLocationUpdate(result_ok, zipCode, LatitudeValue, LongitudeValue);
            isLocationSent = true;
        }
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // That path uses the platform LocationManager, so Play services are not checked.
        if(AppUtils.isAmazonBuild(FiosTVApplication.getAppContext()))
            return true;
        boolean isPlayServicesAvl = true;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FiosTVApplication.getAppContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            // A resolvable problem shows the Play services dialog on the current activity, yet the
            // check still returns false, so startLocationCheck reports failure at once.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(FiosTVApplication.getActivityContext(), resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            isPlayServicesAvl = false;
        }
        return isPlayServicesAvl;
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        locationFailure();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        consumeLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        onStopService();
    }

    /**
     * Location change listener callback method
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        consumeLocation();
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {
        // Without fine location permission no updates are requested and the call does nothing.
        if(CommonUtils.checkPermissionForLocation(FiosTVApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        } catch (Exception iEx) {
            // Caught Exception while trying to stop updates, might not have been initialized
            MsvLog.e(TAG, "Error stopping location updates, might not have been initialized", iEx);
        }
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // Registers this object for connection success and failure; nothing connects until
        // initializeLocationObject.
        mGoogleApiClient = new GoogleApiClient.Builder(FiosTVApplication.getAppContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Connect to the play services and fetch the location
     */
    private void initializeLocationObject() {
        // mGoogleApiClient is null only if buildGoogleApiClient was not called first; then failure
        // is reported.
        if(mGoogleApiClient != null) {
            try {
                mGoogleApiClient.connect();
            } catch (Exception iEx) {
                // Catching Exception while trying to connect to location services
                MsvLog.e(TAG, "Error connecting to Location service", iEx);
            }

            // connect() returns before the connection is made and the outcome arrives through
            // onConnected or onConnectionFailed, so updates start here only if the client already
            // reports connected.
            if(mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }else{
            locationFailure();
        }
    }

    /**
     * Stop the location services
     */
    protected void onStopService() {
        // Disconnects before removing updates; errors from the removal, such as when updates were
        // never registered, are logged by stopLocationUpdates.
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception iEx) {
            // Caught Exception while trying to disconnect location services
            MsvLog.e(TAG, "Error disconnecting location service", iEx);
        }
        stopLocationUpdates();
    }

    /**
     * Read the location and provide the update to caller
     */
    private void consumeLocation() {
        // With permission, the client's last known location replaces any fix passed to
        // onLocationChanged; without it the stored mLastLocation is used as is.
        if(mGoogleApiClient != null && CommonUtils.checkPermissionForLocation(FiosTVApplication.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {

            String latitude =  mLastLocation.getLatitude()+"";
            String longitude = mLastLocation.getLongitude()+"";

            // After success the client is disconnected, so one fix ends the fused request; a null
            // fix reports failure, which also stops the service.
            publishResults(1001,getZipCodeFromLocation(mLastLocation), latitude , longitude);
            onStopService();
        } else {
            locationFailure();
        }
    }

}
