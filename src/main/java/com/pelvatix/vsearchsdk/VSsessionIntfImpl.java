package com.pelvatix.vsearchsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvatix.vsearchsdk.voice.RecordAudio;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Internal class to call through object to native voice search core
 *
 */
public class VSsessionIntfImpl extends VSsessionIntf  {

  /**
   * Null until VSsetCallback is called. Every callback only logs while it stays null.
   */
  private Handler m_uiHandler = null;
  private Context m_Ctx = null;
  /**
   * Created by VSsessionInit and cleared by VSdestroy. The background and foreground calls skip it
   * while it is null.
   */
  private RecordAudio mRecordAudio = null;

  /**
   * Cleared by VSdestroy, so the next getInstance builds a new object.
   */
  private static VSsessionIntfImpl mVSearchAPIInstance = null;
  public static final String TAG = "VSsessionIntfImpl";

  /**
   * Native entry points. They are usable only after getInstance has loaded the library.
   */
  public static native void sessionInit(VSsessionIntfImpl vsObject, String dirPath);

  public static native void  setSessionParams(VSattribute attrVal);

  public static native int sessionCreate();

  public static native String getSessionId();

  public static native void sessionEnd();

  public static native int start();

  public static native int cancel();

  public static native int stop();

  public static native void registerForVoiceActions(RecordAudio recordAudio);

  public static native boolean continueProc(String response);

  public static native void destroy();

  public static native void enterBackground();

  public static native void enterForeground();

  /**
   * Makes VSsessionInit run once until VSdestroy resets this flag.
   */
  private boolean m_sessionCreated =false;

  /**
   * Collect non-final results for one search: initial capacity 2 and 5, growing one element at a
   * time. Copies of these Vectors are handed to the Handler, so VSstart clearing them does not
   * affect what the app received.
   */
  Vector<String> disAmbVector = new Vector<String>(2,1);
  Vector<EntityInfo> entityMsgVector = new Vector<EntityInfo>(5,1);

  private VSsessionIntfImpl(){
  }

