package com.pelvatix.vsearchsdk;

import android.content.Context;
import android.os.Handler;

/**
 * VSSearch SDK API class to start, stop and cancel voice search session.
 *
 * Instantiate this class in the app to start, stop and cancel the session and
 * pass the result to application to display the data.
 *
 */
public abstract class VSsessionIntf extends VSCommon{

  /**
   * Voice search SDK return codes
   */
  public static final int VS_NONE = 0;
  /**
   * These values reach the app's Handler as Message.what, so renumbering one changes what the
   * handlers see.
   */
  public static final int VS_CONNECTION_DOWN = 1;
  public static final int VS_CONNECTION_UP = 2;
  public static final int VS_AUTH_FAIL = 3;
  public static final int VS_SEARCH_ABORTED = 4;
  public static final int VS_SPEECH_ERROR = 5;
  public static final int VS_STOP_SUCCESS = 6;
  public static final int VS_SESSION_ACTIVE = 7;
  public static final int VS_SESSION_INACTIVE = 8;
  public static final int VS_START_OK = 9;
  public static final int VS_START_NOT_READY = 10;
  public static final int VS_START_NO_SERVICE = 11;
  public static final int VS_START_ERROR = 12;
  public static final int VS_START_FATAL = 13;
  public static final int VS_STOP_OK = 14;
  public static final int VS_STOP_SESSION_FAILED = 15;
  public static final int VS_STOP_ERROR = 16;
  /**
   * Payloads in Message.obj: VS_PARTIAL_MSG, VS_INTENT_MSG and VS_FINAL_TEXT_MSG carry a String,
   * VS_DISAMBUGUATION_MSG a Vector<String>, and VS_ENTITY_MSG a Vector<EntityInfo>.
   */
  public static final int VS_PARTIAL_MSG = 17;
  public static final int VS_DISAMBUGUATION_MSG = 18;
  public static final int VS_INTENT_MSG = 19;
  public static final int VS_ENTITY_MSG = 20;
  public static final int VS_SESSION_START_SUCCESS = 21;
  public static final int VS_SESSION_INVALID_PARAMS = 22;
  public static final int VS_SESSION_CREATE_ERROR = 23;
  public static final int VS_NETWORK_BAD = 24;
  public static final int VS_NETWORK_NORMAL = 25;
  public static final int VS_ASR_BACKEND_ERROR = 26;
  public static final int VS_NLU_BACKEND_ERROR = 27;
  public static final int VS_ASR_BACKEND_TIMEOUT_ERROR = 28;
  public static final int VS_COMMAND_ERROR = 29;
  public static final int VS_FINAL_TEXT_MSG = 30;
  public static final int VS_SESSION_ERROR = 31;

  /**
   * Cached on first success. VSsessionIntfImpl.VSdestroy clears only the Impl's own static, so
   * this field still returns the earlier object afterwards.
   */
  private static VSsessionIntf mVSearchAPIInstance = null;

  /**
   * Get the object instance of VSSearch SDK
   * @return Object instance
   */
  public static VSsessionIntf getInstance(){
    // If the Impl throws UnsatisfiedLinkError, nothing is cached and the next call tries again.
    if(null == mVSearchAPIInstance) {
      mVSearchAPIInstance = VSsessionIntfImpl.getInstance();
    }
    return mVSearchAPIInstance;
  }

  /**
   * Set the handle which SDK uses to call back to the applications
   * @param callbackHandle handle for callback
   */

  public abstract void VSsetCallback(Handler callbackHandle);
  /**
   * Initialize the session parameters and create the record audio object.
   * @param ctx to create record object
   * @param dirPath path passed to the native session init
   */
  public abstract void VSsessionInit(Context ctx, String dirPath);
  /**
   * Set the internal session params
   * @param attrVal params related to customer capabilities
   */
  public abstract void VSsetParams(VSattribute attrVal);
  /**
   * Create the new session
   * @return session value
   */
  public abstract int VSsessionCreate();
  /**
   * get the session info
   *
   * @return session info
   */
  public abstract String VSgetSessionId();
  /**
   * End the current session
   */
  public abstract void VSsessionEnd();
  /**
   * Start the search.
   * @return error value
   */
  public abstract int VSstart();
  /**
   * Cancel the current session.
   * @return error value
   */
  public abstract int VScancel();
  /**
   * Stop the current session.
   * @return error value
   */
  public abstract int VSstop();
  /**
   * Destroy all the objects created
   *
   */
  public abstract void VSdestroy();
  /**
   * This API is used to continue the session
   *
   */
  public abstract boolean VScontinueProc(String Response);
  /**
   * Application moved to background
   *
   */
  public abstract void VSenterBackground();
  /**
   * Application moved to foreground
   *
   */
  public abstract void VSenterForeground();
}
