/*
 * Wraps one voice-search SDK session and its connection. init gets the SDK config, session and
 * connection singletons, starts a looper thread that initialises the session, and asks
 * VoiceSearchManager for a voice token; connectToVoiceServer then opens the connection with the
 * token the manager holds. SDK events arrive as Handler messages on that looper thread, and
 * handleCallbackFromSDK routes them: connection-up creates a session, and session-active lets
 * listening begin. startListening, stopListening and cancelListening share the startActive,
 * sessionActive, stopSuccess and isConnectionUp flags with those handlers. Text, intent and entity
 * results go to the registered VoiceSearchCallBack, and disconnect clears every instance, so init
 * must run again before reuse.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.callbacks.VoiceSearchCallBack;
import com.pelvatix.fiosmobile.search.enums.VoiceSearchFlowEnums;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.vsearchsdk.EntityInfo;
import com.pelvatix.vsearchsdk.VSConfigIntf;
import com.pelvatix.vsearchsdk.VSConnectionAttribute;
import com.pelvatix.vsearchsdk.VSConnectionIntf;
import com.pelvatix.vsearchsdk.VSattribute;
import com.pelvatix.vsearchsdk.VSsessionIntf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * isConnectionUp gates session creation, sessionActive gates starting, and stopSuccess false means
 * the mic is capturing. Connection-down and disconnect reset all four flags to false, false, true,
 * false, while session errors reset all but isConnectionUp.
 */
class VoiceSearchWrapper {

    private static final String TAG = VoiceSearchWrapper.class.getSimpleName();
    private VSConfigIntf vsConfig = null;
    private VSsessionIntf vsIntf = null;
    private VSConnectionIntf vsConn = null;
    private VSattribute vsAttr = null;
    /**
     * startActive is true only between a VSstart that returned 9 and the next stop or cancel.
     * sessionActive is set only by the session-active callback (code 7), not by connectSession.
     */
    private boolean startActive = false, sessionActive = false;
    /**
     * False while the mic is capturing. A stop or cancel whose return is not 14 leaves it false,
     * so startListening keeps refusing until a teardown path resets it.
     */
    private boolean stopSuccess = true;
    /**
     * Set by the connection-up callback (code 2); connectSession does nothing while it is false.
     */
    private boolean isConnectionUp = false;
    /**
     * Latest intent (code 19) and final text (code 30). They are never cleared, so the entity
     * callback pairs entities with whatever arrived last.
     */
    private String intentMsg, finalMsg;
    /**
     * Moves through START, INIT (instances present), CONNECTED (VSsessionCreate called, whatever
     * it returned), SESSION_CREATED (code 7) and DISCONNECTED (disconnect).
     */
    private VoiceSearchFlowEnums voiceSearchFlowEnums = VoiceSearchFlowEnums.START;
    private VoiceSearchCallBack mVoiceSearchCallBack;
    private int mAuthCounter = 0;
    /**
     * Created on the looper thread in setSDKCallback; disconnect quits its looper to end that
     * thread.
     */
    private Handler messageHandler;
    /**
     * Static, so the id of the latest active session is shared by all instances and attached to
     * every analytics event.
     */
    public static String mSessionId = null;
    /**
     * Epoch milliseconds of the last VSstop; handleSdkEntity logs the time from it to the entity
     * result.
     */
    private long mStartTime;


    /**
     * Checks the three SDK singletons in order and logs the first missing one. Only when all three
     * are present does it move the flow to INIT and return true.
     */
    private boolean checkVSInstance() {
        boolean status = false;
        if (vsConfig == null) {
            MsvLog.e(TAG, "could not create config instance");
        } else if (vsIntf == null) {
            MsvLog.e(TAG, "could not create session instance");
        } else if (vsConn == null) {
            MsvLog.e(TAG, "could not create connection instance");
        } else {
            status = true;
            MsvLog.e(TAG, "Initialization Success");
            setVoiceSearchFlowEnums(VoiceSearchFlowEnums.INIT);
        }
        return status;
    }

