package com.pelvatix.fiosmobile.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.ExecuteDvrTaskCmd;
import com.pelvatix.fiosmobile.command.impl.GetDvrDiskUsageCmd;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DvrConstants;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;
import com.pelvatix.fiosmobile.vmsmob.manager.VmsDvrManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Runs the DVR tasks of every screen against the selected set-top box: record, stop, delete and
 * cancel (chosen from the program's DVR state or the screen's DVR type), series scheduling,
 * protect, priority, disk usage and the active recording list. Destructive tasks are confirmed
 * first. Legacy boxes get the XML bodies of DVRUtils through ExecuteDvrTaskCmd; VMS boxes go
 * through VmsDvrManager, whose command reports back to this instance. The outcome reaches the
 * current DVRManagerListener as dvrManagerOnSuccess(task type) or dvrManagerOnError(message with
 * arg1 the task type, arg2 the service error code or 0, obj the exception); a VMS schedule
 * conflict is reported as success of DvrConstants.VMS_DVR_SHCONFLICT_ERROR_TYPE.
 */
public class DVRManager implements CommandListener {

    private static final String TAG = DVRManager.class.getSimpleName();

    /** Program states of getProgramState. */
    private static final int STATE_NONE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;
    private static final int STATE_SCHEDULED = 3;

    /** FiOSDialogFragment confirmations: delete recording (5) and cancel series (108). */
    private static final int CONFIRM_DIALOG_ID = 5;
    private static final int CONFIRM_SERIES_DIALOG_ID = 108;
    private static final int RESULT_YES = 101;

    private static DVRManager mDVRManager;

    private Context mContext;
    private View mView;
    private DVRManagerListener mListener;

    private int mDVRType;
    /** The task type of the last task started; read back through getDVRTaskType. */
    private int mDVRTaskType = DvrConstants.DVR_TASK_NONE;
    /** A task type set by the screen for the next processDVRRecord only. */
    private int mRequestedTaskType = DvrConstants.DVR_TASK_NONE;
    private int mDelType;
    private int mProtectStatus;

    private boolean mIsFromDVRRecording;
    private boolean mIsFromDashboard;
    private boolean mIsFromTVListing;
    private boolean mIsFromLiveTVFragment;
    private boolean mIsProgramSeriesFlag;

    private boolean mIsFromSeriesTab;
    private DvrSeriesDetailsOptionsData mSeriesScheduleOptionData;
    private Program mProgram;
    /** Programs still to delete in a multiple deletion; one request runs at a time. */
    private final List<Program> mPendingPrograms = new ArrayList<Program>();

    private DVRManager(Context context, View view) {
        mContext = context;
        mView = view;
    }

    /**
     * The one manager; each screen hands in its context and root view when it takes it over.
     */
    public static DVRManager getInstance(Context context, View view) {
        synchronized (DVRManager.class) {
            if (mDVRManager == null) {
                mDVRManager = new DVRManager(context, view);
            } else {
                mDVRManager.mContext = context;
                mDVRManager.mView = view;
            }
            return mDVRManager;
        }
    }

    public void setDVRManagerListener(DVRManagerListener listener) {
        mListener = listener;
    }

    public void setDVRType(int dvrType) {
        mDVRType = dvrType;
    }

    public void setDVRTaskType(int dvrTaskType) {
        mDVRTaskType = dvrTaskType;
        mRequestedTaskType = dvrTaskType;
    }

    public int getDVRTaskType() {
        return mDVRTaskType;
    }

    /** 0 an episode, 1 a whole folder, 2 a recording in progress (see DVRUtils.getProgramType). */
    public void setDelType(int delType) {
        mDelType = delType;
    }

    public void setIsFromDVRRecording(boolean isFromDVRRecording) {
        mIsFromDVRRecording = isFromDVRRecording;
    }

    public void setIsFromDashboard(boolean isFromDashboard) {
        mIsFromDashboard = isFromDashboard;
    }

    public void setIsFromTVListing(boolean isFromTVListing) {
        mIsFromTVListing = isFromTVListing;
    }

    public void setIsFromLiveTVFragment(boolean isFromLiveTVFragment) {
        mIsFromLiveTVFragment = isFromLiveTVFragment;
    }

    public void setIsProgramSeriesFlag(boolean isProgramSeries) {
        mIsProgramSeriesFlag = isProgramSeries;
    }

