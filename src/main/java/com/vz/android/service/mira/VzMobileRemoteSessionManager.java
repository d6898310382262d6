/*
 * Keeps a single manager that tracks the client sessions, finds and connects to set-top devices,
 * and passes each client request to a background job. Sessions sit in a static list with
 * timestamps in seconds, and they expire after 1200 idle seconds when requestNewSession or
 * updateSession sweeps the list. The number of sessions is capped by the config. Most request
 * methods follow one path: find the session by id, resolve the device name to a discovered device
 * only while a device is connected, then give the thread manager a job that names a session method
 * by reflection along with its argument array. Discovery is asynchronous: getStbList queues (sid,
 * reqId) pairs and starts Setp discovery, and onDeviceDetected stores the devices, answers every
 * queued pair and clears searchInProgress. connectToSelectedStbDevice polls that flag and then
 * connects. getObject must first be called with a non-null Context and thread manager, because the
 * constructor registers this object for Setp and Wifi events.
 */
package com.vz.android.service.mira;

import android.content.Context;

import com.pelvatix.wifios.kave.db.ChannelData;
import com.pelvatix.wifios.kave.db.Constants;
import com.pelvatix.wifios.kave.db.DataStore;
import com.pelvatix.wifios.kave.http.HttpConnection;
import com.pelvatix.wifios.kave.setp.Setp;
import com.pelvatix.wifios.kave.setp.SetpBlackBoard;
import com.pelvatix.wifios.kave.setp.SetpDevice;
import com.pelvatix.wifios.kave.setp.SetpEvents;
import com.pelvatix.wifios.kave.wifi.Wifi;
import com.pelvatix.wifios.kave.wifi.WifiEvents;
import com.vz.android.service.mira.util.CategoryInfo;
import com.vz.android.service.mira.util.StbIdList;
import com.vz.android.service.mira.util.Utilities;
import com.vz.android.service.mira.util.VzMobileApplicationInfo;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The constructor registers this object with Setp and Wifi, so device detection, connection loss,
 * missed heartbeats and Wifi disconnects all arrive at the SetpEvents and WifiEvents methods
 * below, possibly on threads other than the callers of the request methods.
 */
public class VzMobileRemoteSessionManager implements SetpEvents, WifiEvents, VzMobileRemoteReturnCode, Constants{

    /** Static members for singleton class */
    private static SetpDevice[] setpDevices = null;
    /**
     * Static, so sessions belong to the class rather than to a manager reference. The synchronized
     * wrapper locks each single call. The index loops in this class re-read size() on every pass,
     * so an element removed inside a loop shortens the bound at once.
     */
    private static List<VzMobileRemoteSession> sessionList = Collections.synchronizedList(new LinkedList<VzMobileRemoteSession>());
    /**
     * Filled once by the constructor from DataStore.getInstance and returned by getDataStore. It
     * stays null until the first manager is built.
     */
    private static DataStore dStore = null;
    /**
     * The lazily created singleton returned by getObject. It stays null after any call that passed
     * a null argument.
     */
    private static VzMobileRemoteSessionManager sessionMngr = null;

    /**
     * Copied from the service's static config when the object is built. requestNewSession reads
     * its maximum session count.
     */
    private VzMobileRemoteServiceConfig config = IVzFiOSMobileRemoteService.config;
    private Context context = null;
    private Setp setp = null;
    private Wifi wifi = null;
    /**
     * Runs every VzRemoteServiceThreadJob built below. The constructor hands it a back-reference
     * to this manager.
     */
    private VzMobileRemoteThreadManager threadManager = null;
    /**
     * The device that connectToSelectedStbDevice last connected to. It is cleared on connection
     * loss, on a missed heartbeat, when getStbList starts a new search, and when the last session
     * is removed. In most of those paths its isStopHeartBeat is set first.
     */
    private SetpDevice connectedDevice = null;

    // Log tag to be used for logging.
    String TAG = "VzMobileRemoteSessionManager: ";

    /**
     * Only getStbList writes this here, setting it to false before a search. Outside callers reach
     * it through the synchronized accessors.
     */
    private boolean isStartDeviceDiscovery = false;

    /**
     * Measured in seconds, because it is compared against System.currentTimeMillis() / 1000. 1200
     * seconds is twenty minutes without an updateSession call for that session.
     */
    private final long MAX_ELAPSED_TIME = 1200;

    /**
     * A flat list of pairs: a session id at each even index, and that request's reqId as a decimal
     * string at the next odd index. Compound reads and removals lock the list itself so a pair is
     * never split between threads.
     */
    private List<String> stbListToNotify = Collections
            .synchronizedList(new LinkedList<String>());

    /** Logger object */
    private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;

    /**
     * Set by getStbList, connectToPrefferedStb and connectToSelectedStbDevice and cleared by
     * onDeviceDetected.
     * connectToSelectedStbDevice polls it to wait for a result.
     */
    private boolean searchInProgress = false;
    /**
     * True while connectToSelectedStbDevice waits for a discovery it started. In that case
     * onDeviceDetected does not answer the queued getStbList pairs; it only clears this flag.
     */
    private boolean isConnectToSelectedStb = false;
    /**
     * Starts the fetch of the device id list in getStbList and refreshSTB.
     */
    private HttpConnection conn = new HttpConnection();

    /**
     * Together with the next field, records the request id and session id of the connect request
     * in progress. connectToSelectedStbDevice sets both before it starts discovery.
     */
    private int connToSelectedStbReqId = 0;
    private String connToSelectedStbSid = null;

    /**
     * To get the status of whether the connection discovery started or not.
     * 
     * @return true if discovery started.
     */
    public synchronized boolean isStartDeviceDiscovery() {
        return isStartDeviceDiscovery;
    }

    /**
     * To set the status of whether the connection discovery started or not.
     * 
     * @param isStartDeviceDiscovery
     *            true if discover started.
     */
    public synchronized void setStartDeviceDiscovery(boolean isStartDeviceDiscovery) {
        this.isStartDeviceDiscovery = isStartDeviceDiscovery;
    }

    /**
     * To get the status whether search in progress or not.
     * 
     * @return true if search is in progress.
     */
    private synchronized boolean isSearchInProgress() {
        // The accessor is synchronized on the manager so that the worker thread polling in
        // connectToSelectedStbDevice sees the false value written by the discovery callback
        // thread.
        return searchInProgress;
    }

    /**
     * To set the status whether search in progress or not.
     * 
     * @param searchInProgress
     *            true if search in progress.
     */
    private synchronized void setSearchInProgress(boolean searchInProgress) {
        this.searchInProgress = searchInProgress;
    }

    /**
     * To get the connected STB device object.
     * 
     * @return STB device object.
     */
    private synchronized SetpDevice getConnectedDevice() {
        // Callers often call this twice in a row (check, then use). Another thread can clear the
        // field in between, because each call locks separately.
        return connectedDevice;
    }