    /**
     * Resets the flow to START and records the outcome in VoiceSearchManager's init flag, so other
     * code can tell whether the SDK singletons were obtained.
     */
    protected void init() {
        MsvLog.i(TAG, "====init====");
        setVoiceSearchFlowEnums(VoiceSearchFlowEnums.START);
        /* Always remember to retrieve the instances */
        vsConfig = VSConfigIntf.getInstance();
        vsIntf = VSsessionIntf.getInstance();
        vsConn = VSConnectionIntf.getInstance();

        /* check if voice sdk instances created properly */
        if (checkVSInstance()) {
            VoiceSearchManager.getInstance().setInitFlag(true);
            String ver = vsConfig.VSgetVersionInfo();
            MsvLog.i(TAG, "version of voice search SDK:" + ver);
            MsvLog.prodLogging(TAG, "S#: Voice SDK Info-Version:" + ver);
            new Thread(new Runnable() {
                public void run() {
                    // Looper.prepare must come before createSession, because setSDKCallback builds
                    // a Handler with no looper argument; without one on this thread that
                    // constructor throws. All SDK callbacks are then delivered on this thread, and
                    // Looper.loop keeps it alive until disconnect quits the looper.
                    Looper.prepare();
                    createSession();
                    Looper.loop();
                }

            }).start();// End of thread.
            // Runs on the calling thread right after the looper thread starts, so the token
            // request does not wait for createSession to finish.
            connect();
        } else
            VoiceSearchManager.getInstance().setInitFlag(false);
    }


    //session end API
    protected void sessionEnd() {
        MsvLog.d(TAG, "Session end called SessionActive" + sessionActive);
        // Acts only once the session-active callback has been seen. startActive and stopSuccess
        // are left as they are and isConnectionUp stays true, so a later connectSession can create
        // a new session.
        if (sessionActive) {
            vsIntf.VSsessionEnd();
            sessionActive = false;
            MsvLog.d(TAG, "Ends the voice search session");
            MsvLog.prodLogging(TAG, "S#: VS Session Ending");
        }
    }

    /**
     * Only asks VoiceSearchManager for a voice token; the SDK connection itself is opened in
     * connectToVoiceServer with the token the manager holds.
     */
    protected void connect() {
        MsvLog.i(TAG, "====connect====");
        VoiceSearchManager.getInstance().getVoiceToken();
    }

    void setVoiceSearchFlowEnums(final VoiceSearchFlowEnums voiceSearchFlowEnums) {
        this.voiceSearchFlowEnums = voiceSearchFlowEnums;
    }

    VoiceSearchFlowEnums getVoiceSearchFlowEnum() {
        return voiceSearchFlowEnums;
    }

    /**
     * Builds fresh session parameters from the device id and the activation's Olson time zone and
     * headend id, with a fixed postal code and multi-stage queries off. connectSession calls this
     * just before VSsessionCreate, and the parameters reach the SDK only if the session interface
     * exists.
     */
    private void setAttributes() {
        MsvLog.i(TAG, "====setAttributes====");
        vsAttr = new VSattribute();
        vsAttr.m_devId = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        vsAttr.m_tzId = Blackboard.getInstance().getHydraActivation().getOlsonTimezone();
        vsAttr.m_headendId = Blackboard.getInstance().getHydraActivation().getHeadendId();
        vsAttr.m_postalCode = "0000";
        vsAttr.m_enableMultiStageQuery = false;
        if (vsIntf != null) {
            vsIntf.VSsetParams(vsAttr);
        }
    }

    /**
     * Tears down in dependency order: end and destroy the session, drop the connection, forget the
     * config, then quit the callback looper so the thread started in init returns from
     * Looper.loop. All instances end up null, so init must run again before any other SDK call.
     */
    protected void disconnect() {
        MsvLog.i(TAG, "====disconnect====");
        setVoiceSearchFlowEnums(VoiceSearchFlowEnums.DISCONNECTED);
        mAuthCounter = 0;
        if (vsIntf != null) {
            vsIntf.VSsessionEnd();
            vsIntf.VSdestroy();
            vsIntf = null;
        }
        if (vsConn != null) {
            vsConn.VSdisConnect();
            vsConn = null;
        }
        if (vsConfig != null) {
            vsConfig = null;
        }
        if (messageHandler != null) {
            messageHandler.getLooper().quit();
            messageHandler = null;
        }
        startActive = false;
        sessionActive = false;
        stopSuccess = true;
        isConnectionUp = false;
    }