    public void setSeriesScheduleOptionData(DvrSeriesDetailsOptionsData optionData) {
        mSeriesScheduleOptionData = optionData;
    }

    /**
     * @return 1 recording, 2 recorded, 3 scheduled, 0 none: from the program's own flags or the
     *         DVR cache.
     */
    public static int getProgramState(Program program) {
        if (program == null) {
            return STATE_NONE;
        }
        DVRDataCache cache = FiosTVApplication.getDvrCache();
        boolean known = cache != null && program.getFiosId() != null;
        if (program.isRecording() || (known && cache.isProgramRecording(program))) {
            return STATE_RECORDING;
        }
        if (program.isRecorded() || (known && cache.isProgramRecorded(program))) {
            return STATE_RECORDED;
        }
        if (program.isScheduled() || (known && cache.isProgramScheduled(program))) {
            return STATE_SCHEDULED;
        }
        return STATE_NONE;
    }

    /**
     * The record button of every screen: on the schedule lists (DVR type 1) it cancels the
     * schedule, or the series when the screen asked for task 12; on the recorded lists (2, 5) it
     * stops a recording in progress or deletes (a whole folder for delete type 1); elsewhere it
     * stops, deletes, cancels or records by the program's state. A program that is not of the
     * list last set (the guide's, a more-showtimes airing) is elsewhere, whatever list came before.
     */
    public void processDVRRecord(Program program) {
        if (program == null) {
            return;
        }
        int requested = mRequestedTaskType;
        mRequestedTaskType = DvrConstants.DVR_TASK_NONE;
        boolean ofList = program instanceof DVRProgram
                && (((DVRProgram) program).getDvrType() == mDVRType || mDVRType == DVRProgram.DVR_TYPE_RECORDED_FILE_SERIES);
        int task;
        if (!ofList) {
            task = stateTask(program);
        } else if (mDVRType == DVRProgram.DVR_TYPE_SCHEDULE) {
            task = requested == DvrConstants.DVR_CANCEL_SERIES_TASK ? DvrConstants.DVR_CANCEL_SERIES_TASK
                    : DvrConstants.DVR_CANCEL_SCHEDULE_TASK;
        } else if (mDVRType == DVRProgram.DVR_TYPE_RECORDED || mDVRType == DVRProgram.DVR_TYPE_RECORDED_FILE_SERIES) {
            task = (program.isRecording() || mDelType == 2) ? DvrConstants.STOP_DVR_RECORDING_TASK : deleteTask();
        } else {
            task = stateTask(program);
        }
        startTask(task, program);
    }

    /** Stop, delete, cancel or record, by the program's state. */
    private int stateTask(Program program) {
        switch (getProgramState(program)) {
            case STATE_RECORDING:
                return DvrConstants.STOP_DVR_RECORDING_TASK;
            case STATE_RECORDED:
                return deleteTask();
            case STATE_SCHEDULED:
                return DvrConstants.DVR_CANCEL_SCHEDULE_TASK;
            default:
                return DvrConstants.DVR_RECORDING_TASK;
        }
    }

    /** Records the live program of a channel, or stops it when it is already recording. */
    public void processRecordForLiveTV(Program program, HydraChannel channel) {
        if (program == null && channel != null) {
            program = LiveTVUtils.getProgramFromHydraChannel(channel);
        }
        if (program == null) {
            return;
        }
        mRequestedTaskType = DvrConstants.DVR_TASK_NONE;
        startTask(getProgramState(program) == STATE_RECORDING ? DvrConstants.STOP_DVR_RECORDING_TASK
                : DvrConstants.DVR_RECORDING_TASK, program);
    }

    /** Schedules the series of the program with the box's saved series options (or the defaults). */
    public void processDVRSeriesSchedule(Program program) {
        if (program == null) {
            return;
        }
        mSeriesScheduleOptionData = getStbSeriesOptions();
        startTask(DvrConstants.DVR_SERIES_SCHEDULE_TASK, program);
    }

    /** Schedules the series of the program with the options chosen on the series options screen. */
    public void scheduleDvrSeriesSchedule(DvrSeriesDetailsOptionsData optionData, Program program) {
        mSeriesScheduleOptionData = optionData;
        startTask(DvrConstants.DVR_SERIES_SCHEDULE_TASK, program);
    }

