/*
 * Runs a websocket server on the loopback address at port 7680 and hands each incoming text
 * message to HookupCallback on the main thread. It also keeps one shared store of UI state (web
 * content, video state, asset type, dialog fragment and arguments, channel value) that other
 * hookup code sets and reads. Command handlers reply through the send helpers here. Each reply is
 * a JSON object with "type" set to "command.response", the request's numeric "id", and either a
 * "result" or an "error" object. getActivity and getAllChildrenViews let handlers find the
 * foreground activity and walk its view tree, and checkHookupFromJenKins decides whether the
 * server is restarted.
 */
package com.pelvatix.fiosmobile.hookups;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds hookup state (web view content, dialog arguments, current asset data)
 * and runs the websocket server that receives hookup commands.
 */
public class HookupManager {

    private static final String TAG = "HookupUtils";

    private MenuItem searchItem;

    private String webContent;

    private String videoState;

    private String assetType;

    private DialogFragment dialogFragmnet;

    private Bundle dialogBundle;

    /**
     * Single server instance. startServer registers the error and websocket callbacks on it, and
     * stopServer stops it.
     */
    private final AsyncHttpServer httpServer = new AsyncHttpServer();

    /**
     * Null until the first client connects. It is then replaced by each newer connection, so it
     * always refers to the most recent client.
     */
    private WebSocket webSOCKET;

    private String channelCSN;




    /**
     * Created lazily by getInstance, which is synchronized so that two threads calling at once
     * still get one shared instance.
     */
    private static HookupManager instance = null;

    public static synchronized HookupManager getInstance() {
        if (instance == null) {
            instance = new HookupManager();
        }
        return instance;
    }