    /**
     * Needs vsConn, so it is usable only after init and before disconnect.
     */
    protected void reset() {
        vsConn.VSreset();
    }

    /**
     * Runs on the looper thread started by init. Copies the log-config and voice-config assets to
     * the app's external files directory and points the SDK at them, using the external storage
     * root when that directory is unavailable. It then initialises the session and registers the
     * Handler. Copy failures are only logged, so the SDK reads whatever files exist at those
     * paths.
     */
    protected void createSession() {
        copyAsset("AndroidVSearchSDKLog.conf");
        copyAsset("VoiceConfig.json");
        File extFilesDir = FiosTVApplication.getAppContext().getExternalFilesDir(null);
        String filePath;
        if (extFilesDir != null && extFilesDir.getAbsolutePath() != null) {
            filePath = extFilesDir.getAbsolutePath();
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath();
        }

        MsvLog.i("VSearchSDKApp:", "logconfPath=" + filePath + "/AndroidVSearchSDKLog.conf");
        MsvLog.i("VSearchSDKApp:", "voiceconfigPath=" + filePath + "/VoiceConfig.json");
        vsConfig.VSsetLogConfFilePath(filePath + "/AndroidVSearchSDKLog.conf");
        vsIntf.VSsessionInit(FiosTVApplication.getAppInstance(), filePath + "/VoiceConfig.json");
        setSDKCallback();
        MsvLog.i(TAG, "====CreateSession====");
    }


    /**
     * Posts code 8 to the SDK Handler, which takes the same path as a session-inactive callback:
     * flags reset and, with a listener set, a new session attempt.
     */
    public void testCode() {
        messageHandler.sendEmptyMessage(8);
    }

