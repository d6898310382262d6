/*
 * Static facade for a sponsored-session SDK. Every member is static, so the class holds one shared
 * state per process. Loading the class sets a default log level, logs device details and loads the
 * native library that backs the native methods. initialize stores the caller's settings, merges
 * overrides read from a file in app storage and binds the managers once through ModuleRegistry. It
 * then checks the OS, the arguments and the network, moves SdkStateHolder to INITIALIZING and
 * hands the delegate a Future from SdkInitializer. Most other public calls first ask
 * SdkStateHolder.checkAction whether the action is allowed, then forward to EligibilityManager, to
 * native code or to MetricsReporter; close tears this state down.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.utils.Utils;
import com.meltario.freewaysdk.android.web.SdkInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.message.BasicNameValuePair;

public class Session {
    /**
     * Tag passed to every log call in this class; it is computed once, when the class loads.
     */
    static final String logTag = "" + Utils.decode("");
    /**
     * Separate tag for the log lines written just before and after the delegate's
     * beforeInitialization callback.
     */
    private static final String delegateTag = "" + Delegate.class.getSimpleName();
    /**
     * Becomes true after the first initialize call that reaches the dependency step. close never
     * clears it, so ModuleRegistry is bound and the WebView warmed up at most once per process.
     */
    private static boolean initialized = false;
    /**
     * Read by isSponsorshipActive: when true, a non-sponsored status still lets getSponsoredUrl
     * resolve URLs through the local server.
     */
    private static boolean nonSponsoredContinued = false;
    /**
     * Assigned only when initialize gets past argument validation. The force-roaming branches of
     * setConfigParam use it to query connection state, so it is null until then.
     */
    private static Context context;
    private static DomainCacheManager domainCacheManager;

    /**
     * This and the other manager fields below are filled only by initDependencies and stay null
     * before the first initialize, which is why many methods check them for null.
     */
    private static EligibilityManager eligibilityManager;
    private static StatsManager statsManager;
    private static AuthService sessionSettings;
    private static SdkAutoInitializer fallbackHandler;

    private static MetricsReporter eventLogger;
    /**
     * Raw key/value map read from the override file; created lazily on the first valid entry.
     * initialize consumes the log-level and dev-key entries and passes the rest to SdkInitializer;
     * close clears it.
     */
    private static Map configOverrides;

