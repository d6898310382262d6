/*
 * Builds and sends DVR commands for a set-top box. A caller configures the shared singleton with a
 * task type, a program and, where needed, series options or a protect flag, then calls
 * executeDvrTask. That method reads the selected box from the app's profile and preferences and
 * asks DVRUtils whether to send an XML (SRCP) or a JSON request. Either way, getJsonPostData
 * dispatches on the task type to one handler, which fills the JSON fields from the program and
 * records the service method name in methodName as a side effect. The body and that method name
 * then go to an ExecuteVmsDvrTask together with the DVRManager instance.
 */
package com.pelvatix.fiosmobile.vmsmob.manager;

import android.content.Context;
import android.view.View;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.ExecuteVmsDvrTask;
import com.pelvatix.fiosmobile.vmsmob.command.impl.VMSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VmsDvrManager {

    private int mDVRType;

    /**
     * Chooses the handler in getJsonPostData; a value with no case there produces an empty JSON
     * payload.
     */
    private int mDVRTaskType;

    /**
     * Static, so it is shared by every getInstance caller; the stop and cancel-schedule handlers
     * write a looked-up DvrID (and RecDate) back into this object.
     */
    private static Program mProgram;

    /**
     * Sent as DeleteFlag by the protect/unprotect task (16); it keeps its last value across calls
     * because the manager is a singleton.
     */
    private int mProtectStatus = 0;

    /**
     * Static and overwritten by getInstance and setContext; used to read string resources and to
     * fetch DVRManager.
     */
    private static Context mContext;

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static VmsDvrManager mVmsDvrManager;

    /**
     * Needed by the series schedule (5) and modify series (11) tasks; if it is null there, the
     * exception is caught in getJsonPostData and the JSON payload is empty.
     */
    private DvrSeriesDetailsOptionsData dvrSeriesScheduleOptionData;

    /**
     * Kept from the first construction only, since later getInstance calls do not replace it;
     * passed to DVRManager.getInstance when a task runs.
     */
    private View mView;

    // 1 = XML (SRCP) request, 2 = JSON request
    private int mApiRequestType = 1;

    /**
     * executeDvrTask refreshes stbId and stbName, which feed the XML request; methodName is set by
     * whichever handler builds the payload and is read after the body is built.
     */
    private String stbId, stbName, methodName;

    /**
     * Private, so instances come only from getInstance.
     */
    private VmsDvrManager(Context context, final View view) {
        mContext = context;
        this.mView = view;
    }

    /**
     * @return instance
     */
    public static VmsDvrManager getInstance(Context context, final View view) {
        // The context is replaced on every call, even when the instance already exists, but the
        // view argument is used only the first time.
        mContext = context;
        // The check and the creation run under one lock on the DVRManager class, so concurrent
        // first calls still produce a single instance.
        synchronized (DVRManager.class) {
            if (mVmsDvrManager == null) {
                mVmsDvrManager = new VmsDvrManager(context, view);
            }
            return mVmsDvrManager;
        }
    }

    /**
     * @return the mDVRType
     */
    public int getDVRType() {
        return mDVRType;
    }

    /**
     * @param mDVRType the mDVRType to set
     */
    public void setDVRType(int mDVRType) {
        this.mDVRType = mDVRType;
    }

    /**
     * @param mDVRTaskType sets DVR task type while recording is started, stopped or scheduled
     */
    public void setDVRTaskType(int mDVRTaskType) {
        this.mDVRTaskType = mDVRTaskType;
    }

    /**
     * The program is stored in a static field, so the last call wins for every holder of the
     * manager.
     */
    public void setProgram(final Program program) {
        mProgram = program;
    }

    public void setSeriesScheduleOptionData(
            DvrSeriesDetailsOptionsData dataDvrSeriesScheduleOption) {
        dvrSeriesScheduleOptionData = dataDvrSeriesScheduleOption;
    }

    public void setProtectStatus(int protectStatus) {
        this.mProtectStatus = protectStatus;
    }

    /**
     * Builds the request body and executes the VMS DVR command.
     */
    public void executeDvrTask() {
        // The box model and id are read fresh on each run, so a change of the selected box takes
        // effect with the next command.
        stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

        // Recomputed on each run; the returned type decides in getRequestBody whether the JSON
        // payload is wrapped in an XML request or sent as is.
        mApiRequestType = DVRUtils.getDvrApiCallType(stbName, stbId);

        // The body must be built before the command is created, because building it sets
        // methodName, which the command constructor receives.
        final String jsonBody = getRequestBody();
        ExecuteVmsDvrTask command = new ExecuteVmsDvrTask(DVRManager.getInstance(mContext, mView), jsonBody, mApiRequestType, methodName);
        command.execute();
    }

    /**
     * Type 1 wraps the JSON payload (with the selected box id as ClientID) in an SRCP request;
     * type 2 sends the JSON with VMSCommand.mClientId as ClientID; any other type leaves the body
     * null.
     */
    private String getRequestBody() {
        String postBody = null;
        switch (mApiRequestType) {
            case 1:
                postBody = generateXmlDvrRequestForVms(null);
                break;
            case 2:
                postBody = getJsonPostData(VMSCommand.mClientId).toString();
                break;
        }
        return postBody;
    }

    /**
     * The stbId parameter becomes the ClientID field in every handler, so it carries the client id
     * on the JSON path and the box id on the XML path; cases 6 and 12 share the cancel-series
     * payload.
     */
    private JSONObject getJsonPostData(final String stbId) {
        JSONObject jsonBody = new JSONObject();
        try {
            switch (mDVRTaskType) {
                case 2:
                    jsonBody = handleDvrRecordingTask(stbId);
                    break;

                case 3:
                    jsonBody = handleDvrCancelScheduleTask(stbId);
                    break;

                case 5:
                    jsonBody = handleDvrSeriesScheduleTask(stbId);
                    break;

                case 4:
                    jsonBody = handleDvrDeleteRecordingTask(stbId);
                    break;

                case 10:
                    jsonBody = handleDvrDeleteRecordingSeriesTask(stbId);
                    break;

                case 6:
                case 12:
                    jsonBody = handleDvrCancelSeriesTask(stbId);
                    break;

                case 7:
                    jsonBody = handleStopDvrRecordingTask(stbId);
                    break;

                case 11:
                    jsonBody = handleDvrModifySeries(stbId);
                    break;

                case 15:
                    jsonBody = handleModifySeriesPriority(stbId);
                    break;

                case 13:
                    jsonBody = handleCreateMobileCopy(stbId);
                    break;

                case 16:
                    jsonBody = handleModifyProtectUnprotectStatus(stbId);
                    break;

                case 17:
                    jsonBody = handlePrepareForDownload(stbId);
                    break;

            }
        } catch (Exception e) {
            // Handlers catch only JSONException. A non-numeric string given to Integer.parseInt or
            // Long.parseLong, or a null program or options object, lands here instead; the payload
            // then stays the empty object created above, while the handler may already have set
            // methodName.
            MsvLog.d("FiosTV", e.getMessage());
        }

        return jsonBody;
    }

    /**
     * Builds a stop-recording payload with CancelType 0; when the program has no DvrID yet, it is
     * looked up among active recordings and stored back into the shared program.
     */
    private JSONObject handleStopDvrRecordingTask(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_stoprecording);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);

            if (mProgram.getDvrID() == 0) {
                final int index = getDvrIdFromRecordingList();
                // If no active recording matches, the lookup returns 0 and the DvrID sent stays 0.
                mProgram.setDvrID(index);
            }

            postData.put("DvrID", mProgram.getDvrID());
            postData.put("CancelType", 0);

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Deletes one recording: DeleteByFlag 0 with an empty MatchStr, unlike the series variant
     * below, which uses the same service method.
     */
    private JSONObject handleDvrDeleteRecordingTask(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_deleterecording);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
            postData.put("DeleteByFlag", 0);
            postData.put("MatchStr", "");

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Deletes by series: DeleteByFlag 1 with the program name as MatchStr, while DvrID still names
     * the chosen recording.
     */
    private JSONObject handleDvrDeleteRecordingSeriesTask(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_deleterecording);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
            postData.put("DeleteByFlag", 1);
            postData.put("MatchStr", mProgram.getProgName());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Builds a one-time recording payload from the EPG program: the service id, the start time
     * converted to GPS time, and the duration in minutes.
     */
    private JSONObject handleDvrRecordingTask(final String stbId) {
        JSONObject postData = new JSONObject();
        final int DVR_RECORDING_MILLI_SEC = 1000;

        // Start and end are in milliseconds. A 30-minute show spans 1,800,000 ms, which divided by
        // 60 gives 30,000 and then by 1000 gives 30. Integer division truncates, so 90 seconds
        // becomes 1 minute.
        int duration = (int) ((mProgram.getEndTime() - mProgram.getStartTime()) / 60);
        duration /= DVR_RECORDING_MILLI_SEC;
        long startTime = CommonUtils.getStbTimeToGpsTime(mProgram.getStartTime());
        methodName = mContext.getResources().getString(R.string.vms_method_createschedulefromepg);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            // A service id that is not an integer throws NumberFormatException, which escapes this
            // handler's catch.
            postData.put("ServiceID", Integer.parseInt(mProgram.getActualServiceId()));
            postData.put("StartTime", startTime);
            postData.put("Duration", duration);

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Builds a cancel-schedule payload with CancelType 0; the StartTime sent is the program's
     * recording date, not its EPG start.
     */
    private JSONObject handleDvrCancelScheduleTask(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_cancelschedule);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);

            // Without a DvrID, the scheduled entry is found in the cached schedule map and both
            // its DvrID and RecDate are copied; if none matches, both stay as they were.
            if (mProgram.getDvrID() == 0) {
                final Program prog = getDvrIdFromDvrScheduleList();
                if (prog != null) {
                    mProgram.setDvrID(prog.getDvrID());
                    mProgram.setRecDate(prog.getRecDate());
                }
            }

            postData.put("DvrID", mProgram.getDvrID());
            postData.put("CancelType", 0);
            postData.put("ServiceID", Integer.parseInt(mProgram.getActualServiceId()));
            postData.put("StartTime", mProgram.getRecDate());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Used for task types 6 and 12.
     */
    private JSONObject handleDvrCancelSeriesTask(final String stbId) {
        JSONObject postData = new JSONObject();

        methodName = mContext.getResources().getString(R.string.vms_method_cancelseries);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            // An episode that belongs to a series carries a positive parent id, which names the
            // series to cancel; otherwise the program's own DvrID is used.
            if (mProgram.getParentID() > 0)
                postData.put("DvrID", mProgram.getParentID());
            else
                postData.put("DvrID", mProgram.getDvrID());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Builds a new series schedule: the same timing fields as a single recording, plus a numeric
     * SeriesID, the SeriesName and a SettingsParam object built from the series options set
     * beforehand.
     */
    private JSONObject handleDvrSeriesScheduleTask(final String stbId) {
        JSONObject postData = new JSONObject();
        final int DVR_RECORDING_MILLI_SEC = 1000;

        int duration = (int) ((mProgram.getEndTime() - mProgram.getStartTime()) / 60);
        duration /= DVR_RECORDING_MILLI_SEC;
        long startTime = CommonUtils.getStbTimeToGpsTime(mProgram.getStartTime());

        methodName = mContext.getResources().getString(R.string.vms_method_createseries);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("ServiceID", Integer.parseInt(mProgram.getActualServiceId()));

            postData.put("StartTime", startTime);
            postData.put("Duration", duration);
            postData.put("SeriesID", Long.parseLong(mProgram.getSeriesID()));
            postData.put("SeriesName", mProgram.getProgName());

            final JSONObject settingsParam = new JSONObject();
            // SeriesOrder is passed as returned; every other option is a string parsed to an int,
            // so a blank or non-numeric value throws and leaves an empty payload.
            settingsParam.put("SeriesOrder", dvrSeriesScheduleOptionData.getSeriesOrder());
            settingsParam.put("Episodes", Integer.parseInt(dvrSeriesScheduleOptionData.getEpisodesToRecord()));
            settingsParam.put("RecQuality", Integer.parseInt(dvrSeriesScheduleOptionData.getHdsd()));
            settingsParam.put("Keep", Integer.parseInt(dvrSeriesScheduleOptionData.getEposidesToKeep()));
            settingsParam.put("Save", Integer.parseInt(dvrSeriesScheduleOptionData.getAutoDelete()));
            settingsParam.put("Channel", Integer.parseInt(dvrSeriesScheduleOptionData.getRecordChannels()));
            settingsParam.put("AirTime", Integer.parseInt(dvrSeriesScheduleOptionData.getMatchTimeSlot()));
            settingsParam.put("Duplicates", Integer.parseInt(dvrSeriesScheduleOptionData.getDuplicateShows()));
            settingsParam.put("StartTime", Integer.parseInt(dvrSeriesScheduleOptionData.getEarlyMinutes()));
            settingsParam.put("EndTime", Integer.parseInt(dvrSeriesScheduleOptionData.getLateMinutes()));

            postData.put("SettingsParam", settingsParam);

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Modifies an existing series: it picks the DvrID the same way as the cancel-series handler
     * and sends the same SettingsParam mapping as series creation, without a start time or
     * duration.
     */
    private JSONObject handleDvrModifySeries(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_modify_series);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);

            if (mProgram.getParentID() > 0)
                postData.put("DvrID", mProgram.getParentID());
            else
                postData.put("DvrID", mProgram.getDvrID());
            final JSONObject settingsParam = new JSONObject();
            settingsParam.put("SeriesOrder", dvrSeriesScheduleOptionData.getSeriesOrder());
            settingsParam.put("Episodes", Integer.parseInt(dvrSeriesScheduleOptionData.getEpisodesToRecord()));
            settingsParam.put("RecQuality", Integer.parseInt(dvrSeriesScheduleOptionData.getHdsd()));
            settingsParam.put("Keep", Integer.parseInt(dvrSeriesScheduleOptionData.getEposidesToKeep()));
            settingsParam.put("Save", Integer.parseInt(dvrSeriesScheduleOptionData.getAutoDelete()));
            settingsParam.put("Channel", Integer.parseInt(dvrSeriesScheduleOptionData.getRecordChannels()));
            settingsParam.put("AirTime", Integer.parseInt(dvrSeriesScheduleOptionData.getMatchTimeSlot()));
            settingsParam.put("Duplicates", Integer.parseInt(dvrSeriesScheduleOptionData.getDuplicateShows()));
            settingsParam.put("StartTime", Integer.parseInt(dvrSeriesScheduleOptionData.getEarlyMinutes()));
            settingsParam.put("EndTime", Integer.parseInt(dvrSeriesScheduleOptionData.getLateMinutes()));
            postData.put("SettingsParam", settingsParam);
        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Requests a mobile copy of one recording, identified by DvrID alone.
     */
    private JSONObject handleCreateMobileCopy(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_CreateSyncNGoFile);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Asks the box to prepare a recording for download, always with Transcode true; the start time
     * goes through the same GPS conversion as scheduling, and SeriesID must parse as a long.
     */
    private JSONObject handlePrepareForDownload(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_PrepareForDownload);
        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
            long startTime = CommonUtils.getStbTimeToGpsTime(mProgram.getStartTime());
            postData.put("StartTime", startTime);
            postData.put("SeriesID", Long.parseLong(mProgram.getSeriesID()));
            postData.put("EarlyMinutes", mProgram.getEarlyMinutes());
            postData.put("LateMinutes", mProgram.getLateMinutes());
            postData.put("Transcode", true);
            postData.put("Resolution", mProgram.getResolution());
        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }
        return postData;
    }

    /**
     * Sends the program's series priority as NewPriority for the given DvrID.
     */
    private JSONObject handleModifySeriesPriority(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_modifyseriespriority);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
            postData.put("NewPriority", mProgram.getSeriesPriority());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Sends mProtectStatus as DeleteFlag, so setProtectStatus has to be called before this task
     * runs.
     */
    private JSONObject handleModifyProtectUnprotectStatus(final String stbId) {
        JSONObject postData = new JSONObject();
        methodName = mContext.getResources().getString(R.string.vms_method_modify_recpgmflag);

        try {
            postData.put("ServiceName", methodName);
            postData.put("ClientID", stbId);
            postData.put("DvrID", mProgram.getDvrID());
            postData.put("DeleteFlag", mProtectStatus);

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        return postData;
    }

    /**
     * Wraps the payload in an SRCP request body through DVRUtils, passing the client id and the
     * selected box id and model; the payload is built here with the box id as ClientID.
     */
    private String generateXmlDvrRequestForVms(final String dvrCommand) {
        return DVRUtils.generateVmsSrcpRequestBody(VMSCommand.mClientId,
                stbId, stbName, 0L, null, getJsonPostData(stbId));

    }

    /**
     * @param context the mContext to set
     */
    public void setContext(Context context) {
        // Replaces the static context used by every handler.
        mContext = context;
    }

    /**
     * Returns the DvrID of the first active recording on the same channel and FiosId whose start
     * is no more than one minute before the program's start and whose end is not after the
     * program's end; returns 0 for a null or empty list or when nothing matches.
     */
    private int getDvrIdFromRecordingList() {
        int mDvrID = 0;
        final List<DVRProgram> recordingList = FiosTVApplication.getDvrCache().getActiveRecordingFileDVRs();
        if (recordingList != null && !recordingList.isEmpty()) {
            final long ONE_MINUTE_IN_MILLISECS = 60000;
            for (Program prog : recordingList) {
                // Example: with the program starting at S, a recording that starts at S−30,000 ms
                // passes the start test and one at S−90,000 ms fails.
                if (mProgram.getChannelNumber() == prog.getChannelNumber() && mProgram.getFiosId().equals(prog.getFiosId()) && prog.getStartTime() >= (mProgram.getStartTime() - ONE_MINUTE_IN_MILLISECS) &&
                        prog.getEndTime() <= mProgram.getEndTime()) {
                    // An entry that matches but is not currently recording is skipped, and the
                    // search continues.
                    if (prog.isRecording()) {
                        mDvrID = prog.getDvrID();
                        break;
                    }
                }
            }
        }

        return mDvrID;
    }

    /**
     * Looks only in the schedule bucket keyed by the program's start-time key and returns the
     * first entry that matches channel, FiosId, start and end exactly, or null when the bucket is
     * missing or nothing matches.
     */
    private Program getDvrIdFromDvrScheduleList() {
        final ConcurrentSkipListMap<String, List<DVRProgram>> scheduleMap = FiosTVApplication.getDvrCache().getScheduleDvrMap();
        final List<DVRProgram> schedule = scheduleMap.get(mProgram.getStartTimeKey());
        Program prog = null;
        if (schedule != null) {
            for (Program programs : schedule) {
                if (mProgram.getChannelNumber() == programs.getChannelNumber() && mProgram.getFiosId().equals(programs.getFiosId()) && mProgram.getStartTime() == programs.getStartTime()
                        && mProgram.getEndTime() == programs.getEndTime()) {
                    prog = programs;
                    break;
                }
            }
        }

        return prog;
    }
}
