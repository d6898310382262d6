package com.pelvatix.fiosmobile.search.managers;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.GlobalVoiceSearchActivity;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.callbacks.VoiceSearchCallBack;
import com.pelvatix.fiosmobile.search.callbacks.VoiceSearchManagerCallback;
import com.pelvatix.fiosmobile.search.commands.GetVoiceSearchTokenCmd;
import com.pelvatix.fiosmobile.search.enums.VoiceSearchFlowEnums;
import com.pelvatix.fiosmobile.search.models.TokenResponse;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.vsearchsdk.EntityInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages Voice Search functionality for the application using the voice search SDK.
 */

public class VoiceSearchManager implements CommandListener, VoiceSearchCallBack {

    private static final String TAG = VoiceSearchManager.class.getSimpleName();

    private String authToken;

    private String voice_sdk_url;

    private long tokenExpiryValue = 0;

    private static VoiceSearchManager mVoiceSearchManager;

    private VoiceSearchWrapper voiceSearchWrapper;

    private String value = "";

    public Handler uiHandler = new Handler();

    private String intent;

    private String entityName;

    private boolean isRecentPage = false;

    private int counter = 0;

    private boolean initFlag = true;

    private VoiceSearchManagerCallback mVoiceSearchManagerCallBack;

    private Vector<EntityInfo> entityVector;

    private boolean issdkInitilized = false;

    private boolean shouldStartListening;

    private VoiceSearchManager() {}

    public static String getVoiceSessionId() {
        // The session id is the wrapper's static field, so it is readable before any wrapper is
        // created.
        return VoiceSearchWrapper.mSessionId;
    }

    /**
     * Provides instance of this class.
     * 
     * @return VoiceSearchManager instance
     */
    public synchronized static VoiceSearchManager getInstance() {
        // Lazy singleton. The synchronized getter keeps concurrent first calls from creating two
        // instances.
        if (null == mVoiceSearchManager) {
            mVoiceSearchManager = new VoiceSearchManager();
        }
        return mVoiceSearchManager;
    }