    /**
     * Copies an asset into the app's external files directory under the same name, overwriting any
     * older copy. An IOException is logged and swallowed, and each stream is closed in its own try
     * so a failing close does not skip the other.
     */
    private void copyAsset(String filename) {
        Context context = FiosTVApplication.getAppInstance();
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(context.getExternalFilesDir(null), filename);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            out.flush();
        } catch (IOException ioe) {
            Log.e("tag", "Failed to copy asset file: " + filename, ioe);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Streams until read returns -1, in chunks of at most 1024 bytes; for example, a 2,500-byte
     * asset may be written as 1024, 1024 and 452 bytes. Closing the streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Creates an SDK session only when the connection is up and no session is active. A good
     * return here only means the request was accepted; sessionActive waits for the code 7
     * callback.
     */
    protected void connectSession() {
        if (isConnectionUp) {
            if (!sessionActive) {
                int sessRetVal;
                mAuthCounter = 0;
                setAttributes();
                if (vsIntf != null) {
                    sessRetVal = vsIntf.VSsessionCreate();
                    setVoiceSearchFlowEnums(VoiceSearchFlowEnums.CONNECTED);
                    // Return 21 is logged as success; 22 and any other code are passed to the
                    // listener's error callback unchanged.
                    if (sessRetVal == 21) {
                        MsvLog.prodLogging(TAG, "S#: VS Session Success.");
                    } else {
                        if (sessRetVal == 22) {
                            MsvLog.prodLogging(TAG, "S#: VS Session creation failed:22");
                            MsvLog.i(TAG, "Session Invalid params");
                        } else
                            MsvLog.i(TAG, "Session create Error");
                        if (mVoiceSearchCallBack != null) {
                            mVoiceSearchCallBack.voiceSDKError(sessRetVal);
                        }
                    }
                } else {
                    // With sessionActive false in this branch, a missing session interface reports
                    // error 11 to the listener.
                    if (sessionActive) {
                        if (stopSuccess) {
                            if (mVoiceSearchCallBack != null) {
                                mVoiceSearchCallBack.voiceSessionActiveCallback();
                            }
                        }

                    } else {
                        if (mVoiceSearchCallBack != null) {
                            mVoiceSearchCallBack.voiceSDKError(11);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run on the looper thread, because the handler binds to the current thread's looper;
     * every SDK message is then handled there, one at a time.
     */
    private void setSDKCallback() {
        MsvLog.i(TAG, "====setSDKCallback====");
        messageHandler = new VSearchMsgHandler();
        vsIntf.VSsetCallback(messageHandler);
    }

    private class VSearchMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Passes the message code and payload straight to handleCallbackFromSDK.
            handleCallbackFromSDK(msg.what, msg.obj);
        }
    }

    protected void enterForeground() {
        MsvLog.i(TAG, "====enterForeground====");
        // No-op after disconnect, when the session interface is null.
        if (vsIntf != null) {
            vsIntf.VSenterForeground();
        }
    }

    protected void enterBackground() {
        MsvLog.i(TAG, "====enterBackground====");
        // No-op after disconnect, when the session interface is null.
        if (vsIntf != null) {
            vsIntf.VSenterBackground();
        }
    }

    protected void startListening() {
        MsvLog.i(TAG, "====startListening====" + " startActive " + startActive + " sessionActive " + sessionActive + " stopSuccess " + stopSuccess);
        // Starts capture only when no start is pending, a session is active and the previous stop
        // completed. VSstart returning 9 marks the mic as listening; any other code resets the
        // flags to idle and goes to the listener.
        if (!startActive && sessionActive && stopSuccess) {
            int startRetVal = vsIntf.VSstart();
            MsvLog.d(TAG, "VSstart() called: " + "startActive " + startActive + " stopSuccess " + stopSuccess);
            if (startRetVal == 9) {
                MsvLog.i(TAG, "Start success startActive " + startActive + " stopSuccess " + stopSuccess);
                MsvLog.prodLogging(TAG, "S#: VS Start");
                startActive = true;
                stopSuccess = false;
            } else {
                MsvLog.e(TAG, " start failed Error Code " + startRetVal);
                startActive = false;
                stopSuccess = true;
                MsvLog.d(TAG, "start not ok startActive " + startActive + " stopSuccess " + stopSuccess);
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKError(startRetVal);
                }
            }
        } else {
            MsvLog.d(TAG, "VSstart not executed startActive " + startActive + " stopSuccess " + stopSuccess);
            // A refused start reports error 11 only when a listener is set. If the wrapper is also
            // fully idle with no session, as right after a connection drop, it tries to create a
            // session, which works only while the connection is up.
            if (mVoiceSearchCallBack != null) {
                mVoiceSearchCallBack.voiceSDKError(11);
                if (!startActive && !sessionActive && stopSuccess) {
                    connectSession();
                }
            }
        }

    }

    protected void stopListening() {
        MsvLog.i(TAG, "====stopListening====" + " startActive " + startActive + " stopSuccess " + stopSuccess);
        /* Only stop when listening was started and not yet stopped */
        if (startActive && !stopSuccess) {
            startActive = false;
            int stopRetVal = vsIntf.VSstop();
            mStartTime = System.currentTimeMillis();
            MsvLog.d(TAG, "VSstop called  startActive " + startActive + " stopSuccess " + stopSuccess);
            if (stopRetVal == 14) {
                stopSuccess = true;
                MsvLog.d(TAG, "stop success startActive " + startActive + " stopSuccess " + stopSuccess);
            } else {
                MsvLog.e(TAG, " stop failed Error Code " + stopRetVal + " startActive " + startActive + " stopSuccess " + stopSuccess);
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKError(stopRetVal);
                }
            }
        } else {
            MsvLog.i(TAG, "====stopListening==== Not executing VSStop block  startActive " + startActive + " stopSuccess " + stopSuccess);
        }
    }


    protected void cancelListening() {
        MsvLog.i(TAG, "====cancelListening====" + " startActive " + startActive + " stopSuccess " + stopSuccess);
        // Same guard and flag handling as stopListening, but uses VScancel and does not stamp
        // mStartTime; 14 again marks success.
        if (startActive && !stopSuccess) {
            startActive = false;
            int cancelRetVal = vsIntf.VScancel();
            if (cancelRetVal == 14) {
                MsvLog.i(TAG, "Cancel success");
                stopSuccess = true;
            } else {
                MsvLog.e(TAG, "Cancel failed Error Code " + cancelRetVal + " startActive " + startActive + " stopSuccess " + stopSuccess);
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKError(cancelRetVal);
                }
            }
        }
    }

    protected void handleCallbackFromSDK(int which, Object obj) {
        MsvLog.i(TAG, "handleCallbackFromSDK : Callback Code: " + which);
        // Runs on the looper thread for each SDK message: the code selects the action and obj
        // carries its payload. Codes not listed are ignored.
        switch (which) {
            case 17:
                MsvLog.d(TAG, "Partial Msg :" + obj);
                if (mVoiceSearchCallBack != null) {
                    // Partial transcription; the payload is turned into text with toString.
                    mVoiceSearchCallBack.voicePartialTextUpdate(obj.toString());
                }
                break;

            case 30:
                // Kept for the entity callback, then reported through the same partial-text
                // callback as partial results.
                finalMsg = (String) obj;
                MsvLog.d(TAG, "finalMsg :" + finalMsg);
                MsvLog.prodLogging(TAG, "S#: VS final text" + finalMsg);
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voicePartialTextUpdate(finalMsg);
                }

                break;
            case 18:
                MsvLog.d(TAG, "Disambuguation msg :" + obj);
                break;

            case 19:
                // Kept so the later entity callback can log it alongside the entities.
                intentMsg = (String) obj;
                MsvLog.d(TAG, "Intent Msg :" + obj);
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKIntent(intentMsg);
                }
                break;
            case 20:
                // Pairs the entities with the latest stored intent and final text.
                handleSdkEntity(obj, intentMsg, finalMsg);
                break;

            case 7:
                handleSdkSessionActive();
                break;

            case 2:
                MsvLog.i(TAG, "S: VS Connection up");
                MsvLog.prodLogging(TAG, "S#: VS Connection up");
                isConnectionUp = true;
                HydraAnalytics.getInstance().logVoiceConnectionUp("voice connection up ", mSessionId);
                // Without a registered listener only the flag is set here and no session is
                // created.
                if (mVoiceSearchCallBack != null) {
                    connectSession();
                }
                break;

            case 1:
                MsvLog.i(TAG, "S: VS Connection down");
                handleSdkConnectionDown();
                break;

            case 3:
                MsvLog.i(TAG, "Toke auth failed");
                handleSdkAuthFailure();
                break;

            case 8:
                MsvLog.i(TAG, "session inactive");
                // Codes 8 and 31 share one reset path; the argument only picks the log and
                // analytics text.
                handleSdkSessionErrors(0);
                break;

            case 31:
                MsvLog.i(TAG, "session error");
                handleSdkSessionErrors(1);
                break;

            case 4:
                MsvLog.i(TAG, "search aborted");
                MsvLog.prodLogging(TAG, "S#: VS aborted");
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(4, "search aborted", mSessionId);
                break;

            case 5:
                // Among the error codes only 5 reaches the listener; 4 and 24 to 29 are only
                // logged, most also sent to analytics.
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKError(5);

                }
                MsvLog.i(TAG, "Speech error");
                MsvLog.prodLogging(TAG, "S#: VS Speech error");
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(5, "search error", mSessionId);
                break;

            case 24:
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(24, "VS_NETWORK_BAD", mSessionId);
                MsvLog.prodLogging(TAG, "S#: VS-Error: network bad");
                break;

            case 25:
                MsvLog.prodLogging(TAG, "S#: VS-Error: network normal");
                break;

            case 26:
                MsvLog.prodLogging(TAG, "S#: VS-Error: ASR backend error");
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(26, "VS_ASR_BACKEND_ERROR", mSessionId);
                break;

            case 27:
                MsvLog.prodLogging(TAG, "S#: VS-Error: NLU backend error");
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(27, "VS_NLU_BACKEND_ERROR", mSessionId);
                break;

            case 28:
                MsvLog.prodLogging(TAG, "S#: VS-Error: ASR backend timeout error");
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(28, "VS_ASR_BACKEND_TIMEOUT_ERROR", mSessionId);
                break;

            case 29:
                HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(29, "VS_COMMAND_ERROR", mSessionId);
                MsvLog.prodLogging(TAG, "S#: VS-Error: command error");
                break;
        }// end switch()

    }


    /**
     * Tells VoiceSearchManager not to start listening, reports error 1 and resets all four flags,
     * so no session is created until the next connection-up callback.
     */
    private void handleSdkConnectionDown() {
        VoiceSearchManager.getInstance().setShouldStartListening(false);
        MsvLog.prodLogging(TAG, "S#: VS Connection down");
        if (mVoiceSearchCallBack != null) {
            mVoiceSearchCallBack.voiceSDKError(1);
        }
        startActive = false;
        sessionActive = false;
        stopSuccess = true;
        isConnectionUp = false;
        HydraAnalytics.getInstance().logVoiceConnectionDown("voice connection down", mSessionId);
    }

    /**
     * Only acts once the token has expired, comparing epoch seconds; for example, 5_000 ms becomes
     * 5 s. With mAuthCounter at 0, 1 or 2 a new token is requested; at 3 or more the listener gets error
     * 1. Only connectSession and disconnect reset the counter. Failures before expiry are only
     * logged.
     */
    private void handleSdkAuthFailure() {
        MsvLog.prodLogging(TAG, "S#: VS-Error: auth fail");
        long currVal = System.currentTimeMillis() / 1000;
        long tokenExpiryValue = VoiceSearchManager.getInstance().getTokenExpirationTime();
        if (currVal >= tokenExpiryValue) {
            MsvLog.i(TAG, "token expired request a new token");
            if (mAuthCounter >= 3) {
                if (mVoiceSearchCallBack != null) {
                    mVoiceSearchCallBack.voiceSDKError(1);
                }
            } else {
                connect();
            }
            mAuthCounter++;
        }
        HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(3, "VS_AUTH_FAIL", mSessionId);
    }

    private void handleSdkSessionActive() {
        // Stores the id in the shared static field before logging, so this and later analytics
        // events carry it.
        mSessionId = vsIntf.VSgetSessionId();
        MsvLog.i(TAG, "session active with session id=" + mSessionId);
        MsvLog.prodLogging(TAG, "S#: VS Session active");
        MsvLog.prodLogging(TAG, "S#: Voice SDK Info-SID:" + mSessionId);
        sessionActive = true;
        setVoiceSearchFlowEnums(VoiceSearchFlowEnums.SESSION_CREATED);
        /* Notify the listener only while the mic is not listening */
        if (stopSuccess) {
            if (mVoiceSearchCallBack != null) {
                mVoiceSearchCallBack.voiceSessionActiveCallback();
            }
        }
        HydraAnalytics.getInstance().logVoiceSessionActive("voice session active", mSessionId);
    }

    /**
     * Resets the listening flags before connectSession so its no-active-session guard passes.
     * isConnectionUp is left alone, so while the connection stays up and a listener is set, a new
     * session is requested at once.
     */
    private void handleSdkSessionErrors(int mError) {
        VoiceSearchManager.getInstance().setShouldStartListening(false);
        startActive = false;
        sessionActive = false;
        stopSuccess = true;

        if (mVoiceSearchCallBack != null) {
            connectSession();
        }
        if (mError == 0) {
            HydraAnalytics.getInstance().logVoiceSessionInActive("voice session inactive", mSessionId);
            MsvLog.prodLogging(TAG, "S#: VS Session inactive");
        } else {
            HydraAnalytics.getInstance().logVoiceSdkUnknownErrors(31, "VS_SESSION_ERROR", mSessionId);
            MsvLog.prodLogging(TAG, "S#: VS Session Error");
        }

    }

    /**
     * Expects obj to be a Vector of EntityInfo. Builds a summary of four lines per entity inside
     * braces (two entities give eight lines) and sends it to analytics with the time since the
     * last VSstop, which equals the current epoch time if no stop was stamped yet. The listener
     * receives the vector itself.
     */
    private void handleSdkEntity(Object obj, String intent, String finalMsg) {
        Vector<EntityInfo> entityInfoVec = (Vector<EntityInfo>) obj;

        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (int i = 0; i < entityInfoVec.size(); i++) {
            sb.append(SearchConstants.ENTITY + ":");
            sb.append(entityInfoVec.get(i).entityName);
            sb.append("\n");
            sb.append(SearchConstants.VALUE + ":");
            sb.append(entityInfoVec.get(i).val);
            sb.append("\n");
            sb.append(SearchConstants.OPERATION + ":");
            sb.append(entityInfoVec.get(i).logicalBindings);
            sb.append("\n");
            sb.append(SearchConstants.TMSID + ":");
            sb.append(entityInfoVec.get(i).tmsId);
            sb.append("\n");
            // Logs the whole buffer built so far on each pass, so later entries repeat the earlier
            // entities.
            MsvLog.d(TAG, "Entity Msg " + sb);
        }
        sb.append("}");
        HydraAnalytics.getInstance().logNLPTimestamp(System.currentTimeMillis() - mStartTime, intent, sb.toString(), finalMsg, mSessionId);
        if (mVoiceSearchCallBack != null) {
            mVoiceSearchCallBack.voiceSDKEntity(entityInfoVec);
        }
    }

    public boolean isMicListening() {
        // True from a successful VSstart until a stop or cancel returns 14 or a teardown path
        // resets the flags.
        return !stopSuccess;
    }

    public void unregisterCallback() {
        // Clearing the listener also stops connection-up and session-error callbacks from creating
        // sessions, and results are no longer delivered.
        mVoiceSearchCallBack = null;
    }

    public void setWrapperCallback(final VoiceSearchCallBack callback) {
        // Null is ignored, so a registered listener stays until unregisterCallback.
        if (callback != null) {
            mVoiceSearchCallBack = callback;
        }
    }

    /**
     * Connects with the manager's token, its expiry as text (the value handleSdkAuthFailure
     * compares with epoch seconds), the device id, activation AID, device type and voice server
     * URL. Auto-reconnect is on and every network-quality attribute is zero. Does nothing once
     * disconnect has cleared the connection instance.
     */
    public void connectToVoiceServer() {

        VSConnectionAttribute VSConnAttr;
        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();

        boolean autoReconn = true;
        // create object for holding connection attributes.
        VSConnAttr = new VSConnectionAttribute();

        VSConnAttr.m_pingFreq = 0;
        VSConnAttr.m_acceptableRtt = 0;
        VSConnAttr.m_badNwTolerenceCount = 0;
        VSConnAttr.m_normalNwTolerenceCount = 0;
        if (vsConn != null) {
            vsConn.VSconnect(VoiceSearchManager.getInstance().getAuthToken(),
                    String.valueOf(VoiceSearchManager.getInstance().getTokenExpirationTime()),
                    CommonUtils.getDeviceID(FiosTVApplication.getAppContext()),
                    Blackboard.getInstance().getHydraActivation().getAID(),
                    env.getHydraDeviceTypeVal(), autoReconn,
                    VSConnAttr,
                    VoiceSearchManager.getInstance().getVoicesdk_url());

        }

    }

    public int getVoiceSDKStatus() {
        // Returns 0 while the connection-up callback's flag is set, and 1 otherwise.
        return isConnectionUp ? 0 : 1;
    }
}//end of class