    public void processDvrSeriesModify(DvrSeriesDetailsOptionsData optionData, Program program, boolean isFromSeriesTab) {
        mSeriesScheduleOptionData = optionData;
        mIsFromSeriesTab = isFromSeriesTab;
        startTask(DvrConstants.DVR_MODIFY_SERIES, program);
    }

    public void processDvrSeriesCancel(Program program) {
        startTask(DvrConstants.DVR_CANCEL_SERIES_TASK, program);
    }

    public void processModifySeriesPriority(Program program) {
        startTask(DvrConstants.MODIFY_SERIES_PRIORITY, program);
    }

    /** Protects (1) or unprotects (0) a recording on a VMS box. */
    public void processModifyProtectUnprotectStatus(DVRProgram program, int protectStatus) {
        mProtectStatus = protectStatus;
        startTask(DvrConstants.MODIFY_PROTECT_UNPROTECT_STATUS, program);
    }

    /** Deletes one episode of a recorded folder, or the whole folder with delete type 1. */
    public void processDVRRecordDeletionForProgramSeries(Program program) {
        startTask(deleteTask(), program);
    }

    /** Deletes the given recordings one after the other, then reports task 9 once. */
    public void processMultipleRecordDeletion(List<Program> programs) {
        if (programs == null || programs.isEmpty()) {
            return;
        }
        mPendingPrograms.clear();
        mPendingPrograms.addAll(programs);
        confirm(DvrConstants.MULTIPLE_RECORD_DELETION, mPendingPrograms.get(0));
    }

    /** Queues the recording for download to this device (Sync and Go). */
    public void processTransferSyncNGoFile(Program program) {
        if (program instanceof DVRProgram) {
            VmsDownloadManager.getInstance().addToDatabaseAndStartDownload((DVRProgram) program);
        }
    }

    /**
     * Fetches the DVR data of the current DVR type (6: the active recordings) into the DVR
     * cache; the listener hears dvrManagerOnSuccess(DVR type) or dvrManagerOnError.
     */
    public void getDVRData(String programName) {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (TextUtils.isEmpty(stbId)) {
            return;
        }
        new GetActiveRecordingCmd(this, stbId, mDVRType).execute();
    }

