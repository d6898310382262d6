/*
 * Finds UPnP media servers on the network and reports the ones whose trimmed model name equals a
 * requested name to an OnDeviceDiscoveryComplete callback, with result code 1 (added), 2 (removed)
 * or 3 (error). The callers are getInstance, then startDiscover and, finally, stopDiscovery.
 * Search responses and device events from the ControlPoint fill a map keyed by UDN. sendResults
 * turns that map into a DeviceList for the callback. A 3000 ms timer reports an error if no match
 * arrives, and the synchronized methods share this state under the instance's lock.
 */
package com.calbevel.upnpframework;

import android.content.Context;

import com.calbevel.utils.Logging;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;
import org.cybergarage.upnp.ssdp.SSDPSearchResponseSocket;

/**
 * Registered as both search-response and device-change listener, so every ControlPoint event for
 * this search passes through the synchronized methods below.
 */
public class UpnpApi implements SearchResponseListener, DeviceChangeListener {

    private final String              TAG                 = UpnpApi.class.getSimpleName();

    private ControlPoint mControlPoint;

    private Context                   mContext;
    /**
     * The shared instance, replaced by getInstance whenever upnpStopped is true.
     */
    private static UpnpApi            mInstance;
    boolean                           mIsUpnpDestroyed;
    /**
     * Static and initially true, so the first getInstance constructs an instance; after
     * stopDiscovery it also makes late timeouts and removal events return early.
     */
    private static boolean            upnpStopped         = true;

    /**
     * Delay in milliseconds before TimeOutTask reports an error for the current search.
     */
    final long               TIME_OUT                 = 3000;
    private final byte       DISCOVERY_DEVICE_ADDED   = 1;
    private final byte       DISCOVERY_DEVICE_REMOVED = 2;
    /**
     * Also the resting value: sendResults resets mDiscoveryResult to it after reporting an add or
     * a removal.
     */
    private final byte       DISCOVERY_DEVICE_ERROR   = 3;
    /**
     * Passed as the search's mx to ControlPoint.start, used as the map's initial capacity, and
     * caps how many matches one search-response scan collects.
     */
    private final int        MAX_DEVICES              = 5;
    /**
     * Search target, so only devices of this type answer the search.
     */
    private final String     DOMAIN_TO_SEARCH         = "urn:schemas-upnp-org:device:MediaServer:1";
    /**
     * Keyed by UDN, so repeated announcements from one device occupy a single entry.
     */
    private HashMap<String, Device> mVerizonDeviceMap;
    /**
     * Null once a match has cancelled it, which TimeOutTask reads as "already answered".
     */
    Timer                    mTimer;
    private OnDeviceDiscoveryComplete mDevDiscoveryComplete;

    // Discovery in progress.
    private boolean                   mSearching               = false;

    /**
     * Compared with equals against each device's trimmed model name, so case must match exactly.
     */
    private String                    mDeviceToSearch;
    private byte                      mDiscoveryResult;

    /**
     * Use timer to check for expired server timeout.
     */
    class TimeOutTask extends TimerTask {

        @Override
        public void run() {
            // Locks the outer instance, so the timeout cannot interleave with the synchronized
            // discovery callbacks.
            synchronized (UpnpApi.this) {
                if (upnpStopped) {
                    Logging.w(TAG, " TimeOutTask. UpnP already stopped");
                    return;
                }
                // A match nulls mTimer, so a timeout that fired as a match arrived reports nothing.
                if (mTimer == null) {
                    return;
                }
                Logging.w(TAG, " WARNING Search Timeout!");
                mDiscoveryResult = DISCOVERY_DEVICE_ERROR;
                sendResults();
            }
        }
    }

    private UpnpApi(Context context) {
        mContext = context;
        // The interface that discovery searches on is the app's setting upnp_interface_address:
        // empty searches every LAN interface, as on a phone; here it is this machine's loopback.
        int setting = context.getResources().getIdentifier("upnp_interface_address", "string", context.getPackageName());
        // getIdentifier returns 0 when the resource is absent, so a missing or empty setting
        // leaves the library's default interface choice.
        if (setting != 0 && context.getString(setting).length() > 0) {
            HostInterface.setInterface(context.getString(setting));
        }

        mControlPoint = newControlPoint();

        mControlPoint.addSearchResponseListener(this);
        mControlPoint.addDeviceChangeListener(this);
        upnpStopped = false;
        mIsUpnpDestroyed = false;
    }

