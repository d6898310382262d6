/*
 * Tracks a download through a state machine: state objects handle the codes given to processEvent,
 * and setCurrentState installs a state, sends it EVT_ENTER, stores its ID and notifies listeners.
 * A start spawns a DownloadTask thread with its own Looper. A token item first fetches its URL
 * from the catalog service, then the thread streams the file over HTTP into a .tmp file, resuming
 * by Range. Items with DRM info then pass device registration and a license request before the
 * complete state renames the file. Errors retry on a 30-second timer, failures end paused, and
 * mementos save and restore the item.
 */
package com.pelvatix.fiosmobile.mm.service.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.device.DeviceManager;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.DownloadUrlXMLResponseHandler;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Vector;

/**
 * DownloadItem - class to handle state and control of a download.
 * 
 */
public class DownloadItem {

    /**
     * State IDs returned by getStateID, written to the database by setCurrentState and saved in
     * mementos, so each stored number is read back as the same state.
     */
    public static final int DEFAULT_STATE = 0;

    public static final int ERROR_STATE = 1;

    public static final int COMPLETED_STATE = 2;

    public static final int CANCELED_STATE = 3;

    public static final int GET_LICENSE_STATE = 4;

    public static final int QUEUED_STATE = 5;

    public static final int PAUSED_STATE = 6;

    public static final int REQUESTING_STATE = 7;
    
    public static final int DOWNLOADING_STATE = 8;

    public static final int NO_STATE = -1;

    /**
     * Error codes kept in m_errorCode and returned by getErrorStatus; error() and fail() also send
     * them to analytics as decimal strings, e.g. ERR_NOT_ENOUGH_SPACE as "201".
     */
    public static final int ERR_SUCCESS = 200;

    public static final int ERR_NOT_ENOUGH_SPACE = 201;

    public static final int ERR_DNS_FAILED = 202;

    public static final int ERR_TMP_FILE = 203;

    public static final int ERR_DEST_FILE = 204;

    public static final int ERR_NETWORK_CONNECTION = 205;

    public static final int ERR_NO_CONTENT_LENGTH = 206;

    public static final int ERR_EXCEPTION_ON_CLOSE = 207;

    public static final int ERR_NETWORK_EXCEPTION = 208;

    public static final int ERR_THREAD_NOT_RUNNING = 209;

    public static final int ERR_FILE_NOT_FOUND = 210;

    public static final int ERR_GET_DRM_LICENSE_FAILED = 211;

    public static final int ERR_DEVICE_NOT_REGISTERED = 212;

    public static final int ERR_THREAD_EXCEPTION = 213;

    public static final int ERR_NO_SDCARD_INSTALLED = 214;

    public static final int ERR_SERVER_ERROR_RESPONSE = 215;

    public static final int ERR_NETWORK_ROAMING = 216;

    public static final int ERR_SSO_LOGIN_REQUIRED = 217;

    public static final int ERR_BLACKOUT_PERIOD = 218;

    public static final int ERR_ASSET_NOT_AVAILABLE = 219;
    
    public static final int ERR_USER_NOT_SUBSCRIBER = 220;

    /**
     * Commands go through the same processEvent as the EVT_ codes, so they are numbered from 100
     * to stay distinct from the events numbered from 0.
     */
    private static final int CMD_START = 100;

    private static final int CMD_CANCEL = 101;

    private static final int CMD_PAUSE = 102;

    /*
     * Command to check if the device is still registered from Paused state
     */
    private static final int CMD_CHECK_DEVICE_REGISTERED = 103;

    /**
     * EVT_ENTER is sent by setCurrentState each time a state becomes current; the other events
     * come from the download thread, timers and handler callbacks.
     */
    private static final int EVT_ENTER = 0;

    private static final int EVT_COMPLETED = 1;

    private static final int EVT_CONNECTED = 2;

    private static final int EVT_RETRY = 3;

    private static final int EVT_ERROR = 4;

    private static final int EVT_FAIL = 5;

    private static final int EVT_DEVICE_REGISTERED = 6;

    private static final int EVT_DEVICE_NOT_REGISTERED = 7;

    private static final int EVT_TIMER_EXPIRED = 8;
    
    private static final int EVT_URL_DOWNLOADED = 9;

    private static final int EVT_SSO_SIGNIN_SUCCESS = 10;

    private static final int EVT_SSO_SIGNIN_REQUIRED = 11;

    /**
     * Retry budget of the requesting state: handleEventRetry tests m_numRetries-- > 0, so starting
     * from 10 it allows ten retries and the eleventh retry event moves to the error state.
     */
    private static final int MAX_NUM_RETRIES = 10;

    /**
     * Milliseconds; used both as the timer on the URL request in the requesting state and as the
     * HTTP connect timeout.
     */
    private static final int SERVER_DOWNLOAD_URL_TIMEOUT = 30000;

    /*
     * Http defined error codes that are not inside the general http accepted
     * range (200 ~ 299). SC_ prefix refers to 'Status Code' in the http spec.
     */
    private static final int SC_REQUESTED_RANGE_NOT_SATISFIABLE = 416;

    private static final String CLASSTAG = DownloadItem.class.getSimpleName();

    /**
     * Default for startTimer(), armed while waiting on device registration and the DRM license;
     * its expiry arrives as EVT_TIMER_EXPIRED.
     */
    private static final int STATE_TIMEOUT_VALUE = 60 * 1000;

    /**
     * Delay before EVT_RETRY is delivered after an error in the requesting state.
     */
    private static final int RETRY_INTERVAL = 30 * 1000;

    /**
     * At most one state timer is pending, since startTimer cancels the previous one before posting
     * a new one.
     */
    private StateTimer m_stateTimer;

    /**
     * Handler() binds to the Looper of the thread that constructs the item, so items must be
     * created on a thread that has a Looper, and timer callbacks run on that thread.
     */
    private Handler m_timerHandler = new Handler();

    /**
     * Pending retry callback, replaced by each startRetryTimer call.
     */
    private RetryEvent m_retryEvent;

    private Handler m_retryHandler = new Handler();

    /**
     * Shared by every DownloadItem and reference counted, so each transfer's acquire is paired
     * with a release in startDownload's finally block and the lock stays held until the last
     * active transfer releases it.
     */
    private static WifiManager.WifiLock m_wifiLock;

    private static PowerManager.WakeLock m_wakeLock;

    private static final String WIFI_LOCK_DESC_STRING = "DownloadMgr wifi lock";

    private static final String WAKE_LOCK_DESC_STRING = "DownloadMgr wake lock";
    // media format requested for SM DRM downloads
    private String sm_mediaFormat = "SMSD";
    // media format requested for other DRM downloads
    private String wm_mediaFormat = "SD";

