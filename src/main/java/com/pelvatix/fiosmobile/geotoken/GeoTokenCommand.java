/*
 * Obtains a geo token by trying to get the device position and then calling the geo-token service
 * in a background task. execute uses a cached fix from GPS, then from the network provider, and
 * otherwise sends the call without a fresh fix; the listener handles fixes that arrive later. The
 * latitude and longitude fields are shared by the location code, the header builder and the result
 * handler. onPostExecute checks the stoken header against the body and expiry, stores the response
 * on the Blackboard and notifies success or error.
 */
package com.pelvatix.fiosmobile.geotoken;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.utils.GSONUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.MessageWithHeader;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.LinkedHashMap;

public class GeoTokenCommand extends Command {

	private static final String TAG = "GeoTokenCommand";
	/**
	 * Set by a location fix, then possibly replaced by the applied location in getHttpHeadersMap.
	 * The final value goes into the request headers and into the stored response.
	 */
	private double longitude;
	private double latitude;
	private LocationManager locationManager;

	/**
	 * Receives fixes requested in execute. A mock fix ends the command with FAKE_LOC. A real fix
	 * sends the request with its coordinates and then removes this listener.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				if (location.isFromMockProvider()) {
					CommonUtils.showFMCToast(TAG, "Mock Location");
					handleFakeLocation();
				} else {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					new GeoLocationAPITask().execute();
					locationManager.removeUpdates(locationListener);
				}
			}

		}


		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	};


	public GeoTokenCommand(CommandListener commandListener) {
		super(commandListener);
		locationManager = (LocationManager) FiosTVApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}


	/**
	 * Stops updates before reporting, so no later fix can start a request after the command has
	 * failed with FAKE_LOC.
	 */
	private void handleFakeLocation() {

		locationManager.removeUpdates(locationListener);

		notifyError(new Exception(GeoUtils.FAKE_LOC));

	}