    /**
     * The search goes to the SSDP group, as on a phone's LAN, unless the setting
     * upnp_search_address names where to send it: here this machine's loopback address.
     */
    private ControlPoint newControlPoint() {
        int setting = mContext.getResources().getIdentifier("upnp_search_address", "string", mContext.getPackageName());
        final String address = setting == 0 ? "" : mContext.getString(setting);
        if (address.length() == 0) {
            return new ControlPoint();
        }
        // Overrides search to send the search request directly to the configured address on the
        // SSDP port; the response socket hands replies back to this control point.
        return new ControlPoint() {
            private SSDPSearchResponseSocket mSearchSocket;

            @Override
            public void search(String target, int mx) {
                // Each search opens a fresh response socket, which stop later closes.
                mSearchSocket = new SSDPSearchResponseSocket();
                mSearchSocket.setControlPoint(this);
                mSearchSocket.start();
                mSearchSocket.post(address, SSDP.PORT, new SSDPSearchRequest(target, mx));
            }

            @Override
            public boolean stop() {
                // Null when stop runs before any search, so only the base stop is needed then.
                if (mSearchSocket != null) {
                    mSearchSocket.stop();
                    mSearchSocket.close();
                }
                return super.stop();
            }
        };
    }

    public static UpnpApi getInstance(Context context) {
        if ((mInstance == null) || upnpStopped) {
            mInstance = new UpnpApi(context);
        }
        return mInstance;
    }

    /**
     * Registers the callback, starts the search and arms the timeout; results later arrive on
     * ControlPoint threads or the timer thread.
     */
    public synchronized void startDiscover(String devName, OnDeviceDiscoveryComplete deviceDiscoveryCB) {
        Logging.v(TAG, "  startDiscover()");
        // stopDiscovery nulls the control point, so a restart after it needs a new one with both
        // listeners attached again.
        if (mIsUpnpDestroyed) {
            mControlPoint = newControlPoint();
            mControlPoint.addSearchResponseListener(this);
            mControlPoint.addDeviceChangeListener(this);
            mIsUpnpDestroyed = false;
            upnpStopped = false;
        }

        if (mControlPoint == null) {
            Logging.w(TAG, " WARNING: Control point is null");
        } else {
            mSearching = true;
            mDevDiscoveryComplete = deviceDiscoveryCB;
            mDeviceToSearch = devName;
            // Defaults to error, so a failed start or an expired timer reports code 3 unless a
            // match changes this.
            mDiscoveryResult = DISCOVERY_DEVICE_ERROR;

            mVerizonDeviceMap = new HashMap<>(MAX_DEVICES);
            boolean startStatus = mControlPoint.start(DOMAIN_TO_SEARCH, MAX_DEVICES);

            TimeOutTask timeOut = new TimeOutTask();
            // Cancelling the previous timer keeps an earlier search's timeout from firing into
            // this one.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(timeOut, TIME_OUT);

            if (startStatus) {
                Logging.v(TAG, " UPNP START SUCCESSFUL");
            }else {
                Logging.e(TAG, " ERROR UPNP START FAILED");
                // mDiscoveryResult is still 3 here, so sendResults reports the failure at once.
                mTimer.cancel();
                sendResults();
            }

        }
    }