    /**
     * Reads the disk usage of the selected box and stores its percentage under
     * "dvr_disk_usage_" + box id, with the time under "dvr_disk_usage_last_updated".
     */
    public void getDvrDiskUsage() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        SettopBox box = TextUtils.isEmpty(stbId) ? null
                : FiosTVApplication.getInstance().getUserProfile().getSetTopBoxInstance(stbId);
        if (box == null) {
            if (mListener != null) {
                mListener.onDvrUsageUpdateError();
            }
            return;
        }
        new GetDvrDiskUsageCmd(this, box, stbId).execute();
    }

    private int deleteTask() {
        return mDelType == 1 ? DvrConstants.DVR_DELETE_RECORDING_SERIES_TASK : DvrConstants.DVR_DELETE_RECORDING_TASK;
    }

    /** Destructive tasks are confirmed first; the others start at once. */
    private void startTask(int task, Program program) {
        if (program == null) {
            return;
        }
        mPendingPrograms.clear();
        confirm(task, program);
    }

    private void confirm(final int task, final Program program) {
        int titleId;
        switch (task) {
            case DvrConstants.STOP_DVR_RECORDING_TASK:
                titleId = R.string.stop_recording;
                break;
            case DvrConstants.DVR_DELETE_RECORDING_TASK:
            case DvrConstants.DVR_DELETE_RECORDING_SERIES_TASK:
            case DvrConstants.MULTIPLE_RECORD_DELETION:
                titleId = R.string.delete_recording;
                break;
            case DvrConstants.DVR_CANCEL_SCHEDULE_TASK:
                titleId = R.string.cancel_recording;
                break;
            case DvrConstants.DVR_CANCEL_SERIES_SCHEDULE_TASK:
            case DvrConstants.DVR_CANCEL_SERIES_TASK:
                titleId = R.string.dvr_cancel_series;
                break;
            default:
                execute(task, program);
                return;
        }
        if (!(mContext instanceof FragmentActivity) || ((FragmentActivity) mContext).isFinishing()) {
            execute(task, program);
            return;
        }
        Bundle args = new Bundle();
        boolean series = task == DvrConstants.DVR_CANCEL_SERIES_SCHEDULE_TASK || task == DvrConstants.DVR_CANCEL_SERIES_TASK;
        args.putInt("dialogId", series ? CONFIRM_SERIES_DIALOG_ID : CONFIRM_DIALOG_ID);
        args.putString("title", mContext.getString(titleId));
        args.putString("message", program.getName());
        args.putParcelable("resultReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == RESULT_YES) {
                    execute(task, program);
                } else {
                    mPendingPrograms.clear();
                    if (mListener != null) {
                        mListener.onCancelStopRecordDialog();
                    }
                }
            }
        });
        FiOSDialogFragment dialog = new FiOSDialogFragment();
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), TAG);
    }

    private void execute(int task, Program program) {
        mDVRTaskType = task;
        mProgram = program;
        if (mListener != null) {
            mListener.showLoadingIndicator();
        }
        if (!mPendingPrograms.isEmpty()) {
            mPendingPrograms.remove(program);
        }
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (DVRUtils.getDvrApiCallType(stbName, stbId) != DvrConstants.NON_VMS_API) {
            VmsDvrManager vmsDvrManager = VmsDvrManager.getInstance(mContext, mView);
            vmsDvrManager.setDVRType(mDVRType);
            // A multiple deletion deletes its recordings one by one.
            vmsDvrManager.setDVRTaskType(task == DvrConstants.MULTIPLE_RECORD_DELETION ? deleteTask() : task);
            vmsDvrManager.setProgram(program);
            vmsDvrManager.setSeriesScheduleOptionData(mSeriesScheduleOptionData);
            vmsDvrManager.setProtectStatus(mProtectStatus);
            vmsDvrManager.executeDvrTask();
            return;
        }
        String body = getLegacyBody(task, program);
        if (body == null) {
            onCommandError(null, new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
            return;
        }
        new ExecuteDvrTaskCmd(this, body).execute();
    }

    /** The XML body of a task for a legacy box; null for tasks only VMS boxes offer. */
    private String getLegacyBody(int task, Program program) {
        Calendar cal = CommonUtils.GetSTBTime(program.getStartTime());
        int duration = (int) ((program.getEndTime() - program.getStartTime()) / 60000);
        boolean isFromSchedulePage = mDVRType == DVRProgram.DVR_TYPE_SCHEDULE;
        switch (task) {
            case DvrConstants.DVR_RECORDING_TASK:
                return DVRUtils.getDVRRecordingBody(program, cal, duration);
            case DvrConstants.STOP_DVR_RECORDING_TASK:
                return DVRUtils.getDvrStopRecordingBody(program, mIsFromTVListing, mIsFromLiveTVFragment);
            case DvrConstants.DVR_CANCEL_SCHEDULE_TASK:
                return DVRUtils.getDvrScheduleCancelBody(program);
            case DvrConstants.DVR_DELETE_RECORDING_TASK:
            case DvrConstants.DVR_DELETE_RECORDING_SERIES_TASK:
            case DvrConstants.MULTIPLE_RECORD_DELETION:
                return DVRUtils.getDvrDeleteRecordingBody(program, mDelType);
            case DvrConstants.DVR_SERIES_SCHEDULE_TASK:
                return DVRUtils.getDvrSeriesScheduleWithOptionsBody(program, cal, duration,
                        mSeriesScheduleOptionData, false);
            case DvrConstants.DVR_MODIFY_SERIES:
                return DVRUtils.getDvrSeriesScheduleBody(program, cal, duration, mSeriesScheduleOptionData, true,
                        isFromSchedulePage, mIsFromSeriesTab);
            case DvrConstants.DVR_CANCEL_SERIES_SCHEDULE_TASK:
            case DvrConstants.DVR_CANCEL_SERIES_TASK:
                return DVRUtils.getDVRDeleteSeriesBody(program, isFromSchedulePage);
            case DvrConstants.MODIFY_SERIES_PRIORITY:
                return DVRUtils.getDvrSeriesSchedulepriority(program);
            default:
                return null;
        }
    }

    /** The series options saved for the selected box, or the defaults. */
    private DvrSeriesDetailsOptionsData getStbSeriesOptions() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        String json = FiosTVApplication.getInstance().getPrefManager()
                .getStbSeriesScheduleOptionsData(stbId + "_stbseriesoptions");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, DvrSeriesDetailsOptionsData.class);
        }
        return AppUtils.getStbSeriesScheduleDefaultOptions();
    }

    @Override
    public void onCommandSuccess(Command command) {
        if (command instanceof GetDvrDiskUsageCmd) {
            saveDiskUsage(((GetDvrDiskUsageCmd) command).getDVRDiskUsageData());
            return;
        }
        if (command instanceof GetActiveRecordingCmd) {
            if (mListener != null) {
                mListener.dvrManagerOnSuccess(mDVRType);
            }
            return;
        }
        if (mIsProgramSeriesFlag && (mDVRTaskType == DvrConstants.DVR_DELETE_RECORDING_TASK
                || mDVRTaskType == DvrConstants.MULTIPLE_RECORD_DELETION) && FiosTVApplication.getDvrCache() != null) {
            // The folder screen lists its episodes from the cache: a deleted one leaves it.
            FiosTVApplication.getDvrCache().getRecordedProgramSeriesDvrList().remove(mProgram);
        }
        if (!mPendingPrograms.isEmpty()) {
            execute(mDVRTaskType, mPendingPrograms.get(0));
            return;
        }
        markCacheDirty();
        if (mListener != null) {
            mListener.dvrManagerOnSuccess(mDVRTaskType);
        }
    }

    @Override
    public void onCommandError(Command command, Exception exception) {
        MsvLog.e(TAG, "DVR task " + mDVRTaskType + " failed: " + (exception == null ? null : exception.getMessage()));
        if (command instanceof GetDvrDiskUsageCmd) {
            if (mListener != null) {
                mListener.onDvrUsageUpdateError();
            }
            return;
        }
        mPendingPrograms.clear();
        if (exception instanceof FiosError
                && DvrConstants.VMS_DVR_SHCONFLICT_ERROR.equals(((FiosError) exception).getErrorCode())) {
            // The recording was scheduled but conflicts with another one.
            markCacheDirty();
            if (mListener != null) {
                mListener.dvrManagerOnSuccess(DvrConstants.VMS_DVR_SHCONFLICT_ERROR_TYPE);
            }
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = command instanceof GetActiveRecordingCmd ? mDVRType : mDVRTaskType;
        if (exception instanceof FiOSServiceException && ((FiOSServiceException) exception).getErrorType() != null) {
            msg.arg2 = ((FiOSServiceException) exception).getErrorType().getErrorCode();
        }
        msg.obj = exception;
        if (mListener != null) {
            mListener.dvrManagerOnError(msg);
        }
    }

    private void markCacheDirty() {
        DVRDataCache cache = FiosTVApplication.getDvrCache();
        if (cache == null) {
            return;
        }
        cache.setScheduleDirty(true);
        cache.setActiveRecordingDirty(true);
        cache.setRecordedDirty(true);
        cache.setSeriesDirty(true);
        cache.setOnMobileDirty(mIsFromDVRRecording || cache.isOnMobileDirty());
        cache.setActiveRecordingDirtyForDashboard(true);
        if (mIsProgramSeriesFlag) {
            cache.setRecordedFolderDataDirty(true);
        }
    }

    /**
     * Used percentage as the settings screen shows it: used over used plus free on legacy boxes,
     * truncated, and total (SD, HD, transcoded and free) less free over total on VMS boxes, rounded.
     */
    private void saveDiskUsage(DVRDiskUsageData data) {
        if (data == null || data.isError()) {
            if (mListener != null) {
                mListener.onDvrUsageUpdateError();
            }
            return;
        }
        long used;
        long total;
        boolean legacy = DVRUtils.getDvrApiCallType(data.getStbName(), data.getStbId()) == DvrConstants.NON_VMS_API;
        if (legacy) {
            used = data.getUsedSpace();
            total = used + data.getFreeSpace();
        } else {
            total = data.getUsedSDSpace() + data.getUsedHDSpace() + data.getUsedTCSpace() + data.getFreeSpace();
            used = total - data.getFreeSpace();
        }
        int usage = total == 0 ? 0 : legacy ? (int) ((100 * used) / total) : Math.round((100f * used) / total);
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        FiosPrefManager prefManager = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext());
        prefManager.setPrefInt(FiosPrefManager.DVR_DISK_USAGE + "_" + stbId, usage);
        SimpleDateFormat updated = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        updated.setTimeZone(CommonUtils.getSTBTimeZone());
        prefManager.setPrefString(FiosPrefManager.DVR_DISK_USAGE_LAST_UPDATED, updated.format(CommonUtils.GetSTBTime(0).getTime()));
        if (mListener != null) {
            mListener.onDvrUsageUpdateSuccess();
        }
    }
}