	/**
	 * Without ACCESS_FINE_LOCATION the call goes out at once without a fresh fix. The
	 * order is GPS, then network, then a call without a fresh fix.
	 */
	@Override
	public void execute() {

		// If permission is there to get user location try to fetch the user current location.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			boolean isGpsManagerAvailable = false;
			boolean isNetworkManagerAvailable = false;
			boolean isGeoTokenApiCallInProgress = false;

			isGpsManagerAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkManagerAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider on, the request goes out at once with whatever coordinates the
			// fields and the applied location hold. The flag keeps the final branch from sending a
			// second request.
			if (!isGpsManagerAvailable && !isNetworkManagerAvailable) {
				MsvLog.prodLogging(TAG, "GPS and Network providers are not available ");
				new GeoLocationAPITask().execute();
				isGeoTokenApiCallInProgress = true;

			}
			// Try to fetch the user current location using GPS Location provider.
			if (isGpsManagerAvailable) {

				// Registering before reading the cached fix lets the listener still deliver one
				// when none is cached. When a cached fix exists, the registration is removed at
				// once.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GeoUtils.ONE_MINUTE, GeoUtils.DISTANCE_UPDATES, locationListener);
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (location != null) {
					locationManager.removeUpdates(locationListener);
					if (location.isFromMockProvider()) {
						MsvLog.prodLogging(TAG, "Location found using Mock GPS Provider ");
						handleFakeLocation();
						return;
					} else {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						MsvLog.prodLogging(TAG, "Location found using GPS Provider ");
						new GeoLocationAPITask().execute();
						isGeoTokenApiCallInProgress = true;
					}

				}
			}
			//If we are unable to fetch the user current location using GPS Provider. try o fetch using Network Provider.
			if (!isGeoTokenApiCallInProgress && isNetworkManagerAvailable) {

				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GeoUtils.ONE_MINUTE, GeoUtils.DISTANCE_UPDATES, locationListener);
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				if (location != null) {
					locationManager.removeUpdates(locationListener);
					if (location.isFromMockProvider()) {
						MsvLog.prodLogging(TAG, "Location found using Mock Network Provider ");
						handleFakeLocation();
						return;
					}
					MsvLog.prodLogging(TAG, "Location found using Network Provider ");
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					new GeoLocationAPITask().execute();
					isGeoTokenApiCallInProgress = true;
				}
			}
			// If unable to fetch the user current location using Network Provider.
			// we have to make geotoken request initially without user location co-ordinates.
			if (!isGeoTokenApiCallInProgress) {
				// Neither provider had a cached fix, so the request goes out with the current
				// coordinates while the listener stays registered. A later fix in
				// onLocationChanged then sends a second request with real coordinates.
				new GeoLocationAPITask().execute();

			} else {

				// A request is already under way from a cached fix or the no-provider case, so any
				// registration still active is dropped.
				locationManager.removeUpdates(locationListener);
			}

		} else {
			MsvLog.prodLogging(TAG, "Location permission not granted ");
			new GeoLocationAPITask().execute();
		}


	}

	/**
	 * Sends the geo-token GET with headers from getHttpHeadersMap. It turns the reply into a
	 * stored GeoLocationResponse plus a success or error notification.
	 */
	class GeoLocationAPITask extends FiOSBackgroundAsyncTask<String, Void, MessageWithHeader> {

		@Override
		protected MessageWithHeader doInBackground(String... params) {
			// The earlier response is dropped after the headers are built, so a failed call leaves
			// no response stored.
			LinkedHashMap<String, String> requestHeaders = getHttpHeadersMap();
			Blackboard.getInstance().setGeoLocationResponse(null);


			String geoUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context, "app_gturl");
			return FiosWebUtils.sendHttpGetRequest(geoUrl,
					0,
					null,
					false,
					requestHeaders);
		}

		@Override
		protected void onPostExecute(MessageWithHeader messageWithHeader) {
			super.onPostExecute(messageWithHeader);
			Message msg = messageWithHeader.getMessage();
			LinkedHashMap<String, String> headers = messageWithHeader.getHeaders();
			String geoTokenJson;
			try {
				if (msg.obj instanceof String) {
					geoTokenJson = (String) msg.obj;

					CommonUtils.showFMCToast(TAG, "Location Post execute " + geoTokenJson);
					GeoLocationResponse geoLocationResponse = (GeoLocationResponse) GSONUtils.convertStringToObject(geoTokenJson, GeoLocationResponse.class);

					// The expiry comes from this header, not from the JSON body, and it is part of
					// the value that stoken is checked against.
					String sToken = headers.get("stoken");
					String expiryTime = headers.get("expiry-time");

					// A mismatched stoken fails with GEO_API_TAMPERED and nothing is stored, so
					// the Blackboard stays null after doInBackground cleared it.
					if (!isSTokenValid(sToken, geoLocationResponse, expiryTime)) {
						notifyError(new Exception(GeoUtils.GEO_API_TAMPERED));
					} else {
						if (geoLocationResponse != null) {

							geoLocationResponse.setLatitude(latitude);
							geoLocationResponse.setLongitude(longitude);
							geoLocationResponse.setExpiryTime(expiryTime);

							// A reply without a geo token is still stored, but its expiry is
							// forced to -1. isGeoTokenExpired then reports it as expired, and the
							// next request sends no geo-token header.
							if (TextUtils.isEmpty(geoLocationResponse.getGeoToken())) {
								expiryTime = "-1";
								geoLocationResponse.setExpiryTime(expiryTime);
								Blackboard.getInstance().setGeoLocationResponse(geoLocationResponse);
								notifyError(new Exception("No data found"));
							} else {
								Blackboard.getInstance().setGeoLocationResponse(geoLocationResponse);
								notifySuccess();
							}

						} else {
							MsvLog.prodLogging(TAG, " Geo Response in null ");
							Blackboard.getInstance().setGeoLocationResponse(geoLocationResponse);
							notifyError(new Exception("No data found"));
						}
					}
				}

			} catch (Exception e) {
				notifyError(e);
				MsvLog.e(TAG, "Exception " + e);
				MsvLog.prodLogging(TAG, "Exception " + e);
			}
		}


	}

	/**
	 * Concatenates anonymous, ooc, ip, dmaID and the expiry header in that order, skipping empty
	 * parts. It compares the stoken with CommonUtils.generateHydraTokenResponse of that string.
	 * For example anonymous "x", empty ooc, ip "y", dmaID "z" and expiry "100" give "xyz100". A
	 * null or empty stoken always fails.
	 */
	private boolean isSTokenValid(String sToken, GeoLocationResponse geoLocationResponse, String expTime) {

		if (sToken != null) {

			String value = "";
			if (geoLocationResponse != null) {
				if (!TextUtils.isEmpty(geoLocationResponse.getAnonymous())) {
					value += geoLocationResponse.getAnonymous();
				}
				if (!TextUtils.isEmpty(geoLocationResponse.getIsOutOfCountry())) {
					value += geoLocationResponse.getIsOutOfCountry();
				}
				if (!TextUtils.isEmpty(geoLocationResponse.getIp())) {
					value += geoLocationResponse.getIp();
				}
				if (!TextUtils.isEmpty(geoLocationResponse.getDmaID())) {
					value += geoLocationResponse.getDmaID();
				}

				if (!TextUtils.isEmpty(expTime)) {
					value += expTime;
				}
			}
			String encValue = CommonUtils.generateHydraTokenResponse(value);

			if (!TextUtils.isEmpty(sToken) && sToken.equals(encValue)) {
				return true;
			} else {

				MsvLog.prodLogging(TAG, "InValid stoken detected for GeoToken API");
				return false;
			}
		} else {
			MsvLog.prodLogging(TAG, " stoken not found for GeoToken API");
			return false;
		}


	}

	/**
	 * The previous geo token is sent only while a stored response still holds one. The first call,
	 * or one after an empty reply, goes without it.
	 */
	private LinkedHashMap<String, String> getHttpHeadersMap() {
		LinkedHashMap<String, String> headers = new LinkedHashMap<>();
		headers.put("ContentType", "application/x-www-form-urlencoded; charset=utf-8");
		headers.put(GeoUtils.DEVICE_TYPE, FiosTVApplication.getInstance().getFiosEnvironment().getHydraDeviceTypeVal());
		headers.put(GeoUtils.DEVICE_ID_1, DeviceIdentity.getDeviceUniqueID());

		GeoLocationResponse geoLocationResponse = Blackboard.getInstance().getGeoLocationResponse();
		if (geoLocationResponse != null) {
			if (!TextUtils.isEmpty(geoLocationResponse.getGeoToken())) {
				headers.put(GeoUtils.GEO_TOKEN, geoLocationResponse.getGeoToken());
			}
		}

		// A saved applied location, read as latitude then longitude strings, overrides any fix
		// from execute. The headers and the stored response then carry these coordinates.
		String dmaRegion[] = FiosTVApplication.getInstance()
				.getPrefManager().getAppliedLocation();

		if (dmaRegion != null && dmaRegion.length > 0) {
			if (dmaRegion[0] != null && dmaRegion[1] != null) { //lat long
				latitude = Double.valueOf(Double.valueOf(dmaRegion[0]));
				longitude = Double.valueOf(Double.valueOf(dmaRegion[1]));
			}
		}

		headers.put(GeoUtils.LATITUDE, String.valueOf(latitude));
		headers.put(GeoUtils.LONGITUDE, String.valueOf(longitude));
		headers.put(GeoUtils.RESTRICTION_TYPE, GeoUtils.RESTRICTION_TYPE_VALUE_GEO);
		return headers;
	}
}
