/*
 * Handles three hookup requests (log upload, player progress query and player close), each taking
 * the parsed request JSON and the websocket to answer on. Answers use the same command.response
 * shape built by HookupManager's helpers, with handled sent as a string. The foreground activity
 * comes from HookupManager.getActivity and is type-checked before player state is read or the
 * activity is finished. Log upload is asynchronous: the work starts 500 ms later, and the reply is
 * sent from the upload listener rather than from uploadLogs itself.
 */
package com.pelvatix.fiosmobile.hookups;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.koushikdutta.async.http.WebSocket;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.fragment.MediaPlayerFragment;
import com.pelvatix.fiosmobile.utils.common.FileUploadUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.telvinex.player.VODPlayerActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreHookupCallback {

    /**
     * Pattern for day-month-year with a 12-hour clock and an AM/PM marker. Only
     * convertTimestampToDateString uses it.
     */
    private static final String dd_MM_yyyy_hh_mm_a_FORMAT = "dd-MM-yyyy hh:mm a";
    private Map<String, List<String>> posterSizeMap;

    private static MoreHookupCallback instance = null;

    /**
     * Lazily created shared instance. The synchronized modifier keeps two concurrent first calls
     * from creating two objects.
     */
    public static synchronized MoreHookupCallback getInstance() {
        if (instance == null) {
            instance = new MoreHookupCallback();
        }
        return instance;
    }

    /************************************************************************
     * Hookups: Generate Error response to server
     ***********************************************************************/
    private void senErrorResponse(JSONObject jsonObject, String description, WebSocket webSocket) {
        // A missing or non-numeric "id" makes parseInt throw NumberFormatException before any
        // reply is built.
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


    /************************************************************************
     * Hookups: Send handled(true) success response to server
     ***********************************************************************/
    private void sendHandledSuccessResponse(int id, WebSocket webSocket) {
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

    /************************************************************************
     * Hookups: Send handled(false) fail response to server
     ***********************************************************************/
    private void sendHandledFailResponse(int id, WebSocket webSocket) {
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

    /************************************************************************
     * Hookups:  Method to convert timestamp to date string
     ***********************************************************************/
    private static String convertTimestampToDateString(long timestamp) {
        Date date = new Date(new Timestamp(timestamp).getTime());
        SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_yyyy_hh_mm_a_FORMAT, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Parses the id before scheduling, so a bad id throws at once and no upload is started. new
     * Handler() binds to the calling thread's looper, so this must be called on a thread that has
     * one. On the main thread, which is where HookupManager posts commands, the upload begins
     * about 500 ms later.
     */
    public void uploadLogs(JSONObject jsonObject, WebSocket webSocket) {
        final int id = Integer.parseInt(jsonObject.optString("id"));
        final JSONObject responseJsonObject = new JSONObject();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceDeskManager sdManager = ServiceDeskManager.getInstance();
                // ServiceDeskManager is a shared instance, so these settings are applied to it
                // just before executeWithListner runs the report.
                sdManager.setScreenName("");
                sdManager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.REPORT_A_BUG);
                sdManager.setUploadLogs(true);
                sdManager.setOrigin("other");
                sdManager.setIsFromReportAndTrack(true);
                sdManager.setisFromLoginError(false);

                sdManager.executeWithListner(FiosTVApplication.getActivityContext(), new FileUploadUtil.OnResultListener() {
                    @Override
                    public void onResult(String fileName) {
                        MsvLog.d("helpFragment", "FILE-UPLOAD:: uploadLogs()::onResult(): fileName: " + fileName);

                        try {
                            JSONObject fileJsonObject = new JSONObject();
                            // A non-empty file name other than "None" (any letter case) counts as
                            // success. Null, empty or "None" produces handled=false with an
                            // "error" text, and that text sits inside "result", not at the top
                            // level.
                            if (!TextUtils.isEmpty(fileName) && !fileName.equalsIgnoreCase("None")) {
                                fileJsonObject.put("handled", "true");
                                fileJsonObject.put("log_file_name", fileName);
                            } else {
                                fileJsonObject.put("handled", "false");
                                fileJsonObject.put("error", "Log upload failed");
                            }

                            responseJsonObject.put("result", fileJsonObject);
                            responseJsonObject.put("type", "command.response");
                            responseJsonObject.put("id", id);
                            webSocket.send(responseJsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 500);


    }


    /**
     * Succeeds only when the foreground activity is a FiosPlayerActivity with a fragment in
     * player_container. Any other case answers handled=false under "error". The fragment is cast
     * to MediaPlayerFragment without a check, so a different fragment type throws a
     * ClassCastException, which is not caught.
     */
    public void getProgressBarInfo(JSONObject jsonObject, WebSocket webSocket) {
        int id = Integer.parseInt(jsonObject.optString("id"));
        Activity currentActivity = HookupManager.getInstance().getActivity();

        if (currentActivity instanceof FiosPlayerActivity) {
            Fragment fragment = ((FiosPlayerActivity) currentActivity).getSupportFragmentManager().findFragmentById(R.id.player_container);

            JSONObject jsonObjOut = new JSONObject();
            JSONObject jsonObjList = new JSONObject();

            if (fragment != null) {
                try {
                    JSONObject jsonObjOutResult = new JSONObject();
                    // Player times are in milliseconds, and integer division turns them into whole
                    // seconds for formatElapsedTime. For example, 3725000 ms becomes 3725 s, shown
                    // as "1:02:05", and a position of 90500 ms becomes 90 s, shown as "01:30".
                    jsonObjList.put("Total Time", DateUtils.formatElapsedTime((((MediaPlayerFragment) fragment).mPlayer.getDuration()) / 1000L));
                    jsonObjList.put("Elapsed Time", DateUtils.formatElapsedTime((((MediaPlayerFragment) fragment).mPlayer.getPosition()) / 1000L));
                    jsonObjOutResult.put("handled", "true");
                    jsonObjOut.put("result", jsonObjOutResult);
                    // "list" is added after jsonObjOutResult has been put into jsonObjOut. It
                    // still appears in the reply because org.json stores the nested object by
                    // reference, and the reply is serialized only at send.
                    jsonObjOutResult.put("list", jsonObjList);
                    jsonObjOut.put("type", "command.response");
                    jsonObjOut.put("id", id);
                    webSocket.send(jsonObjOut.toString());

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }


            } else {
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


        } else {
            try {
                JSONObject jsonObjOut = new JSONObject();
                JSONObject jsonObjOutResult = new JSONObject();
                jsonObjOutResult.put("handled", "false");
                jsonObjOut.put("error", jsonObjOutResult);
                jsonObjOut.put("type", "command.response");
                jsonObjOut.put("id", id);
                webSocket.send(jsonObjOut.toString());

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }

    }


    public void closePlayer(JSONObject jsonObject, WebSocket webSocket) {
        int id = Integer.parseInt(jsonObject.optString("id"));
        Activity currentActivity = HookupManager.getInstance().getActivity();

        // Either player activity type counts. Success is reported right after finish() is
        // requested, before the activity has actually been destroyed.
        if (currentActivity instanceof VODPlayerActivity || currentActivity instanceof FiosPlayerActivity) {
            currentActivity.finish();
            sendHandledSuccessResponse(id, webSocket);
        } else {
            sendHandledFailResponse(id, webSocket);
        }

    }

}