    // Device manager responses received while paused, forwarded to the current state
    public final Handler m_deviceMgrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with any other what or arg1 value counts as device not registered. Only
            // PausedState handles these device events; other states ignore them.
            int event = EVT_DEVICE_NOT_REGISTERED;
            if (msg.what == 11110000) {
                switch (msg.arg1) {
                case 1132: // SSO login required
                    event = EVT_SSO_SIGNIN_REQUIRED;
                    break;
                case 11110007: // device registered
                    event = EVT_DEVICE_REGISTERED;
                    break;
                case 11110008: // device not registered
                    event = EVT_DEVICE_NOT_REGISTERED;
                    break;
                default:
                    event = EVT_DEVICE_NOT_REGISTERED;
                    break;
                }
            }
            // Runs on the thread that built the item, because the handler is created in this field
            // initializer.
            m_stateMachine.processEvent(event);
        }
    };

    /**
     * Current state object; volatile because the download thread, handler callbacks and outside
     * callers all read or replace it.
     */
    private volatile DownloadStateMachine m_stateMachine;

    /**
     * Media URL for the transfer; token downloads clear it on errors, pauses and mementos so the
     * requesting state fetches a fresh one.
     */
    private String m_url;

    private String m_displayName; // human friendly name to display in UI

    private String m_destPath;

    private String m_destFilename; // THE filenames are only the names of the
                                    // files, no path. files are in either the
                                    // destPath or the tmpPath

    private String m_tmpPath;

    /**
     * Full size learned from an HTTP 200 response and persisted; when a transfer starts, a tmp
     * file of exactly this many bytes counts as finished.
     */
    private long m_downloadFilesize;

    /**
     * Total bytes expected for the current transfer: the Content-Length of a 200 response, or
     * offset plus Content-Length for a 206 response; zero until a response is read.
     */
    private volatile long m_numBytesToDownload;

    /**
     * Current write offset, advanced by the download thread as bytes arrive and read by
     * getProgress from other threads.
     */
    private volatile long m_bytesDownloaded;

    private long m_timeStamp;
    
    private String _contentId;

    private boolean m_complete;
    
    /**
     * Value of the wifiOnlyPref preference, read on each URL request; 0 restricts token URL
     * requests to Wi-Fi.
     */
    private int mDownloadNetworkTypeSelectedOption;
    
    private FiosPrefManager mPrefs;

    /**
     * Identifiers passed to the DRM license request and copied into mementos; for subscriptions
     * only m_contentID is required and the purchase fields may be null.
     */
    static class DRMInfo {
        protected String m_userID;

        protected String m_domain;

        protected String m_productID;

        protected String m_txnID;

        protected String m_mediaID;

        protected String m_packageID;

        protected String m_licenseType;

        protected boolean m_susbcription;

        protected String m_contentID; // used for subscription drmInfo

        protected int m_drmType; // DRM system type

        public DRMInfo(String userID, String domain, String productID, String txnID, String mediaID, String packageID,
                String licenseType, boolean isSub, String contentID, int drmType) {
            m_userID = userID;
            m_domain = domain;
            m_productID = productID;
            m_txnID = txnID;
            m_mediaID = mediaID;
            m_packageID = packageID;
            m_licenseType = licenseType;
            m_susbcription = isSub;
            m_contentID = contentID;
            m_drmType = drmType;
        }
    }

    /**
     * Last ERR_ code; ERR_SUCCESS while no error is pending, and reset when a task starts running,
     * on a retry and on a start from paused.
     */
    private int m_errorCode;

    /**
     * Raw arg1 of a failed DRM license response, kept apart from m_errorCode.
     */
    private int m_errorReasonCode;

    /**
     * True when the URL comes from the catalog service rather than being stored; such items never
     * persist a URL.
     */
    private boolean m_tokenDownload;

    private DRMInfo m_drmInfo;

    /**
     * Thread doing the current transfer; each start terminates any earlier task before creating a
     * new one, and the canceled, complete and error states terminate it on every event.
     */
    private DownloadTask m_theTask;

    /**
     * Listeners are held weakly, so one that nothing else references drops out; cleared entries
     * are pruned while the list is walked.
     */
    private final Vector<WeakReference<DownloadListener>> m_theListeners;

    /**
     * Single view listener, held strongly and notified after the weak listeners.
     */
    private DownloadListener m_theViewListener;

    /**
     * Averaged estimate from DownloadTimeEstimator, refreshed at each progress sample.
     */
    private long m_estTime; // estimated download time in milliseconds

    /**
     * Remaining retries, reset to MAX_NUM_RETRIES on entering the downloading or paused state.
     */
    private int m_numRetries;

    private Product.SubscriptionChannels m_subChannels;

    private MyLibraryProduct m_product;

    /**
     * Response parser set by the background URL request and read by handleHttpOk once the result
     * is delivered.
     */
    private DownloadUrlXMLResponseHandler downloadXmlHandler;
    
    private int _drmType;

    static {
        // Runs once when the class loads, so the application instance must already exist; if a
        // system service is unavailable the lock stays null and startDownload skips it.
        Context ctx = FiosTVApplication.getInstance().getApplicationContext();
        if (ctx != null) {
            WifiManager wfm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wfm != null) {
                m_wifiLock = wfm.createWifiLock(WIFI_LOCK_DESC_STRING);
                if (m_wifiLock != null) {
                    m_wifiLock.setReferenceCounted(true);
                }
            }
            PowerManager pwm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (pwm != null) {
                m_wakeLock = pwm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_DESC_STRING);
                if (m_wakeLock != null) {
                    m_wakeLock.setReferenceCounted(true);
                }
            }
        }
    }

    /**
     * Constructor for resuming download experience.
     * The producer of the memento is responsible for making sure the right data
     * is in the memento.
     * 
     * @param memento
     *            - memento for the download.
     */
    public DownloadItem(DownloadMemento memento) {
        // Only a saved paused state is restored as paused; every other saved ID comes back in the
        // queued state.
        if (memento == null) {
            throw new IllegalArgumentException("Missing memento");
        }
        // Token downloads drop the saved URL, since a new one is fetched from the catalog service
        // on the next request.
        if (!memento.m_tokenDownload) {
            m_url = memento.m_url;
        } else {
            m_url = null;
        }
        m_displayName = memento.m_displayName;
        m_destPath = memento.m_destPath;
        m_destFilename = memento.m_destFilename;
        m_tmpPath = memento.m_tmpPath;
        m_downloadFilesize = memento.m_downloadFilesize;
        m_numBytesToDownload = memento.m_filesize;
        m_bytesDownloaded = memento.m_bytesDownloaded;
        m_timeStamp = memento.m_timeStamp;
        this._contentId = memento.m_contentID;
        m_drmInfo = new DRMInfo(memento.m_userID, memento.m_domain, memento.m_productID,
                memento.m_assetID, memento.m_mediaID, memento.m_packageID, memento.m_licenseType,
                memento.m_subscription, memento.m_contentID, memento.m_drmType);
        m_complete = memento.m_complete;
        this._drmType = memento.m_drmType;
        m_theTask = null;
        m_stateMachine = getStateMachine(memento.m_stateMachineId);
        m_theListeners = new Vector<WeakReference<DownloadListener>>();
        m_theViewListener = null;
        m_numRetries = MAX_NUM_RETRIES;
        m_estTime = 0;
        m_errorCode = DownloadItem.ERR_SUCCESS;
        m_errorReasonCode = 0;

        m_tokenDownload = memento.m_tokenDownload;
        // A null subscription type is stored as NONE.
        if (memento.m_subscriptionType == null) {
            m_subChannels = Product.SubscriptionChannels.NONE;
        } else {
            m_subChannels = memento.m_subscriptionType;
        }
        // PausedState's entry resets the retry budget; QueuedState's entry does nothing until
        // start() is called.
        setCurrentState(m_stateMachine);
    }

    /**
     * Constructor for a token based download experience.
     * 
     * @param userID
     * @param domain
     * @param productID
     * @param txnID
     * @param assetID
     * @param packageID
     * @param rentalType
     * @param isSub
     * @param subType
     * @param contentID
     */
    public DownloadItem(String userID, String domain, String productID, String txnID, String assetID, String packageID,
            String rentalType, boolean isSub, Product.SubscriptionChannels subType, String contentID, int drmType, MyLibraryProduct p) {
        // Subscriptions need only a content ID; other items need non-empty product, transaction,
        // asset, package and rental type, or IllegalArgumentException is thrown.
        if (isSub) {
            if (contentID == null) {
                throw new IllegalArgumentException();
            }
        } else {
            if (productID == null || productID.length() <= 0 || txnID == null || txnID.length() <= 0
                    || assetID == null || assetID.length() <= 0 || packageID == null || packageID.length() <= 0
                    || rentalType == null || rentalType.length() <= 0) {
                throw new IllegalArgumentException();
            }
        }
        // No URL, path or size is known yet; paths and filename come from the setters, and the URL
        // is fetched in the requesting state.
        m_url = null;
        m_displayName = null;
        m_destPath = null;
        m_tmpPath = null;
        m_downloadFilesize = 0;
        m_numBytesToDownload = 0;
        m_bytesDownloaded = 0;
        m_drmInfo = new DRMInfo(userID, domain, productID, txnID, assetID, packageID, rentalType, isSub, contentID,
                drmType);
        m_theTask = null;
        m_theListeners = new Vector<WeakReference<DownloadListener>>();
        m_theViewListener = null;
        m_destFilename = null;
        m_numRetries = MAX_NUM_RETRIES;
        m_estTime = 0;
        m_errorCode = DownloadItem.ERR_SUCCESS;
        m_errorReasonCode = 0;

        m_tokenDownload = true;
        m_timeStamp = CommonUtils.getCurrentTime();
        m_subChannels = subType;
        this._drmType = drmType;
        this._contentId = contentID;
        this.m_product = p;
        // New items wait in the queued state for start().
        setCurrentState(new QueuedState());
    }

    public MyLibraryProduct getProduct() {
        return this.m_product;
    }

    /**
     * Only PAUSED_STATE is kept; an item saved while requesting or downloading comes back queued.
     */
    public DownloadStateMachine getStateMachine(int stateMachineId) {
        DownloadStateMachine ret = null;
        switch (stateMachineId) {
        case PAUSED_STATE:
            ret = new PausedState();
            break;
        default:
            ret = new QueuedState();
            break;
        }
        return ret;
    }

    /**
     * Gets a memento object, which captures the state of this download item, for
     * persisting.
     * 
     * @return DownloadMemento - object for the download.
     */
    public DownloadMemento getMemento() {
        // Without DRMInfo the DRM fields are saved as null and false, and the DRM type as -1.
        String userID = null;
        String domain = null;
        String productID = null;
        String txnID = null;
        String mediaID = null;
        String packageID = null;
        String licenseType = null;
        boolean isSub = false;
        String contentID = null;
        int drmType = -1;
        if (m_drmInfo != null) {
            userID = m_drmInfo.m_userID;
            domain = m_drmInfo.m_domain;
            productID = m_drmInfo.m_productID;
            txnID = m_drmInfo.m_txnID;
            mediaID = m_drmInfo.m_mediaID;
            packageID = m_drmInfo.m_packageID;
            licenseType = m_drmInfo.m_licenseType;
            isSub = m_drmInfo.m_susbcription;
            contentID = m_drmInfo.m_contentID;
            drmType = m_drmInfo.m_drmType;
        }
        // Clears the live URL as well as the saved copy, so a token item fetches a new URL on its
        // next request.
        if (m_tokenDownload) {
            m_url = null;
        }
        // The saved state ID is the current one, which getStateMachine maps back to paused or
        // queued.
        return new DownloadMemento(m_url, m_displayName, m_destPath, m_destFilename, m_tmpPath, m_downloadFilesize,
                m_numBytesToDownload, m_bytesDownloaded, userID, domain, productID, txnID, mediaID, packageID,
                licenseType, isSub, contentID, m_subChannels, m_complete, m_tokenDownload, drmType, m_timeStamp,
                m_stateMachine.getStateID());
    }

    public boolean isComplete() {
        return m_complete;
    }

    public int getErrorStatus() {
        return m_errorCode;
    }

    public int getErrorReasonCode() {
        return m_errorReasonCode;
    }

    public long getEstDownloadTime() {
        return m_estTime;
    }

    public long getTimeStamp() {
        return m_timeStamp;
    }
    
    public String getContentId() {
        return this._contentId;
    }

    public DRMInfo getDRMInfo() {
        return m_drmInfo;
    }

    public Product.SubscriptionChannels getSubscriptionChannels() {
        return (m_subChannels == null) ? Product.SubscriptionChannels.NONE : m_subChannels;
    }

    /**
     * Adds a listener to this download item.
     * 
     * @param listener
     *            - the DownloadListener to add.
     * @return boolean - true if the listener was added, false if it is null or
     *         already registered.
     */
    public boolean addListener(DownloadListener listener) {
        // Scans for the listener while pruning cleared references; the index steps back after each
        // removal so the element shifted into that slot is not skipped.
        boolean ret = false;
        if (listener != null) {
            DownloadListener oldListener;
            WeakReference<DownloadListener> wref;
            int i;
            for (i = 0; i < m_theListeners.size(); i++) {
                wref = m_theListeners.elementAt(i);
                oldListener = wref.get();
                if (oldListener == null) {
                    m_theListeners.removeElementAt(i);
                    wref.clear();
                    i--;
                } else if (oldListener == listener) {
                    // A listener already registered, by identity, is not added twice and returns
                    // false.
                    return ret;
                }
            }
            // Notifying at once gives the new listener the current state and progress; every other
            // listener is notified too.
            m_theListeners.addElement(new WeakReference<DownloadListener>(listener));
            notifyListeners();
            ret = true;
        }
        return ret;
    }

    /**
     * Sets the listener that is the view for this download item.
     * 
     * @param listener
     *            - the DownloadListener to add.
     */
    public void setViewListener(DownloadListener listener) {
        if (m_theViewListener != null) {
            m_theViewListener = null;
        }
        // Replaces any previous view listener; only one is kept.
        m_theViewListener = listener;
        notifyListeners();
    }

    /**
     * Remove a listener from this download item. Note that closed listeners are
     * also removed.
     * 
     * @param listener
     *            - the DownloadListener to remove.
     */
    public void removeListener(DownloadListener listener) {
        // Removes each entry that is this listener, by identity, plus any cleared references; an
        // unknown listener leaves the list unchanged apart from pruning.
        DownloadListener oldListener;
        WeakReference<DownloadListener> wref;
        int i;
        for (i = 0; i < m_theListeners.size(); i++) {
            wref = m_theListeners.elementAt(i);
            oldListener = wref.get();
            if (oldListener == null || listener == oldListener) {
                m_theListeners.removeElementAt(i);
                wref.clear();
                i--;
            }
        }
    }

    /**
     * Sets the human friendly display name for the download item. This string
     * is for client use only.
     * 
     * @param filename
     *            - the human friendly display name.
     */
    public void setDisplayFilename(String filename) {
        // Null or empty names are ignored and the previous value is kept.
        if (filename != null && filename.length() > 0) {
            m_displayName = filename;
        }
    }

    /**
     * Returns the human friendly display name for the download item.
     * 
     * @return filename - the human friendly display name.
     */
    public String getDisplayFilename() {
        // Falls back to the destination filename, which may itself be null.
        return (m_displayName != null && m_displayName.length() > 0) ? m_displayName : getDestFilename();
    }

    /**
     * Sets the filename that the item will be saved as in the destination
     * directory. Not a fully qualified name.
     * 
     * @param filename
     *            - a non-qualifed name for the destination file.
     */
    public void setDestFilename(String filename) {
        // Null or empty names are ignored; the tmp filename is derived from this name too.
        if (filename != null && filename.length() > 0) {
            m_destFilename = filename;
        }
    }

    /**
     * Returns the filename that the item will be saved as in the destination
     * directory. This is for client use only.
     * 
     * @return filename - the non-qualifed name of the destination file.
     */
    public String getDestFilename() {
        return m_destFilename;
    }

    /**
     * Uses the tmp file on disk, not m_bytesDownloaded; e.g. a 1000-byte file with 400 bytes in
     * the tmp file gives 600, and an unknown size of 0 gives 0.
     */
    public long getNumBytesRemainingForDownload() {
        long result = 0;
        if (0 < m_downloadFilesize) {
            result = m_downloadFilesize - getTmpFilesize();
        }
        return result;
    }

    /**
     * Changes the license type sent with the next license request.
     */
    public void setRentalType(String rentalType) {
        m_drmInfo.m_licenseType = rentalType;
    }

    /**
     * Returns fully qualified name of the file, including the path, of the
     * final destination file.
     * 
     * @return fqfname - the fully qualified name of the destination file.
     */
    public String getFqDestFilename() {
        String ret = null;
        // Null unless both path and name are non-empty; e.g. path /a and name b give /a/b.
        if (m_destPath != null && m_destFilename != null && m_destPath.length() > 0 && m_destFilename.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(m_destPath);
            sb.append(File.separator);
            sb.append(m_destFilename);
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Returns fully qualifed name of the file, including the path, of the
     * temporary file used to save the content until the download completes or
     * fails.
     * 
     * @return fqfname - the fully qualified nam of the temp file.
     */
    protected String getFqTmpFilename() {
        String ret = null;
        // Same rule as the destination name with .tmp appended, e.g. /t and b give /t/b.tmp.
        if (m_tmpPath != null && m_destFilename != null && m_tmpPath.length() > 0 && m_destFilename.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(m_tmpPath);
            sb.append(File.separator);
            sb.append(m_destFilename);
            sb.append(".tmp");
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Needs the tmp path and destination filename set, since a null name would be passed to File;
     * a missing file counts as zero bytes.
     */
    private long getTmpFilesize() {
        long ret = 0;
        File tmpfile = new File(getFqTmpFilename());
        if (tmpfile.exists()) {
            ret = tmpfile.length();
        }
        return ret;
    }

    public int getStateID() {
        return m_stateMachine.getStateID();
    }

    public int getProgress() {

        // An unknown total gives 0; otherwise an integer percentage, e.g. 250 of 1000 bytes gives
        // 25.
        if (0 >= m_numBytesToDownload) {
            return 0;
        }
        return (int) ((m_bytesDownloaded * 100) / m_numBytesToDownload);

    }

    protected void setDestPath(String path) {
        if (path != null && path.length() > 0) {
            m_destPath = path;
        }
    }

    protected void setTmpPath(String path) {
        if (path != null && path.length() > 0) {
            m_tmpPath = path;
        }
    }

    public String getTmpPath() {
        return m_tmpPath;
    }

    public long getNumberOfBytesToDownload() {
        return m_numBytesToDownload;
    }

    /**
     * Commands go to the current state; a state without a case for them returns false and nothing
     * changes, e.g. start() while downloading.
     */
    protected void start() {
        m_stateMachine.processEvent(CMD_START);
    }

    /**
     * Moves the state first, then logs the finished download to analytics.
     */
    private void complete() {
        m_stateMachine.processEvent(EVT_COMPLETED);
        HydraAnalytics.getInstance().logFlexViewDownload(getProduct(), m_displayName
                                                         ,getDestFilename(), getContentId()
                                                         , m_drmInfo.m_productID);
    }

    protected void cancel() {
        m_stateMachine.processEvent(CMD_CANCEL);
    }

    protected void pause() {
        m_stateMachine.processEvent(CMD_PAUSE);
    }

    /**
     * Records the code before dispatching so the state can read it; the requesting state then
     * schedules a retry, and the downloading state returns to requesting with a retry event.
     */
    public void error(int reason) {
        m_errorCode = reason;
        m_stateMachine.processEvent(EVT_ERROR);
        // Analytics is skipped when no product was supplied, as for items rebuilt from a memento.
        if(null != m_product) {
            // code 3 (no connection could be opened) is not tracked
            if (m_errorCode != 3) {
                TrackingHelper.trackDownloadEvent(m_product, String.valueOf(m_errorCode));
                HydraAnalytics.getInstance().logFlexViewDownloadError(getProduct(), m_displayName
                                                                      ,getDestFilename(), getContentId()
                                                                      , m_drmInfo.m_productID
                                                                      , String.valueOf(m_errorCode));
            }
        }
    }

    /**
     * Unlike error(), a failure is not retried: the requesting, complete and DRM states move to
     * the error state, which then moves to paused.
     */
    private void fail(int reason) {
        m_errorCode = reason;
        HydraAnalytics.getInstance().logFlexViewDownloadError(getProduct(), m_displayName
                                                              ,getDestFilename(), getContentId()
                                                              , m_drmInfo.m_productID
                                                              , String.valueOf(m_errorCode));
        m_stateMachine.processEvent(EVT_FAIL);
    }

    /**
     * Sent once the response is usable and storage suffices; the requesting state then moves to
     * downloading.
     */
    private void connected() {
        m_stateMachine.processEvent(EVT_CONNECTED);
    }

    /**
     * EVT_ENTER runs before the database update, so when an entry handler switches state again the
     * inner state is stored first and the outer one last; e.g. ErrorState enters PausedState, so
     * the database ends on ERROR_STATE while the item is paused.
     */
    private void setCurrentState(DownloadStateMachine state) {
        if (state != null) {
            m_stateMachine = state;
            m_stateMachine.processEvent(EVT_ENTER);
            MSVDatabaseAccessLayer.getInstance().updateDownloadState(_contentId, state.getStateID());
            notifyListeners();
        }
    }

    /**
     * Switches state without EVT_ENTER and without a database update, delivering the given event
     * instead; used to enter requesting with a retry and the DRM state on device registration.
     */
    private void setCurrentStateEvent(DownloadStateMachine state, int event) {
        if (state != null) {
            m_stateMachine = state;
            m_stateMachine.processEvent(event);
            notifyListeners();
        }
    }

    /**
     * Listeners are called on whatever thread causes the change, including the download thread
     * during a transfer.
     */
    protected void notifyListeners() {
        DownloadListener oldListener;
        WeakReference<DownloadListener> wref;
        int i;
        for (i = 0; i < m_theListeners.size(); i++) {
            wref = m_theListeners.elementAt(i);
            oldListener = wref.get();
            if (oldListener == null) {
                m_theListeners.removeElementAt(i);
                wref.clear();
                i--;
            } else {
                oldListener.progressNotification(this);
            }
        }
        if (m_theViewListener != null) {
            m_theViewListener.progressNotification(this);
        }
    }

    /**
     * Utility method to rename a file. Does nothing if, or fails if, there is no
     * file to rename.
     * 
     * @param orig
     *            - the original file name.
     * @param newName
     *            - the file name to change to.
     * @return boolean - true if the file rename succeeded, false otherwise.
     */
    protected boolean renameFile(String orig, String newName) {
        // False for null or empty names, a missing source or a failed rename; exceptions are
        // logged and also give false.
        boolean ret = false;
        if (orig == null || orig.length() == 0 || newName == null || newName.length() == 0) {
            ret = false;
        } else {
            try {
                File old = new File(orig);
                if (old.exists()) {
                    File aNewName = new File(newName);
                    ret = old.renameTo(aNewName);
                }
            } catch (Exception e) {
                MsvLog.e(CLASSTAG, "rename caught " + e.getMessage(), e);
            }
        }
        return ret;
    }

    /**
     * Utility method to determine if a file exists.
     * 
     * @param fqFile
     *            - the fully qualified file name.
     * @return boolean - true if the file exists, false otherwise.
     */
    protected boolean fileExists(String fqFile) {
        boolean ret = false;
        if (fqFile == null || fqFile.length() == 0) {
            ret = false;
        } else {
            try {
                File file = new File(fqFile);
                if (file.exists()) {
                    ret = true;
                }
            } catch (Exception e) {
                MsvLog.d(CLASSTAG, e.getMessage(), e);
            }
        }
        return ret;
    }

    /**
     * A zero or negative duration only cancels the pending timer.
     */
    private void startTimer(long msDuration) {
        stopTimer();
        if (0 < msDuration) {
            m_stateTimer = new StateTimer();
            m_timerHandler.postDelayed(m_stateTimer, msDuration);
        }
    }

    private void startTimer() {
        startTimer(STATE_TIMEOUT_VALUE);
    }

    private void stopTimer() {
        if (m_stateTimer != null) {
            m_timerHandler.removeCallbacks(m_stateTimer);
            m_stateTimer = null;
        }
    }

    /**
     * A zero or negative duration only cancels the pending retry.
     */
    private void startRetryTimer(long msDuration) {
        stopRetryTimer();
        if (0 < msDuration) {
            m_retryEvent = new RetryEvent();
            m_retryHandler.postDelayed(m_retryEvent, msDuration);
        }
    }

    private void stopRetryTimer() {
        if (m_retryEvent != null) {
            m_retryHandler.removeCallbacks(m_retryEvent);
            m_retryEvent = null;
        }
    }

    public String getFilePath() {
        return m_destPath;
    }

    public int getDRMType() {
        return _drmType;
    }

    public String getDomain() {
        return m_drmInfo.m_domain;
    }

    public String getPackageId() {
        return m_drmInfo.m_packageID;
    }
    
    /**
     * Delivers EVT_TIMER_EXPIRED to whichever state is current when it fires; the requesting,
     * paused and DRM states stop it on every event they receive.
     */
    private class StateTimer implements Runnable {
        @Override
        public void run() {
            m_stateMachine.processEvent(EVT_TIMER_EXPIRED);
        }
    }

    /**
     * Delivers EVT_RETRY to the current state; only RequestingState acts on it.
     */
    private class RetryEvent implements Runnable {
        @Override
        public void run() {
            m_stateMachine.processEvent(EVT_RETRY);
        }
    }

    /**
     * One implementation per state, each acting mostly on DownloadItem's fields; codes a state
     * does not handle return false.
     */
    private interface DownloadStateMachine {
        /**
         * processEvent()
         * 
         * @param event
         * @return boolean - true if the event was handled, false otherwise. If
         *         false is returned, then the event was ignored.
         */
        public boolean processEvent(int event);

        public int getStateID();
    }

    /**
     * Initial state: waits for start or cancel and ignores every other code.
     */
    private class QueuedState implements DownloadStateMachine {
        public int getStateID() {
            return QUEUED_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = true;
            switch (event) {
            case EVT_ENTER:
                break;
            case CMD_START:
                handleCmdStart();
                break;
            case CMD_CANCEL:
                setCurrentState(new CanceledState());
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }

        /**
         * Terminates any earlier task first so one thread works on the item; the new thread moves
         * the item to requesting.
         */
        private void handleCmdStart() {
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            m_theTask = new DownloadTask();
            if (m_theTask != null) {
                m_theTask.start();
            }
        }
    }

    /**
     * Worker thread with its own Looper: run() checks the network, enters the requesting state so
     * that state's handlers bind to this thread, and loops until terminate() quits the Looper;
     * startDownload performs the HTTP transfer.
     */
    private class DownloadTask extends Thread {
		private WifiBroadcastReceiver wifiReceiver;

        /**
         * Clears the progress counters so listeners see zero until startDownload reads the tmp
         * file.
         */
        public DownloadTask() {
            super();
            super.setUncaughtExceptionHandler(new ThreadExceptionHandler());
            m_running = false;
            m_bytesDownloaded = 0;
            m_numBytesToDownload = 0;
            m_estTime = 0;
        }

        /**
         * Only clears the flag and quits the Looper, so a read already blocked returns first,
         * bounded by the 15-second read timeout.
         */
        public void terminate() {
            m_running = false;
            if (m_looper != null) {
                m_looper.quit();
            }
        }

        /**
         * Skips super.start() while the thread is marked running and still alive.
         */
        public void start() {
            if (m_running && isAlive()) {
                // ignore
            } else {
                super.start();
            }
        }

        /**
         * Both network checks return before Looper.loop, ending the thread while the item is still
         * in the queued or paused state.
         */
        public synchronized void run() {
            // The Looper must exist before RequestingState is created, because its handlers bind
            // to the current thread's Looper.
            Looper.prepare();
            m_looper = Looper.myLooper();
            MsvLog.d("DownloadTask:", "run()_");
            Context ctx = FiosTVApplication.getInstance().getApplicationContext();
            if (ctx != null) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        MsvLog.d("DownloadTask:", "ERR_NETWORK_CONNECTION");
                        error(ERR_NETWORK_CONNECTION);
                        return;
                    }
                    if (info.isRoaming()) {
                        fail(ERR_NETWORK_ROAMING);
                        return;
                    }
                }
            }
            // Set before entering requesting, because a stored URL starts the transfer
            // synchronously inside setCurrentState, and openHttpConnection returns null unless the
            // task is running.
            m_running = true;
            m_errorCode = DownloadItem.ERR_SUCCESS;
            setCurrentState(new RequestingState());
            // Processes messages for states created on this thread, such as the URL response,
            // until terminate() quits it.
            Looper.loop();
        }
         boolean isConnectedToWIfi = false;
        /**
         * Bytes between progress samples; starts at 1024 and is only raised for each transfer in
         * startDownload.
         */
        private int m_downloadBeforeSample = 1024;
        final private static int MAX_DOWNLOAD_BEFORE_SAMPLE = 256 * 1024;
        final private static int MAX_READ_BUFFER_SIZE_DEVICE	=	50*1024;
        
        /**
         * Runs on the download thread, from run() when a URL is already known or later when the
         * URL response arrives. It checks names, network and storage, opens the connection at the
         * resume offset, writes into the tmp file and reports complete, error or fail; returns
         * inside the try pass through the finally block that closes streams, releases locks and
         * unregisters the receiver.
         */
        public void  startDownload() {

			// Remembers whether the transfer began on Wi-Fi so the receiver can spot a switch to
			// mobile data.
			isConnectedToWIfi=false;
			if(NetworkUtils.isConnectedWifi(FiosTVApplication.getAppContext())) {
				isConnectedToWIfi=true;
			}
			wifiReceiver= new WifiBroadcastReceiver(new WifiConnectivityListener() {

				@Override
				public void onWifiConnected() {

					// A connectivity change that leaves mobile data connected after starting on
					// Wi-Fi stops the transfer and reports a network error, which in the
					// downloading state sends the item back to requesting for a retry.
					if(isConnectedToWIfi && NetworkUtils.isConnectedMobile(FiosTVApplication.getAppContext())) {// disconnected wifi
						terminate();
						error(ERR_NETWORK_EXCEPTION);
						MsvLog.d(CLASSTAG,"onWifiConnected : Terminate");
					}

					if(NetworkUtils.isConnectedWifi(FiosTVApplication.getAppContext())) {
						isConnectedToWIfi=true;
						MsvLog.d(CLASSTAG,"onWifiConnected : 1");
					}

				}

				@Override
				public void onWifiDisconnected() {

				}
			});

			try {
				// A registration failure is logged and the transfer continues without the
				// receiver.
				FiosTVApplication.getAppContext().registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				MsvLog.d(CLASSTAG,"onWifiConnected : Register");
			} catch (IllegalArgumentException e) {
				MsvLog.d("FiosTV", e.getMessage());
			} 
			
			// Sampled again after registration so the flag matches the network as the transfer
			// begins.
			isConnectedToWIfi=false;
			if(NetworkUtils.isConnectedWifi(FiosTVApplication.getAppContext())) {
				isConnectedToWIfi=true;
			}

            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile out = null;
            File tmpfile = null;
            String fqTmpFname = getFqTmpFilename();
            String dFname = getDestFilename();
            String fqDestFname = getFqDestFilename();

            // These early returns come before the try block, so each unregisters the receiver
            // itself.
            if (!CommonUtils.isConnectedToInternet()) {
                unregisterWifiReceiver();
                fail(ERR_NETWORK_CONNECTION);
                return;
            }
            if (fqTmpFname == null || fqTmpFname.length() <= 0) {
                unregisterWifiReceiver();
                error(ERR_TMP_FILE);
                return;
            }
            if (dFname == null || fqDestFname == null || dFname.length() <= 0 || fqDestFname.length() <= 0) {
                unregisterWifiReceiver();
                error(ERR_DEST_FILE);
                return;
            }
            if(DownloadUtils.isSDCardInstalled() != true){
                unregisterWifiReceiver();
                fail(ERR_NO_SDCARD_INSTALLED);
                return;
            }
            // Locks are taken only after every pre-check passes, and each return inside the try
            // still releases them in finally.
            try {
                if (m_wakeLock != null) {
                    m_wakeLock.acquire();
                }
                if (m_wifiLock != null) {
                    m_wifiLock.acquire();
                }
                // The resume offset is one less than the tmp file length, so the last stored byte
                // is requested and written again; e.g. a 1000-byte tmp file gives offset 999 and a
                // Range of bytes=999-.
                tmpfile = new File(fqTmpFname);
                if (tmpfile.exists()) {
                    m_bytesDownloaded = tmpfile.length() - 1;
                } else {
                    m_bytesDownloaded = 0;
                }
                // A tmp file as long as the known full size counts as done without a request: with
                // m_downloadFilesize 1000 and a 1000-byte file, 999 + 1 == 1000 calls complete().
                if (0 < m_downloadFilesize && m_downloadFilesize == m_bytesDownloaded + 1) {
                    complete();
                    return;
                }
                // May reset m_bytesDownloaded and sets m_numBytesToDownload from the response;
                // m_url must be set by now.
                conn = openHttpConnection(m_url);
                // Stored after the response is handled, so a 200 reply stores an offset of 0.
                MSVDatabaseAccessLayer.getInstance().updateBytesDownloaded(_contentId, m_bytesDownloaded);//STORE bytes downloaded in DB
                // A 404 is signalled through m_errorCode, because openHttpConnection returns null
                // both for it and for other refusals.
                if (m_errorCode == ERR_FILE_NOT_FOUND) {
                    fail(ERR_FILE_NOT_FOUND);
                    return;
                }
                // Any other refusal, including a task that stopped running, ends with error code
                // 3, which error() does not send to analytics.
                if (conn == null) {
                    error(3);
                    return;
                }
                if (0 >= m_numBytesToDownload) {
                    error(ERR_NO_CONTENT_LENGTH);
                    return;
                }
                // For a 206 reply the total is offset plus remaining, so offset 999 with
                // Content-Length 1 gives 1000, matches here and completes without reading.
                if (m_bytesDownloaded + 1 == m_numBytesToDownload) {
                    complete();
                    m_running = false;
                    return;
                }
                // terminate() may have run while the connection was opening.
                if (!m_running) {
                    error(ERR_THREAD_NOT_RUNNING);
                    return;
                }

                // Free space on the tmp path's filesystem is compared with the whole expected
                // size, including bytes already on disk.
                long free = checkAvailableStorage(m_tmpPath);

                if (free < m_numBytesToDownload) {
                    fail(ERR_NOT_ENOUGH_SPACE);
                    return;
                } else {
                    // Moves requesting to downloading before any bytes are read.
                    connected();
                }
                in = conn.getInputStream();
                out = new RandomAccessFile(tmpfile, "rw");

                if (out != null) {
                    // Writing starts at the resume offset; after a 200 reply the offset is 0 and
                    // the file is rewritten from the start.
                    out.seek(m_bytesDownloaded);
                }
                // Once we get here, we should be at the appropriate offset for
                // the data stream
                byte[] b = new byte[MAX_READ_BUFFER_SIZE_DEVICE];
                int numRead;
                // Timestamp and offset of the previous progress sample.
                long lastDownloadSecs = System.currentTimeMillis();
                long lastDownloadChunk = m_bytesDownloaded;
                DownloadTimeEstimator downloadTime = new DownloadTimeEstimator();
                // E.g. 10,000,000 bytes give 50,000; 100,000,000 give 500,000, capped to 262,144;
                // 100,000 give 500, so the interval stays 1024.
                int calcedDownloadBeforeSample = (int) (m_numBytesToDownload * 5 / 1000);
                // take a sample (and update the UI) about every half percent of the download, capped in size
                if (calcedDownloadBeforeSample > MAX_DOWNLOAD_BEFORE_SAMPLE) {
                    calcedDownloadBeforeSample = MAX_DOWNLOAD_BEFORE_SAMPLE;
                }
                if (m_downloadBeforeSample < calcedDownloadBeforeSample) {
                    m_downloadBeforeSample = calcedDownloadBeforeSample;
                }
                // Ends at end of stream or when terminate() clears m_running; each pass writes
                // what was read and advances the offset.
                while (m_running) {
                    numRead = in.read(b);
                    if (numRead == -1) {
                        // we are done, stop the loop
                        m_running = false;
                        break;
                    }
                    out.write(b, 0, numRead);
                    m_bytesDownloaded += numRead;

                    // current time in milliseconds
                    long currentDownloadMillis = System.currentTimeMillis();

                    // One sample: bytes left times elapsed time over bytes since the last sample,
                    // e.g. 5,000,000 left after 50,000 bytes in 500 ms gives 50,000 ms.
                    if (m_bytesDownloaded >= (lastDownloadChunk + m_downloadBeforeSample)) {
                        long leftOver = m_numBytesToDownload - m_bytesDownloaded;
                        long numBytesLastUpdate = m_bytesDownloaded - lastDownloadChunk;
                        long numMillisecs = currentDownloadMillis - lastDownloadSecs;
                        long deltaEst = leftOver * numMillisecs / numBytesLastUpdate;
                        downloadTime.addSample(deltaEst);
                        lastDownloadChunk = m_bytesDownloaded;
                        lastDownloadSecs = currentDownloadMillis;
                        m_estTime = downloadTime.getEstTime();
                        notifyListeners();
                    }
                }
                // After pause or cancel the state is no longer downloading, so a stopped transfer
                // is not reported as an error.
                if (m_numBytesToDownload != m_bytesDownloaded) {
                    // unexpected end of stream, keep the partial file so the
                    // download can be resumed
                    if (DOWNLOADING_STATE == m_stateMachine.getStateID()) {
                        error(ERR_NETWORK_EXCEPTION);
                    }

                } else if (out != null) {
                    // Closed before complete(), since the next state renames the file.
                    out.close();
                    out = null;
                    if (tmpfile != null) {
                        tmpfile = null;
                    }
                    // notify everyone we are done
                    notifyListeners();
                    complete();

                    // set m_running to false so that if anyone sent a terminate
                    // or pause,
                    // the complete takes place, i.e. the temp file is renamed
                    // and
                    // the db is notified.
                    m_running = false;

                }
            } catch (SocketTimeoutException ste) {
                // A timeout after terminate() is ignored; otherwise it is reported as a network
                // error.
                if (m_running) {


                    MsvLog.d(CLASSTAG,"SocketTimeoutException"+ste.toString());
                    error(ERR_NETWORK_EXCEPTION);
                    MsvLog.e(CLASSTAG, ste.getMessage(), ste);
                }
            } catch (IOException ioe) {
            	
            	MsvLog.d(CLASSTAG,"IOException"+ioe.toString());
                
            	// An IOException whose message is exactly "DNS error" fails without a retry.
            	if ("DNS error".equals(ioe.getMessage())){
            		fail(ERR_DNS_FAILED);
            	}else{
            	
                    if (m_running) {
                        // With no free space left the exception is treated as a full disk and
                        // fails; otherwise it is reported as a network error.
                        long free = checkAvailableStorage(m_tmpPath);

                        if (free <= 0) {
                            fail(ERR_NOT_ENOUGH_SPACE);
                        } else {
                            error(ERR_NETWORK_EXCEPTION);

                        }
                        MsvLog.e(CLASSTAG, ioe.getMessage());
                    }
            	}
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    // The partial file is kept for resuming unless the item was canceled.
                    if (tmpfile != null) {
                        if (CANCELED_STATE == m_stateMachine.getStateID()) {
                            tmpfile.delete();
                        }
                    }
                    // Released on every path through the try, matching the acquire at its top.
                    if (m_wifiLock != null) {
                        m_wifiLock.release();
                    }
                    if (m_wakeLock != null) {
                        m_wakeLock.release();
                    }
                } catch (Exception e) {
                    MsvLog.d(CLASSTAG, e.getMessage(), e);
                    error(ERR_EXCEPTION_ON_CLOSE);
                }
				MsvLog.d(CLASSTAG,"onWifiConnected : UnRegister");
				unregisterWifiReceiver();
            }
        }

        private void unregisterWifiReceiver() {
            try {
                FiosTVApplication.getAppContext().unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                MsvLog.d(CLASSTAG, "unregister caught " + e.getMessage());
            }
        }

        /**
         * Casts to long before multiplying so large filesystems do not overflow int, e.g.
         * 1,000,000 blocks of 4096 bytes give 4,096,000,000.
         */
        private long checkAvailableStorage(String fpath) {
            StatFs stats = new StatFs(fpath);
            long ret = 0;

            stats.restat(fpath);
            ret = (long) stats.getAvailableBlocks() * stats.getBlockSize();

            return ret;
        }

        /**
         * Opens the URL and reads the status, adjusting offset and sizes by status: 302 and 416
         * recurse, 200 and 206 set sizes, 404 sets ERR_FILE_NOT_FOUND and any other status returns
         * null. It also returns null once the task has stopped running.
         */
        private HttpURLConnection openHttpConnection(String surl) throws IOException {
            HttpURLConnection conn = null;

            URL url = new URL(surl);
            conn = (HttpURLConnection) url.openConnection();
            if (m_running && conn != null) {
                conn.setInstanceFollowRedirects(true);
                // A stalled read raises SocketTimeoutException after 15 seconds, which
                // startDownload handles.
                conn.setReadTimeout(15000);

                // The sign-in cookie is sent only over https.
                if (surl.toLowerCase().startsWith("https://")) {
                    String sso = FiosTVApplication.GetMsvAppData().getSSOCookie();
                    if (sso != null && sso.length() > 0) {
                        conn.setRequestProperty("Cookie", sso);
                    }
                }

                if (CommonUtils.isVZTokenRequired(surl)) {
                    String token = Blackboard.getInstance().getHydraActivation().getVZToken();
                    if (null != token) {
                        conn.setRequestProperty("vzt", token);
                    }
                }

                // Asks only for the rest when resuming; an offset of 0 requests the whole file.
                if (0 < m_bytesDownloaded) {
                    conn.setRequestProperty("Range", "bytes=" + m_bytesDownloaded + "-");
                }

                conn.setConnectTimeout(SERVER_DOWNLOAD_URL_TIMEOUT);

                // Opens the connection, so the connect timeout set just above applies here.
                int status = conn.getResponseCode();
                switch (status) {
                // A 302 is followed by a new request to Location with the same offset; a missing
                // Location gives null.
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    // note that we are not setting the surl field to the new
                    // url
                    String newLocation = conn.getHeaderField("Location");
                    conn.disconnect();
                    if ((newLocation != null) && (newLocation.length() != 0)) {
                        conn = openHttpConnection(newLocation);
                    } else {
                        conn = null;
                    }
                    break;
                // The saved range was refused, so the offset is reset to 0 and the same URL
                // requested again without a Range header.
                case SC_REQUESTED_RANGE_NOT_SATISFIABLE:
                    conn.disconnect();
                    m_bytesDownloaded = 0;
                    conn = openHttpConnection(surl);
                    break;

                case HttpURLConnection.HTTP_OK:
                    // the server ignored the Range request and responded with
                    // the entire file, so the download restarts from zero.
                    int tmpNum = conn.getHeaderFieldInt("Content-Length", 0);
                    m_numBytesToDownload = tmpNum;
                    m_downloadFilesize = m_numBytesToDownload;
                    MSVDatabaseAccessLayer.getInstance().updateDownloadFileSize(_contentId, m_numBytesToDownload);
                    m_bytesDownloaded = 0;
                    break;
                case HttpURLConnection.HTTP_PARTIAL:
                    // The Content-Length of a 206 is what remains, so the total adds the offset,
                    // e.g. 600 + 400 = 1000.
                    int bytesToDownload = conn.getHeaderFieldInt("Content-Length", 0);
                    m_numBytesToDownload = bytesToDownload + m_bytesDownloaded;
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    conn.disconnect();
                    conn = null;
                    m_errorCode = ERR_FILE_NOT_FOUND;
                    break;
                default:
                    // Every other status closes the connection and returns null.
                    if (status != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        conn = null;
                        break;
                    }
                }
            } else {
                conn = null;
            }
            return conn;
        }

        /**
         * Set in run(); terminate() quits it to end the thread.
         */
        public Looper m_looper;

        /**
         * Cleared by terminate() and at end of stream, and read across threads.
         */
        private volatile boolean m_running;
        
        /**
         * An uncaught exception on this thread fails the item with ERR_THREAD_EXCEPTION, then
         * quits the Looper.
         */
        private class ThreadExceptionHandler implements UncaughtExceptionHandler {
            public void uncaughtException(Thread thread, Throwable ex) {
                fail(ERR_THREAD_EXCEPTION);
                terminate(); //reset the download task
                
            }
        }//ThreadExceptionHandler
        
        /**
         * Keeps up to 50 per-sample estimates in seconds and returns their average in
         * milliseconds.
         */
        private class DownloadTimeEstimator {
            final private static int MAX_NUM_SAMPLES = 50;
            final private static int MIN_NUM_SAMPLES = 1;
            
            /**
             * Slots fill from index 0 and wrap, so used slots form a prefix until all 50 are
             * filled; -1 marks an unused slot.
             */
            final private short[] ringBuffer;
            private int index;

            public DownloadTimeEstimator() {
                ringBuffer = initRingBuffer();
                index = 0;
            }
            
            public long getEstTime() {
               long total = 0;
                int numVal = 0;
                // samples are stored in seconds; unused slots hold -1
                for (; numVal < MAX_NUM_SAMPLES; numVal++) {
                    if (-1 == ringBuffer[numVal]) {
                        break;
                    }
                  total = total + ringBuffer[numVal];
                }
               // Integer average in seconds, then scaled: samples 50 and 51 give 101 / 2 = 50,
               // returned as 50,000; with no samples it returns 0.
               return ((MIN_NUM_SAMPLES > numVal) ? 0 : (total/numVal) * 1000); // convert to milli seconds
            }
            
            public void addSample(long deltaEst) {
                // Non-positive estimates are dropped; estimates under 1000 ms are stored as 0
                // seconds.
                if (0 < deltaEst) {
                    if (MAX_NUM_SAMPLES <= index) {
                        index = 0;
                    }
                    ringBuffer[index] = (short) (deltaEst / 1000);
                    ++index;
                }
                
            }
            
            private short[] initRingBuffer() {
                 short[] localBuffer = new short[MAX_NUM_SAMPLES];
                 
                 for (int i=0; i < MAX_NUM_SAMPLES; i++) {
                     localBuffer[i]  = -1;
                 }
                 return localBuffer;
            }
        }
    }

    /**
     * Gets a URL if needed and starts the transfer. Errors cancel the URL request and schedule a
     * retry, failures and an exhausted budget go to the error state, and a connection moves on to
     * downloading.
     */
    private class RequestingState implements DownloadStateMachine {
    	 /**
    	  * In-flight catalog request, replaced on each attempt.
    	  */
    	 private DownloadedItemTask mDownloadedItemTask = null;
        public int getStateID() {
            return REQUESTING_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = false;
            // Every event cancels the state timer first; only entry on the token path starts it
            // again.
            stopTimer();
            switch (event) {
            case EVT_ENTER:
                processEventEnter();
                ret = true;
                break;
            case EVT_COMPLETED:
                handleEventCompleted();
                ret = true;
                break;
            case EVT_CONNECTED:
                setCurrentState(new DownloadingState());
                ret = true;
                break;
            case EVT_RETRY:
                handleEventRetry();
                ret = true;
                break;
            case EVT_TIMER_EXPIRED:
                // A timed-out URL request counts as a connection error and is retried like any
                // other error.
                m_errorCode = DownloadItem.ERR_NETWORK_CONNECTION;
                // fall through
            case EVT_ERROR:
                handleEventError();
                ret = true;
                break;
            case EVT_FAIL:
                handleEventFail();
                ret = true;
                break;
            case CMD_PAUSE:
                setCurrentState(new PausedState());
                ret = true;
                break;
            case EVT_URL_DOWNLOADED:
                // Ignored without a URL; the transfer runs synchronously within this call.
                if (m_url != null) {
                    if (m_theTask != null) {
                        m_theTask.startDownload();
                    }
                }
                ret = true;
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }

        /**
         * Items with DRM info go through the license state before completing.
         */
        private void handleEventCompleted() {
            if (m_drmInfo != null) {
                setCurrentState(new GetDRMLicenseState());
            } else {
                setCurrentState(new CompleteState());
            }
        }

        /**
         * Token items drop the URL so the retry requests a new one.
         */
        private void handleEventError() {
            if (m_tokenDownload) {
                m_url = null;
            }
            cancelDownloadedItemTask();
            // Stays in this state; the retry event arrives 30 seconds later.
            startRetryTimer(RETRY_INTERVAL);
        }

        private void handleEventFail() {
            if (m_tokenDownload) {
                m_url = null;
            }
            cancelDownloadedItemTask();
            setCurrentState(new ErrorState());
        }

        /**
         * E.g. with 1 retry left, 1 > 0 passes and leaves 0; the next retry finds 0 and moves to
         * the error state. A retry re-runs entry directly, without setCurrentState, so the
         * database and listeners are not updated.
         */
        private void handleEventRetry() {
            if (m_numRetries-- > 0) {
                m_errorCode = DownloadItem.ERR_SUCCESS;
                processEvent(EVT_ENTER);
            } else {
                setCurrentState(new ErrorState());
            }
        }

        /**
         * Cancels any earlier request before starting a new one.
         */
        private void executeDownloadedItemTask(String urlStr, String propsData) {
            cancelDownloadedItemTask();
            mDownloadedItemTask = (DownloadedItemTask) new DownloadedItemTask().execute(urlStr, propsData);
        }

        private void cancelDownloadedItemTask() {
            if (mDownloadedItemTask != null) {
                mDownloadedItemTask.cancel(true);
            }
        }

        // Download Url Handler
        private final Handler downloadUrlHandler = new Handler() {
            // Created with the state, so it runs on that thread's Looper, the download thread when
            // the state is created in run(). A FiOSServiceException result is dropped without an
            // event, so the 30-second timer then expires and the request is retried as a
            // connection error.
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                boolean isParsedFailed = data.getBoolean("isParsedFailed", false);
                if (msg.obj instanceof FiOSServiceException) {
                    return;
                }
                // Any status other than 200 is retried as a server error.
                switch (msg.arg1) {
                case HttpURLConnection.HTTP_OK:
                    handleHttpOk(isParsedFailed);
                    break;
                default:
                    error(ERR_SERVER_ERROR_RESPONSE);
                    break;
                }
            }
        };
        
        /**
         * Chooses the URL source: a known URL starts the transfer at once, a non-token item or one
         * without DRM info does nothing further, and a token item requests its URL from the
         * catalog service.
         */
        private void processEventEnter() {
            if (!CommonUtils.isConnectedToInternet()) {
                fail(ERR_NETWORK_CONNECTION);
            } else if (m_url != null) {
                processEvent(EVT_URL_DOWNLOADED);
            } else if (!m_tokenDownload || m_drmInfo == null) {
                return;
            } else {
                // Armed before the Wi-Fi check, but a failure there passes through processEvent,
                // which stops it.
                startTimer(SERVER_DOWNLOAD_URL_TIMEOUT);//set timeout of 30 sec
                MSVAppData pData = FiosTVApplication.GetMsvAppData();
                if (pData != null) {
                	  // DRM type 1 uses sm_mediaFormat; any other type uses wm_mediaFormat.
                	  String strFormat = (m_drmInfo.m_drmType == 1) ? sm_mediaFormat : wm_mediaFormat;
                    String[] propDataStr = new String[] {strFormat, m_drmInfo.m_contentID};
                    
                    String propsData = UrlComposer.getPostData(25, propDataStr,true);
                    
             
                    mPrefs = FiosTVApplication.getInstance().getPrefManager();//Method to return the SharedPreferences from FiosPrefManager
                    if (mPrefs != null) {
						// Defaults to 0 when unset, so without a saved preference token URL
						// requests need Wi-Fi.
						mDownloadNetworkTypeSelectedOption = mPrefs.getPrefInt(
								"wifiOnlyPref", 0);
					}
                    if(null!=FiosTVApplication.getInstance().getApplicationContext())
                    {
                    	// 0 means downloads are allowed over Wi-Fi only
				    if(0==mDownloadNetworkTypeSelectedOption && !ConnectivityMgr.isWifiConnected(FiosTVApplication.getInstance().getApplicationContext()))
                    {
                    	fail(ERR_NETWORK_CONNECTION);
                        return;
                    }
                    }
                    
                    executeDownloadedItemTask(pData.getEnv().getUrlCatalogSrv(), propsData);//Catalog service call
                }

            }
        }

        /**
         * Success stores the returned URL and starts the transfer; a blackout or unavailable asset
         * fails, and any other result or an exception is retried as a server error.
         */
        private void handleHttpOk(boolean isParsedFailed) {
            try {
                if (isParsedFailed) {
                    error(ERR_SERVER_ERROR_RESPONSE);
                } else if (downloadUrlHandler != null) {
                    if (downloadXmlHandler.getResult() == DownloadUrlXMLResponseHandler.GET_URL_SUCCESS) { // success
                    	 m_url = downloadXmlHandler.getUrl();
                        processEvent(EVT_URL_DOWNLOADED);
                    } else {
                    	if (downloadXmlHandler.getResult() == DownloadUrlXMLResponseHandler.GET_URL_FAILED_BLACKOUT) { // blackout period
                            fail(ERR_BLACKOUT_PERIOD);
                        } else if(downloadXmlHandler.getResult() == DownloadUrlXMLResponseHandler.GET_URL_FAILED_ASSET_NOT_AVAILABLE) { // asset not available
                        	fail(ERR_ASSET_NOT_AVAILABLE);
                        } else {
                            error(ERR_SERVER_ERROR_RESPONSE);
                        }
                    }
                }
             } catch (Exception e) {
                error(ERR_SERVER_ERROR_RESPONSE);
                MsvLog.e(CLASSTAG, e.getMessage(), e);
            }
        }

        /**
         * Posts the request in the background and hands the response Message to
         * downloadUrlHandler.
         */
        private class DownloadedItemTask extends FiOSAsyncTask {
            public void onTaskPreExecute() {
                MsvLog.i(CLASSTAG, "onTaskPreExecute");
            }

            public Message doTaskInBackground(String... args) {
            	// Written to the item's field so handleHttpOk can read the parsed result after
            	// this task finishes.
            	downloadXmlHandler = new DownloadUrlXMLResponseHandler();
                Message msg = FiosWebUtils.sendHttpPostRequest(args[0], args[1], 1,
                        downloadXmlHandler, false, false);

                Bundle data = new Bundle();
                try {
                	  // Service exceptions are returned without a data bundle; isParsedFailed is
                	  // set only when inspecting the response throws.
                	  if (msg.obj instanceof FiOSServiceException) {
                          return msg;
                      }
                } catch (Exception e) {
                    data.putBoolean("isParsedFailed", true);
                    MsvLog.e("FiOS", e.getMessage(), e);
                }
                msg.setData(data);
                return msg;
            }

            public void onTaskPostExecute(Message result) {
                // Forwards the result so it is handled on the state's Looper.
                downloadUrlHandler.sendMessage(result);
            }
        }
    }
    /**
     * Active transfer: completion leads to the license or complete state, an error returns to
     * requesting for a retry, and pause or cancel stop the task through the next state's entry.
     */
    private class DownloadingState implements DownloadStateMachine {

        public int getStateID() {
            return DOWNLOADING_STATE;
        }

        public boolean processEvent(int event) {//used to move the state after connecting to network
            boolean ret = true;
            switch (event) {
            case EVT_ENTER:
                // A successful connection restores the full retry budget.
                m_numRetries = MAX_NUM_RETRIES;
                break;
            case EVT_COMPLETED:
                setCurrentState((m_drmInfo != null) ? new GetDRMLicenseState() : new CompleteState());
                break;
            case CMD_CANCEL:
                setCurrentState(new CanceledState());
                break;
            case CMD_PAUSE:
                m_url = null; // force the handler to go fetch another URL
                setCurrentState(new PausedState());
                break;
            case EVT_ERROR:
                m_url = null; // force the handler to go fetch another URL
                // enter the requesting state with a retry event instead of EVT_ENTER
                setCurrentStateEvent(new RequestingState(), EVT_RETRY);
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }
    }

    /**
     * Holds a stopped item; start launches a new task that resumes from the tmp file, and
     * device-manager results arriving through m_deviceMgrHandler lead to the DRM, requesting or
     * error state.
     */
    private class PausedState implements DownloadStateMachine {
        public int getStateID() {
            return PAUSED_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = true;
            // Each event cancels the timer started by the sign-in check.
            stopTimer();
            switch (event) {
            case EVT_ENTER:
                handleEventEnter();
                break;
            case CMD_START:
                handlePausedCmdStart();
                break;
            case CMD_CANCEL:
                setCurrentState(new CanceledState());
                break;
            case EVT_TIMER_EXPIRED:
                // An error has occured, so update the error code and send the
                // download to
                // the error state.
                m_errorCode = DownloadItem.ERR_DEVICE_NOT_REGISTERED;
                setCurrentState(new ErrorState());
                break;
            case EVT_SSO_SIGNIN_SUCCESS:
                handleEventSsoSignInSuccess();
                break;
            case EVT_SSO_SIGNIN_REQUIRED:
                // The SSo signin is required in order to check if the device is
                // registered.We cant proceed without this.
                m_errorCode = DownloadItem.ERR_SSO_LOGIN_REQUIRED;
                setCurrentState(new ErrorState());
                break;
            case EVT_DEVICE_REGISTERED:
                // Since the event has come,handle it
                handleEventDeviceRegistered();
                break;
            case EVT_DEVICE_NOT_REGISTERED:
                // The Device is not registered. So error.
                handleEventDeviceNotRegistered();
                break;
            default:
                ret = false;
                break;
            }

            return ret;
        }

        /**
         * Stops any running transfer; the partial tmp file stays for resuming.
         */
        private void handleEventEnter() {
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            m_numRetries = MAX_NUM_RETRIES;
        }

        private void handlePausedCmdStart() {
            // Clears the code left by the error state so listeners no longer see it.
            m_errorCode = DownloadItem.ERR_SUCCESS;
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            m_theTask = new DownloadTask();
            if (m_theTask != null) {
                m_theTask.start();
            }
        }

        private void handleEventSsoSignInSuccess() {
            // Create a device manager object,check if registered and register the device.
            Context app = FiosTVApplication.getInstance().getApplicationContext();
            // Results come back through m_deviceMgrHandler; the 60-second timer turns a missing
            // answer into ERR_DEVICE_NOT_REGISTERED.
            DeviceManager m_deviceManager = new DeviceManager(app, m_deviceMgrHandler);
            if (m_deviceManager != null) {
                startTimer();
                m_deviceManager.enablePopup(false);
                m_deviceManager.checkAndRegisterDevice();
            }
        }

        private void handleEventDeviceNotRegistered() {
            // The first not-registered event records the error and passes through the error state
            // back to paused; a later one, finding the code already set, opens the device manager
            // screen. FLAG_ACTIVITY_NEW_TASK is needed because it starts from the application
            // context.
            if (ERR_DEVICE_NOT_REGISTERED == m_errorCode) {

                FiosTVApplication app = FiosTVApplication.getInstance();
                Intent i = new Intent(app.getApplicationContext(),
                        DeviceManagerActivityCommon.class);
                i.setAction("com.pelvatix.fiosmobile.DM_WITHOUT_SIDE_MENU");
                if (i != null) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(i);
                }
            } else {
                m_errorCode = DownloadItem.ERR_DEVICE_NOT_REGISTERED;
                setCurrentState(new ErrorState());
            }
        }

        private void handleEventDeviceRegistered() {
            m_errorCode = DownloadItem.ERR_SUCCESS;
            // With DRM info the license state is entered directly with EVT_DEVICE_REGISTERED,
            // skipping its own device check.
            if (m_drmInfo != null) {
                setCurrentStateEvent(new GetDRMLicenseState(), EVT_DEVICE_REGISTERED);
            } else {
                setCurrentState(new RequestingState());
            }

        }
    }

    /**
     * Final state: every event terminates any task, and entry deletes the tmp file and marks the
     * product in the database.
     */
    private class CanceledState implements DownloadStateMachine {
        public int getStateID() {
            return CANCELED_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = true;
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            switch (event) {
            case EVT_ENTER:
                handleCancledEventEnter();
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }

        private void handleCancledEventEnter() {
            try {
                File file = new File(getFqTmpFilename());
                if (file.exists()) {
                    file.delete();
                }
                MSVDatabaseAccessLayer.getInstance().updateProductStatus(_contentId, 2); // canceled
            } catch (Exception ex) {
                MsvLog.e(CLASSTAG, ex.getMessage(), ex);
            }

        }
    }

    /**
     * Entry renames the tmp file to its destination and marks the product complete; a failed
     * rename fails into the error state, and rental packages also start the metadata sync service.
     */
    private class CompleteState implements DownloadStateMachine {
        public int getStateID() {
            return COMPLETED_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = true;
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            switch (event) {
            case EVT_ENTER:
                handleCompleteEventEnter();
                break;
            case EVT_FAIL:
                setCurrentState(new ErrorState());
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }

        private void handleCompleteEventEnter() {
            // Expects the finished file at the tmp name; the license state moves it back there
            // before entering this state.
            if (!renameFile(getFqTmpFilename(), getFqDestFilename())) {
                fail(ERR_DEST_FILE);
            } else {

                MSVDatabaseAccessLayer.getInstance().updateProductStatus(_contentId, 4); // complete

                if("R".equals(m_drmInfo.m_packageID)) { // rental
                    MsvLog.d(CLASSTAG," ----- streamHandler handleMessage, ACTION_PURCHASE_HISTORY_SYNC call");
                    Context contexts = FiosTVApplication.getInstance().getApplicationContext();

                    Intent syncService = AppUtils.getIntentForMetaDataSyncService();
                    syncService.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                    contexts.startService(syncService);
                }
                }
        }
    }

    /**
     * Checks device registration, moves the tmp file to its destination, requests a license for
     * it, and on success moves it back so CompleteState's rename finishes. On error, timeout or
     * failure the file returns to the tmp name and the item goes to the error state.
     */
    private class GetDRMLicenseState implements DownloadStateMachine {
        private SMDRMManager m_drm;

        private DeviceManager m_deviceManager;

        @Override
        public int getStateID() {
            return GET_LICENSE_STATE;
        }

        public boolean processEvent(int event) {
            boolean ret = true;
            // Every event cancels the timer started on entry.
            stopTimer();
            String fname = getFqDestFilename();
            switch (event) {
            case EVT_ENTER:
                handleDrmLicenseEventEnter();
                break;
            case EVT_DEVICE_REGISTERED:
                handleDrmLicenseEventDeviceRegistered(fname);
                break;
            case EVT_COMPLETED:
                m_errorCode = DownloadItem.ERR_SUCCESS;
                // Moved back so CompleteState's entry can rename tmp to destination; otherwise
                // that rename would fail with ERR_DEST_FILE.
                renameFile(getFqDestFilename(), getFqTmpFilename());
                setCurrentState(new CompleteState());
                break;
            case EVT_ERROR:
            case EVT_TIMER_EXPIRED:
                handleDrmLicenseEventErrorTimerExpired();
                break;
            case EVT_FAIL:
                handleDrmLicenseEventFail();
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }

        /**
         * The timer bounds the wait for the device check; the registered event stops it.
         */
        private void handleDrmLicenseEventEnter() {
            startTimer();
            if (m_drmInfo == null) {
                fail(ERR_GET_DRM_LICENSE_FAILED);
            } else {
                m_deviceManager = new DeviceManager(FiosTVApplication.getInstance().getApplicationContext(),
                        m_deviceManagerHandler);
                if (m_deviceManager != null) {
                    m_deviceManager.enablePopup(false);
                    m_deviceManager.checkAndRegisterDevice();
                }
            }

        }

        private void handleDrmLicenseEventDeviceRegistered(String fname) {
            m_drm = SMDRMManager.getSMDRMManagerInstance(FiosTVApplication.getInstance().getApplicationContext());
            if (m_drm == null) {
                fail(ERR_GET_DRM_LICENSE_FAILED);

            } else if (m_drm != null) {
                // The license is requested on the final file name, so the tmp file is moved there
                // first. If the move fails, no license request is sent and the item fails.
                if (renameFile(getFqTmpFilename(), fname)) {
                    m_drm.getLicense(fname, m_drmInfo.m_userID, m_drmInfo.m_domain, m_drmInfo.m_productID,
                            m_drmInfo.m_txnID, m_drmManagerHandler, m_drmInfo.m_mediaID, m_drmInfo.m_packageID,
                            m_drmInfo.m_licenseType, m_drmInfo.m_susbcription, m_drmInfo.m_contentID, m_product);
                } else {
                    fail(ERR_DEST_FILE);
                }
            } else {
                fail(ERR_GET_DRM_LICENSE_FAILED);
            }

        }

        /**
         * Returning the file to the tmp name lets a restart find it whole: with m_downloadFilesize
         * equal to its length, startDownload calls complete() without a request and the license is
         * tried again.
         */
        private void handleDrmLicenseEventErrorTimerExpired() {
            if (m_tokenDownload) {
                m_url = null;
            }
            m_errorCode = ERR_GET_DRM_LICENSE_FAILED;
            HydraAnalytics.getInstance().logFlexViewDownloadError(getProduct(), m_displayName
                                                                  ,getDestFilename(), getContentId()
                                                                  , m_drmInfo.m_productID
                                                                  , String.valueOf(m_errorCode));
            renameFile(getFqDestFilename(), getFqTmpFilename());
            setCurrentState(new ErrorState());
        }

        private void handleDrmLicenseEventFail() {
            if (m_tokenDownload) {
                m_url = null;
            }

            // Moved back only if the file reached the destination name; a failure before that
            // rename leaves it at the tmp name.
            if (fileExists(getFqDestFilename())) {
                renameFile(getFqDestFilename(), getFqTmpFilename());
            }
            setCurrentState(new ErrorState());
        }

        /**
         * Unlike m_deviceMgrHandler, every outcome other than registration fails the item at once,
         * and registration continues within this state.
         */
        private final Handler m_deviceManagerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what != 11110000) { // not a device manager event
                    fail(ERR_NETWORK_EXCEPTION);
                    return;
                }
                switch (msg.arg1) {
                case 1132: // SSO login required
                    fail(ERR_SSO_LOGIN_REQUIRED);
                    break;
                case 11110007: // device registered
                    processEvent(EVT_DEVICE_REGISTERED);
                    break;
                case 11110008: // device not registered
                    fail(ERR_DEVICE_NOT_REGISTERED);
                    break;
                default:
                    fail(ERR_NETWORK_EXCEPTION);
                    break;
                }
            }
        };

        /**
         * A license response with arg1 0 completes; any other arg1 is kept as the reason code and
         * handled as a license error.
         */
        private final Handler m_drmManagerHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what != 999) { // not a license response
                    fail(ERR_GET_DRM_LICENSE_FAILED);
                    return;
                }
                switch (msg.arg1) {
                case 0: // success
                    processEvent(EVT_COMPLETED);

                    break;
                default:
                    m_errorReasonCode = msg.arg1;
                    processEvent(EVT_ERROR);
                    break;
                }
            }
        };
    }

    /**
     * Transient: entry notifies listeners with the error state, then moves to paused, keeping
     * m_errorCode so listeners can still read it.
     */
    private class ErrorState implements DownloadStateMachine {
        public int getStateID() {
            return ERROR_STATE;
        }
        
        public boolean processEvent(int event) {
            boolean ret = true;
            if (m_theTask != null) {
                m_theTask.terminate();
                m_theTask = null;
            }
            switch (event) {
            case EVT_ENTER:
                notifyListeners();
                setCurrentState(new PausedState());
                break;
            default:
                ret = false;
                break;
            }
            return ret;
        }
    }
}
