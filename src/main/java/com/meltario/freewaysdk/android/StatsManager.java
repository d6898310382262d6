/*
 * Runs periodic stats collection on a dedicated HandlerThread. Native code gathers the feeds and
 * uploads them through StatsUploader. The constructor starts the thread. init must run before
 * startMonitoring, stop or refreshStats, because it fetches the network manager, eligibility
 * manager and token store from ModuleRegistry. startMonitoring pushes the current network state to
 * native code, registers for updates and queues an immediate collection. refreshStats gathers
 * feeds and can queue the next run after intervalSeconds. stop unregisters the listener and
 * replaces any pending start with a stop message. Message codes are SdkMessageType ordinals
 * handled by StatsMessageHandler.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkChangeListener;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatsManager implements
		NetworkStateManager$NetworkChangeListener, Initializable {
	private static final String logTag = "freeway " + Utils.decodeString("");
	/**
	 * Indexes match the ordinal() codes used as message what values in this class.
	 */
	static final SdkMessageType[] actions = SdkMessageType.values();
	/**
	 * Field initializers run before the constructor body, so the callback exists when the Handler
	 * is built.
	 */
	private Handler.Callback callback = new StatsMessageHandler(this);
	/**
	 * List of all the stats feeds that we're sending to the server.
	 */
	List feeds = new ArrayList();

	/**
	 * Source of the authentication token for the backend.
	 */
	private AuthService tokenStore;

	/**
	 * Identifier passed along with each stats collection.
	 */
	String deviceId = Utils.getDeviceId();

	/**
	 * Context passed at construction, used during collection processing.
	 */
	private Context context;
	final StatsUploader uploader;
	/**
	 * Set only by startMonitoring; it stays 0 until then, which would make scheduleCollection fire
	 * with no delay.
	 */
	private int intervalSeconds;
	private NetworkStateManager networkManager;
	private NetworkStateManager$NetworkState networkState;

	private HandlerThread uploadThread;
	private Handler handler;
	private EligibilityManager eligibilityManager;

	boolean eligible;

	/**
	 * All messages run serially on the one looper thread started here.
	 */
	public StatsManager(Context context) {
		this.context = context;
		this.uploadThread = new HandlerThread("Stats Uploader Thread");
		this.uploadThread.start();
		this.handler = new Handler(uploadThread.getLooper(), this.callback);
		this.uploader = new StatsUploader(context, this);
	}

	private native void setNetworkStateNative(StatsManager$STAT_TYPE networkType,
			boolean isRoaming, String osmccMnc, String osName,
			String networkCountry, String networkName);
	private native StatsUploader$Feed[] collectNativeFeeds(String authToken, String deviceId);

	/**
	 * Any network type other than TYPE_WIFI is reported as WWAN; without operator info, the four
	 * operator strings go to native code as empty strings.
	 */
	private void applyNetworkState(NetworkStateManager$NetworkState state) {
		this.networkState = state;

		OperatorInfo operatorInfo = this.networkState.getOperatorInfo();
		StatsManager$STAT_TYPE type = ConnectivityManager.TYPE_WIFI == this.networkState.getNetworkType() ? StatsManager$STAT_TYPE.WIFI : StatsManager$STAT_TYPE.WWAN;
		String osmccMnc = "";
		String osName = "";
		String networkCountry = "";
		String networkName = "";

		if (null != operatorInfo) {
			osmccMnc = operatorInfo.mccMnc;
			osName = operatorInfo.operatorName;
			networkCountry = operatorInfo.networkCountry;
			networkName = operatorInfo.networkName;
		}

		this.setNetworkStateNative(type,
				this.networkState.getNetworkState().isRoaming(),
				osmccMnc,
				osName,
				networkCountry,
				networkName);
	}

	/**
	 * The shared feeds list is cleared first, so each upload only carries this run's feeds. The
	 * device id is re-read and the auth token is fetched from tokenStore, which init must already
	 * have set.
	 */
	final void refreshStats(boolean rescheduleImmediately) {

		feeds.clear();

		deviceId = Utils.getDeviceId();

		String token = tokenStore.get(StorageKey.AUTH_TOKEN);

		StatsUploader$Feed[] collectedFeeds = collectNativeFeeds(token, deviceId);
		if ((collectedFeeds != null) && (collectedFeeds.length > 0)) {
			feeds.addAll(Arrays.asList(collectedFeeds));
		}

		// The uploader is called only when native code returned at least one feed.
		if (!feeds.isEmpty()) {
			uploader.upload(feeds);
		} else {
			FreewayLogger.debug(logTag, "");
		}

		if (rescheduleImmediately) {
			scheduleCollection();
		}
	}

	/**
	 * Removing the pending start first keeps at most one queued; the delay is in milliseconds,
	 * e.g. 300 seconds gives 300000.
	 */
	private void scheduleCollection() {
		this.handler.removeMessages(SdkMessageType.START_STATS_COLLECTION.ordinal());
		Message startCollection = this.handler.obtainMessage(SdkMessageType.START_STATS_COLLECTION.ordinal());
		this.handler.sendMessageDelayed(startCollection, intervalSeconds * 1000);
	}

	private native void startServiceNative(boolean previewMode,
		boolean wifiAccelerationEnabled, boolean wwanAccelerationEnabled, boolean roamingAccelerationEnabled);
	
	final native void stopServiceNative();

	public void resetEligibility() {
		if(this.eligible){
			// Dispatches with a null listener, and only while eligible is true.
			eligibilityManager.dispatch((UpdateListener) null);
		}
	}
	/**
	 * Stops stats collection: unregisters the network listener, cancels the pending
	 * collection and posts a stop message.
	 */
	public void stop(boolean wait) {
		// Unregistering first stops network updates from pushing state to native code after the
		// stop.
		this.networkManager.unregisterListener(this);

		this.handler.removeMessages(SdkMessageType.START_STATS_COLLECTION.ordinal());
		Message stopCollection = this.handler.obtainMessage(SdkMessageType.STOP_STATS_COLLECTION.ordinal());
		if(wait){
			// arg1 set to 1 tells the message handler that the caller asked to wait.
			stopCollection.arg1 = 1;
		}
		stopCollection.sendToTarget();
	}

	/**
	 * Starts the native stats service for the given network kinds.
	 */
	public void start(boolean enableForWifi, boolean enableForWwan, boolean enableForRoaming) {
		String message = String.format(
			Utils.decodeString(""),
			enableForWifi,
			enableForWwan,
			enableForRoaming);
		FreewayLogger.debug(logTag, "", message);

		// Preview mode is always off from this entry point.
		startServiceNative(
			false,
			enableForWifi,
			enableForWwan,
			enableForRoaming);
	}

	public void startMonitoring() {
		
		this.intervalSeconds = IntervalDefaults.getIntervalSeconds();
		
		// The current state is applied before registering, so native code has network info even if
		// no update arrives.
		this.applyNetworkState(this.networkManager.getCurrentStatus(context));
		this.networkManager.registerListener(this);
		
		// Any queued stop is dropped so that it cannot cancel the start queued next.
		handler.removeMessages(SdkMessageType.STOP_STATS_COLLECTION.ordinal());
		handler.sendEmptyMessage(SdkMessageType.START_STATS_COLLECTION.ordinal());
	}

	/**
	 * Tells you if we're eligible for stats collection
	 */
	public boolean isEligible() {
		return this.eligible;
	}

	@Override
	public void init() {
		this.networkManager = ModuleRegistry.getComponent(NetworkStateManager.class);
		// Reads the network state once here; applyNetworkState overwrites it on every start and
		// update.
		this.networkState = this.networkManager.getCurrentStatus(this.context);
		this.eligibilityManager = ModuleRegistry.getComponent(EligibilityManager.class);
		this.tokenStore = ModuleRegistry.getComponent(AuthService.class);
	}

	@Override
	public void onNetworkUpdate(Intent intent, NetworkStateManager$NetworkState networkState) {
		this.applyNetworkState(networkState);
	}
}
