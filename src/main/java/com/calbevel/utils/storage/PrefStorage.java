/*
 * Persists SDK state in one private SharedPreferences file: registered domain controller details,
 * streaming, local and remote session IDs, per-content expiry and session values, registration
 * flags, the storage path, the log level and an idid. Fixed keys hold single values, while content
 * IDs and VMS UUIDs are used directly as keys (or with a "REMOTE_" prefix), so all entries share
 * one key namespace. Every write and removal goes through the one Editor created in the
 * constructor and is committed at once. Where a method returns boolean, that value is the commit
 * result. Reads return null, 0 or 0L for absent keys, except the log level, which defaults to
 * Log.WARN.
 */
package com.calbevel.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calbevel.discovery.DomainDescription;
import com.calbevel.utils.Logging;

import java.util.ArrayList;
import java.util.Map;

public class PrefStorage {
    private final String TAG = PrefStorage.class.getSimpleName();
    /**
     * Name of the preference file; changing it makes every value stored earlier unreachable.
     */
    private final String PREF_NAME = "com.sdk.PREFERENCE_FILE_KEY";


    /**
     * Keys for the registered domain description; the IP key also serves as the presence marker
     * that getRegisteredDomainDesc and removeRegisteredDomainDesc test.
     */
    private final String PREF_KEY_DOMAIN_CTRL_NAME = "com.sdk.domainname";
    private final String PREF_KEY_DOMAIN_MODEL_NAME = "com.sdk.domain.modelname";
    private final String PREF_KEY_DOMAIN_SERIAL_NUM = "com.sdk.domain.srnum";
    private final String PREF_KEY_DOMAIN_IP = "com.sdk.domain.ip";

    private final String PREF_KEY_DOMAIN_UDN = "com.sdk.domain.udn";

    private final String PREF_KEY_STREAMING_SESSION_ID = "com.sdk.streaming.sessionid";
    private final String PREF_KEY_LOCAL_SESSION_ID = "com.sdk.local.sessionid";
    private final String PREF_KEY_REMOTE_SESSION_ID = "com.sdk.remote.sessionid";
    private final String PREF_KEY_STORAGE_PATH = "com.sdk.storage.path";
    private final String PREF_KEY_STREAMING_SID_TIME = "com.sdk.streaming.sid.time";
    private final String PREF_KEY_EXPIRY_TIME = "com.sdk.expiry.time";
    private final String PREF_KEY_LOG_LEVEL = "com.sdk.log.level";
    private final String PREF_KEY_IDID = "com.sdk.idid";

    private Context mContext;
    private SharedPreferences mSharedPref;
    /**
     * One editor reused for every write; each helper commits right after its put or remove, so no
     * change is left pending between calls.
     */
    private SharedPreferences.Editor mPrefEditor;


    /**
     * Opens the preference file in MODE_PRIVATE and creates the shared editor.
     */
    public PrefStorage(Context context) {
        mContext = context;
        mSharedPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPrefEditor = mSharedPref.edit();
    }

    /**
     * Writes five keys with five separate commits whose results are ignored, so each field is
     * persisted on its own.
     */
    public void storeRegisteredDomainDesc(final DomainDescription domainDesc) {
        store(PREF_KEY_DOMAIN_CTRL_NAME, domainDesc.domainControllerName);
        store(PREF_KEY_DOMAIN_MODEL_NAME, domainDesc.modelName);
        store(PREF_KEY_DOMAIN_SERIAL_NUM, domainDesc.serialNumber);
        store(PREF_KEY_DOMAIN_IP, domainDesc.serverIP);
        store(PREF_KEY_DOMAIN_UDN, domainDesc.udn);
    }

    /**
     * Shares the IP key with storeRegisteredDomainDesc, so it overwrites that value and makes
     * getRegisteredDomainDesc return a non-null object.
     */
    public void storeRegisteredVmsIP(String ipAddress) {
        store(PREF_KEY_DOMAIN_IP, ipAddress);
    }

    public String getRegisteredVmsIp() {
        return getString(PREF_KEY_DOMAIN_IP);
    }


    /**
     * Shares the UDN key used by the domain description and returns whether the commit succeeded.
     */
    public boolean storeRegisteredVmsID(final String vmsUUID) {
        return store(PREF_KEY_DOMAIN_UDN, vmsUUID);
    }