    public synchronized void stopDiscovery() {
        Logging.v(TAG, "  stopDiscovery");
        mSearching = false;
        // Static, so the next getInstance builds a new object rather than reusing this stopped
        // one.
        upnpStopped = true;

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mVerizonDeviceMap != null) {
            mVerizonDeviceMap.clear();
            mVerizonDeviceMap = null;
        }
        if (mControlPoint != null) {
            // An exception from teardown is only logged, and mControlPoint stays set if the
            // exception occurs before it is nulled.
            try {
                mControlPoint.removeSearchResponseListener(this);
                mControlPoint.removeDeviceChangeListener(this);
                mControlPoint.stop();
                mControlPoint = null;
            } catch (Exception t) {
                Logging.e(TAG, " ERROR Unable to removeSearchResponseListener");
            }
        }
        mIsUpnpDestroyed = true;
    }

    /**
     * Called with the instance lock held. For code 1 or 2 it copies every collected device into a
     * DeviceList, passes it with the code and clears the map, or passes null when the map is
     * empty. For example, two matching UDNs give a list of two with code 1. Resetting the result
     * to 3 means a later call with no new match reports an error.
     */
    private void sendResults(){
        mSearching = false;
        if(mDiscoveryResult == DISCOVERY_DEVICE_ADDED) {
            mDiscoveryResult = DISCOVERY_DEVICE_ERROR;

            if(mVerizonDeviceMap.size()!=0) {
                DeviceList verizonDeviceList = new DeviceList();
                for (Map.Entry<String, Device> entry : mVerizonDeviceMap.entrySet()) {
                    verizonDeviceList.add(entry.getValue());
                    Logging.v(TAG, " Key = " + entry.getKey()
                            + ", Value = " + entry.getValue());
                }
                mDevDiscoveryComplete.onComplete(verizonDeviceList, DISCOVERY_DEVICE_ADDED);
                mVerizonDeviceMap.clear();
            }else{
                mDevDiscoveryComplete.onComplete(null, DISCOVERY_DEVICE_ADDED);
            }
        }else if(mDiscoveryResult == DISCOVERY_DEVICE_REMOVED) {
            mDiscoveryResult = DISCOVERY_DEVICE_ERROR;
            DeviceList verizonDeviceList = new DeviceList();
            if(mVerizonDeviceMap.size()!=0) {
                for (Map.Entry<String, Device> entry : mVerizonDeviceMap.entrySet()) {
                    verizonDeviceList.add(entry.getValue());
                    Logging.v(TAG, " Key = " + entry.getKey()
                            + ", Value = " + entry.getValue());
                }
                mDevDiscoveryComplete.onComplete(verizonDeviceList, DISCOVERY_DEVICE_REMOVED);
                mVerizonDeviceMap.clear();
            }else{
                mDevDiscoveryComplete.onComplete(null, DISCOVERY_DEVICE_REMOVED);
            }
        }else if(mDiscoveryResult == DISCOVERY_DEVICE_ERROR) {
            mDevDiscoveryComplete.onComplete(null, DISCOVERY_DEVICE_ERROR);
        }
    }

    @Override
    public synchronized void deviceAdded(Device dev) {
        String deviceName = dev.getModelName().trim();
        Logging.v(TAG, "  deviceAdded() name " + deviceName + " UDN "
                + dev.getUDN() + " ip " + dev.getSSDPPacket().getRemoteAddress());
        if (deviceName.equals(mDeviceToSearch)) {
            Logging.v(TAG, " deviceAdded() VMS_name " + deviceName + " UDN "
                    + dev.getUDN() + " ip " + dev.getSSDPPacket().getRemoteAddress());

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mDiscoveryResult = DISCOVERY_DEVICE_ADDED;

            String newDeviceUDN = dev.getUDN();
            synchronized (mVerizonDeviceMap) {
                if (mVerizonDeviceMap.containsKey(newDeviceUDN)) {
                    return;
                } else {
                    mVerizonDeviceMap.put(newDeviceUDN, dev);
                }
            }

            // While the first search is in progress, added devices are only collected and the
            // report comes from a search response. Once a report has cleared mSearching, each new
            // matching device is reported immediately.
            if (!mSearching) {
                sendResults();
            }
        }
    }

    @Override
    public synchronized void deviceRemoved(Device dev) {
        String deviceName = dev.getModelName().trim();
        Logging.w(TAG, "  WARNING deviceRemoved() name " + deviceName + " UDN "
                + dev.getUDN() + " ip " + dev.getSSDPPacket().getRemoteAddress());
        if (upnpStopped) {
            Logging.e(TAG, "ERROR Upnp is stopped.");
            return;
        }
        if (deviceName.equals(mDeviceToSearch)) {
            mDiscoveryResult = DISCOVERY_DEVICE_REMOVED;
            synchronized (mVerizonDeviceMap) {
                mVerizonDeviceMap.put(dev.getUDN(), dev);
            }

            if (!mSearching) {
                sendResults();
            }
        }
    }

    @Override
    public synchronized void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
        DeviceList deviceList = mControlPoint.getDeviceList();
        int deviceCount = deviceList.size();
        int vmsDeviceFound = 0;

        Logging.v(TAG, "  deviceSearchResponseReceived() deviceCount " + deviceCount);

        for (int i = 0; i < deviceCount; i++) {
            String currentDeviceName = deviceList.getDevice(i).getModelName().trim();
            Logging.v(TAG, "  deviceSearchResponseReceived " + currentDeviceName
                    + " ip " + deviceList.getDevice(i).getSSDPPacket().getRemoteAddress());

            if (currentDeviceName.equals(mDeviceToSearch)) {

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mDiscoveryResult = DISCOVERY_DEVICE_ADDED;

                Device device = deviceList.getDevice(i);
                String deviceIP = deviceList.getDevice(i).getSSDPPacket().getRemoteAddress();
                String deviceUDN = deviceList.getDevice(i).getUDN();
                Logging.v(TAG, " deviceSearchResponseReceived() VMS_name "
                        + " UDN " + deviceUDN + " ip " + deviceIP);

                synchronized (mVerizonDeviceMap) {
                    if (!mVerizonDeviceMap.containsKey(deviceUDN)) {
                        mVerizonDeviceMap.put(deviceUDN, device);
                    }
                    vmsDeviceFound = mVerizonDeviceMap.size();
                }
                // The check follows the put, so the fifth distinct match ends the scan before its
                // log line.
                if (vmsDeviceFound == MAX_DEVICES) {
                    break;
                }
                Logging.i(TAG, "  Found a device ! IP " + deviceIP);
            }
        }
        if (mDiscoveryResult == DISCOVERY_DEVICE_ADDED) {
            sendResults();
        }
    }
}
