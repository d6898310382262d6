// Stand-in for the SecureMedia DRM client (MSC): registers the device with the registration server and keeps that registration; it has no licence server, so every request for rights is refused.
package com.securemedia.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.securemedia.client.exceptions.CommunicationFailureMSCException;
import com.securemedia.client.exceptions.DetectedRootedDeviceMSCException;
import com.securemedia.client.exceptions.FailureMSCException;
import com.securemedia.client.exceptions.InsufficientPlaybackRightsMSCException;
import com.securemedia.client.exceptions.InvalidRegistrationMSCException;
import com.securemedia.client.exceptions.LocalPersistentRightsNotFoundMSCException;
import com.securemedia.client.exceptions.NoAccessRightsMSCException;
import com.securemedia.client.exceptions.NotInitializedMSCException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Registration is recorded on the device once the server has accepted it. No
 * rights are ever granted, so content rights are never found and playback is refused: purchases,
 * rentals and their expiry stay with a licence server that this stand-in does not replace.
 */
public class MSC {

    private static final String PREFS = "securemedia_client";
    private static final String KEY_REGISTERED_DEVICE = "registered_device";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private SharedPreferences mPrefs;
    private final Map<String, String> mHttpParams = new HashMap<String, String>();

    public void init(Context context, boolean flag) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A device with an su binary is taken as rooted. */
    public void checkDeviceIntegrity() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                throw new DetectedRootedDeviceMSCException("su found at " + path);
            }
        }
    }

    /** Parameters sent with the client's requests to the DRM server. */
    public void setHttpParam(String name, String value) {
        mHttpParams.put(name, value);
    }

    public boolean OTT_checkRegistration() {
        return prefs().contains(KEY_REGISTERED_DEVICE);
    }

    /**
     * Posts the registration XML to the registration server at url, with the device id and the
     * HTTP parameters as query; returns 0 once the server has accepted the device.
     */
    public int OTT_register(String url, String deviceId, String registrationXml) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("no registration server");
        }
        if (deviceId == null || deviceId.isEmpty()) {
            throw new InvalidRegistrationMSCException("no device id");
        }
        StringBuilder query = new StringBuilder(url.contains("?") ? "&" : "?").append("deviceId=").append(encode(deviceId));
        for (Map.Entry<String, String> param : mHttpParams.entrySet()) {
            query.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(String.valueOf(registrationXml).getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new CommunicationFailureMSCException();
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new FailureMSCException();
        }
        prefs().edit().putString(KEY_REGISTERED_DEVICE, deviceId).apply();
        return 0;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public int OTT_unRegister() {
        prefs().edit().remove(KEY_REGISTERED_DEVICE).apply();
        return 0;
    }

    public String OTT_acquireRights(String contentName, String appData, String customData, int flags)
            throws FileNotFoundException {
        checkRegistered();
        throw new NoAccessRightsMSCException("no rights for " + contentName, "no licence server");
    }

    /** The rights held on the device for the content, as XML; none are ever held here. */
    public String checkRightsInfo(String contentName, String customData) throws FileNotFoundException {
        checkRegistered();
        throw new LocalPersistentRightsNotFoundMSCException("no rights for " + contentName);
    }

    /**
     * Returns what the player should open; without rights nothing is. The refusal's message is an error code, which
     * the app looks up in its end-user messages: the app's own playback error, FM0075.
     */
    public String preparePlay(String content, boolean streaming, String customData, String appData) {
        checkRegistered();
        throw new InsufficientPlaybackRightsMSCException("FM0075");
    }

    private SharedPreferences prefs() {
        if (mPrefs == null) {
            throw new NotInitializedMSCException("client not initialised");
        }
        return mPrefs;
    }

    private void checkRegistered() {
        if (!OTT_checkRegistration()) {
            throw new InvalidRegistrationMSCException("device not registered");
        }
    }
}
