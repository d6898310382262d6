/*
 * Listens for connectivity broadcasts and turns each one into a network-state snapshot through
 * getCurrentStatus. Each snapshot is compared with the last one seen. A change to connected is
 * delivered at once. A loss of connection is held back for 8 seconds, and any newer change cancels
 * the pending one. Delivery goes either to a single-thread executor or to the main looper, and the
 * metrics reporter receives the old and new states. The listener list is static and shared by
 * every instance. init must run first to fetch the reporter and tracker from ModuleRegistry; until
 * then both are null and are skipped.
 */
package com.meltario.freewaysdk.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meltario.freewaysdk.android.AuthService;
import com.meltario.freewaysdk.android.DelayedNetworkChange;
import com.meltario.freewaysdk.android.FreewayLogger;
import com.meltario.freewaysdk.android.Initializable;
import com.meltario.freewaysdk.android.MetricsReporter;
import com.meltario.freewaysdk.android.ModuleRegistry;
import com.meltario.freewaysdk.android.NetworkChangeDispatcher;
import com.meltario.freewaysdk.android.NetworkChangeTask;
import com.meltario.freewaysdk.android.SdkUtils;
import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NetworkStateManager extends BroadcastReceiver implements Initializable {
    private AuthService configService;
    private ScheduledExecutorService scheduler;
    private HandlerThread receiverThread;
    private Handler receiverHandler;
    private MetricsReporter networkEventReporter;
    private FreewayMetricsTracker metricsTracker;
    private boolean listenersChanged;
    private boolean ignoreBroadcasts;
    private boolean registerOnMainThread;
    private final Executor executor;
    private DelayedNetworkChange delayedChange;
    private NetworkStateManager$NetworkState previousState;
    private ScheduledFuture scheduledFuture;

    /**
     * forceRoaming is static, so setting it on one instance changes the roaming reported by every
     * instance's later status queries.
     */
    private static boolean forceRoaming = false;
    private final static String tag = "freeway " + Utils.getTagSuffix("");
    private static List listeners = new ArrayList();

    /**
     * No receiver is registered here and ignoreBroadcasts ends up true, so onReceive does nothing
     * for an instance built this way, even when setForceRoaming calls it directly.
     */
    public NetworkStateManager() {
        this.ignoreBroadcasts = false;
        this.registerOnMainThread = false;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.listenersChanged = false;
        this.ignoreBroadcasts = true;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * registerOnMainThread is always false at this point, so registration always takes the
     * background HandlerThread branch.
     */
    public NetworkStateManager(Context context) {
        this.ignoreBroadcasts = false;
        this.registerOnMainThread = false;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.listenersChanged = false;
        this.executor = Executors.newSingleThreadExecutor();
        registerReceiver(context);
    }

    @Override
    public void init() {
        this.configService = ModuleRegistry.getComponent(AuthService.class);
        this.networkEventReporter = ModuleRegistry.getComponent(MetricsReporter.class);
        this.metricsTracker = ModuleRegistry.getComponent(FreewayMetricsTracker.class);
    }

    public void shutdown() {
    }

    public static String getTag() {
        return tag;
    }

    /**
     * A null context registers nothing, and the instance then receives no broadcasts.
     */
    private void registerReceiver(Context context) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");

            if (this.registerOnMainThread) {
                context.registerReceiver(this, intentFilter);
            } else {
                // Broadcasts are delivered on this dedicated thread's looper, so onReceive's
                // status queries and logging run off the main thread. Delivery to listeners is
                // then posted back to the main looper.
                this.receiverThread = new HandlerThread("NetworkStateManager");
                this.receiverThread.start();
                this.receiverHandler = new Handler(this.receiverThread.getLooper());
                context.registerReceiver(this, intentFilter, null, this.receiverHandler);
            }
        }
    }

    private void dispatchToMainThread(Intent intent, NetworkStateManager$NetworkState networkState) {
        // A new main-looper Handler is created for each dispatch, so this can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new NetworkChangeDispatcher(this, intent, networkState));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The time is taken before the status query, so the latency later passed to the reporter
        // includes the time spent building the snapshot.
        long startTime = System.currentTimeMillis();
        if ((context != null) && (!this.ignoreBroadcasts)) {
            FreewayLogger.debug(tag, "", " NetworkChange Broadcast onReceive");

            SdkUtils.logIntent(intent);
            NetworkStateManager$NetworkState currentState = getCurrentStatus(context);

            if (this.metricsTracker != null) {
                this.metricsTracker.onNetworkStateChanged(currentState);
            }

            // Only CONNECTED, NO_CONNECTION and NOT_CONNECTED are acted on. CONNECTING, or a null
            // snapshot from a null context, is only logged, and previousState is left unchanged.
            if ((currentState != null) && ((currentState.networkState == NetworkStateManager$NETWORK_STATES.CONNECTED) || (currentState.networkState == NetworkStateManager$NETWORK_STATES.NO_CONNECTION) || (currentState.networkState == NetworkStateManager$NETWORK_STATES.NOT_CONNECTED))) {
                // Identical consecutive snapshots, which are common because Wi-Fi and connectivity
                // broadcasts often arrive in pairs, are suppressed here.
                if ((this.previousState == null) || (!this.previousState.equals(currentState))) {
                    // A newer state replaces any loss notification still pending. The runnable's
                    // flag is set and its future is cancelled with interruption, so the outdated
                    // change is never delivered.
                    if (this.delayedChange != null) {
                        DelayedNetworkChange.setCancelled(this.delayedChange, true);
                        this.delayedChange = null;

                        FreewayLogger.debug(tag, "", "setting cancel flag to true in mDelayedRunnable");
                    }

                    if (this.scheduledFuture != null) {
                        this.scheduledFuture.cancel(true);
                        this.scheduledFuture = null;

                        FreewayLogger.debug(tag, "", "canceling mShceduledFuture object");
                    }

                    // Example: Wi-Fi drops at 0 s, and NO_CONNECTION is scheduled for 8 s. At 3 s
                    // the device reconnects, so the pending task is cancelled and CONNECTED is
                    // delivered at once. Listeners never see the brief drop.
                    if ((currentState.networkState == NetworkStateManager$NETWORK_STATES.NO_CONNECTION) || (currentState.networkState == NetworkStateManager$NETWORK_STATES.NOT_CONNECTED)) {
                        FreewayLogger.debug(tag, "", "Scheduling network with delay. Delay time in millis = 8000");
                        this.delayedChange = new DelayedNetworkChange(this, intent, this.previousState, currentState, startTime, null);
                        this.scheduledFuture = this.scheduler.schedule(this.delayedChange, 8000L, TimeUnit.MILLISECONDS);
                    } else {
                        FreewayLogger.debug(tag, "", "Updating network without delay.");
                        notifyNetworkChanged(this.previousState, currentState, intent, startTime);
                    }

                    // previousState is updated even when delivery is delayed, so the next
                    // comparison is against the latest state seen, not the latest one delivered.
                    this.previousState = currentState;
                } else {
                    FreewayLogger.debug(tag, "", "mPreviousNetworkState and currentState are equal. below are detail of both:");
                    logNetworkState(this.previousState);
                    logNetworkState(currentState);
                }
            } else {
                FreewayLogger.debug(tag, "", "current status: " + (currentState != null ? currentState.networkState.name() : null) + " mPreviousNetworkState and status deatils:");

                logNetworkState(this.previousState);
                logNetworkState(currentState);
            }
        }
    }

    /**
     * With main-thread registration the change goes to the single-thread executor; otherwise it is
     * posted to the main looper. The reporter is called only when an old state exists, so the
     * first change after startup is delivered but not reported.
     */
    private void notifyNetworkChanged(NetworkStateManager$NetworkState oldState, NetworkStateManager$NetworkState newState,
                                      Intent intent, long startTime) {
        if (this.registerOnMainThread) {
            this.executor.execute(new NetworkChangeTask(this, intent, newState, null));
        } else {
            dispatchToMainThread(intent, newState);
        }

        if ((oldState != null) && (this.networkEventReporter != null)) {
            this.networkEventReporter.reportNetworkChange(oldState, newState, startTime, System.currentTimeMillis());
        }
    }

    /**
     * The lock is the static list shared by all instances. The changed flag, however, is set only
     * on the instance that made the call, and only when the list actually changed.
     */
    public void unregisterListener(NetworkStateManager$NetworkChangeListener networkChangedListener) {
        synchronized (listeners) {
            if (listeners.contains(networkChangedListener)) {
                this.listenersChanged = true;
                listeners.remove(networkChangedListener);
            }
        }
    }

    /**
     * Duplicate registrations are ignored. Because the list is static, a listener added through
     * any instance is visible through getListeners on all of them.
     */
    public void registerListener(NetworkStateManager$NetworkChangeListener networkChangedListener) {
        synchronized (listeners) {
            if (!listeners.contains(networkChangedListener)) {
                this.listenersChanged = true;
                listeners.add(networkChangedListener);
            }
        }
    }

    /**
     * onReceive is run again with an empty intent so that the new roaming override is applied and,
     * if the snapshot differs, delivered straight away.
     */
    public void setForceRoaming(Context context, boolean isForceRoaming) {
        forceRoaming = isForceRoaming;
        onReceive(context, new Intent());
    }

    private void logNetworkState(NetworkStateManager$NetworkState networkState) {
        String stateDetails = "NetworkState details:  ";

        if (networkState != null) {
            stateDetails = stateDetails + "ConnectionType: " + networkState.networkType + ", NetworkType: " + networkState.getNetworkType() + ", IsRoaming: " + networkState.roaming + ", NetworkState: " + networkState.networkState.name() + " " + (networkState.operatorInfo != null ? ", operatorMCC: " + networkState.operatorInfo.networkMcc + ", operatorMNC: " + networkState.operatorInfo.networkMnc + networkState.operatorInfo.mcc + networkState.operatorInfo.mnc + ", OperatorInfo.IsRoaming: " + networkState.operatorInfo.roaming : "");
        }

        FreewayLogger.debug(tag, "", stateDetails);
    }

    /**
     * Returns null only for a null context. A connected network yields CONNECTED with its real
     * type. A network that is still connecting yields CONNECTING. No active network, an
     * unavailable one or a disconnected one yields NO_CONNECTION. The non-connected cases use type
     * -4, so they never carry operator info.
     */
    public NetworkStateManager$NetworkState getCurrentStatus(Context context) {
        NetworkStateManager$NetworkState networkState = null;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if ((networkInfo != null) && (networkInfo.isAvailable())) {
                if (networkInfo.isConnected()) {
                    FreewayLogger.debug(tag, "");

                    NetworkStateManager$NETWORK_STATES ns = NetworkStateManager$NETWORK_STATES.CONNECTED;

                    // Forced roaming only applies to mobile (type 0) connections
                    if ((forceRoaming) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                        // CONNECTED is a shared enum constant, so this mutates state that every
                        // CONNECTED reference sees. Each snapshot copies the value when it is
                        // constructed.
                        ns.setRoaming(forceRoaming);
                    } else {
                        ns.setRoaming(networkInfo.isRoaming());
                    }

                    networkState = new NetworkStateManager$NetworkState(this, ns, networkInfo.getType());
                } else if (networkInfo.isConnectedOrConnecting()) {
                    FreewayLogger.debug(tag, "");
                    networkState = new NetworkStateManager$NetworkState(this, NetworkStateManager$NETWORK_STATES.CONNECTING, -4);
                } else {
                    FreewayLogger.debug(tag, "");
                    networkState = new NetworkStateManager$NetworkState(this, NetworkStateManager$NETWORK_STATES.NO_CONNECTION, -4);
                }
            } else {
                FreewayLogger.debug(tag, "");
                networkState = new NetworkStateManager$NetworkState(this, NetworkStateManager$NETWORK_STATES.NO_CONNECTION, -4);
            }
        }

        return networkState;
    }

    /**
     * The static accessors below expose private fields and methods to other classes that receive
     * the manager as an argument.
     */
    public static boolean isListenersChanged(NetworkStateManager networkStateManager) {
        return networkStateManager.listenersChanged;
    }

    public static boolean setListenersChanged(NetworkStateManager networkStateManager, boolean changed) {
        networkStateManager.listenersChanged = changed;
        return networkStateManager.listenersChanged;
    }

    public static List getListeners() {
        return listeners;
    }

    public static void notifyNetworkChange(NetworkStateManager networkStateManager, NetworkStateManager$NetworkState currentState, NetworkStateManager$NetworkState oldState, Intent intent, long startTime) {
        networkStateManager.notifyNetworkChanged(currentState, oldState, intent, startTime);
    }

    public static void dispatchNetworkChange(NetworkStateManager networkStateManager, Intent intent, NetworkStateManager$NetworkState networkState) {
        networkStateManager.dispatchToMainThread(intent, networkState);
    }
}
