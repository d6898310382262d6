/*
 * Keeps one process-wide StorageManager that forwards storage calls to a PrefStorage built from
 * the first Context passed to getInstance. Later calls to getInstance return that same instance
 * and ignore their Context. Most methods pass straight through. Content expiry and move labels are
 * keyed per file name with "E_" and "M_" prefixes, so they sit beside the bare content-ID session
 * entries in the same preference file without sharing a key.
 */
package com.calbevel.utils.storage;

import android.content.Context;

import com.calbevel.discovery.DomainDescription;

import java.util.ArrayList;

public class StorageManager {
    private final String TAG = StorageManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static StorageManager instance = null;
    private Context mContext;
    private PrefStorage mPrefStorage;

    /**
     * Byte codes that callers pass as storageType to the store methods that take one.
     */
    public static byte STORAGE_TYPE_PREF = 101;
    public static byte STORAGE_TYPE_FILE = 102;
    public static byte STORAGE_TYPE_DB = 103;

    private StorageManager(Context context) {
        mContext = context;
        mPrefStorage = new PrefStorage(mContext);
    }

    /**
     * Only the Context from the first call is used to build the storage; later Contexts are
     * ignored.
     */
    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    public void storeRegisteredDomainDesc(final DomainDescription domainDesc, byte storageType) {
        mPrefStorage.storeRegisteredDomainDesc(domainDesc);
    }

    public DomainDescription getRegisteredDomainDesc() {
        return mPrefStorage.getRegisteredDomainDesc();
    }

    public void storeRegisteredVmsIP(String ipAddress) {
        mPrefStorage.storeRegisteredVmsIP(ipAddress);
    }

    public String getRegisteredVmsIp() {
        return mPrefStorage.getRegisteredVmsIp();
    }

    public boolean storeRegisteredVmsID(String vmsUUID) {
        return mPrefStorage.storeRegisteredVmsID(vmsUUID);
    }

    public String getRegisteredVmsID() {
        return mPrefStorage.getRegisteredVmsID();
    }

    public void removeRegisteredVmsID() {
        mPrefStorage.removeRegisteredVmsID();
    }

    public void removeRegisteredDomainDesc() {
        mPrefStorage.removeRegisteredDomainDesc();
    }

    public void storeSessionID(final String sessionID, byte storageType) {
        mPrefStorage.storeSessionID(sessionID);
    }

    public String getSessionID() {
        return mPrefStorage.getSessionID();
    }

    public void removeStreamingSessionId() {
        mPrefStorage.removeStreamingSessionId();
    }

    public void storeLocalSessionID(final String sessionID, byte storageType) {
        mPrefStorage.storeLocalSessionID(sessionID);
    }

    public String getLocalSessionID() {
        return mPrefStorage.getLocalSessionID();
    }

    public boolean removeLocalSessionID() {
        return mPrefStorage.removeLocalSessionID();
    }

    /**
     * Example: fileName "a.mp4" is stored under key "E_a.mp4", separate from the session entry
     * stored under "a.mp4" by storeSessionId.
     */
    public void storeContentExpiry(String fileName, int expiryDays) {
        String contentFileName = "E_" + fileName;
        mPrefStorage.storeContentExpiry(contentFileName, expiryDays);
    }

    /**
     * Adds the same "E_" prefix as storeContentExpiry and returns 0 when no expiry was stored for
     * this file name.
     */
    public int getContentExpiry(final String fileName) {
        String contentFileName = "E_" + fileName;
        return mPrefStorage.getContentExpiry(contentFileName);
    }

    public void storeStoragePath(final String storagePath) {
        mPrefStorage.storeStoragePath(storagePath);
    }

    public String getStoragePath() {
        return mPrefStorage.getStoragePath();
    }

    public void storeStreamingSIDTime(final String millSeconds) {
        mPrefStorage.storeStreamingSIDTime(millSeconds);
    }

    public String getStreamingSIDTime() {
        return mPrefStorage.getStreamingSIDTime();
    }

    /**
     * Uses the content ID as the raw preference key, so it must not equal any fixed key or a VMS
     * UUID, which share the same file.
     */
    public void storeSessionId(final String contentId, final String sessionId) {
        mPrefStorage.storeContentSessionId(contentId, sessionId);
    }

    public String getSessionId(final String contentId) {
        return mPrefStorage.getContentSessionId(contentId);
    }

    /**
     * Reuses the content-session string storage with an "M_" prefix; for example, "a.mp4" becomes
     * key "M_a.mp4".
     */
    public void storeMoveKxmLable(final String fileName, final String kxmLable) {
        String moveFileName = "M_" + fileName;
        mPrefStorage.storeContentSessionId(moveFileName, kxmLable);
    }

    public String getMoveKxmLabel(final String fileName) {
        String moveFileName = "M_" + fileName;
        return mPrefStorage.getContentSessionId(moveFileName);
    }

    /**
     * Builds the same "M_" key as storeMoveKxmLable, so the same file name removes exactly that
     * label.
     */
    public void removeMoveKxmLabel(final String fileName) {
        String moveFileName = "M_" + fileName;
        remove(moveFileName);
    }

    /**
     * Removes the given key from the preference storage
     */
    public void remove(final String key) {
        // Drops the commit result that PrefStorage returns, so callers cannot tell whether the
        // removal was persisted.
        mPrefStorage.remove(key);
    }


    public void storeVmsRegisterStatus(String vmsUUID) {
        mPrefStorage.storeVmsRegisterStatus(vmsUUID);
    }

    /**
     * True when a non-zero int is stored under the UUID, as storeVmsRegisterStatus writes, and
     * false once removeVmsID has removed it.
     */
    public boolean getVmsRegisterStatus(String vmsUUID) {
        return mPrefStorage.getVmsRegisterStatus(vmsUUID);
    }

    public boolean removeVmsID(final String vmsUUID) {
        return mPrefStorage.removeVmsID(vmsUUID);
    }

    public boolean storeExpiryTime(final long time) {
        return mPrefStorage.storeExpiryTime(time);
    }

    public long getExpiryTime() {
        return mPrefStorage.getExpiryTime();
    }

    public void storeVmsRemoteRegStatus(String vmsUUID, String sessionId) {
        mPrefStorage.storeVmsRemoteRegStatus(vmsUUID, sessionId);
    }

    public boolean getVmsRemoteRegStatus(String vmsUUID) {
        return mPrefStorage.getVmsRemoteRegStatus(vmsUUID);
    }

    /**
     * Also clears the shared remote session ID in PrefStorage.
     */
    public void removeRemoteVmsRegStatus(String vmsUUID) {
        mPrefStorage.removeRemoteVmsRegStatus(vmsUUID);
    }

    public void storeRemoteSessionId(String sessiondId) {
        mPrefStorage.storeRemoteSessionId(sessiondId);
    }

    public String getRemoteSessionId() {
        return mPrefStorage.getRemoteSessionId();
    }

    public void removeRemoteSessionId() {
        mPrefStorage.removeRemoteSessionId();
    }

    public void setLogLevel(int level) {
        mPrefStorage.setLogLevel(level);
    }

    public int getLogLevel() {
        return mPrefStorage.getLogLevel();
    }

    /**
     * Returns every stored key beginning with "uuid"; the list is empty rather than null when none
     * are found.
     */
    public ArrayList<String> getAllVmsId() {
        return mPrefStorage.getAllVmsId();
    }

    public String getIdid() {
        return mPrefStorage.getIdid();
    }

    public void storeIdid(String iDiD) {
        mPrefStorage.storeIdid(iDiD);
    }


}