    public void startServer() {
        MsvLog.d(TAG, "Websocket + startServer called");

        // The error callback only logs, so a server failure is never reported to callers of
        // startServer.
        httpServer.setErrorCallback(new CompletedCallback() {
                                        @Override
                                        public void onCompleted(Exception ex) {
                                            MsvLog.d(TAG, "Websocket + Error " + ex.getMessage());
                                            MsvLog.e("CmdTestExecute", "Sever onCompleted Error");
                                        }
                                    }
        );
        // Loopback only: the harness reaches the port on the phone itself (e.g. through adb forward).
        AsyncServer.getDefault().listen(InetAddress.getLoopbackAddress(), 7680, httpServer.getListenCallback());
        httpServer.websocket("/", new AsyncHttpServer.WebSocketRequestCallback() {
            @Override
            public void onConnected(final WebSocket webSocket, AsyncHttpServerRequest request) {
                MsvLog.d(TAG, "Websocket + onConnected");
                // Replies are sent on the socket passed with each message, not on this field. The
                // field only feeds the connection check in checkHookupFromJenKins.
                webSOCKET = webSocket;

                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(final String message) {

                        // commands are executed on the main thread
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HookupCallback hookupCallbackObj = HookupCallback.getInstance();
                                hookupCallbackObj.execute(message, webSocket);

                            }
                        });

                    }
                });

            }
        });
    }

    public void stopServer() {
        MsvLog.d(TAG, "Websocket + stopServer called");
        // Only the HTTP server is stopped, and webSOCKET still holds the last connection's
        // reference afterwards.
        httpServer.stop();
    }


    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getWebViewContent() {
        return webContent;
    }

    public void setWebViewContent(String webContent) {
        this.webContent = webContent;
    }

    public Bundle getDialogArguments() {
        return dialogBundle;
    }

    /**
     * Sets the dialog {@link android.os.Bundle} to be processed while showing
     * the dialog.
     *
     * @param bundle the dialog arguments
     */
    public void setDialogBundle(Bundle bundle) {
        this.dialogBundle = bundle;
    }


    private WebSocket getWebSOCKET() {
        return webSOCKET;
    }

    private boolean isConnectedWebSocket() {
        // Requires webSOCKET to be non-null. The only caller in this class checks for null first.
        return webSOCKET.isOpen();
    }

    public void checkHookupFromJenKins() {

        // Boolean.valueOf yields true only for the text "true" in any letter case, so any other
        // resource value counts as false and lets the restart logic run.
        boolean hookupBuildValue = Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isHookUpBuild));
        if (!hookupBuildValue) {
            if (getWebSOCKET() == null) {
                MsvLog.i(TAG, "++++ Inside IPTVStartUpManager to check getWebSOCKET() null or not: " + "" + "Web Socket is null");
            } else {
                MsvLog.i(TAG, "++++ Inside IPTVStartUpManager to check isConnectedWebSocket() true or not: " + "" + HookupManager.getInstance().isConnectedWebSocket());

            }

            // Stopping before the preference check means the server is left running only when the
            // saved "hookups" preference is true (default false). For example, resource "false"
            // with the preference true stops the server and then starts it again, while the same
            // resource with the preference unset just stops it.
            stopServer();
            if (FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool(String.valueOf("hookups"), false)) {
                MsvLog.i(TAG, "++++ Inside IPTVStartUpManager to start server for hookups because value was TRUE in settings: " + "" + "");
                startServer();
            }


        }
    }


    /**
     * Finds the currently resumed activity through reflection on ActivityThread.
     */
    public Activity getActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is a static method, which is why invoke is given null as its
            // receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field fActivities = activityThreadClass.getDeclaredField("mActivities");
            fActivities.setAccessible(true);

            // From KitKat on the map is read as an android.util.ArrayMap, and on older releases as
            // a HashMap. The record fields read are the same in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ArrayMap activities = (ArrayMap) fActivities.get(activityThread);
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(activityRecord);
                    }
                }
            } else {
                HashMap aactivities = (HashMap) fActivities.get(activityThread);
                for (Object activityRecord : aactivities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(activityRecord);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a depth-first list with each parent placed before its children. For example, a
     * LinearLayout holding a TextView and a FrameLayout that contains a Button yields
     * [LinearLayout, TextView, FrameLayout, Button]. A view that is not a ViewGroup, including
     * null, yields a one-element list holding just that value.
     */
    public ArrayList<View> getAllChildrenViews(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        result.add(v);

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.addAll(getAllChildrenViews(child));

            result.addAll(viewArrayList);
        }
        return result;
    }


    public void setDialogFragmnet(DialogFragment dialogFragmnet) {
        this.dialogFragmnet = dialogFragmnet;
    }

    public DialogFragment getDialogFragmnet() {
        return dialogFragmnet;
    }

    /**
     * Reads the id with optString, which gives an empty string when "id" is absent.
     * Integer.parseInt then throws NumberFormatException, which is not caught here because only
     * JSONException is handled. The reply shape is
     * {"error":{"description","command"},"type","id"}, with the command echoed from the request.
     */
    public void senErrorResponse(JSONObject jsonObject, String description, WebSocket webSocket) {
        int id = Integer.parseInt(jsonObject.optString("id"));
        String commandName = jsonObject.optString("command");
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOut = new JSONObject();
            jsonObjOutError.put("description", description);
            jsonObjOutError.put("command", commandName);
            jsonObjOut.put("error", jsonObjOutError);
            jsonObjOut.put("type", "command.response");
            jsonObjOut.put("id", id);
            webSocket.send(jsonObjOut.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * "handled" is sent as the string "true", not a JSON boolean, and every helper below keeps
     * that convention.
     */
    public void sendHandledSuccessResponse(int id, WebSocket webSocket) {
        try {
            JSONObject jsonObjOut = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("handled", "true");
            jsonObjOut.put("result", jsonObjOutResult);
            jsonObjOut.put("type", "command.response");
            jsonObjOut.put("id", id);
            webSocket.send(jsonObjOut.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts handled=false under "error". sendHandledFailResultResponse sends the same flag under
     * "result" instead, so a client sees a different top-level key depending on which helper a
     * handler picks.
     */
    public void sendHandledFailResponse(int id, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("handled", "false");
            jsonObjOutError.put("error", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same error shape as sendHandledFailResponse, plus a fixed "reason" text.
     */
    void sendIndexOutOfBoundsResponse(int id, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("reason", "Index Out Of Bounds");
            jsonObjOutResult.put("handled", "false");
            jsonObjOutError.put("error", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    void sendCategoryNotFoundResponse(int id, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("reason", "Category Not Found");
            jsonObjOutResult.put("handled", "false");
            jsonObjOutError.put("error", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Error carries a caller-supplied "reason" and handled=false. The four-argument overload below
     * instead sends "command" and "description" without "handled".
     */
    void sendErrorResponse(int id, WebSocket webSocket, String error) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("reason", error);
            jsonObjOutResult.put("handled", "false");
            jsonObjOutError.put("error", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches the error body of senErrorResponse but takes the id directly, so no request parsing
     * can fail here.
     */
    void sendErrorResponse(int id, WebSocket webSocket, String command, String error) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("command", command);
            jsonObjOutResult.put("description", error);
            jsonObjOutError.put("error", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    public void sendHandledFailResultResponse(int id, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("handled", "false");
            jsonObjOutError.put("result", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * "ProgramsAvailable" is put as a JSON boolean, while "handled" stays a string.
     */
    public void sendHandledFailTvListingResponse(int id, boolean isProgramAvailable, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("handled", "false");
            jsonObjOutResult.put("ProgramsAvailable", isProgramAvailable);
            jsonObjOutError.put("result", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void sendHandledSuccessTvListingResponse(int id, boolean isProgramAvailable, WebSocket webSocket) {
        try {
            JSONObject jsonObjOutError = new JSONObject();
            JSONObject jsonObjOutResult = new JSONObject();
            jsonObjOutResult.put("handled", "true");
            jsonObjOutResult.put("ProgramsAvailable", isProgramAvailable);
            jsonObjOutError.put("result", jsonObjOutResult);
            jsonObjOutError.put("type", "command.response");
            jsonObjOutError.put("id", id);
            webSocket.send(jsonObjOutError.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }



    /**
     * All three CurrentView constants are mapped to a label. A null currentView makes the switch
     * throw a NullPointerException, which the JSONException handler does not catch.
     */
    void sendCurrentViewResponse(int id, WebSocket webSocket, CurrentView currentView) {
        try {
            JSONObject responseJsonObject = new JSONObject();
            JSONObject resultJsonObject = new JSONObject();
            switch (currentView) {
                case GRIDVIEW: {
                    resultJsonObject.put("CurrentView", "GridView");
                    break;
                }
                case LISTVIEW: {
                    resultJsonObject.put("CurrentView", "ListView");
                    break;
                }
                case NO_VIEW: {
                    resultJsonObject.put("CurrentView", "No Data Available");
                    break;
                }
            }

            responseJsonObject.put("result", resultJsonObject);
            responseJsonObject.put("type", "command.response");
            responseJsonObject.put("id", id);
            webSocket.send(responseJsonObject.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike sendCurrentViewResponse, "CurrentView" here is an array holding both view names
     * rather than a single string.
     */
    void sendListGridViewResponse(int id, WebSocket webSocket) {
        try {
            JSONObject responseJsonObject = new JSONObject();
            JSONObject resultJsonObject = new JSONObject();
            JSONArray viewArray = new JSONArray();
            viewArray.put("ListView");
            viewArray.put("GridView");
            resultJsonObject.put("CurrentView", viewArray);
            responseJsonObject.put("result", resultJsonObject);
            responseJsonObject.put("type", "command.response");
            responseJsonObject.put("id", id);
            webSocket.send(responseJsonObject.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    public String getChannelCSN() {
        return channelCSN;
    }

    public void setChannelCSN(String channelCSN) {
        this.channelCSN = channelCSN;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }


    /**
     * Each constant maps to the label sent by sendCurrentViewResponse: LISTVIEW to "ListView",
     * GRIDVIEW to "GridView", NO_VIEW to "No Data Available".
     */
    enum CurrentView {
        LISTVIEW,
        GRIDVIEW,
        NO_VIEW
    }

}