// --------------------------------------------------------------------------------------
// Life-Cycle methods
// --------------------------------------------------------------------------------------
    static {
        // Default level set at class load, before any other logging here; initialize (through the
        // override file) and setConfigParam can change it later.
        FreewayLogger.setLevel(LogLevel.ERROR);
        FreewayLogger.debug(logTag, "");
        // No application context exists yet during static initialization, so null is passed; the
        // full device block is logged again with a real context from initialize.
        logDeviceInfo(null);

        // Must run before any native method in this class is called. If the library cannot be
        // loaded, the Error escapes the static initializer and class initialization fails, so
        // Session cannot be used at all.
        System.loadLibrary("");
    }

    /**
     * Updates both the Java logger and the native logger. The native side receives the enum
     * ordinal, so reordering the LogLevel constants changes the number native code gets. A null
     * level changes nothing and returns INVALID_ARGUMENT; otherwise it returns NONE.
     */
    private static ErrorCode applyLogLevel(LogLevel logLevel) {
        ErrorCode result = ErrorCode.NONE;
        if (logLevel != null) {
            FreewayLogger.setLevel(logLevel);
            nativeSetLogLevel(logLevel.ordinal());
            Log.i(logTag, logLevel + " " + Utils.decode(""));
        } else {
            result = ErrorCode.INVALID_ARGUMENT;
        }
        return result;
    }

    /**
     * Shared by startSponsoredSession (isResumed false) and internal resume calls (isResumed
     * true). A resume goes ahead even when checkAction refuses START_SPONSORSHIP. A resume also
     * skips the state change, the session event and the metrics report, so only a fresh start is
     * visible to SdkStateHolder and MetricsReporter.
     */
    protected static ErrorCode startSponsorship(boolean isResumed) {
        long timeStart = System.currentTimeMillis();
        ErrorCode error = SdkStateHolder.checkAction(SessionAction.START_SPONSORSHIP);
        // Example: a refused check with isResumed true still calls the eligibility manager, and
        // its result replaces the refusal code that is returned.
        if (error == ErrorCode.NONE || isResumed) {
            error = eligibilityManager.startSponsoredSession(isResumed);
            if (error == ErrorCode.NONE) {
                // Only a fresh start records the new state and sends the START event; a resume
                // restores the session silently.
                if (!isResumed) {
                    SdkStateHolder.setState(SdkState.START_SPONSORSHIP);

                    dispatchSessionEvent(SdkAction.START);

                    FreewayLogger.debug(logTag, "");
                }
            } else {
                FreewayLogger.error(logTag, "", "" + error);
            }
        } else {
            FreewayLogger.error(logTag, "",
                    "" + error + "" + isResumed + "" +
                    SdkStateHolder.getState());
        }
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));

        // getStatus is called here to attach the status at report time; it does its own logging
        // and queries the manager again.
        if (!isResumed && eventLogger != null) {
            eventLogger.reportStartSponsorship(getStatus(), error, timeStart, System.currentTimeMillis());
        }

        return error;
    }

    /**
     * Mirror of startSponsorship. isSuspended bypasses a refused STOP_SPONSORSHIP check and skips
     * the state change and STOP event. closeHttpSockets is passed through to the manager
     * unchanged.
     */
    protected static ErrorCode stopSponsorship(boolean closeHttpSockets, boolean isSuspended) {
        long timeStart = System.currentTimeMillis();
        ErrorCode error = SdkStateHolder.checkAction(SessionAction.STOP_SPONSORSHIP);
        if (error == ErrorCode.NONE || isSuspended) {
            error = eligibilityManager.stopSponsoredSession(closeHttpSockets);
            if (error == ErrorCode.NONE) {
                // Only a user-visible stop changes the state; a suspension keeps the state so a
                // later resume can go through startSponsorship.
                if (!isSuspended) {
                    SdkStateHolder.setState(SdkState.STOP_SPONSORSHIP);

                    dispatchSessionEvent(SdkAction.STOP);

                    FreewayLogger.debug(logTag, "");
                }
            } else {
                FreewayLogger.error(logTag, "", "" + error);
            }
        } else {
            FreewayLogger.error(logTag, "",
                    "" + error + "" + isSuspended + "" +
                    SdkStateHolder.getState());
        }
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));
        return error;
    }

    /**
     * The application context and the service container have to be bound before the getComponent
     * lookups, which resolve from that container. Every manager field is assigned here in one
     * pass, so close can treat a non-null eligibilityManager as a sign that the others are set
     * too.
     */
    private static void initDependencies(Context context) {
        BaseApplication.setAppContext(context);
        ModuleRegistry.bind(new DefaultServiceContainer(context));

        eligibilityManager = ModuleRegistry.getComponent(EligibilityManager.class);
        sessionSettings = ModuleRegistry.getComponent(AuthService.class);
        domainCacheManager = ModuleRegistry.getComponent(DomainCacheManager.class);
        statsManager = ModuleRegistry.getComponent(StatsManager.class);
        fallbackHandler = ModuleRegistry.getComponent(SdkAutoInitializer.class);
        eventLogger = ModuleRegistry.getComponent(MetricsReporter.class);
    }

    // Forwards the session event only when the configured mode matches the environment mode.
    private static void dispatchSessionEvent(SdkAction sdkAction) {
        // Decides whether to forward by combining ServerConfig.getLogMode with the saved
        // environment mode. ALWAYS forwards every time. SANDBOX forwards only when the mode,
        // uppercased, equals a decoded constant. PRODUCTION forwards only when the mode is
        // non-empty and differs from its decoded constant. An empty mode, or any other LogMode
        // value, sends nothing.
        boolean isTestApp = false;
        // sessionSettings must be non-null here; callers reach this only after eligibilityManager
        // succeeded, which requires initDependencies to have run.
        String envMode = sessionSettings.get(SettingKey.ENVIRONMENT_MODE);

        LogMode logMode = ServerConfig.getLogMode();
        switch (logMode) {
            case ALWAYS:
                isTestApp = true;
                break;
            case SANDBOX: {
                // Locale.ENGLISH keeps the uppercasing independent of the device locale; under a
                // Turkish locale, for example, "i" would otherwise uppercase to a dotted capital.
                if (!TextUtils.isEmpty(envMode) && envMode.toUpperCase(Locale.ENGLISH).
                    equals(Utils.decode(""))) {
                    isTestApp = true;
                }
                break;
            }
            case PRODUCTION: {
                if (!TextUtils.isEmpty(envMode) && !envMode.toUpperCase(Locale.ENGLISH).equals(Utils.decode(""))) {
                    isTestApp = true;
                }
            }
        }

        if (isTestApp) {
            eligibilityManager.sendSessionState(sdkAction);
        }
    }

    /**
     * Maps a level name from the override file to a LogLevel with exact, case-sensitive
     * comparisons; any unmatched name falls back to ERROR. value must be non-null. The trimmed
     * split parts from loadConfigFile always are.
     */
    private static void setLogLevelFromName(String value) {
        LogLevel logLevel = LogLevel.ERROR;
        if (value.equals(Utils.decode(""))) {
            logLevel = LogLevel.NONE;
        } else if (value.equals(Utils.decode(""))) {
            logLevel = LogLevel.ERROR;
        } else if (value.equals(Utils.decode(""))) {
            logLevel = LogLevel.DEBUG;
        }

        ErrorCode error = applyLogLevel(logLevel);
        if (error == ErrorCode.NONE) {
            Log.i(logTag, logLevel + " " + Utils.decode(""));
        }
    }

    /**
     * Reads a file whose path is the app files directory plus a decoded suffix. Each line is
     * decoded, then split on a decoded separator. Only the first two parts are kept, trimmed, as
     * key and value; lines with fewer parts or an empty key are skipped, and a repeated key keeps
     * its last value. The map is not cleared first, so entries persist across initialize calls
     * until close. A missing file adds nothing. Any exception is logged and swallowed, keeping the
     * entries read before it.
     */
    private static void loadConfigFile(Context context) {
        BufferedReader reader = null;
        try {
            File file = new File(context.getFilesDir() + Utils.decode(""));
            if (file != null && file.exists()) {
                FileInputStream fin = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fin));
                if (reader != null) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = Utils.decode(line);
                        if (!TextUtils.isEmpty(line)) {
                            String[] keyValue = line.split(Utils.decode(""));
                            if (keyValue != null && keyValue.length >= 2) {
                                String key = keyValue[0] == null ? null : keyValue[0].trim();
                                String value = keyValue[1] == null ? null : keyValue[1].trim();

                                if (!TextUtils.isEmpty(key)) {
                                    if (configOverrides == null) {
                                        configOverrides = new HashMap();
                                    }
                                    configOverrides.put(key, value);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FreewayLogger.errorException(ex);
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and FileInputStream it
            // wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    FreewayLogger.errorException(e);
                }
            }
        }
    }

    /**
     * Writes an SDK, OS, device and app information block framed by two extra lines; each call
     * passes true as the flag. Called with null from the static initializer and with the real
     * context from initialize.
     */
    private static void logDeviceInfo(Context context) {
        FreewayLogger.debugWithFlag(logTag, "", true);
        String info = Utils.getSdkInfo() + "\n" + Utils.getOsInfo();
        info += "\n" + Utils.getDeviceInfo() + "\n" + Utils.getAppInfo(context) + "\n";
        FreewayLogger.debugWithFlag(logTag, info, true);
        FreewayLogger.debugWithFlag(logTag, "", true);
    }

    /**
     * Only stores and logs the flag; the native side is switched separately through
     * continueNonSponsoredConnection.
     */
    static void setNonSponsoredContinued(boolean nonSponsoredContinued) {
        Session.nonSponsoredContinued = nonSponsoredContinued;
        FreewayLogger.debug(logTag, "",
                "" + Session.nonSponsoredContinued);
    }

    /**
     * Order matters: the native continue flag is set before the socket-close request is issued.
     */
    static void applyNonSponsoredConnection(boolean isContinue, boolean isClose) {
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                isContinue, isClose));

        continueNonSponsoredConnection(isContinue);
        closeNonSponsoredSockets(isClose);
    }

    /**
     * Creates and discards a WebView on API 21 and later during the first initialize. Android
     * requires WebView to be created on a thread with a Looper, normally the main thread. Any
     * Throwable is logged and swallowed, so a WebView failure never aborts initialize.
     */
    private static void warmUpWebView(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WebView wv = new WebView(context);
                wv.setWebChromeClient(new WebChromeClient());
            } catch (Throwable th) {
                FreewayLogger.errorException(th);
            }
        }
    }

    /**
     * Lets close clean up when the manager finished initializing, even if checkAction refuses
     * CLOSE.
     */
    private static boolean isManagerReady() {
        return (eligibilityManager != null && eligibilityManager.isAfterInitialization());
    }

    /**
     * True only when the SDK is initialized, the local server is supported and started, and the
     * status allows traffic through it. Example: status INELIGIBLE_WWAN gives notIneligible false,
     * so the result then depends on nonSponsoredContinued alone. Status SPONSORED is not in the
     * excluded list, so it passes both isSponsored and notIneligible. getStatus is called several
     * times and each call queries the manager again, so the reads may differ.
     */
    private static boolean isSponsorshipActive() {
        boolean localSupport;
        boolean sdkInitialized;
        boolean localServerStarted;
        boolean isSponsored;
        boolean notIneligible;
        boolean active;

        sdkInitialized = SdkStateHolder.isInitialized();
        // Returning early keeps this from querying SdConfig or the manager's status before
        // initialization.
        if (!sdkInitialized) {
            FreewayLogger.debug(logTag, "", "" + false);
            return false;
        }

        localSupport = SdConfig.getInstance().isLocalServerSupport();
        localServerStarted = ServerState.state == LocalServerState.SYN_LOCAL_SERVER_STARTED;
        isSponsored = getStatus() == Status.SPONSORED;
        notIneligible = getStatus() != Status.INELIGIBLE_WIFI &&
                getStatus() != Status.INELIGIBLE_WWAN &&
                getStatus() != Status.INELIGIBLE_ROAMING &&
                getStatus() != Status.NONSPONSORED;

        FreewayLogger.debug(logTag, "", "" +
                localSupport + "" + sdkInitialized +
                "" + localServerStarted + "" + isSponsored +
                "" + nonSponsoredContinued + "" + getStatus().name() +
                "" + notIneligible);

        active = sdkInitialized && localSupport && localServerStarted &&
                (isSponsored || nonSponsoredContinued || notIneligible);
        FreewayLogger.debug(logTag, "", "" + active);
        return active;
    }

    /**
     * These native methods are implemented by the library loaded in the static initializer and
     * cannot be called before it loads.
     */
    private static native void closeNonSponsoredSockets(boolean closeAll);

    private static native void closeSession();

    private static native void continueNonSponsoredConnection(boolean enable);

    private static native void nativeSetLogLevel(int logLevel);

    private static native void nativeSetIps(String[] ips);

    private static native void setAndroidSdkApiLevel(int apiLevel);

    private static native void setIpToHostMappingType(boolean useMapping);

