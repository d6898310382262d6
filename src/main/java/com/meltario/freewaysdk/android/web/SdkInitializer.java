/*
 * Drives a staged SDK start-up. The constructor starts a dedicated HandlerThread whose Handler
 * passes commands to SdkMessageHandler, and it binds a second Handler to the constructing thread
 * to receive completion reports. startAsync queues a START message carrying SdkInitParams and
 * returns SdkInitFuture at once. performStart then starts the domain cache, registers and possibly
 * loads custom shared libraries, and runs the native hook check, which either hands off to the
 * eligibility manager or reports failure. Static accessors that take the instance let
 * collaborating classes read and update shared fields such as the initialized flag, the handlers
 * and the components.
 */
package com.meltario.freewaysdk.android.web;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meltario.freewaysdk.android.AuthService;
import com.meltario.freewaysdk.android.Delegate;
import com.meltario.freewaysdk.android.EligibilityManager;
import com.meltario.freewaysdk.android.ErrorCode;
import com.meltario.freewaysdk.android.FreewayLogger;
import com.meltario.freewaysdk.android.InitCompletionTask;
import com.meltario.freewaysdk.android.MetricsReporter;
import com.meltario.freewaysdk.android.ModuleRegistry;
import com.meltario.freewaysdk.android.SdkMessageType;
import com.meltario.freewaysdk.android.SdkInitCallback;
import com.meltario.freewaysdk.android.SdkInitFuture;
import com.meltario.freewaysdk.android.SdkInitParams;
import com.meltario.freewaysdk.android.SdkMessageHandler;
import com.meltario.freewaysdk.android.SdkState;
import com.meltario.freewaysdk.android.SdkStateHolder;
import com.meltario.freewaysdk.android.Status;
import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class SdkInitializer {
  private static final String logTag = "freeway " + Utils.resolveString("");
  private static final String delegateTag = "freeway " + Delegate.class.getSimpleName();
  /**
   * Cached values() array: a message's what field holds a SdkMessageType ordinal, so
   * getActions()[what] gives back the command that postCommand sent.
   */
  private static final SdkMessageType[] actions = SdkMessageType.values();
  /**
   * Static, so each new instance overwrites the start time that every caller of getStartTime sees.
   */
  private static long startTime;
  private final Delegate delegate;
  private final Map options;
  private final HandlerThread initThread;
  private final Handler initHandler;
  /**
   * Bound to the thread that ran the constructor; reportError posts InitCompletionTask here, so
   * completion runs on that thread rather than on the init thread.
   */
  private Handler mainHandler;
  private final Future driverTask;
  private DomainCacheManager domainCache;
  private final EligibilityManager eligibilityManager;
  private final AuthService dataManager;
  private final MetricsReporter metricsReporter;
  private boolean initialized;
  private Context context;
  private final Handler.Callback callback;

  private static native void nativeSetCustomSharedLibraries(boolean enabled, String[] libraryNames, String tag, int version);

  private native boolean nativeIsSharedLibBlackListed(String string);

  private native boolean nativeShouldEnableCustomLibraryLoad(int version);

  public static String getLogTag() {
    return logTag;
  }

  /**
   * Posts the completion instead of running it, so it executes on the main handler's thread
   * whichever thread calls this.
   */
  private final void reportError(ErrorCode errorCode) {
    mainHandler.post(new InitCompletionTask(this, errorCode));
  }

  public static void reportErrorTo(SdkInitializer initializer, ErrorCode errorCode) {
    initializer.reportError(errorCode);
  }

  public static boolean isInitialized(SdkInitializer initializer) {
    return initializer.initialized;
  }

  /**
   * Returns the value just stored, so a caller can set and test in one expression.
   */
  public static boolean setInitialized(SdkInitializer initializer, boolean initialized) {
    initializer.initialized = initialized;
    return initialized;
  }

  public static Handler getInitHandler(SdkInitializer initializer) {
    return initializer.initHandler;
  }

  /**
   * Returns a name-to-state map in input order, where 0 marks not yet loaded. Names that the
   * native check reports as blacklisted are dropped, and a repeated name keeps one entry, so
   * ["a","b","a"] gives {a=0, b=0}.
   */
  private Map filterLibraries(String[] libraryNames) {
    LinkedHashMap<String, Integer> libraries = new LinkedHashMap<String, Integer>();
    int i = 0;
    while (i < libraryNames.length) {
      if (!this.nativeIsSharedLibBlackListed(libraryNames[i])) {
        libraries.put(libraryNames[i], 0);
      }
      ++i;
    }
    return libraries;
  }

  public static SdkMessageType[] getActions() {
    return actions;
  }

  public static long getStartTime() {
    return startTime;
  }

  public static EligibilityManager getEligibilityManager(SdkInitializer initializer) {
    return initializer.eligibilityManager;
  }

  public static AuthService getDataManager(SdkInitializer initializer) {
    return initializer.dataManager;
  }

  public static String getDelegateTag() {
    return delegateTag;
  }

  public static Context getContext(SdkInitializer initializer) {
    return initializer.context;
  }

  public static MetricsReporter getMetricsReporter(SdkInitializer initializer) {
    return initializer.metricsReporter;
  }

  public static Map getOptions(SdkInitializer initializer) {
    return initializer.options;
  }

  public static Delegate getDelegate(SdkInitializer initializer) {
    return initializer.delegate;
  }

  private native boolean hookCall();

  public static Handler getMainHandler(SdkInitializer initializer) {
    return initializer.mainHandler;
  }

  /**
   * Order matters: the init thread must be started before its looper is read for initHandler. new
   * Handler() with no looper binds to the calling thread, so the constructor must run on a thread
   * that has a Looper. The options map is kept by reference.
   */
  public SdkInitializer(Delegate delegate, long timeStamp, Map datrackerManager, Context context) {
    this.eligibilityManager = ModuleRegistry.getComponent(EligibilityManager.class);
    this.dataManager = ModuleRegistry.getComponent(AuthService.class);
    this.metricsReporter = ModuleRegistry.getComponent(MetricsReporter.class);
    this.initialized = false;
    this.callback = new SdkMessageHandler(this);
    startTime = timeStamp;
    this.context = context;
    this.initThread = new HandlerThread("Sdk-Intializer");
    this.initThread.start();
    this.initHandler = new Handler(this.initThread.getLooper(), this.callback);
    this.mainHandler = new Handler();
    this.driverTask = new SdkInitFuture(this, null);
    this.delegate = delegate;
    this.options = datrackerManager;
    this.domainCache = ModuleRegistry.getComponent(DomainCacheManager.class);
  }

  /**
   * Returns immediately; the work runs later on the init thread when the START message is handled,
   * and every call returns the same future object.
   */
  public Future startAsync(String customerId, String publisherId, String appVersion) {
    this.postCommand(SdkMessageType.START, new SdkInitParams(this, customerId, publisherId, appVersion));
    return this.driverTask;
  }

  /**
   * Only the ordinal and the params travel in the message; obtainMessage draws from the shared
   * Message pool.
   */
  public void postCommand(SdkMessageType command, SdkInitParams params) {
    Message message = this.initHandler.obtainMessage();
    message.what = command.ordinal();
    message.obj = params;
    this.initHandler.sendMessage(message);
  }

  /**
   * Loads the given libraries in repeated passes; an empty array does nothing beyond logging.
   */
  public void loadLibraries(String[] libraryNames) {
    String logLine = String.format(Utils.resolveString(""), libraryNames.length);
    FreewayLogger.debug(logTag, "", "" + logLine);
    if (libraryNames.length > 0) {
      Map selectedSharedLibs = this.filterLibraries(libraryNames);
      int libraryCount = selectedSharedLibs.size();
      logLine = String.format(Utils.resolveString(""), libraryCount);
      FreewayLogger.debug(logTag, "", "" + logLine);
      if (libraryCount > 0) {
        // Worked case with libraries A, B and C: pass one loads A and C but B fails, so
        // nLibsLoaded is 2 and loadedOne is true, and pass two tries only B. If B loads, the count
        // reaches 3 and looping stops; if B fails again, loadedOne is false and looping stops with
        // B unloaded.
        int nLibsLoaded = 0;
        boolean loadedOne;
        // keep retrying the libraries not loaded yet as long as a pass still loads one
        do {
          logLine = String.format(Utils.resolveString(""));
          FreewayLogger.debug(logTag, "", "" + logLine);
          loadedOne = false;
          // Putting 1 for an existing key during iteration does not structurally change the
          // LinkedHashMap, so it raises no ConcurrentModificationException; entries already at 1
          // are skipped.
          for (Map.Entry entry : (Set<Map.Entry>) selectedSharedLibs.entrySet()) {
            String selectedlib = (String) entry.getKey();
            if ((Integer) entry.getValue() != 0) continue;
            try {
              // System.loadLibrary takes the bare name and adds the platform prefix and suffix
              // itself, so a leading "lib" is removed; the length check keeps a name of just "lib"
              // intact.
              if (selectedlib.startsWith("lib") && selectedlib.length() > 3) {
                selectedlib = selectedlib.substring(3);
              }
              if (selectedlib.endsWith("")) {
                selectedlib = selectedlib.replace("", "");
              }
              logLine = String.format(Utils.resolveString(""), selectedlib);
              FreewayLogger.debug(logTag, "", "" + logLine);
              System.loadLibrary(selectedlib);
              logLine = String.format(Utils.resolveString(""), entry.getKey());
              FreewayLogger.debug(logTag, "", "" + logLine);
              loadedOne = true;
              nLibsLoaded++;
              selectedSharedLibs.put(entry.getKey(), 1);
            } catch (UnsatisfiedLinkError e) {
              FreewayLogger.debugException(e);
            } catch (SecurityException e) {
              FreewayLogger.debugException(e);
            } catch (NullPointerException e) {
              FreewayLogger.debugException(e);
            }
          }
          logLine = String.format(Utils.resolveString(""), nLibsLoaded);
          FreewayLogger.debug(logTag, "", "" + logLine);
        } while (loadedOne && nLibsLoaded < libraryCount);
      }
      selectedSharedLibs.clear();
    }
  }

  /**
   * Stops early when the future was cancelled before initialization finished: it sets the
   * uninitialized state and reports UNKNOWN without touching libraries or the hook.
   */
  public void performStart(String publisherId, String customerId, String appVersion) {
    this.domainCache.start();
    if (this.driverTask.isCancelled() && !this.initialized) {
      FreewayLogger.error(logTag, "", "start=> mDriverTask object has been canceled during initialization. So setting SDK State to UNIITIALIZED and sending errorCode in afterInitialization callback as UNKNOWN");
      SdkStateHolder.setState(SdkState.UNIITIALIZED);
      this.reportError(ErrorCode.UNKNOWN);
    } else {
      String sharedLibPath = Utils.getSharedLibPath(this.context);
      String[] selectedSharedLibs = Utils.getSharedLibraries(this.context, sharedLibPath);
      // Libraries are registered natively whenever any are found, but they are loaded from Java
      // only if the native check accepts the running API level.
      if (selectedSharedLibs != null && selectedSharedLibs.length > 0) {
        SdkInitializer.nativeSetCustomSharedLibraries(true, selectedSharedLibs, sharedLibPath, Utils.getVersion(this.context));
        if (this.nativeShouldEnableCustomLibraryLoad(Build.VERSION.SDK_INT)) {
          this.loadLibraries(selectedSharedLibs);
        }
      }
      boolean hooked = this.hookCall();
      String hookResult = String.format(Utils.resolveString(""), hooked);
      FreewayLogger.debug(logTag, "", hookResult);
      // On failure the eligibility manager is stopped, a RELEASE message is queued behind any
      // pending messages on the init thread, and UNSUPPORTED_DEVICE is posted to the main handler.
      if (!hooked) {
        FreewayLogger.error(logTag, "", "Native Call Hook failed. So setting SDK State to UNIITIALIZED and sending errorCode in afterInitialization callback as UNSUPPORTED_DEVICE");
        SdkStateHolder.setState(SdkState.UNIITIALIZED);
        this.eligibilityManager.stop((Status) null);
        this.initHandler.sendMessage(this.initHandler.obtainMessage(SdkMessageType.RELEASE.ordinal()));
        this.reportError(ErrorCode.UNSUPPORTED_DEVICE);
      } else {
        // On success, completion is left to SdkInitCallback, which receives publisherId and
        // appVersion.
        this.eligibilityManager.start(new SdkInitCallback(this, publisherId, appVersion), publisherId, customerId, appVersion, this.delegate);
      }
    }
  }
}