    public String getRegisteredVmsID() {
        return getString(PREF_KEY_DOMAIN_UDN);
    }

    public void removeRegisteredVmsID() {
        remove(PREF_KEY_DOMAIN_UDN);
    }


    /**
     * Example: with only the IP stored, returns an object whose serverIP is set and whose other
     * fields are null; with no IP stored, returns null even if other domain keys exist.
     */
    public DomainDescription getRegisteredDomainDesc() {
        DomainDescription domainDesc;
        String serverIP = getString(PREF_KEY_DOMAIN_IP);
        if (serverIP == null) {
            domainDesc = null;
        } else {
            domainDesc = new DomainDescription();
            domainDesc.serverIP = serverIP;
            domainDesc.domainControllerName = getString(PREF_KEY_DOMAIN_CTRL_NAME);
            domainDesc.modelName = getString(PREF_KEY_DOMAIN_MODEL_NAME);
            domainDesc.serialNumber = getString(PREF_KEY_DOMAIN_SERIAL_NUM);
            domainDesc.udn = getString(PREF_KEY_DOMAIN_UDN);
        }
        return domainDesc;
    }

    /**
     * Clears the name, model, serial and UDN entries, but only while a server IP is stored; the IP
     * key itself is kept, so getRegisteredDomainDesc still returns an object afterwards with those
     * fields null.
     */
    public void removeRegisteredDomainDesc() {
        String serverIP = getString(PREF_KEY_DOMAIN_IP);
        if (serverIP != null) {
            remove(PREF_KEY_DOMAIN_CTRL_NAME);
            remove(PREF_KEY_DOMAIN_MODEL_NAME);
            remove(PREF_KEY_DOMAIN_SERIAL_NUM);
            remove(PREF_KEY_DOMAIN_UDN);
        }
    }

    /**
     * Acts only when a non-empty ID is stored, and commits through the editor directly, so the
     * commit result is not returned.
     */
    public void removeStreamingSessionId() {
        String sessionId = getSessionID();
        if ((sessionId != null) && (sessionId.length() > 0)) {
            mPrefEditor.remove(PREF_KEY_STREAMING_SESSION_ID);
            mPrefEditor.commit();
        }
    }

    public void storeSessionID(String sessionID) {
        store(PREF_KEY_STREAMING_SESSION_ID, sessionID);
    }

    public String getSessionID() {
        return getString(PREF_KEY_STREAMING_SESSION_ID);
    }

    public void storeLocalSessionID(String sessionID) {
        store(PREF_KEY_LOCAL_SESSION_ID, sessionID);
    }

    public boolean removeLocalSessionID() {
        return remove(PREF_KEY_LOCAL_SESSION_ID);
    }

    public String getLocalSessionID() {
        return getString(PREF_KEY_LOCAL_SESSION_ID);
    }

    /**
     * contentId is used as the raw key; StorageManager adds an "E_" prefix so this int does not
     * share a key with the session string stored under the bare content ID.
     */
    public void storeContentExpiry(String contentId, int expiryDays) {
        store(contentId, expiryDays);
    }

    /**
     * Returns 0 when no expiry is stored for the ID.
     */
    public int getContentExpiry(final String contentId) {
        return getInt(contentId);
    }

    public void storeStoragePath(final String storagePath) {
        store(PREF_KEY_STORAGE_PATH, storagePath);
    }

    public String getStoragePath() {
        return getString(PREF_KEY_STORAGE_PATH);
    }

    public void storeStreamingSIDTime(final String millSeconds) {
        store(PREF_KEY_STREAMING_SID_TIME, millSeconds);
    }

    public String getStreamingSIDTime() {
        return getString(PREF_KEY_STREAMING_SID_TIME);
    }

    /**
     * Stores under the bare content ID, so a later store with the same ID replaces the value;
     * StorageManager also uses this for "M_"-prefixed labels.
     */
    public void storeContentSessionId(final String contentId, final String sessionId) {
        store(contentId, sessionId);
    }

    public String getContentSessionId(final String contentId) {
        return getString(contentId);
    }

    /**
     * Removes the given key and commits the change
     */
    public boolean remove(final String key) {
        mPrefEditor.remove(key);
        return mPrefEditor.commit();
    }