// --------------------------------------------------------------------------------------
// Public API
// --------------------------------------------------------------------------------------
    public static String getSponsoredUrl(String url) {
        // Returns the input unchanged unless isSponsorshipActive holds. When it does, the URL is
        // resolved through HttpServerHandler, and an empty or null result falls back to the
        // original url.
        FreewayLogger.error(logTag, "", "" + url);

        String sponsoredUrl = url;
        if (isSponsorshipActive()) {
            sponsoredUrl = HttpServerHandler.getInstance().resolvePlaybackUrl(url);
            if (TextUtils.isEmpty(sponsoredUrl)) {
                FreewayLogger.debug(logTag, "",
                        "" + url);
                sponsoredUrl = url;
            }
        }

        FreewayLogger.debug(logTag, "",
                "" + sponsoredUrl + "" + url);
        return sponsoredUrl;
    }

    /**
     * closeSession and stopSponsoredSession(false) always run first, whatever the state, so a stop
     * metric is reported even when no session was started. Cleanup then runs if CLOSE is allowed
     * or the manager finished initializing. The return value is still the checkAction result, so a
     * refused check returns an error even when cleanup ran.
     */
    public static ErrorCode close() {
        FreewayLogger.debug(logTag, "", String.format(Utils.decode("")));

        ErrorCode error;
        long timeStart = System.currentTimeMillis();

        closeSession();
        stopSponsoredSession(false);
        error = SdkStateHolder.checkAction(SessionAction.CLOSE);
        if (error == ErrorCode.NONE || isManagerReady()) {
            if (configOverrides != null) {
                configOverrides.clear();
            }

            CustomAttributes.clear();
            // The other managers are used without their own null checks because initDependencies
            // assigns all of them together with eligibilityManager.
            if (eligibilityManager != null) {
                eligibilityManager.stop(null);
                domainCacheManager.stop();
                eligibilityManager.disableForceEligible();
                statsManager.stop(true);
            }
            // Returns the state machine to its uninitialized state. The initialized flag is left
            // as it is, so a later initialize reuses the dependencies already bound.
            SdkStateHolder.setState(SdkState.UNIITIALIZED);

            FreewayLogger.debug(logTag, "");
        }
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), error));
        FreewayLogger.error(logTag, "",
                "" + error);
        return error;
    }

    /**
     * Convenience overload that passes a null sponsor id.
     */
    public static ErrorCode initialize(String devKey, String userId, Delegate delegate, Context context) {
        return initialize(devKey, userId, null, delegate, context);
    }

    /**
     * SdkSettings is updated before any validation, so even a rejected call overwrites the stored
     * keys and ids. A dev-key override from the file changes only effectiveDevKey, which is used
     * for validation and the async start; SdkSettings keeps the argument. initDependencies runs
     * before the validation branches because they report through eventLogger. NONE means the async
     * start began, not that it finished.
     */
    public static ErrorCode initialize(String devKey, String userId, String sponsorId, Delegate delegate, Context context) {
        long timeStart = System.currentTimeMillis();
        String effectiveDevKey = devKey;

        FreewayLogger.error(logTag, "", "");

        SdkSettings sdkSettings = SdkSettings.getInstance();
        sdkSettings.setDevKey(devKey);
        sdkSettings.setUserId(userId);
        sdkSettings.setSponsorId(sponsorId);
        sdkSettings.setDeviceId(Utils.getDeviceId(context));
        sdkSettings.setCountryCode(Utils.getCountryCode());
        sdkSettings.setDeviceModel(Utils.getDeviceModel());

        logDeviceInfo(context);

        // Read optional overrides from a file in the app's own storage
        loadConfigFile(context);

        // Both special keys are removed once consumed, so SdkInitializer receives only the
        // remaining overrides. The log level is applied here, before the branches below log
        // anything.
        if (configOverrides != null) {
            String logLevelKey = Utils.decode("");
            if (configOverrides.containsKey(logLevelKey)) {
                setLogLevelFromName((String) configOverrides.get(logLevelKey));
                configOverrides.remove(logLevelKey);
            }
            String devKeyKey = Utils.decode("");
            if (configOverrides.containsKey(devKeyKey)) {
                effectiveDevKey = (String) configOverrides.get(devKeyKey);
                configOverrides.remove(devKeyKey);
            }
        }

        FreewayLogger.debug(logTag, "", " " +
                timeStart);
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                effectiveDevKey, userId, sponsorId, delegate == null ? null : delegate.getClass().
                getName(), context == null ? null : context.getClass().getName()));

        // Bind the managers and warm up the WebView only on the first call; later calls reuse
        // them.
        if (!initialized) {
            initDependencies(context);
            warmUpWebView(context);
            initialized = true;
        }

        ErrorCode error;
        // API levels below Jelly Bean are rejected before the arguments are checked, and the
        // rejection is reported to metrics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            error = ErrorCode.UNSUPPORTED_OS_VERSION;
            long timeEnd = System.currentTimeMillis();
            FreewayLogger.error(logTag, "", " " + timeEnd);
            FreewayLogger.error(logTag, "",
                    Utils.formatElapsedTime(timeEnd - timeStart));
            FreewayLogger.error(logTag, "",
                    String.format(Utils.decode(""),
                    effectiveDevKey, userId, sponsorId, delegate == null ? null : delegate.getClass().
                    getName(), context == null ? null : context.getClass().getName(), ErrorCode.INVALID_ARGUMENT));

            eventLogger.reportInit(context, effectiveDevKey, userId, 
              sponsorId, timeStart, timeEnd, error);
        } else if (delegate == null || context == null || TextUtils.isEmpty(effectiveDevKey)) {
            long timeEnd = System.currentTimeMillis();
            error = ErrorCode.INVALID_ARGUMENT;
            FreewayLogger.error(logTag, "", " " + timeEnd);
            FreewayLogger.error(logTag, "",
                    Utils.formatElapsedTime(timeEnd - timeStart));
            FreewayLogger.error(logTag, "",
                    String.format(Utils.decode(""),
                    effectiveDevKey, userId, sponsorId, delegate == null ? null : delegate.getClass().
                    getName(), context == null ? null : context.getClass().getName(), error));
            eventLogger.reportInit(context, effectiveDevKey, userId, 
              sponsorId, timeStart, timeEnd, error);
        } else {
            // Stored only once the arguments are valid; the offline branch below keeps this
            // context as well.
            Session.context = context;

            long initServicesStartTime = System.currentTimeMillis();
            // When offline, the parameters go to SdkAutoInitializer with the flag true and
            // DEVICE_OFFLINE is returned; SdkStateHolder is not moved to INITIALIZING on this
            // path.
            if (!NetworkStatus.isNetworkAvailable()) {
                long timeEnd = System.currentTimeMillis();
                FreewayLogger.error(logTag, "", " " + timeEnd);
                FreewayLogger.error(logTag, "", ErrorCode.DEVICE_OFFLINE.toString());
                FreewayLogger.error(logTag, "",
                        Utils.formatElapsedTime(timeEnd - timeStart));
                FreewayLogger.error(logTag, "",
                        String.format(Utils.decode(""),
                        effectiveDevKey, userId, sponsorId, delegate == null ? null : delegate.getClass().
                        getName(), context == null ? null : context.getClass().getName(),
                        ErrorCode.DEVICE_OFFLINE));
                error = ErrorCode.DEVICE_OFFLINE;

                fallbackHandler.setInitializeParams(effectiveDevKey, userId, 
                  sponsorId, delegate, context, true);

                eventLogger.reportInit(context, effectiveDevKey, userId, 
                  sponsorId, timeStart, timeEnd, error);
            } else {
                // If the current API host differs from the saved one (ignoring case), all saved
                // settings are cleared except the device id, which is read before the clear and
                // written back. Example: saved host A, current host B resets; hosts differing only
                // in letter case do not. An empty current host never resets.
                String savedApiServerEndpoint = sessionSettings.get(SettingKey.API_SERVER_ENDPOINT);
                String actualApiServerEndpoint = ApiUrls.getHost();
                if (!TextUtils.isEmpty(actualApiServerEndpoint)) {
                    if (!actualApiServerEndpoint.equalsIgnoreCase(savedApiServerEndpoint)) {
                        String deviceId = sessionSettings.get(SettingKey.UNIQUE_DEVICE_ID);
                        sessionSettings.clear();
                        sessionSettings.put(SettingKey.API_SERVER_ENDPOINT, actualApiServerEndpoint);
                        sessionSettings.put(SettingKey.UNIQUE_DEVICE_ID, deviceId);
                    }
                }

                FreewayLogger.debug(logTag, "",
                        Utils.formatElapsedTime(System.currentTimeMillis() - initServicesStartTime));

                error = SdkStateHolder.checkAction(SessionAction.INITIALIZE);
                if (error == ErrorCode.NONE) {
                    // The state moves to INITIALIZING before the async start and before the
                    // delegate callback, so both see the new state.
                    SdkStateHolder.setState(SdkState.INITIALIZING);

                    setAndroidSdkApiLevel(Build.VERSION.SDK_INT);

                    // configOverrides is passed as the map object held by Session, minus the two
                    // consumed keys; it is null when no file entries were read.
                    SdkInitializer initializer = new SdkInitializer(delegate, timeStart, 
                      configOverrides, context);
                    Future<Status> statusFuture = initializer.startAsync(effectiveDevKey, 
                      userId, sponsorId);

                    FreewayLogger.debug(delegateTag, "",
                            String.format(Utils.decode(""),
                            statusFuture == null ? null : Utils.decode("")));

                    long callbackTime = System.currentTimeMillis();
                    FreewayLogger.debug(logTag, "",
                            " " + callbackTime);
                    FreewayLogger.debug(logTag, "",
                            " " + (callbackTime - timeStart));
                    // The delegate gets the Future synchronously, before initialize returns NONE,
                    // while initialization may still be running.
                    delegate.beforeInitialization(statusFuture);

                    FreewayLogger.debug(delegateTag, "",
                            String.format(Utils.decode(""),
                            statusFuture == null ? null : Utils.decode("")));
                } else {
                    FreewayLogger.error(logTag, "",
                            "" + error);
                }

                long timeEnd = System.currentTimeMillis();
                FreewayLogger.debug(logTag, "",
                        " " + timeEnd);
                FreewayLogger.debug(logTag, "",
                        Utils.formatElapsedTime(timeEnd - timeStart));
                FreewayLogger.debug(logTag, "",
                        String.format(Utils.decode(""),
                        effectiveDevKey, userId, sponsorId, delegate == null ? null : delegate.getClass().
                        getName(), context == null ? null : context.getClass().getName(), error));
            }
        }
        return error;
    }

    /**
     * A null callback returns INVALID_ARGUMENT without a state check. Any refused REGISTER check
     * is reported as INVALID_STATE rather than its own code, and so is a missing manager.
     */
    public static ErrorCode register(StatusChangeCallback statusCallback) {
        FreewayLogger.debug(logTag, "", String.format(Utils.decode(""),
                statusCallback == null ? null : statusCallback.getClass().getName()));

        long timeStart = System.currentTimeMillis();
        ErrorCode error = ErrorCode.INVALID_ARGUMENT;
        if (statusCallback != null) {
            error = SdkStateHolder.checkAction(SessionAction.REGISTER);
            if (error == ErrorCode.NONE) {
                FreewayLogger.debug(logTag, "", statusCallback.getClass().getName());

                if (eligibilityManager != null) {
                    eligibilityManager.setStatusCallback(statusCallback);
                } else {
                    error = ErrorCode.INVALID_STATE;
                }
            } else {
                error = ErrorCode.INVALID_STATE;
            }
        }

        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                statusCallback != null ? statusCallback.getClass().getName() : null, error));
        FreewayLogger.error(logTag, "", "" +
                error + "" + (statusCallback == null) + "" + (eligibilityManager == null));

        return error;
    }

    /**
     * Each element is cast to BasicNameValuePair, so another element type throws
     * ClassCastException. A null element stops the loop with INVALID_ARGUMENT. Every branch
     * reassigns error, so the returned code reflects the last entry processed. Example: an unknown
     * name followed by a host-mapping entry returns NONE.
     */
    public static ErrorCode setConfigParam(ArrayList configParams) {
        FreewayLogger.error(logTag, "", "");
        FreewayLogger.debug(logTag, "", String.format(Utils.decode(""),
                configParams == null ? null : Arrays.asList(configParams)));

        ErrorCode error;
        if (configParams == null) {
            error = ErrorCode.INVALID_ARGUMENT;
            FreewayLogger.debug(logTag, "",
                    String.format(Utils.decode(""),
                    configParams == null ? null : Arrays.asList(configParams), error));
            return error;
        }

        long timeStart = System.currentTimeMillis();

        error = ErrorCode.NONE;
        for (Object element : configParams) {
            BasicNameValuePair pair = (BasicNameValuePair) element;
            if (pair == null) {
                error = ErrorCode.INVALID_ARGUMENT;
                break;
            }

            String name = pair.getName();
            String value;
            if (TextUtils.isEmpty(name)) {
                FreewayLogger.error(logTag, "", name);
                error = ErrorCode.INVALID_ARGUMENT;
            } else if (name.equals(Utils.decode(""))) {
                value = pair.getValue();
                if (!TextUtils.isEmpty(value)) {
                    // The value is uppercased, so the match is case-insensitive here, unlike
                    // setLogLevelFromName. An unmatched value still applies ERROR and then returns
                    // INVALID_ARGUMENT.
                    LogLevel logLevel = LogLevel.ERROR;
                    value = value.toUpperCase(Locale.ENGLISH);
                    if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.NONE;
                    } else if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.ERROR;
                    } else if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.DEBUG;
                    } else {
                        FreewayLogger.error(logTag, "", value);
                        error = ErrorCode.INVALID_ARGUMENT;
                    }

                    applyLogLevel(logLevel);
                } else {
                    FreewayLogger.error(logTag, "", value);
                    error = ErrorCode.INVALID_ARGUMENT;
                }
            } else if (name.equals(Utils.decode(""))) {
                // The condition groups as manager present AND (environment mode equals a decoded
                // constant OR isForced false). Turning forcing off therefore needs only a manager;
                // turning it on also needs that mode. Any value other than "true" parses as false.
                boolean isForced = Boolean.parseBoolean(pair.getValue());
                error = SdkStateHolder.checkAction(SessionAction.FORCE_ELIGIBLE);
                if (error == ErrorCode.NONE && sessionSettings != null) {
                    value = sessionSettings.get(SettingKey.ENVIRONMENT_MODE);
                    if (eligibilityManager != null && (!TextUtils.isEmpty(value) &&
                            value.toUpperCase(Locale.ENGLISH).equals(Utils.decode("")) || !isForced)) {
                        eligibilityManager.restartWithForce(isForced);
                    } else {
                        error = ErrorCode.INVALID_STATE;
                    }
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                // Allowed only while checkAction accepts INITIALIZE. The value is lowercased and
                // cleaned. If the indexOf search finds a match, only the text from three
                // characters past it is kept, and the result is trimmed. A null or empty value is
                // passed to ApiUrls.setOverrideHost as it is.
                String hostStr = null;
                error = SdkStateHolder.checkAction(SessionAction.INITIALIZE);
                if (error == ErrorCode.NONE) {
                    hostStr = pair.getValue();
                    if (!TextUtils.isEmpty(hostStr)) {
                        hostStr = hostStr.toLowerCase(Locale.ENGLISH).replace("", "");
                        int foundPos = hostStr.indexOf("");
                        if (foundPos != -1) {
                            hostStr = hostStr.substring(foundPos + 3);
                        }
                        if (!TextUtils.isEmpty(hostStr)) {
                            hostStr = hostStr.trim();
                        }
                    }
                    ApiUrls.setOverrideHost(hostStr);
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                // Enabling forced roaming requires an enabled connection; disabling needs only the
                // manager. context is the one saved by a successful initialize.
                boolean isRoaming = Boolean.parseBoolean(pair.getValue());
                error = SdkStateHolder.checkAction(SessionAction.FORCE_ROAMING);
                if (error == ErrorCode.NONE) {
                    boolean connectionEnabled = NetworkStatus.getConnectionState(context).isEnabled();
                    if (eligibilityManager != null && (connectionEnabled || !isRoaming)) {
                        eligibilityManager.setForceRoaming(isRoaming);
                    } else {
                        FreewayLogger.error(logTag, "", name);
                        error = ErrorCode.INVALID_STATE;
                    }
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                // This branch and the next two skip the state check and call native code directly,
                // so they always set error to NONE.
                boolean hostMapping = Boolean.parseBoolean(pair.getValue());
                error = ErrorCode.NONE;
                setIpToHostMappingType(hostMapping);
            } else if (name.equals(Utils.decode(""))) {
                boolean isContinueNonSponsored = Boolean.parseBoolean(pair.getValue());
                error = ErrorCode.NONE;
                continueNonSponsoredConnection(isContinueNonSponsored);
            } else if (name.equals(Utils.decode(""))) {
                boolean isCloseSockets = Boolean.parseBoolean(pair.getValue());
                error = ErrorCode.NONE;
                closeNonSponsoredSockets(isCloseSockets);
            } else {
                FreewayLogger.error(logTag, "", name);
                error = ErrorCode.INVALID_ARGUMENT;
            }
        }
        long timeEnd = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "",
                error.toString());
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(timeEnd - timeStart));
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                configParams != null ? Arrays.asList(configParams) : null, error));

        return error;
    }

    /**
     * Same dispatch as the list overload, keyed by map entries in the map's own iteration order. A
     * null key or null value stops the loop with INVALID_ARGUMENT. Keys and values are cast to
     * String, so other types throw ClassCastException. As in the list overload, the returned code
     * reflects the last entry processed.
     */
    public static ErrorCode setConfigParam(Map configParams) {
        FreewayLogger.error(logTag, "", "");
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                configParams == null ? null : Arrays.asList(configParams)));

        ErrorCode error;
        if (configParams == null) {
            error = ErrorCode.INVALID_ARGUMENT;
            FreewayLogger.debug(logTag, "",
                    String.format(Utils.decode(""),
                    configParams != null ? Arrays.asList(configParams) : null, error));
            return error;
        }

        long timeStart = System.currentTimeMillis();

        error = ErrorCode.NONE;
        for (Object key : configParams.keySet()) {
            String name = (String) key;
            if (key == null) {
                error = ErrorCode.INVALID_ARGUMENT;
                break;
            }

            String value = (String) configParams.get(key);
            if (value == null) {
                error = ErrorCode.INVALID_ARGUMENT;
                break;
            }

            if (TextUtils.isEmpty(name)) {
                FreewayLogger.error(logTag, "", name);
                error = ErrorCode.INVALID_ARGUMENT;
            } else if (name.equals(Utils.decode(""))) {
                if (!TextUtils.isEmpty(value)) {
                    LogLevel logLevel = LogLevel.ERROR;
                    value = value.toUpperCase(Locale.ENGLISH);
                    if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.NONE;
                    } else if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.ERROR;
                    } else if (value.equals(Utils.decode(""))) {
                        logLevel = LogLevel.DEBUG;
                    } else {
                        FreewayLogger.error(logTag, "", value);
                        error = ErrorCode.INVALID_ARGUMENT;
                    }

                    applyLogLevel(logLevel);
                } else {
                    FreewayLogger.error(logTag, "", value);
                    error = ErrorCode.INVALID_ARGUMENT;
                }
            } else if (name.equals(Utils.decode(""))) {
                boolean isForced = Boolean.parseBoolean(value);
                error = SdkStateHolder.checkAction(SessionAction.FORCE_ELIGIBLE);
                if (error == ErrorCode.NONE && sessionSettings != null) {
                    value = sessionSettings.get(SettingKey.ENVIRONMENT_MODE);
                    if (eligibilityManager != null && (!TextUtils.isEmpty(value) &&
                            value.toUpperCase(Locale.ENGLISH).equals(Utils.decode("")) || !isForced)) {
                        eligibilityManager.restartWithForce(isForced);
                    } else {
                        error = ErrorCode.INVALID_STATE;
                    }
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                String hostStr = null;
                error = SdkStateHolder.checkAction(SessionAction.INITIALIZE);
                if (error == ErrorCode.NONE) {
                    hostStr = value;
                    if (!TextUtils.isEmpty(hostStr)) {
                        hostStr = hostStr.toLowerCase(Locale.ENGLISH).replace("", "");
                        int foundPos = hostStr.indexOf("");
                        if (foundPos != -1) {
                            hostStr = hostStr.substring(foundPos + 3);
                        }
                        if (!TextUtils.isEmpty(hostStr)) {
                            hostStr = hostStr.trim();
                        }
                    }
                    ApiUrls.setOverrideHost(hostStr);
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                boolean isRoaming = Boolean.parseBoolean(value);
                error = SdkStateHolder.checkAction(SessionAction.FORCE_ROAMING);
                if (error == ErrorCode.NONE) {
                    boolean connectionEnabled = NetworkStatus.getConnectionState(context).isEnabled();
                    if (eligibilityManager != null && (connectionEnabled || !isRoaming)) {
                        eligibilityManager.setForceRoaming(isRoaming);
                    } else {
                        FreewayLogger.error(logTag, "", name);
                        error = ErrorCode.INVALID_STATE;
                    }
                } else {
                    FreewayLogger.error(logTag, "", name);
                    error = ErrorCode.INVALID_STATE;
                }
            } else if (name.equals(Utils.decode(""))) {
                boolean hostMapping = Boolean.parseBoolean(value);
                error = ErrorCode.NONE;
                setIpToHostMappingType(hostMapping);
            } else if (name.equals(Utils.decode(""))) {
                boolean isContinueNonSponsored = Boolean.parseBoolean(value);
                error = ErrorCode.NONE;
                continueNonSponsoredConnection(isContinueNonSponsored);
            } else if (name.equals(Utils.decode(""))) {
                boolean isCloseSockets = Boolean.parseBoolean(value);
                error = ErrorCode.NONE;
                closeNonSponsoredSockets(isCloseSockets);
            } else {
                FreewayLogger.error(logTag, "", name);
                error = ErrorCode.INVALID_ARGUMENT;
            }
        }
        long timeEnd = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "",
                error.toString());
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(timeEnd - timeStart));
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                configParams != null ? Arrays.asList(configParams) : null, error));

        return error;
    }

    /**
     * needsUpdate is computed before the new value is stored, since the change check compares
     * against the previous attributes. The verifier schedule is reset only when the SDK is
     * initialized, the attributes changed and the manager reports a WWAN connection. Always
     * returns NONE.
     */
    public static ErrorCode setCustomAttributes(String customAttrs) {
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""), customAttrs));

        ErrorCode error = ErrorCode.NONE;
        boolean needsUpdate = SdkStateHolder.isInitialized() && CustomAttributes.hasCustomAttributesChanged(customAttrs);
        CustomAttributes.setCustomAttributes(customAttrs);
        if (needsUpdate && (eligibilityManager != null && eligibilityManager.isConnectedWwan())) {
            eligibilityManager.resetVerifierSchedule(true);
        }

        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""), customAttrs, error));
        FreewayLogger.error(logTag, "", "" +
                error + "" + customAttrs);

        return error;
    }

    /**
     * The array, which may be null, is handed to native code only when checkAction allows
     * SET_IP_LIST; otherwise it is ignored and the refusal code is returned.
     */
    public static ErrorCode setSponsoredIPs(String[] ips) {
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""),
                Arrays.toString(ips)));

        ErrorCode error;
        long timeStart = System.currentTimeMillis();
        error = SdkStateHolder.checkAction(SessionAction.SET_IP_LIST);
        if (error == ErrorCode.NONE) {
            FreewayLogger.debug(logTag, "");
            nativeSetIps(ips);
        }

        long timeEnd = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "",
                error.toString());
        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(timeEnd - timeStart));
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""),
                Arrays.toString(ips), error));
        FreewayLogger.error(logTag, "", "" +
                error + "" + (ips != null ? ips.toString() : null));

        return error;
    }

    /**
     * Stored only while checkAction accepts INITIALIZE; otherwise the number is dropped and the
     * refusal code is returned.
     */
    public static ErrorCode setUserPhoneNumber(String phoneNumber) {
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), phoneNumber));

        ErrorCode error = SdkStateHolder.checkAction(SessionAction.INITIALIZE);
        if (error == ErrorCode.NONE) {
            CustomAttributes.setPhoneNumber(phoneNumber);
        }

        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), phoneNumber, error));
        FreewayLogger.error(logTag, "", "" + error +
                "" + phoneNumber);
        return error;
    }

    /**
     * The fallback depends on SdkState order: any state whose ordinal is at least INITIALIZED's
     * gives INELIGIBLE_UNKNOWN, earlier states give SDK_NOT_INITIALIZED. Once the manager exists,
     * its answer replaces the fallback even when that answer is null.
     */
    public static Status getStatus() {
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode("")));

        long timeStart = System.currentTimeMillis();
        Status status;
        status = SdkStateHolder.getState().ordinal() >= SdkState.INITIALIZED.ordinal() ?
                Status.INELIGIBLE_UNKNOWN : Status.SDK_NOT_INITIALIZED;

        if (eligibilityManager != null) {
            status = eligibilityManager.getStatus();
            if (status != null) {
                FreewayLogger.debug(logTag, "",
                        status.toString());
            } else {
                FreewayLogger.error(logTag, "", "");
            }
        } else {
            FreewayLogger.error(logTag, "",
                    "" + status.name());
        }

        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""),
                status));
        FreewayLogger.error(logTag, "",
                "" + status + "" + SdkStateHolder.getState().name());
        return status;
    }

    /**
     * Public entry point for a fresh start; the state change, START event and start metric all
     * happen inside startSponsorship.
     */
    public static ErrorCode startSponsoredSession() {
        FreewayLogger.debug(logTag, "", "" + String.format(Utils.decode("")));

        ErrorCode retCode = startSponsorship(false);

        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), retCode));
        FreewayLogger.error(logTag, "", "" + retCode);
        return retCode;
    }

    /**
     * Runs a user-visible stop, not a suspension. Unlike the start path, a stop metric is reported
     * on every call, success or failure, including the call that close always makes.
     */
    public static ErrorCode stopSponsoredSession(boolean closeHttpSockets) {
        long timeStart = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), closeHttpSockets));

        ErrorCode retCode = stopSponsorship(closeHttpSockets, false);

        FreewayLogger.debug(logTag, "",
                "" + String.format(Utils.decode(""), closeHttpSockets, retCode));
        long timeEnd = System.currentTimeMillis();
        FreewayLogger.error(logTag, "", "" + retCode +
                "" + closeHttpSockets);

        if (eventLogger != null) {
            eventLogger.reportSponsorshipStop(getStatus(), closeHttpSockets, retCode, timeStart, timeEnd);
        }

        return retCode;
    }

    /**
     * Mirror of register: a null callback gives INVALID_ARGUMENT, and a refused UNREGISTER check
     * or a missing manager gives INVALID_STATE.
     */
    public static ErrorCode unregister(StatusChangeCallback statusCallback) {
        FreewayLogger.debug(logTag, "", String.format(Utils.decode(""),
                statusCallback == null ? null : statusCallback.getClass().getName()));

        long timeStart = System.currentTimeMillis();
        ErrorCode error = ErrorCode.INVALID_ARGUMENT;
        if (statusCallback != null) {
            error = SdkStateHolder.checkAction(SessionAction.UNREGISTER);
            if (error == ErrorCode.NONE) {
                FreewayLogger.debug(logTag, "", statusCallback.getClass().getName());

                if (eligibilityManager != null) {
                    eligibilityManager.clearStatusCallback(statusCallback);
                } else {
                    error = ErrorCode.INVALID_STATE;
                }
            } else {
                error = ErrorCode.INVALID_STATE;
            }
        }

        FreewayLogger.debug(logTag, "",
                Utils.formatElapsedTime(System.currentTimeMillis() - timeStart));
        FreewayLogger.debug(logTag, "",
                String.format(Utils.decode(""),
                statusCallback != null ? statusCallback.getClass().getName() : null, error));
        FreewayLogger.error(logTag, "", "" + error +
                "" + (statusCallback == null) + "" +
                (eligibilityManager == null));

        return error;
    }
}