    /**
     * Check to verify if Voice Search is enabled or not.
     * 
     * @return boolean returns true if Voice Search is enabled, otherwise false.
     */
    public boolean isVoiceSearchEnabled() {
        // Both the bootstrap flag and initFlag must be true. setInitFlag(false) turns voice search
        // off whatever the config says.
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "search_voice_search_enabled") && initFlag;
    }

    /**
     * Initializes Voice Search Wrapper to get instance of the voice search SDK.
     */
    public void initVoiceSearchWrapper() {
        // Guards against creating a second wrapper. disconnect() clears the flag, so the next call
        // builds and initialises a fresh wrapper.
        if (isVoiceSearchEnabled() && (!issdkInitilized)) {
            voiceSearchWrapper = new VoiceSearchWrapper();
            voiceSearchWrapper.init();
            issdkInitilized = true;
        }
    }

    /**
     * Creates voice session with the voice search SDK.
     */
    public void createSession() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.createSession();
        }
    }

    /**
     * Ends voice session with the voice search SDK.
     */
    public void sessionEnd() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.sessionEnd();
        }
    }

    /**
     * Resets connection with the voice search SDK.
     */
    public void reset() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.reset();
        }
    }

    /**
     * Disconnects voice session with the voice search SDK.
     */
    public void disconnect() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.disconnect();
        }
        // Cleared even when no wrapper exists, so a later initVoiceSearchWrapper always creates a
        // new wrapper.
        issdkInitilized = false;
    }

    /**
     * Notifies the voice search SDK that the application entered foreground.
     */
    public void enterForeground() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.enterForeground();
        }
    }

    /**
     * Notifies the voice search SDK that the application entered background.
     */
    public void enterBackground() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.enterBackground();
            MsvLog.prodLogging(TAG, "S#: Application entered background");
        }
    }

    /**
     * Connects the voice search session on the UI thread.
     */
    public void connectSession() {
        if (voiceSearchWrapper != null) {
            // connectSession is posted to the Handler, so it runs later on that Handler's thread,
            // not synchronously in the caller.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    voiceSearchWrapper.connectSession();
                }
            });
        }
    }

    /**
     * Starts listening for voice input if a session has been created, otherwise reports an error.
     */
    public void startListening() {
        if (voiceSearchWrapper != null) {
            // Listening may start only from SESSION_CREATED. Any other state is reported as error
            // 1 through the same posted error path the SDK uses.
            if (voiceSearchWrapper.getVoiceSearchFlowEnum() == VoiceSearchFlowEnums.SESSION_CREATED) {
                MsvLog.d(TAG, "Start Listening");
                voiceSearchWrapper.startListening();
            } else {
                MsvLog.d(TAG, "start error" + voiceSearchWrapper.getVoiceSearchFlowEnum());
                voiceSDKError(1);
            }

        }
    }

    /**
     * Stops listening for voice input.
     */
    public void stopListening() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.stopListening();
        }
    }

    /**
     * Cancels listening for voice input.
     */
    public void cancelListening() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.cancelListening();
            // Cancel analytics are logged only when a wrapper existed to cancel.
            HydraAnalytics.getInstance().logVoiceListeningCancel("voice listening cancelled", getVoiceSessionId());
        }
    }

    /**
     * To check if Mic is active or not.
     * 
     * @return boolean true: if Mic is active/listening, false: if Mic is off/inactive
     */
    public boolean isMicListening() {
        return voiceSearchWrapper != null ? voiceSearchWrapper.isMicListening() : false;
    }

    /**
     * Checks whether the calling page is for voice search recent list or not.
     * 
     * @return boolean true: if calling for Recent VS List, else false
     */
    public boolean isRecentPage() {
        return isRecentPage;
    }

    /**
     * Sets whether the calling page is for voice search recent list or not.
     * 
     * @param isRecentPage
     *            true: if calling for Recent VS List, else false
     */
    public void setRecentPage(boolean isRecentPage) {
        this.isRecentPage = isRecentPage;
    }

    /**
     * Checks for expiration time of Auth token, and gets new token from Hydra if token is already expired.
     */
    public void checkToken() {
        // The expiry from the token response is compared with System.currentTimeMillis(), so it
        // must be epoch milliseconds. Because the field starts at 0, the first call always fetches
        // a token.
        if (tokenExpiryValue < System.currentTimeMillis()) {
            MsvLog.prodLogging(TAG, "S#: VS token expired with expiry value: " + tokenExpiryValue);
            getAuthTokenFromHydra();
        } else if (voiceSearchWrapper != null) {
            voiceSearchWrapper.connectToVoiceServer();
        }
    }

    /**
     * Gets authentication token received from Hydra.
     * 
     * @return Returns String authToken
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Gets service URL for Voice Search.
     * 
     * @return Returns String voice_sdk_url
     */
    public String getVoicesdk_url() {
        return voice_sdk_url;
    }

    /**
     * Gets value of auth token expiration time.
     * 
     * @return long tokenExpiryValue
     */
    public long getTokenExpirationTime() {
        return tokenExpiryValue;
    }

    /**
     * Registers callbacks between VS components and VS Manager
     * 
     * @param voiceSearchManagerCallback
     *            instance
     */
    public void registerVoiceSearchManagerCallBack(VoiceSearchManagerCallback voiceSearchManagerCallback) {
        mVoiceSearchManagerCallBack = voiceSearchManagerCallback;

    }

    public void unregisterVoiceSearchManagerCallBack() {
        mVoiceSearchManagerCallBack = null;

    }

    public void unregisterVoiceSearchWrapperCallBack() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.unregisterCallback();
        }
    }

    public void registerVoiceSearchWrapperCallback() {
        if (voiceSearchWrapper != null) {
            voiceSearchWrapper.setWrapperCallback(this);
        }
    }

    @Override
    public void onCommandSuccess(Command c) {
        if (c instanceof GetVoiceSearchTokenCmd) {
            TokenResponse mTokenResponse = ((GetVoiceSearchTokenCmd) c).getTokenResponse();
            authToken = mTokenResponse.accesstoken;
            tokenExpiryValue = mTokenResponse.expires;
            voice_sdk_url = mTokenResponse.url;

            // Retries only when both the token and the URL came back empty, and only while counter
            // is below 3. For example, counter goes 0→1→2→3 over three empty replies, and the
            // fourth reply falls through to the else branch, which stores whatever arrived and
            // resets counter to 0.
            if (counter < 3 && (TextUtils.isEmpty(authToken) && TextUtils.isEmpty(getVoicesdk_url()))) {
                MsvLog.prodLogging(TAG, "S#: No server url received");
                getAuthTokenFromHydra();
                counter++;
            } else {
                counter = 0;
                // Token, expiry and URL are saved to preferences even when no wrapper exists. The
                // connection and success analytics need a wrapper.
                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue(SearchConstants.VOICE_AUTH_TOKEN, authToken);
                FiosTVApplication.getInstance().getPrefManager().setLongPrefValue(SearchConstants.VOICE_AUTH_EXPIRY_TIME, tokenExpiryValue);
                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue(SearchConstants.VOICE_SDK_URL, voice_sdk_url);
                if (voiceSearchWrapper != null) {
                    voiceSearchWrapper.connectToVoiceServer();
                    HydraAnalytics.getInstance().logVoiceTokenSuccessful(tokenExpiryValue, voice_sdk_url, getVoiceSessionId());
                    MsvLog.prodLogging(TAG, "S#: VS tkn received. Expiry: " + tokenExpiryValue);
                }
            }
        }

    }

    @Override
    public void onCommandError(Command c, Exception e) {
        HydraAnalytics.getInstance().logVoiceTokenError(e, getVoiceSessionId());
        MsvLog.prodLogging(TAG, "S#: VS tkn request failed with error:" + e.getMessage());
        // A failed request is counted but not retried here, so errors use up the same budget of 3
        // that empty replies in onCommandSuccess use. Only a stored reply resets the count.
        counter++;
    }

    /**
     * voicePartialTextUpdate Callback from the voice search SDK.
     */
    @Override
    public void voicePartialTextUpdate(final String msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVoiceSearchManagerCallBack != null) {
                    mVoiceSearchManagerCallBack.updateVoiceText(msg);
                    value = msg;
                }
            }
        });
    }

    /**
     * voiceSDKDDisambiguate Callback from the voice search SDK.
     */

    @Override
    public void voiceSDKDDisambiguate(final Vector<String> msg) {
        MsvLog.i(TAG, "voiceSDKDDisambiguate");
    }

    /**
     * voiceSDKIntent Callback from the voice search SDK.
     */
    @Override
    public void voiceSDKIntent(final String intentType) {
        intent = intentType;
        // Intent and entity callbacks may arrive in either order. Whichever arrives second while
        // the other is present builds the query.
        if (entityVector != null && !entityVector.isEmpty()) {
            createString(entityVector);
        }
    }

    /**
     * voiceSDKEntity Callback from the voice search SDK.
     */
    @Override
    public void voiceSDKEntity(final Vector<EntityInfo> entiyInfo) {
        this.entityVector = entiyInfo;
        // If entities arrive before any intent, the intent is cleared and error 5 is posted.
        // entityVector stays set, so an intent that arrives later still builds the query.
        if (!TextUtils.isEmpty(intent)) {
            createString(entiyInfo);
        } else {
            entityName = "";
            intent = "";
            voiceSDKError(5);
        }
    }

    private void createString(Vector<EntityInfo> entiyInfo) {
        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
        JSONObject json = new JSONObject();
        try {

            json.put("did", CommonUtils.getDeviceID(FiosTVApplication.getAppInstance()));
            json.put("vhoid", Blackboard.getInstance().getHydraActivation().getVHOId());
            json.put("platform", "m");
            // pagesize is sent as the string "50" while the page number is the integer 1.
            json.put("pagesize", "50");
            json.put("dtype", env.getHydraDeviceTypeVal());
            json.put(SearchConstants.PAGENUMBER, 1);
            json.put("regid", Blackboard.getInstance().getEPGRegionID());
            json.put(SearchConstants.TYPE, intent);
            json.put("stype", "voice");
            // Uses the latest partial text, which is saved on the UI thread only while a manager
            // callback is registered. Otherwise it may be empty or left over from an earlier
            // utterance.
            json.put("phrase", value);
            json.put("transid", VoiceSearchWrapper.mSessionId);
            JSONObject entityJson = null;
            JSONArray arr = new JSONArray();
            String entities = null;

            for (int i = 0; i < entiyInfo.size(); i++) {
                entityJson = new JSONObject();
                entityJson.put(SearchConstants.OPERATION, entiyInfo.get(i).logicalBindings);
                entityJson.put(SearchConstants.VALUE, entiyInfo.get(i).val);
                entityJson.put(SearchConstants.TMSID, entiyInfo.get(i).tmsId);
                entityJson.put(SearchConstants.ENTITY, entiyInfo.get(i).entityName);
                // Only the last entity's JSON is kept here, and it stays null when the vector is
                // empty. The full list goes into the entities array instead.
                entities = entityJson.toString();
                arr.put(entityJson);
            }
            json.put(SearchConstants.ENTITIES, arr);
            // entityName is reused to hold the full request JSON that is passed as the search
            // criteria.
            entityName = json.toString();
            MsvLog.d(TAG, entityName);
            makeVoiceSearch(entityName, value, false, intent, entities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * To start actual voice search with parsed intents and entities from voice search sdk.
     * 
     * @param searchCriteria
     *            voice search SDK intent and entity
     * @param searchPhrase
     *            voice search SDK detected phrase
     * @param isRecentVoiceSearch
     *            flag for Recent List search or VS page
     */

    public void makeVoiceSearch(String searchCriteria, String searchPhrase, boolean isRecentVoiceSearch, String intent, String entityType) {
        if (mVoiceSearchManagerCallBack != null) {
            mVoiceSearchManagerCallBack.makeVoiceSearch(searchCriteria, searchPhrase, isRecentVoiceSearch, intent, entityType);
        }
    }

    /**
     * Runs on the UI thread when called through voiceSDKError. The registered callback gets every
     * code first, and the switch only adds logging, except for code 22.
     */
    public void voiceSDKErrorUIThread(int err) {

        if (mVoiceSearchManagerCallBack != null) {
            mVoiceSearchManagerCallBack.updateError(err);
        }
        switch (err) {

        case 15:
            MsvLog.prodLogging(TAG, "S#: VS StopRecording Failed:15");
            MsvLog.d(TAG, "Bug in SDK");
            break;

        case 16:
            MsvLog.d(TAG, "Bug in SDK");
            MsvLog.prodLogging(TAG, "S#: VS StopRecording Failed:16");
            break;

        case 10:
            MsvLog.prodLogging(TAG, "S#: VS Start failed: 10");
            break;

        case 11:
            MsvLog.prodLogging(TAG, "S#: VS Start failed: 11");
            break;
        case 12:
            MsvLog.prodLogging(TAG, "S#: VS Start failed: 12");
            break;

        case 13:
            MsvLog.prodLogging(TAG, "S#: VS Start failed: 13");
            break;
        case 23:

            MsvLog.prodLogging(TAG, "S#: VS Session creation failed: 23");
            MsvLog.d(TAG, "Bug in SDK");
            break;

        case 22:

            // Only code 22 re-runs init on the existing wrapper and forces the mic to INACTIVE.
            // The other listed codes are only logged, and unlisted codes only reach the callback.
            MsvLog.prodLogging(TAG, "S#: VS Session creation failed:22");
            if (voiceSearchWrapper != null) {
                voiceSearchWrapper.init();
                if (mVoiceSearchManagerCallBack != null) {
                    mVoiceSearchManagerCallBack.updateMicState(GlobalVoiceSearchActivity.MicState.INACTIVE);
                }
            }
        }
    }

    /**
     * voiceSDKError Callback from the voice search SDK.
     */

    @Override
    public void voiceSDKError(final int err) {
        // SDK errors can arrive off the main thread, so handling is posted to the Handler created
        // with this singleton.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                voiceSDKErrorUIThread(err);
            }
        });
    }

    /**
     * voiceSessionActiveCallback Callback from the voice search SDK.
     */

    @Override
    public void voiceSessionActiveCallback() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Acts only when the wrapper still reports SESSION_CREATED at the time the posted
                // task runs. A state change in between makes the callback a no-op, and
                // shouldStartListening is then not reset.
                if (voiceSearchWrapper != null && voiceSearchWrapper.getVoiceSearchFlowEnum() == VoiceSearchFlowEnums.SESSION_CREATED) {
                    MsvLog.d(TAG, "Callback start listening");
                    boolean enableAutoVoiceSearch = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppInstance(), "search_enable_auto_voice_search");
                    MsvLog.d(TAG, "Enable Auto Search:" + enableAutoVoiceSearch);
                    if (mVoiceSearchManagerCallBack != null && enableAutoVoiceSearch && shouldStartListening) {
                        mVoiceSearchManagerCallBack.updateMicState(GlobalVoiceSearchActivity.MicState.LISTENING);
                        HydraAnalytics.getInstance().logVoiceListeningStart("1", getVoiceSessionId());
                    } else if (mVoiceSearchManagerCallBack != null && (!enableAutoVoiceSearch || !shouldStartListening)) {
                        mVoiceSearchManagerCallBack.updateMicState(GlobalVoiceSearchActivity.MicState.INACTIVE);
                    }
                    // Set back to true after every session-active callback, so
                    // setShouldStartListening(false) stops the mic from going to LISTENING for one
                    // session only.
                    shouldStartListening = true;
                }
            }
        });
    }

    @Override
    public int getVoiceSDKStatus() {
        // Reports 0 while no wrapper exists.
        return voiceSearchWrapper != null ? voiceSearchWrapper.getVoiceSDKStatus() : 0;
    }

    public void clearIntentAndEntity() {
        intent = "";
        entityName = "";
        value = "";
        entityVector = null;
    }

    public void resetManagersParams() {
        clearIntentAndEntity();
        // Clears intent, entities and phrase, and also the recent-page flag.
        isRecentPage = false;
    }

    public Cursor getRecentVoiceSearchCursor() {
        return MSVDatabaseAccessLayer.getInstance().getVoiceSearchCursor();
    }

    public boolean clearRecentVoiceSearchList() {
        return MSVDatabaseAccessLayer.getInstance().cleanTable("voice_recent_search");
    }

    public void getVoiceToken() {
        checkToken();
    }

    public void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    public void getAuthTokenFromHydra() {
        // The token endpoint comes from the bootstrap property search_search_token_url. This
        // listener receives the result in onCommandSuccess or onCommandError.
        GetVoiceSearchTokenCmd cmd = new GetVoiceSearchTokenCmd(this, MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "search_search_token_url"));
        cmd.execute();
    }

    public void setShouldStartListening(boolean listening) {
        this.shouldStartListening = listening;

    }
}