  /**
   * Get the object instance of VSSearch SDK
   * @return Object instance
   * @throws UnsatisfiedLinkError
   */
  public static VSsessionIntfImpl getInstance() {
    // Loads libVoiceSearchAndroid unless this process already maps it. Throws UnsatisfiedLinkError
    // if loading fails; otherwise returns the shared instance.
    String line = null;
    BufferedReader reader = null;
    try {
      // /proc/<pid>/maps lists every file mapped into this process. A line naming the library
      // means it is already loaded.
      String maps = "/proc/" + android.os.Process.myPid() + "/maps";
      reader = new BufferedReader(new FileReader(maps));
      // Each non-matching line resets the flag, so it ends true only when a matching line exists.
      while ((line = reader.readLine()) != null) {
        if (line.contains("libVoiceSearchAndroid.so")) {
          libraryLoaded = true;
          Log.i(TAG,"VSsessionIntfImpl "+ "libVoiceSearchAndroid.so is already loaded...");
          break;
        } else
          libraryLoaded = false;
      }
    }
    catch (FileNotFoundException e) {
      Log.i(TAG,"VSsessionIntfImpl "+ "FileNotFoundException exception");
    }
    catch (IOException e){
      Log.i(TAG,"VSsessionIntfImpl "+ "IOException exception");
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          Log.i(TAG,"VSsessionIntfImpl "+ "IOException exception");
        }
      }
    }

    if (!libraryLoaded)
    {
      try {
        Log.i(TAG,"VSsessionIntfImpl "+ "Loading VSearchSDK Library...");
        for (String lib: LOAD_LIBS) {
          // On failure the flag is set false and the error is rethrown, so no instance is created.
          System.loadLibrary(lib);
          libraryLoaded = true;
        }
      } catch (UnsatisfiedLinkError ule) {
        libraryLoaded = false;
        Log.e(TAG,"VSsessionIntfImpl "+ "unable to load library: " + ule.toString());
        throw ule;
      }
    }

    if(libraryLoaded) {
      // Reuse the existing object until VSdestroy clears it.
      if (mVSearchAPIInstance == null) {
        mVSearchAPIInstance = new VSsessionIntfImpl();
      }
    } else {
      mVSearchAPIInstance = null;
    }
    return mVSearchAPIInstance;
  }

  /**
   * Set the handle which SDK uses to call back to the applications
   * @param callbackHandle handle for callback
   */
  @Override
  public void VSsetCallback(Handler callbackHandle) {
    Log.i(TAG, "VSsetCallback called");
    // A null handle is ignored, so any handler set earlier stays in place.
    if(null != callbackHandle) {
      m_uiHandler = callbackHandle;
    }
    else
    {
    	Log.e(TAG, "VSsetCallback handle null");
    }
  }

  /**
   * Initialize the session parameters and create the record audio object.
   * @param ctx to create record object
   * @param dirPath path passed to the native session init
   */
  @Override
  public void VSsessionInit(Context ctx, String dirPath) {
     // Later calls are ignored, even with a different ctx or dirPath, until VSdestroy resets
     // m_sessionCreated.
     if(false == m_sessionCreated) {
       Log.i(TAG, "VSsessionInit called");
       m_Ctx = ctx;
       mRecordAudio = new RecordAudio(m_Ctx);
       // Order: register the recorder, then init the native session, then mark the session
       // created. If either native call throws, the flag stays false and the next call repeats
       // both.
       registerForVoiceActions(mRecordAudio);
       sessionInit(this, dirPath);
       m_sessionCreated = true;
     }
     else
     {
       Log.i(TAG, "VSsession already initilized");
     }
  }

  /**
   * Set the internal session params
   * @param attrVal params related to customer capabilities
   */
  @Override
  public void VSsetParams(VSattribute attrVal) {
    Log.i(TAG, "VSsetParams called");
    setSessionParams(attrVal);
    return;
  }

  /**
   * Create the new session
   */
  @Override
  public int VSsessionCreate() {
    Log.i(TAG, "VSsessionCreate called");
    return sessionCreate();
  }

  /**
   * get the session info
   */
  @Override
  public String VSgetSessionId() {
    Log.i(TAG, "VSgetSessionId called");
    return getSessionId();
  }

  /**
   * End the current session
   */
  @Override
  public void VSsessionEnd() {
    Log.i(TAG, "VSsessionEnd called");
    sessionEnd();
    return;
  }

  /**
   * Start the search.
   * @return error value
   */
  @Override
  public int VSstart() {
    Log.i(TAG, "VSstart called");
    // Clear the previous search's results before the native start, so this search's callbacks
    // begin with empty lists.
    entityMsgVector.clear();
    disAmbVector.clear();
    return start();
  }

  /**
   * Cancel the current session.
   * @return error value
   */
  @Override
  public int VScancel() {
    Log.i(TAG, "VScancel called");
    return cancel();
  }

  /**
   * Stop the current session.
   * @return error value
   */
  @Override
  public int VSstop() {
    Log.i(TAG, "VSstop called");
    return stop();
  }

  /**
   * Continue the current session with the given response
   */
  @Override
  public boolean VScontinueProc(String Response) {
    Log.i(TAG, "VScontinueProc called");
    return continueProc(Response);
  }
  /**
   * Destroy all the objects created
   */
  @Override
  public void VSdestroy() {
    Log.i(TAG, "VSdestroy called");
    destroy();
    // Reset the statics so the next getInstance rechecks the library and builds a new object.
    // libraryLoaded is shared with the config and connection classes.
    mVSearchAPIInstance = null;
    m_sessionCreated = false;
    mRecordAudio = null;
    libraryLoaded = false;
    return;
  }

  /**
   * Application moved to background
   */
  @Override
  public void VSenterBackground() {
    Log.i(TAG, "VSenterBackground called");
    // Pause the recorder before the native call.
    if(mRecordAudio != null) {
      mRecordAudio.onPauseRecording();
    }
    enterBackground();
    return;
  }

  /**
   * Application moved to foreground
   */
  @Override
  public void VSenterForeground() {
    Log.i(TAG, "VSenterForeground called");
    // Resume the recorder before the native call.
    if(mRecordAudio != null) {
      mRecordAudio.onResumeRecording();
    }
    enterForeground();
    return;
  }

  /**
   * This API is used for the callback  to let application know
   * the status of the start, stop and cancel of voice search.
   * @param val: Message type return value for the callback to application.
   */
  public void receiveVoiceEvent(int val)
  {
    Message msg;
    Log.i(TAG, "receiveVoiceEvent called with val=" + val);
    if(m_uiHandler != null) {
      // val becomes Message.what with no payload. The Handler processes the message on its own
      // Looper thread.
      msg = m_uiHandler.obtainMessage(val);
      m_uiHandler.sendMessage(msg);
    }
    else {
      Log.e(TAG, "callback handler not set");
    }
  }

  /**
   * Sends each partial text at once as VS_PARTIAL_MSG. Nothing is accumulated.
   */
  public void VSpartialMsgCb(String partialMsg)
  {
    Message msg;
    if(m_uiHandler != null) {
      msg = m_uiHandler.obtainMessage(VS_PARTIAL_MSG, partialMsg);
      m_uiHandler.sendMessage(msg);
    }
    else {
      Log.e(TAG, "callback handler not set");
    }
  }

  public void VSdisAmbiguationMsgCb(String disambiString, boolean isFinal)
  {
    Message msg;
    // Non-final strings are only collected. On the final call its own string is not added, and the
    // whole Vector is sent. With no handler, the list stays until the next VSstart.
    if(!isFinal) {
       disAmbVector.add(disambiString);
    }
    else
    {
      if(m_uiHandler != null) {
        msg = m_uiHandler.obtainMessage(VS_DISAMBUGUATION_MSG, new Vector<String>(disAmbVector));
        m_uiHandler.sendMessage(msg);
      }
      else {
        Log.e(TAG, "callback handler not set");
      }
    }
  }

  public void VSintentEntityMsgCb(EntityInfo einfo, String intent, String partialText, boolean isFinal)
  {
    Message msg;
    // Non-final calls collect einfo. On the final call einfo is not added, and three messages go
    // out in order: intent, final text, then the entity Vector.
    if(!isFinal) {
      entityMsgVector.add(einfo);
    }
    else
    {
      if((m_uiHandler != null)) {
        msg = m_uiHandler.obtainMessage(VS_INTENT_MSG, intent);
        m_uiHandler.sendMessage(msg);

        msg = m_uiHandler.obtainMessage(VS_FINAL_TEXT_MSG, partialText);
        m_uiHandler.sendMessage(msg);

        msg = m_uiHandler.obtainMessage(VS_ENTITY_MSG, new Vector<EntityInfo>(entityMsgVector));
        m_uiHandler.sendMessage(msg);

      }
      else {
        Log.e(TAG, "callback handler not set");
      }
    }
  }
}