    /**
     * To set the connected STB device object.
     * 
     * @param connectedDevice
     *            STB device object.
     */
    private synchronized void setConnectedDevice(SetpDevice connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    /**
     * To get the status of whether a connection to a selected STB is in
     * progress.
     * 
     * @return true if a connection to a selected STB is in progress.
     */
    private synchronized boolean isConnectToSelectedStb() {
        // Read in onDeviceDetected to choose between answering queued list requests and finishing
        // a connect-to-selected search.
        return isConnectToSelectedStb;
    }

    /**
     * To set the status of whether a connection to a selected STB is in
     * progress.
     * 
     * @param isConnectToSelectedStb
     *            pass true if a connection to a selected STB is in progress.
     */
    private synchronized void setConnectToSelectedStb(boolean isConnectToSelectedStb) {
        this.isConnectToSelectedStb = isConnectToSelectedStb;
    }

    /**
     * To get the STB connected for request id.
     * 
     * @return Connected STB request id.
     */
    private synchronized int getConnToSelectedStbReqId() {
        return connToSelectedStbReqId;
    }

    /**
     * To set the STB connected for request id.
     * 
     * @param connToSelectedStbReqId
     *            request id of STB for which connection is to be made.
     */
    private synchronized void setConnToSelectedStbReqId(int connToSelectedStbReqId) {
        this.connToSelectedStbReqId = connToSelectedStbReqId;
    }

    /**
     * To get the STB Session Id for which connection is to made.
     * 
     * @return Connected STB session Id.
     */
    private synchronized String getConnToSelectedStbSid() {
        return connToSelectedStbSid;
    }

    /**
     * To Set the STB Session Id for which connection is to made.
     * 
     * @param connToSelectedStbSid
     */
    private synchronized void setConnToSelectedStbSid(String connToSelectedStbSid) {
        this.connToSelectedStbSid = connToSelectedStbSid;
    }

    /**
     * To get the VzMobileRemoteSessionManager object. If the object has already
     * been instantiated return the same else create a new one.
     * 
     * @param c
     *            Context object.
     * @return VzMobileRemoteSessionManager object.
     */
    protected static VzMobileRemoteSessionManager getObject(Context c,
            VzMobileRemoteThreadManager tManager) {
        // The arguments matter only until the first manager is built. After that the same instance
        // is returned whatever is passed, even nulls.
        if (sessionMngr == null) {
            // Returning without creating leaves sessionMngr null, so a later call with valid
            // arguments can still build the manager.
            if (c == null || tManager == null) {
                return null;
            }
            sessionMngr = new VzMobileRemoteSessionManager(c, tManager);
        }
        return sessionMngr;
    }

    /**
     * Private constructor.
     * 
     * @param c
     *            Context object.
     * @param tManager
     *            VzMobileRemoteThreadManager object.
     */
    private VzMobileRemoteSessionManager(Context c, VzMobileRemoteThreadManager tManager) {
        /*
         * Save the context object and thread manager object. Create DataStore
         * object. Create Setp object and register to Setp events. Create Wifi
         * object and register to Wifi events.
         */

        context = c;
        threadManager = tManager;
        // The back-reference is handed over before Setp and Wifi are set up, so the thread manager
        // can reach this object as soon as jobs or events arrive.
        threadManager.setSessionManager(this);
        // dStore is static, so the DataStore instance is fetched only when no earlier construction
        // has set it.
        if (dStore == null) {
            dStore = DataStore.getInstance(context);
        }
        // Obtains the Setp object on the configured port. Discovery, connect and the device events
        // all go through it.
        setp = Setp.getSetpObject(VzMobileRemoteServiceConfig.getSetpPort(), null, null);
        // Hands Setp the raw bytes of the drawable named "wifios". If the resource cannot be found
        // or read, getResourceData returns null and that null is passed on.
        setp.setWifiosLogoData(this.getResourceData("wifios"));
        // After this call Setp delivers onDeviceDetected, onConnectionLost and
        // onHeartBeatNotReceived to this manager.
        setp.registerEvents(this);
        // On a newly built object wifi is still null, so this block runs on every construction and
        // registers for onWifiDisconnected.
        if (wifi == null) {
            wifi = Wifi.getWifiObject(c);
            wifi.registerEvents(this);
        }

    }

    /**
     * Methods to provide access for global kave object which hold data store
     * object.
     */
    public static DataStore getDataStore() {
        // Returns null until the first successful getObject call has built the manager.
        return dStore;
    }

    /**
     * Create new session for request received from application.
     * 
     * @param info
     *            VzMobileApplicationInfo object.
     * @param cbEvt
     *            IVzMobileRemoteServiceCallback object.
     * @return Session Id
     */
    public synchronized String requestNewSession(VzMobileApplicationInfo info,
            IVzMobileRemoteServiceCallback cbEvt) {

        // Whole seconds since the epoch, the same unit as the session timestamps compared against
        // MAX_ELAPSED_TIME.
        long curTime = System.currentTimeMillis() / 1000;
        /*
         * Check if any old sessions exist and if they have timedout. If
         * timedout, remove the session.
         */
        for (int j = 0; j < sessionList.size(); j++) {
            VzMobileRemoteSession localSession = sessionList.get(j);
            VzMobileApplicationInfo localInfo = localSession.getInfo();
            if (curTime - localInfo.getTimeStamp() > MAX_ELAPSED_TIME) {
                if (removeSession(localSession.getSid())) {
                    // Removal shifts the later elements left by one. Stepping back keeps the next
                    // session from being skipped. This runs only when removeSession reports that
                    // something was removed.
                    j--;
                }
            }
        }

        // Tested before adding, so the list never grows beyond the limit.
        if (sessionList.size() < config.getMaxSessionsSupported()) {

            // Create session with application information and return the
            // session Id which is UUID.
            String sessionId = UUID.randomUUID().toString();
            // The limit check has passed; the new id is a random UUID string, so it does not
            // collide with earlier ids in practice.
            log.debug(TAG + "requestNewSession: new session id " + sessionId);
            // Writes the id into the caller's info object too, so the stored info and the returned
            // id agree.
            info.setSessionId(sessionId);
            VzMobileRemoteSession session = new VzMobileRemoteSession(sessionId, info, cbEvt);
            // The session is stored with its callback; later requests find it again by linear
            // search on its id.
            sessionList.add(session);
            log.debug(TAG + "requestNewSession: session list size " + sessionList.size());
            return sessionId;
        } else {
            // The list is full even after the sweep; for example with a limit of 3 and 3 live
            // sessions, the caller gets null instead of an id.
            return null;
        }
    }

    /**
     * Delete the session with this session id from the session list.
     * 
     * @param sid
     *            Session Id.
     */
    public boolean removeSession(String sid) {
        // The message is logged before the lookup, so it also appears for ids that match no
        // session.
        log.debug(TAG + "removeSession: Session " + sid + " removed");
        // getSession returns null for an unknown id; removing null from this list finds nothing
        // and returns false.
        boolean flag = sessionList.remove(getSession(sid));
        // When the last session is gone, the connected device's heartbeat is told to stop and the
        // device is forgotten, so no device is kept without a client.
        if (sessionList.size() == 0) {
            if (getConnectedDevice() != null) {
                log.debug(TAG + "removeSession: set stop heart beat true");
                getConnectedDevice().isStopHeartBeat = true;
                setConnectedDevice(null);
            }
        }
        return flag;
    }

    /**
     * To update the session to specify the session is still in use.
     * 
     * @param sid
     *            Session Id.
     */
    public synchronized boolean updateSession(String sid) {
        // Returns true whenever the scan completes, even if no session matched sid; it returns
        // false only if an exception ended the scan.
        boolean result = false;
        try {
            for (int i = 0; i < sessionList.size(); i++) {
                VzMobileRemoteSession localSession = sessionList.get(i);
                VzMobileApplicationInfo localInfo = localSession.getInfo();
                // A null sid matches no session, so the call then only sweeps expired sessions.
                if (sid != null && sid.equals(localSession.getSid())) {
                    // Refreshing the timestamp restarts that session's 1200-second idle window.
                    localInfo.updateTimestamp();
                } else {
                    /*
                     * Check if any old sessions exist and if they have
                     * timedout. If timedout, remove the session.
                     */
                    long curTime = System.currentTimeMillis() / 1000;
                    // Same expiry rule as in requestNewSession, applied to every session except
                    // the one being refreshed.
                    if (curTime - localInfo.getTimeStamp() > MAX_ELAPSED_TIME) {
                        if (removeSession(localSession.getSid())) {
                            // Steps back after a removal so the session shifted into slot i is
                            // still checked.
                            i--;
                        }
                    }
                }
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Gets the required Session object and STB object from the input data and
     * threadManager to pass the remote control command to setp.
     * 
     * @param reqId
     *            Request Id to identify request uniquely.
     * @param sid
     *            Session Id of this session.
     * @param stb
     *            STB to which this remote control command is to be sent.
     * @param cmd
     *            Actual remote control command.
     */
    public void sendRemoteControlCommand(int reqId, String sid, String stb, int cmd) {
        SetpDevice dev = null;
        try {
            // isValidStb accepts a name only while some device is connected, so without a
            // connection dev stays null and the job is still queued with a null device.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The order of the values must match argType and the parameter list of the named
            // session method. A mismatch in name or types makes getMethod throw, the catch below
            // prints it, and nothing is queued.
            Object[] args = {
                    reqId, dev, cmd
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            // The thread manager receives the reqId, the session (null for an unknown sid), the
            // device, the Method object and the arguments. When and how the call runs is decided
            // there.
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class
                            .getMethod("sendRemoteControlCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the required Session object and STB object from the input data and
     * threadManager to pass the keypad control command to setp.
     * 
     * @param reqId
     *            Request Id to identify request uniquely.
     * @param sid
     *            Session Id of this session.
     * @param stb
     *            STB to which this keypad control command is to be sent.
     * @param action
     *            Actual keypad control command.
     */
    public void sendKeypadControlCommand(int reqId, String sid, String stb, int action) {
        SetpDevice dev = null;
        try {
            // Same lookup as in sendRemoteControlCommand: the device is resolved only while a
            // connection exists.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, action
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            // Targets the session's keypad method with an int action; the job layout matches
            // sendRemoteControlCommand.
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendKeypadControlCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the required Session object and STB object from the input data and
     * threadManager to pass the slide show control command to setp.
     * 
     * @param reqId
     *            Request Id to identify request uniquely.
     * @param sid
     *            Session Id of this session.
     * @param stb
     *            STB to which this slide show control command is to be sent.
     * @param action
     *            Actual slide show control command.
     */
    public void sendSlideshowControlCommand(int reqId, String sid, String stb, int action) {
        SetpDevice dev = null;
        try {
            // Same name-to-device lookup as the other device commands; a name that matches nothing
            // leaves dev null.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, action
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            // The session's slideshow method receives the reqId, the device and the int action.
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendSlideshowControlCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the session and STB objects required and uses the threadManager to
     * call the session object to add a new File Browser event.
     * 
     * @param reqId
     *            Request Id to identify request uniquely.
     * @param sid
     *            Session id.
     * @param stb
     *            STB ID.
     * @param fName
     *            File name of the image.
     * @param fType
     *            File type of the image.
     */
    public void displayImageOnTv(int reqId, String sid, String stb, String fName, int fType) {
        SetpDevice dev = null;
        try {
            // The image name and type travel to the session method unchanged; only the device name
            // is resolved here.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // Four values: the file name and file type follow the device, matching the four
            // entries in argType.
            Object[] args = {
                    reqId, dev, fName, fType
            };
            Class[] argType = {
                    int.class, SetpDevice.class, String.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("displayImageOnTv", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the STB object corresponding to a STB Device name.
     * 
     * @param stb
     *            STB Device name
     * @return SetpDevice object
     */
    private SetpDevice getStb(String stb) {
        SetpDevice device = null;
        // Before any discovery, or after discovery delivered null, the array is null and the
        // method returns null.
        if (setpDevices != null) {
            try {
                for (int i = 0; i < setpDevices.length; i++) {
                    log.debug(TAG + "getStb: devicename: " + setpDevices[i].deviceName);
                    // Case-insensitive match on device name, returning the first hit. A null stb
                    // never matches, and an entry with a null name is passed over.
                    if (setpDevices[i].deviceName != null
                            && setpDevices[i].deviceName.equalsIgnoreCase(stb)) {
                        log.debug(TAG + "getStb: STB FOUND : " + setpDevices[i].deviceName);
                        device = setpDevices[i];
                        break;
                    }
                }
            } catch (Exception e) {
                log.debug(TAG + "getStb: STB NOT FOUND");
            }

        }

        return device;
    }

    /**
     * To retrieve the raw data of a drawable resource.
     * 
     * @return byte[]
     */
    private byte[] getResourceData(String fileName) {

        byte[] buffer = null;
        // Produces a name of the form "<package>:drawable/<fileName>", which getIdentifier
        // resolves when the type and package arguments are null.
        String newFileName = ":drawable/" + fileName;
        try {
            int logoIdentifier = context.getResources().getIdentifier(
                    context.getPackageName() + newFileName, null, null);
            // getIdentifier returns 0 when no such resource exists; the buffer then stays null.
            if (logoIdentifier != 0) {
                InputStream in = context.getResources().openRawResource(logoIdentifier);
                // The buffer is sized from available() and filled by a single read call, and the
                // stream is closed only on this path.
                buffer = new byte[in.available()];
                in.read(buffer);
                in.close();
            } else {
                log.error("VzMobileRemoteSessionManager: getResourceData: Resource data is not available");
            }
        } catch (Exception e) {
            log.error("VzMobileRemoteSessionManager: getResourceData: Error in retreiving Resource Data");
        }
        // Null whenever the resource is missing or reading it threw.
        return buffer;

    }

    /**
     * To get a Session object for the session Id given. If a valid object does
     * not exist, returns null.
     * 
     * @param sid
     *            Session Id.
     * @return Session Object.
     */
    private VzMobileRemoteSession getSession(String sid) {

        VzMobileRemoteSession session = null;
        log.debug(TAG + "getSession: number of sessions " + sessionList.size());
        log.debug(TAG + "getSession: session id " + sid);
        // A linear scan; it returns the first session whose id equals sid exactly, case included.
        for (int i = 0; i < sessionList.size(); i++) {
            log.debug(TAG + "getSession: Recd Session id for " + i + ": time");
            session = sessionList.get(i);
            log.debug(TAG + "getSession: Recd Session id" + sid + " Local Session id "
                    + session.getSid());
            // A null sid throws NullPointerException here as soon as the list holds a session.
            // With an empty list, null is returned.
            if (sid.equals(session.getSid())) {
                log.debug(TAG + "getSession: (Returning session id success) Recd Session id" + sid
                        + " Local Session id " + session.getSid());
                return session;
            }
        }
        log.debug(TAG + "getSession: (returning null (failure)) ");
        // Many callers pass this null straight into a job or guard it with a null check.
        return null;
    }

    /**
     * To check whether a STB is valid or not.
     * 
     * @param stb
     *            Device name of the STB.
     * @return Returns true if the STB is valid else returns false.
     */
    private boolean isValidStb(String stb) {
        boolean result = false;
        // Validity needs both a discovered device list and a current connection. With no connected
        // device, every name is invalid.
        if (setpDevices != null && getConnectedDevice() != null) {

            try {
                for (int i = 0; i < setpDevices.length; i++) {
                    // Uses the same case-insensitive name match as getStb, so a name accepted here
                    // is normally found there as well.
                    if (setpDevices[i].deviceName != null
                            && setpDevices[i].deviceName.equalsIgnoreCase(stb)) {
                        log.debug(TAG + "isValidStb: Valid stb: " + setpDevices[i].deviceName);
                        return true;
                    }
                }
                log.debug(TAG + "isValidStb: Invalid STB");
            } catch (Exception e) {
                log.debug(TAG + "isValidStb: Invalid STB");
            }

        }

        // Still false here when the list is empty, no name matched, or the scan threw.
        return result;
    }

    /**
     * Implementation of SetpEvents interface method.
     * <p>
     * This method is called as part of the response passed from startDeviceDiscovery command.
     * </p>
     * @param devices array of SetpDevice objects.
     */
    @Override
    public void onDeviceDetected(SetpDevice[] devices) {
        // Replaces the previous device list outright. A null result clears it, and the later name
        // lookups then find nothing.
        setpDevices = devices;

        if (devices != null) {
            log.debug(TAG + "onDeviceDetected: No. of devices: " + devices.length);

            for (int i = 0; i < devices.length; i++) {

                // A device that reported no name gets one looked up in the DataStore by its MAC in
                // upper case, and the ip, name and upper-cased MAC are written back.
                if (devices[i].deviceName == null) {
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : deviceName is null");
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : stb device name:"
                            + dStore.getStbNameBasedStbID(devices[i].mac));
                    // The lookup uses the upper-cased MAC, while the log line above it uses the
                    // MAC as received.
                    devices[i].deviceName = dStore.getStbNameBasedStbID(devices[i].mac
                            .toUpperCase());
                    String stbName = devices[i].deviceName;
                    String stbID = devices[i].mac;
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : before storing into DB");
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : devices[i].ip "
                            + devices[i].ip);
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : devices[i].deviceName (STB name) "
                            + devices[i].deviceName);
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected : stbID (MAC) "
                            + stbID);
                    // Stored under the device's IP. The name may still be null if the DataStore
                    // had no entry for that MAC.
                    dStore.storeSTBName(devices[i].ip, stbName, stbID.toUpperCase());

                }

            }

        }
        // The normal path answers the queued getStbList requests. When a connect-to-selected
        // search is pending, that waiting thread handles the result instead.
        if (!isConnectToSelectedStb()) {
            log.debug("VzMobileRemoteSessionManager: onDeviceDetected: isConnectToSelectedStb "
                    + isConnectToSelectedStb());
            List<String> list = new LinkedList<String>();
            // Reads the first pending pair without removing it, if there is one. That first
            // requester's ids are used for the logo and name bookkeeping of every detected device.
            String firstSid = null;
            // Defaults used when fewer than two entries are queued: no session and reqId "0". With
            // a pair queued, the first requester's ids are used.
            String firstStrReq = "0";
            synchronized (stbListToNotify) {
                if (stbListToNotify.size() >= 2) {
                    firstSid = stbListToNotify.get(0);
                    firstStrReq = stbListToNotify.get(1);
                }
            }
            // Parses the decimal reqId string. The queued values come from String.valueOf(int), so
            // they parse back to the same int.
            int firstReqId = Integer.valueOf(firstStrReq);

            if (devices != null) {
                for (int i = 0; i < devices.length; i++) {
                    // Updates the stored name and id record of each detected device before the
                    // names are reported.
                    sendStbConnectLogo(firstReqId, firstSid, devices[i]);
                    log.debug("VzMobileRemoteSessionManager: onDeviceDetected: STB Name as received from STB : "
                            + devices[i].deviceName);
                    log.debug("VzMobileRemoteSessionManager: OnDeviceDetected: stbID as received from STB: "
                            + devices[i].mac);
                    // The list of names is shared by every reply below; it may contain null for a
                    // device whose name could not be found.
                    list.add(devices[i].deviceName);
                }
            }
            // Drains the queue one pair at a time, removing the session id and reqId together
            // under the list lock so another thread never sees half a pair.
            while (!stbListToNotify.isEmpty()) {
                String sid;
                String strReq;
                synchronized (stbListToNotify) {
                    sid = stbListToNotify.remove(0);
                    strReq = stbListToNotify.remove(0);
                }
                // A null in a pair ends the method immediately, without handling the remaining
                // pairs.
                if (sid == null || strReq == null) {
                    return;
                }
                int reqId = Integer.valueOf(strReq);
                if (getSession(sid) != null) {
                    // Sessions that expired since queuing are skipped; every live one gets code 39
                    // with success true and the full name list, even if no device was found.
                    getSession(sid).postResponse(reqId, 39, true, list);
                }
            }
        } else {
            log.debug("VzMobileRemoteSessionManager: onDeviceDetected: isConnectToSelectedStb "
                    + isConnectToSelectedStb() + " setting setConnectToSelectedStb false");
            // In this path nothing is posted from here. connectToSelectedStbDevice reads
            // setpDevices itself once searchInProgress turns false below.
            setConnectToSelectedStb(false);
        }
        // Clearing the flag ends the poll loop in connectToSelectedStbDevice and lets the next
        // getStbList start a new discovery.
        setSearchInProgress(false);
    }

    /**
     * Stores the STB name and id for the device's IP. If both the stored name
     * and id differ from the device's, the old logo file is deleted first.
     */
    private void sendStbConnectLogo(int reqId, String sid, SetpDevice device) {
        // Reads the record stored for this IP; both lookups must succeed for the comparison branch
        // to run.
        String stbName = dStore.getSTBName(device.ip);
        String stbID = dStore.getStbId(device.ip);

        if (stbName != null && stbID != null) {
            // The record is replaced only when both the name and the id differ. Example: stored
            // ("Den", "AA") and device ("Den", "BB") leave the record unchanged; ("Den", "AA") and
            // ("Loft", "BB") replace it.
            if (!stbName.equalsIgnoreCase(device.deviceName)
                    && !stbID.equalsIgnoreCase(device.mac)) {
                // The logo file being removed is named after the old stored name, in the app's
                // private data directory.
                String appDir = "/data/data/" + context.getPackageName();
                String logoPath = appDir + "/" + stbName + ".png";
                // The delete runs only if the path resolves inside the app directory. A stored
                // name containing ".." that points outside skips the delete, but the record is
                // still replaced.
                if (isInsideFolder(new File(appDir), new File(logoPath))) {
                    Utilities.deleteFileFromPhone(logoPath);
                }
                stbName = device.deviceName;
                stbID = device.mac;
                dStore.storeSTBName(device.ip, stbName, stbID.toUpperCase());
            }

        } else {
            stbName = device.deviceName;
            stbID = device.mac;
            dStore.storeSTBName(device.ip, stbName, stbID.toUpperCase());
        }

    }

    /**
     * Checks whether the given file lies within the given folder.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve "..", "." and symbolic links before comparing. The separator
            // is appended so that a sibling such as "/data/data/appX" does not pass as inside
            // "/data/data/app".
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            // Any failure to resolve a path counts as outside, so the caller does not delete.
            return false;
        }
    }

    @Override
    public void onConnectionLost(String stbIp) {
        // Stops the heartbeat of the device that was connected, whether or not it is the device at
        // stbIp.
        if (getConnectedDevice() != null) {
            getConnectedDevice().isStopHeartBeat = true;
        }
        SetpDevice device = null;
        // Finds the lost device by IP, ignoring case, only so its name can be reported; an unknown
        // IP leaves device null.
        for (int i = 0; setpDevices != null && i < setpDevices.length; i++) {
            if (setpDevices[i].ip.equalsIgnoreCase(stbIp)) {
                device = setpDevices[i];
                break;
            }
        }
        if (sessionList != null && sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                log.debug("VzMobileRemoteSession: onConnectionLost: STB Disconnected");
                // Every session is told, with the device name, or with null if the IP matched no
                // discovered device.
                sessionList.get(i).onStbDisconnected(device != null ? device.deviceName : null);
            }
        }
        // Cleared last, so isValidStb rejects every name until connectToSelectedStbDevice connects
        // again.
        setConnectedDevice(null);

    }

    @Override
    public void onHeartBeatNotReceived() {
        // The name comes from the connected device before it is cleared below; with no connection,
        // sessions receive null.
        SetpDevice device = getConnectedDevice();
        if (sessionList != null && sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                log.debug("VzMobileRemoteSession: onHeartBeatNotReceived: STB Disconnected");
                // The sessions are notified the same way as on connection loss, but the heartbeat
                // flag is not touched in this path.
                sessionList.get(i).onStbDisconnected(device != null ? device.deviceName : null);
            }
        }
        // Dropping the device makes later device commands carry a null device until a new connect.
        setConnectedDevice(null);

    }

    public synchronized void getStbList(int reqId, String sid) {
        synchronized (stbListToNotify) {
            // Skips a second request from a session that already has a pair queued. That later
            // reqId gets no reply of its own; the answer goes to the reqId queued first.
            if (!stbListToNotify.isEmpty()) {
                log.debug("VzMobileRemoteSessionManager :: getStbList()-   !stbListToNotify.isEmpty() ");
                // Steps by 2 so that only the even slots, which hold session ids, are compared.
                for (int i = 0; i < stbListToNotify.size(); i = i + 2) {
                    String temp = stbListToNotify.get(i);
                    if (temp != null && temp.equalsIgnoreCase(sid)) {
                        log.debug("VzMobileRemoteSessionManager :: getStbList()- temp != null && temp.equalsIgnoreCase(sid) ");
                        return;
                    }
                }
            }

            // Appends the pair; onDeviceDetected removes and answers it after the next discovery.
            stbListToNotify.add(sid);
            stbListToNotify.add(String.valueOf(reqId));
        }

        // A discovery is already running, and its onDeviceDetected will answer the pair just
        // queued.
        if (isSearchInProgress()) {
            log.debug("VzMobileRemoteSessionManager: getStbList: SearchInProgress ");
            return;
        } else {
            log.debug("VzMobileRemoteSessionManager: getStbList:  not SearchInProgress ");
            // Marks the search as running, then stops and drops any current connection, since a
            // new device list is about to replace setpDevices.
            setSearchInProgress(true);
            if (getConnectedDevice() != null) {
                getConnectedDevice().isStopHeartBeat = true;
            }
            setConnectedDevice(null);
            setStartDeviceDiscovery(false);

            // When device ids are already stored, discovery starts at once with them.
            if (dStore.CheckStbIdListAvailble()) {
                log.debug("VzMobileRemoteSessionManager: getStbList: StbListAvailable TRUE");
                setp.startDeviceDiscovery(false, "", dStore.getAllSTBIdFromDB());
            } else {
                // Otherwise the id fetch is started and this thread waits up to 9000 ms on the
                // manager's monitor. Because the method is synchronized, the wait releases the
                // monitor, so other synchronized methods can run meanwhile.
                try {
                    conn.startStbIdListFetch();
                    log.debug("VzMobileRemoteSessionManager: getStbList: WAITING FOR 9000============");
                    VzMobileRemoteSessionManager.this.wait(9000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                log.debug("VzMobileRemoteSessionManager: getStbList: AFTER DOWNLOAD============");
                // Discovery then starts with whatever ids the DataStore holds by that time, which
                // may still be none.
                setp.startDeviceDiscovery(false, "", dStore.getAllSTBIdFromDB());
            }

        }
    }

    public synchronized void connectToPrefferedStb(int reqId, String sid) {
        // Looks up the IP stored for the preferred device name; with no IP on record nothing
        // happens.
        String ip = dStore.getSTBIp(DataStore.getPrefrdStbName());
        ArrayList<String> STBIDList = dStore.getAllSTBIdFromDB();

        if (ip != null) {
            // Starts a discovery aimed at that IP only when an id list exists and no search is
            // running. No pair is queued here, so onDeviceDetected answers only the pairs queued
            // by getStbList.
            if (STBIDList != null && !isSearchInProgress()) {
                setSearchInProgress(true);
                setp.startDeviceDiscovery(true, ip, STBIDList);
            }
        }
    }

    /**
     * To check whether a session is present or not.
     * 
     * @param sid
     *            Session Id.
     * @return Returns true if a session is present otherwise returns false.
     */
    public synchronized boolean isValidSession(String sid) {
        boolean valid;
        log.debug(TAG + "isValidSession: Received Session if: " + sid);
        // Inherits getSession's behaviour: a null sid throws while any session exists.
        if ((getSession(sid)) != null) {
            log.debug(TAG + "isValidSession: Valid Session: " + sid);
            valid = true;
        } else {
            log.debug(TAG + "isValidSession: Invalid Session: " + sid);
            valid = false;
        }
        return valid;

    }

    public String isWifiConnected() {
        String ssid = null;
        // Returns the SSID only while Wifi reports a network connection, otherwise null.
        if (wifi.isConnectedToNetwork()) {
            ssid = wifi.getSSID();
        }
        return ssid;
    }

    @Override
    public void onWifiDisconnected(String ssid) {
        // Passes the disconnect, with its SSID, to every session in list order.
        if (sessionList != null && sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                sessionList.get(i).onWifiDisconnected(ssid);
            }
        }

    }

    public void searchControl(int reqId, String sid, String stb, int action, String data) {
        SetpDevice dev = null;
        try {
            // The search action and its text go to the session's searchControl method with the
            // resolved device.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, action, data
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("searchControl", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendGedpKeyboardEventCommand(int reqId, String sid, String stb, byte keyValue,
            byte keyState) {
        SetpDevice dev = null;
        try {
            // The key value and state are bytes, so argType uses byte.class; the session method
            // invoked is sendKeyboardEventCommand.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, keyValue, keyState
            };
            Class[] argType = {
                    int.class, SetpDevice.class, byte.class, byte.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendKeyboardEventCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveWidgetProfile(int reqId, String sid, String stb, int widgetId,
            String widgetName, String username, String password) {
        SetpDevice dev = null;
        try {
            // dev is resolved and passed in the arguments, but the job itself carries a
            // placeholder device built from empty strings, nulls and -1.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, widgetId, widgetName, username, password
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class, String.class, String.class
            };
            // The target is the session's saveWidgetProfileToDB method, with the widget id, name
            // and the two credential strings in that order.
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("saveWidgetProfileToDB", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getWidgetProfile(int reqId, String sid, String stb, int widgetId) {
        SetpDevice dev = null;
        try {
            // As in saveWidgetProfile, dev goes only in the arguments, while the job carries the
            // placeholder device.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }
            Object[] args = {
                    reqId, dev, widgetId
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("getWidgetProfileFromDB", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLaunchWidgetCommand(int reqId, String sid, String stb, int widgetId,
            String widgetName, String username, String password) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                // Unlike the profile methods, this job carries the resolved device, which may be
                // null.
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, widgetId, widgetName, username, password
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendLaunchWidgetCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendUserFeedback(int reqId, String sid, String name, String email, String comment) {

        try {
            // No device is involved; the job gets the placeholder device and the three text
            // fields.
            Object[] args = {
                    reqId, name, email, comment
            };
            Class[] argType = {
                    int.class, String.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("sendUserFeedbackRequest", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFiosTvInfo(int reqId, String sid, String stb) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The boolean argument is always true from this entry point.
            Object[] args = {
                    reqId, dev, true
            };
            Class[] argType = {
                    int.class, SetpDevice.class, boolean.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendFiosTvInfoCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChannelData[] getAllChannels() {
        // Reads straight from the DataStore on the caller's thread, without a job.
        return dStore.getAllChannels();
    }

    public void getAllChannelCommand(int reqId, String sid, int sIndex, int eIndex,
            boolean saveToDb) {
        SetpDevice dev = null;
        try {
            // Uses the first discovered device whether or not it is connected. An empty array
            // throws here, the catch prints it, and nothing is queued.
            if (setpDevices != null && setpDevices[0] != null) {
                dev = setpDevices[0];
            }

            // sIndex and eIndex are accepted but not forwarded; only saveToDb reaches the session.
            Object[] args = {
                    reqId, dev, saveToDb
            };
            Class[] argType = {
                    int.class, SetpDevice.class, boolean.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("getAllChannel", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTvFavorite(int reqId, String sid, String stb, int sIndex, int eIndex,
            boolean saveToPhone) {
        SetpDevice dev = null;
        try {
            // Only saveToPhone is forwarded; the index range is not part of the job.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, saveToPhone
            };
            Class[] argType = {
                    int.class, SetpDevice.class, boolean.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("getTvFavorites", argType), args));
        } catch (Exception e) {
            // Exceptions in this method produce no output, because the stack trace is only
            // fetched.
            e.getStackTrace();
        }
    }

    public void addToPhoneFavourites(int reqId, String sid, int channelNumber) {

        try {
            // The channel number goes to the session with the placeholder device, since no device
            // is involved.
            Object[] args = {
                    reqId, channelNumber
            };
            Class[] argType = {
                    int.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("addToPhoneFavourites", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFromPhoneFavourites(int reqId, String sid, int channelNumber) {

        try {
            // Mirrors addToPhoneFavourites and invokes the session's deleteFromPhoneFavourites.
            Object[] args = {
                    reqId, channelNumber
            };
            Class[] argType = {
                    int.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("deleteFromPhoneFavourites", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPhoneFavorite(int reqId, String sid, int sIndex, int eIndex) {
        try {
            // Here the start and end indices are forwarded, unlike getTvFavorite.
            Object[] args = {
                    reqId, sIndex, eIndex
            };
            Class[] argType = {
                    int.class, int.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("getPhoneFavorite", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getChannelCateogries(int reqId, String sid, String stb) {
        SetpDevice dev = null;
        try {
            // The job calls the session's getChannelCategories with just the reqId and device.
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev
            };
            Class[] argType = {
                    int.class, SetpDevice.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("getChannelCategories", argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void registerForCallEvents(int reqId, String sid, String stb, boolean tvMute,
            boolean tvPause, IVzMobileRemoteServiceInterface.Stub mobileServiceInterface) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The raw stb name string is passed, not the resolved device, along with the two
            // flags, the binder stub and this manager's Context.
            Object[] args = {
                    reqId, stb, tvMute, tvPause, mobileServiceInterface, context
            };
            Class[] argType = {
                    int.class, String.class, boolean.class, boolean.class,
                    IVzMobileRemoteServiceInterface.Stub.class, Context.class
            };
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                            VzMobileRemoteSession.class
                                    .getMethod("registerForCallEvents", argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void getChannelsByCategory(int reqId, String sid, String stb, int sIndex, int eIndex,
            int cId, String cName) {
        CategoryInfo catInfo = new CategoryInfo();
        // The cast keeps only the low 8 bits of cId: 200 becomes -56, and 300 becomes 44.
        catInfo.id = (byte) cId;
        catInfo.name = cName;
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, catInfo
            };
            Class[] argType = {
                    int.class, SetpDevice.class, CategoryInfo.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("getChannelByCategories", argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void getAllWidgets(int reqId, String sid, String stb, boolean saveToDb) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The fixed category value 0 and the caller's saveToDb select the result in
            // sendWidgetByCategoryCommand.
            Object[] args = {
                    reqId, dev, 0, saveToDb
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, boolean.class
            };
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                            VzMobileRemoteSession.class.getMethod("sendWidgetByCategoryCommand",
                                    argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void getMyWidgets(int reqId, String sid, String stb) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The same session method as getAllWidgets, called with category -1 and saveToDb
            // false.
            Object[] args = {
                    reqId, dev, -1, false
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, boolean.class
            };
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                            VzMobileRemoteSession.class.getMethod("sendWidgetByCategoryCommand",
                                    argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void getWidgetCategories(int reqId, String sid, String stb) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev
            };
            Class[] argType = {
                    int.class, SetpDevice.class
            };
            // Calls sendWidgetsCategoryCommand, which is a different method from
            // sendWidgetByCategoryCommand used nearby.
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendWidgetsCategoryCommand", argType),
                    args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void getWidgetByCategory(int reqId, String sid, String stb, int catId) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The caller's category id with saveToDb false, again through
            // sendWidgetByCategoryCommand.
            Object[] args = {
                    reqId, dev, catId, false
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, boolean.class
            };
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                            VzMobileRemoteSession.class.getMethod("sendWidgetByCategoryCommand",
                                    argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void searchContent(int reqId, String sid, String stb, String source) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The source string goes to the session's searchContent together with the resolved
            // device.
            Object[] args = {
                    reqId, dev, source
            };
            Class[] argType = {
                    int.class, SetpDevice.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("searchContent", argType), args));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadAllChannelsLogoZip(int reqId, String sid) {
        try {
            // Only the reqId is passed; the job carries the placeholder device.
            Object[] args = {
                    reqId
            };
            Class[] argType = {
                    int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("sendDownloadLogoCommand", argType),
                    args));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadFile(int reqId, String sid, String filename, String fileType) {
        try {
            // Reads the "env" value from the session's info. An unknown sid makes getSession
            // return null, the call throws, the catch prints it, and nothing is queued.
            Object[] args = {
                    reqId, filename, fileType, getSession(sid).getInfo().getInfo("env")
            };
            Class[] argType = {
                    int.class, String.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("sendDownloadFileCommand", argType),
                    args));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(int reqId, String sid, String filename, String fileType) {
        try {
            // The file name and type go to sendDeleteFileCommand; unlike downloadFile, no
            // environment value is added.
            Object[] args = {
                    reqId, filename, fileType
            };
            Class[] argType = {
                    int.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("sendDeleteFileCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getDeviceInfo(int reqId, String sid, SetpDevice device) {

        try {
            // The caller supplies the device object directly, so no name lookup or connection
            // check happens.
            Object[] args = {
                    reqId, device
            };
            Class[] argType = {
                    int.class, SetpDevice.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), device,
                    VzMobileRemoteSession.class.getMethod("sendDeviceInfoCommand", argType), args));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    public void tuneToChannel(int reqId, String sid, String stb, int bId, String dId) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The two identifiers go to sendTuneToChannelCommand in the order bId, then dId.
            Object[] args = {
                    reqId, dev, bId, dId
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendTuneToChannelCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inside this method the byte parameter named context hides the Context field.
     */
    public void sendRemoteControlWithContextCommand(int reqId, String sid, String stb, byte context) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            Object[] args = {
                    reqId, dev, context
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendRemoteControlWithContextCommand",
                            argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendKeypadStateControlCommand(int reqId, String sid, String stb, int value) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The int value goes to the session's sendKeypadStateControlCommand with the resolved
            // device.
            Object[] args = {
                    reqId, dev, value
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                            VzMobileRemoteSession.class.getMethod(
                                    "sendKeypadStateControlCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void connectToSelectedStb(int reqId, String sid, String stb, String deviceID,
            boolean forceConnection) {
        try {
            // The arguments are passed to connectToSelectedStbDevice unchanged, in its parameter
            // order.
            Object[] args = {
                    reqId, sid, stb, deviceID, forceConnection
            };
            Class[] argType = {
                    int.class, String.class, String.class, String.class, boolean.class
            };
            // The job targets this manager rather than a session, so the blocking
            // connectToSelectedStbDevice runs on a thread of the thread manager instead of the
            // caller's thread.
            threadManager
                    .process(new VzRemoteServiceThreadJob(reqId, this, new SetpDevice("", "",
                            null, null, -1, null, null), VzMobileRemoteSessionManager.class
                            .getMethod("connectToSelectedStbDevice", argType), args));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void connectToSelectedStbDevice(int reqId, String sid, String stb, String deviceID,
            boolean forceConnection) {

        // Only one selected-device connect runs at a time; a second request returns with no
        // response posted.
        if (isConnectToSelectedStb()) {
            return;
        }

        boolean isConnected = false;
        log.info(TAG + "connectToSelectedStbDevice: stbName " + stb);
        // The requested name and id are put on the blackboard before discovery starts.
        SetpBlackBoard.getInstance().setStbName(stb);
        SetpBlackBoard.getInstance().setStbId(deviceID);
        dStore.getSTBIp(stb);
        ArrayList<String> list = dStore.getAllSTBIdFromDB();
        // Both flags are set before discovery starts, so onDeviceDetected sees connect mode and
        // leaves the queued list requests waiting.
        setSearchInProgress(true);
        setConnectToSelectedStb(true);
        setConnToSelectedStbReqId(reqId);
        setConnToSelectedStbSid(sid);

        // Stops the old heartbeat but keeps the old device set until a new one is found.
        if (getConnectedDevice() != null) {
            getConnectedDevice().isStopHeartBeat = true;
        }

        setp.startDeviceDiscovery(false, "", list);

        // Wait until onDeviceDetected reports the discovery result.
        while (isSearchInProgress()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        if (setpDevices != null) {
            for (int i = 0; i < setpDevices.length; i++) {
                log.debug("VzMobileRemoteSessionManager :: connectToSelectedStbDevice 1 - stbName: "
                        + stb);
                // Connects to the first discovered device whose name matches, ignoring case, and
                // records it as the connected device.
                if (setpDevices[i].deviceName != null
                        && setpDevices[i].deviceName.equalsIgnoreCase(stb)) {
                    setp.connect(setpDevices[i]);
                    setConnectedDevice(setpDevices[i]);
                    isConnected = true;
                    break;
                }
            }
        }

        // On success the response carries the requested name; on failure the list is empty.
        List<String> deviceNames = new ArrayList<String>();
        log.debug("VzMobileRemoteSessionManager: connectToSelectedStbDevice: stbName: " + stb);
        if (isConnected) {
            deviceNames.add(stb);
        }

        // Posted with code 37 and the connect result, only if the session still exists.
        if (getSession(sid) != null) {
            getSession(sid).postResponse(reqId, 37, isConnected, deviceNames);
        }
    }

    /**
     * To get the name of the connected STB.
     * 
     * @param reqId
     *            Request Id to identify request uniquely.
     * @param sid
     *            Session id.
     */
    public synchronized void getConnectedStb(int reqId, String sid) {
        // The list holds the connected device's name, or nothing when no device is connected.
        ArrayList<String> list = new ArrayList<String>();
        SetpDevice device = getConnectedDevice();
        if (device != null) {
            list.add(device.deviceName);
        }
        VzMobileRemoteSession session = getSession(sid);
        if (session != null) {
            // Code 36 is posted with success true whether or not a device is connected.
            session.postResponse(reqId, 36, true, list);
        }
    }

    public void deleteWidgetProfile(int reqId, String sId, String stb, int widgetId) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }
            // dev is passed in the arguments while the job carries the placeholder device, as in
            // the other widget profile methods.
            Object[] args = {
                    reqId, dev, widgetId
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sId),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("deleteWidgetProfileFromDB", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static SetpDevice[] getSetpDeviceArray() {
        // Package-level access to the last array delivered by onDeviceDetected, which may be null.
        return setpDevices;
    }

    public void registerApplication(String sid) {
        try {
            // Empty arguments and types match a no-argument registerApplication; the job uses
            // reqId 0.
            Object[] args = {};
            Class[] argType = {};
            threadManager.process(new VzRemoteServiceThreadJob(0, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("registerApplication", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequestEventCommand(int reqId, String sid, String stb, int event) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The event code goes to the session's sendRequestEventCommand with the resolved
            // device.
            Object[] args = {
                    reqId, dev, event
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendRequestEventCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPhysicalRemoteActivity(int eventId, String stbName) {
        List<String> data;
        // Each session gets its own new one-element list holding the device name.
        for (int i = 0; i < sessionList.size(); i++) {
            data = new ArrayList<String>();
            data.add(stbName);
            sessionList.get(i).onPhysicalRemoteEvent(eventId, data);
        }
    }

    public void storeAppPin(int reqId, String sid, String data) {
        try {
            // The PIN text goes to the session's storeAppPin with the placeholder device.
            Object[] args = {
                    reqId, data
            };
            Class[] argType = {
                    int.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid),
                    new SetpDevice("", "", null, null, -1, null, null),
                    VzMobileRemoteSession.class.getMethod("storeAppPin", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppPinAvailable() {
        String uId = dStore.getUserNameFromDb();
        String pwd = dStore.getAppPinFromDb();
        // True if either the stored user name or the stored PIN is non-null; the single |
        // evaluates both sides.
        if (uId != null | pwd != null) {
            return true;
        } else {
            return false;
        }
    }

    public void requestToGetStbIDs(String uid, String pwd, String envVar, String ssoUrl,
            String[] STBNameList, String[] STBIdList) {
        String buid = dStore.getUserNameFromDb();
        // A different stored user, compared ignoring case, discards all stored device ids before
        // the new user's credentials are saved.
        if (buid != null && !uid.equalsIgnoreCase(buid)) {
            log.info("VzMobileRemoteSessionManager: requestToGetStbIDs: SSO profile is different, so delete STB IDs from DB");
            dStore.deleteAllStbId();

        }
        boolean abc;
        // The credentials are stored before the id check, so they are saved even when the id list
        // is already present.
        dStore.storeAppPin(uid, pwd);

        abc = dStore.CheckStbIdListAvailble();
        log.debug("VzMobileRemoteSessionManager: requestToGetStbId: Is STB Id available in DB: "
                + abc);
        // The list is rebuilt only when the DataStore reports no stored id list.
        if (abc != true) {

            StbIdList stblist = new StbIdList();
            // Clears any entries already held in the StbIdList before it is filled from the
            // caller's arrays.
            if (stblist.getStbIDListLength() != 0)
                stblist.clearStbIdList();

            if (stblist.getProfileIDListLength() != 0)
                stblist.clearProfileIDList();

            if (STBNameList != null && STBIdList != null) {
                // The two arrays are read pair by pair by index, so STBIdList must be at least as
                // long as STBNameList.
                for (int k = 0; k < STBNameList.length; k++) {
                    log.debug("requestToGetStbIDs: STB List. Name: " + STBNameList[k]);
                    log.debug("requestToGetStbIDs: STB List. STB ID: " + STBIdList[k]);
                    stblist.setProfileIDList(STBNameList[k]);
                    stblist.setStbIDList(STBIdList[k]);
                }
            }

            // Writes the collected pairs through storeStbListToDatabase, which checks the counts
            // before writing.
            storeStbListToDatabase();
        }
    }

    public boolean refreshSTB() {
        // Only starts the fetch and returns true at once, before any result arrives.
        conn.startStbIdListFetch();
        return true;
    }

    public boolean clearSTBProfiles() {

        boolean result;
        // The && short-circuits: table 6 is cleared only if clearing table 7 succeeded.
        result = dStore.clearDbTable(7) && dStore.clearDbTable(6);

        return result;
    }

    public void launchVODProgram(int reqId, String sid, String stb, String provider,
            String assetId) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The provider and asset id go to the session's VOD launch method with the resolved
            // device.
            Object[] args = {
                    reqId, dev, provider, assetId
            };
            Class[] argType = {
                    int.class, SetpDevice.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendFiosTvLaunchVODCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchDVRProgram(int reqId, String sid, String stb, String dvrRecordingID,
            String dvrRecordingGUID) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The recording id and GUID go to the session's DVR launch method in that order.
            Object[] args = {
                    reqId, dev, dvrRecordingID, dvrRecordingGUID
            };
            Class[] argType = {
                    int.class, SetpDevice.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendFiosTvLaunchDVRCommand", argType),
                    args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateSTBName(String stbID, String STBName) {
        // Passes the rename to the DataStore and returns its result.
        return dStore.updateSTBName(stbID, STBName);
    }

    public void storeStbListToDatabase() {
        StbIdList stbList = new StbIdList();
        int stbIdLen = stbList.getStbIDListLength();
        int profileIDSize = stbList.getProfileIDListLength();
        log.debug("StbIdListHandler :: storeStbListToDatabase() :: Total no. of STB IDs : "
                + stbIdLen);
        log.debug("StbIdListHandler :: storeStbListToDatabase() :: Total no. of profile IDs : "
                + profileIDSize);
        // Writes only when both lists are non-empty and the same length. Example: 3 ids and 3
        // profile ids are written; 3 and 2 write nothing.
        if (stbIdLen > 0 && profileIDSize > 0 && stbIdLen == profileIDSize) {
            dStore.addOrUpdateAllStbId(stbList.getStbIDList(), stbList.getProfileIDList());
        }
    }

    public void sendDVRDeepLinkingCommand(int reqId, String sid, String stb, int dataNeededId,
            String platformFileId, String stbName, String stbId) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // Six values, with the two name and id strings last, matching the six entries in
            // argType.
            Object[] args = {
                    reqId, dev, dataNeededId, platformFileId, stbName, stbId
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class
                            .getMethod("sendDVRDeepLinkingCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendDVRDeepLinkingLegacyCommand(int reqId, String sid, String stb,
            int dataNeededId, String fileName, String mac, String stbName) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // Like the deep-linking command above, but the strings are a file name, MAC and device
            // name for the legacy method.
            Object[] args = {
                    reqId, dev, dataNeededId, fileName, mac, stbName
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class, String.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendDVRDeepLinkingLegacyCommand",
                            argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendOnDemandDeepLinkingCommand(int reqId, String sid, String stb,
            int dataNeededId, String fileId, int fileType) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // The file type is an int here, so the last argType entry is int.class.
            Object[] args = {
                    reqId, dev, dataNeededId, fileId, fileType
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class, int.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendOnDemandDeepLinkingCommand",
                            argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCommand(int reqId, String sid, String stb, int dataNeededId, String data) {
        SetpDevice dev = null;
        try {
            if (isValidStb(stb)) {
                dev = getStb(stb);
            }

            // A general form: the data id and the string payload go to the session's sendCommand
            // with the resolved device.
            Object[] args = {
                    reqId, dev, dataNeededId, data
            };
            Class[] argType = {
                    int.class, SetpDevice.class, int.class, String.class
            };
            threadManager.process(new VzRemoteServiceThreadJob(reqId, getSession(sid), dev,
                    VzMobileRemoteSession.class.getMethod("sendCommand", argType), args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