    public void storeVmsRegisterStatus(String vmsUUID) {
        store(vmsUUID, 1);
    }

    /**
     * Registration is recorded as int 1 under the UUID itself; any non-zero value reads as
     * registered, and a missing key reads as 0, meaning not registered.
     */
    public boolean getVmsRegisterStatus(String vmsUUID) {
        return (0 != getInt(vmsUUID));
    }

    /**
     * Removes the whole entry keyed by the UUID, clearing the flag set by storeVmsRegisterStatus.
     */
    public boolean removeVmsID(final String vmsUUID) {
        return remove(vmsUUID);
    }

    public boolean storeExpiryTime(final long time) {
        return store(PREF_KEY_EXPIRY_TIME, time);
    }

    public long getExpiryTime() {
        return getLong((PREF_KEY_EXPIRY_TIME));
    }

    /**
     * The "REMOTE_" prefix keeps this entry apart from the local registration int stored under the
     * bare UUID; the session ID string doubles as the flag, so any stored string reads as
     * registered.
     */
    public void storeVmsRemoteRegStatus(String vmsUUID, String sessionId) {
        store("REMOTE_" + vmsUUID, sessionId);
    }

    public boolean getVmsRemoteRegStatus(String vmsUUID) {
        return (null != getString("REMOTE_" + vmsUUID));
    }

    /**
     * Also drops the single global remote session ID, whichever UUID it was stored for.
     */
    public void removeRemoteVmsRegStatus(String vmsUUID) {
        remove("REMOTE_" + vmsUUID);
        removeRemoteSessionId();
    }

    public void storeRemoteSessionId(String sessiondId) {
        store(PREF_KEY_REMOTE_SESSION_ID, sessiondId);
    }

    public String getRemoteSessionId() {
        return getString(PREF_KEY_REMOTE_SESSION_ID);
    }

    public void removeRemoteSessionId() {
        remove(PREF_KEY_REMOTE_SESSION_ID);
    }

    public void setLogLevel(int level) {
        store(PREF_KEY_LOG_LEVEL, level);
    }

    public int getLogLevel() {
        // Reads directly so the default is Log.WARN rather than the 0 that getInt would give.
        return mSharedPref.getInt(PREF_KEY_LOG_LEVEL, Log.WARN);
    }

    /**
     * Scans every entry in the file and keeps each key beginning with "uuid" regardless of its
     * value type; values are only logged. An exception during the scan is logged, and the keys
     * gathered so far are returned, so the result is never null.
     */
    public ArrayList<String> getAllVmsId() {
        Logging.v(TAG, "getAllVmsId()");
        Map<String, ?> keyValues = mSharedPref.getAll();
        if (keyValues == null) {
            Logging.e(TAG, "ERROR keyValues==null");
        }
        ArrayList<String> arrayList = new ArrayList<String>(2);
        try {
            for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith("uuid")) {
                    Logging.v(TAG, "Key= " + entry.getKey() + " Value=" + entry.getValue());
                    arrayList.add(key);
                }
            }
        } catch (Exception e) {
            Logging.e(TAG, " ERROR keyValue Map problem " + e.getMessage());
        }
        return arrayList;
    }

    public String getIdid() {
        return getString(PREF_KEY_IDID);
    }

    public void storeIdid(String idid) {
        store(PREF_KEY_IDID, idid);
    }


    /**
     * The three store overloads differ only in the put type; each returns commit's result, which
     * is true once the value is written to persistent storage.
     */
    private boolean store(final String key, final long value) {
        mPrefEditor.putLong(key, value);
        return mPrefEditor.commit();
    }

    private boolean store(final String key, final int value) {
        mPrefEditor.putInt(key, value);
        return mPrefEditor.commit();
    }

    private boolean store(final String key, final String value) {
        mPrefEditor.putString(key, value);
        return mPrefEditor.commit();
    }

    /**
     * The typed getters mark an absent key with 0L, 0 or null respectively.
     */
    private long getLong(final String key) {
        return mSharedPref.getLong(key, 0l);
    }

    private int getInt(final String key) {
        return mSharedPref.getInt(key, 0);
    }

    private String getString(final String key) {
        return mSharedPref.getString(key, null);
    }
}
