/*
 * Builds the request bodies for set-top box DVR operations and decides how recordings are offered
 * and played on the device. Most builders fill a template from Constants with values from the user
 * profile and app data, and pick a VMS or a legacy form by checking whether the STB model name
 * contains "VMS". When a Program has no file name or has id "0", the stop, detail and delete
 * builders first look up the matching cached recording through getDVRFileProgram.
 * getDvrApiCallType and getUserType classify the box as 0, 1 or 2, and that value, together with
 * getProgramType, decides which popup menu items survive. onPlayButtonClicked and
 * mPlayClickResultReceiver share the static mContext field, so the context is stored before any
 * dialog can report a button press.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DvrConstants;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.telvinex.player.VODPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONObject;

public class DVRUtils {

	/**
	 * Genre names indexed by a DVRProgram's progType. setDVRRecordedGenreAndHDFlag reads it only
	 * for types 0 through 6, so type 0 yields an empty genre and type 1 is the only one treated as
	 * a movie.
	 */
	public static final String DVR_GENRE[] = {"","Movies", "General", "Kids", "Sports", "News",
		"Information"};

	/**
	 * TAG and TAG_PROD hold the same simple class name; TAG feeds debug and error logs, TAG_PROD
	 * only MsvLog.prodLogging in getDvrApiCallType.
	 */
	private static final String TAG = DVRUtils.class.getSimpleName();
	private final static String TAG_PROD = DVRUtils.class.getSimpleName();

	/**
	 * Holds the context from the last onPlayButtonClicked call with a non-null program;
	 * mPlayClickResultReceiver starts its view intent from it, so it is null until that method has
	 * run.
	 */
	private static Context mContext;

	/**
	 * Builds the stop-recording body. program must be non-null, since its file name and id are
	 * read before any check. The two flags matter only in the cache fallback, where either one
	 * being true searches the active recording files instead of the finished recordings. VMS
	 * models identify the recording by program id and the others by file name; both fill the same
	 * template, so only the last argument differs.
	 */
	public static String getDvrStopRecordingBody(Program program, boolean isFromTVListing, boolean isFromLiveTV) {
		String stopDvrRecordingBody = null;
		// The model name must be non-null, since the VMS test below calls contains on it.
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		/*
		 * In case of continuous playing channel, program object may not have
		 * fileName, Id in offers screen and Tv listing screen We will call
		 * getDVRFileProgram with flag(fromTVListing or fromLiveTV) and read
		 * the file name and Id using the flag value from dvrcache
		 */
		if (TextUtils.isEmpty(program.getFileName()) || "0".equalsIgnoreCase(program.getId())) {
			// The fallback runs when either the file name is empty or the id is exactly "0" in any
			// case.
			final Program dvrFileProgramItem = getDVRFileProgram(program, isFromTVListing, isFromLiveTV);
			// The caller's program is replaced only when the cached match carries a file name;
			// otherwise the incomplete program is still used to build the body.
			if (dvrFileProgramItem != null && !TextUtils.isEmpty(dvrFileProgramItem.getFileName()))
				program = dvrFileProgramItem;
		}
		if (program != null) {
			if (stbName.contains("VMS")) {
				// The fixed "13" takes the same role in every builder in this class; keep each
				// argument in the order the template's format specifiers expect, because
				// String.format fills them by position.
				stopDvrRecordingBody = String.format(Constants.STOP_DVR_RECORING, FiosTVApplication.getInstance().getUserProfile().getStbId(),
						FiosTVApplication.getInstance().getUserProfile().getStbModel(),
						FiosTVApplication.getInstance().getUserProfile().getRegionId(),
						FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13",
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(),
						program.getId());

			} else {
				stopDvrRecordingBody = String.format(Constants.STOP_DVR_RECORING, FiosTVApplication.getInstance().getUserProfile().getStbId(),
						FiosTVApplication.getInstance().getUserProfile().getStbModel(),
						FiosTVApplication.getInstance().getUserProfile().getRegionId(),
						FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13",
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(),
						program.getFileName());
			}
		}
		return stopDvrRecordingBody;
	}

	/**
	 * Builds the recording-detail body with the same cache fallback as the stop body, always
	 * searching the finished-recordings list. It returns null unless a file name exists after the
	 * fallback, even on VMS boxes, whose body carries the program id instead.
	 */
	public static String getDvrRecordingDetailBody(Program program) {
		String dvrRecordingDetailBody = null;
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		/*
		 * In case of continuous playing channel, program object may not have fileName, Id in offers screen and Tv listing screen
		 * We will call getDVRFileProgram and read the file name and Id from dvrcache
		 */
		if (TextUtils.isEmpty(program.getFileName()) || "0".equalsIgnoreCase(program.getId())) {
			// Both flags are false, so only the recorded list is searched, never the active
			// recordings.
			final Program dvrFileProgramItem = getDVRFileProgram(program, false, false);
			if (dvrFileProgramItem != null && !TextUtils.isEmpty(dvrFileProgramItem.getFileName()))
				program = dvrFileProgramItem;
		}
		// The file-name test gates both branches, so a VMS program with an id but no file name and
		// no cached match gives null.
		if (program != null && !TextUtils.isEmpty(program.getFileName())) {
			if (stbName.contains("VMS")) {
				// Here the identifier comes third, after STB id and model, and VHO precedes
				// region, unlike the stop body; each order matches its own template.
				dvrRecordingDetailBody = String.format(Constants.GET_DVR_RECORDING_FILE_DETAIL, FiosTVApplication.getInstance().getUserProfile().getStbId(),
						FiosTVApplication.getInstance().getUserProfile().getStbModel(), program.getId(), FiosTVApplication.getInstance().getUserProfile().getVhoId(),
						FiosTVApplication.getInstance().getUserProfile().getRegionId(), "13",
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion());

			} else {
				dvrRecordingDetailBody = String.format(Constants.GET_DVR_RECORDING_FILE_DETAIL, FiosTVApplication.getInstance().getUserProfile().getStbId(),
						FiosTVApplication.getInstance().getUserProfile().getStbModel(), program.getFileName(),
						FiosTVApplication.getInstance().getUserProfile().getVhoId(), FiosTVApplication.getInstance().getUserProfile().getRegionId(),
						"13", FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion());
			}
		}
		return dvrRecordingDetailBody;
	}

	/**
	 * Returns 0 when the program carries the HDTV flag and 1 otherwise, a null program included.
	 */
	public static int getDefaultRecHDSDType(Program prog) {
		if (prog != null && prog.isFlagHdtv()) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Builds the delete-recording body around one <record>type,id,file</record> element whose
	 * fields depend on the box and on what the program carries. With a file name, VMS sends the id
	 * and "0" for the file, while legacy sends "0" for the id and the file name. Without one, the
	 * cache lookup runs first and both id and file name are sent. Example: delType 1 and id 55 on
	 * a VMS box give <record>1,55,0</record>.
	 */
	public static String getDvrDeleteRecordingBody(Program program, int delType) {
		String deleteDvrRecordingBody = null;
		int recordType = delType;
		// The comparison with false means this branch runs only when the program already has a
		// file name, so no cache lookup happens here.
		if (TextUtils.isEmpty(program.getFileName()) == false) {
			if (FiosTVApplication.getInstance().getUserProfile().getStbModel().contains("VMS")) {
				String delRecord = String.format("<record>%s,%s,%s</record>", recordType,
						program.getId(), "0");
				deleteDvrRecordingBody = String.format(Constants.GET_DELETE_RECORING_NEW_VMS, FiosTVApplication.getInstance().getUserProfile().getStbId(),
						FiosTVApplication.getInstance().getUserProfile().getStbModel(),
						FiosTVApplication.getInstance().getUserProfile().getRegionId(),
						FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13",
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getAppVersion(), FiosTVApplication.getDeviceModel(), "Android", delRecord);
			} else {
				String delRecord = String.format("<record>%s,%s,%s</record>", recordType,
						"0", program.getFileName());
				// The legacy template takes its arguments in a different order from the VMS one,
				// with the device id first and the record element in the middle, so the two calls
				// cannot share an argument list.
				deleteDvrRecordingBody = String.format(Constants.GET_DELETE_RECORING_NEW_LEGACY, FiosTVApplication.GetMsvAppData().getDeviceID(),
						"Android", FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getInstance().getUserProfile().getRegionId(),
						FiosTVApplication.getAppVersion(), delRecord,
						"13", FiosTVApplication.getInstance().getUserProfile().getVhoId(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getInstance().getUserProfile().getStbModel());
			}
		} else {
			/*
			 * In case of continuous playing channel program object may not have
			 * file name or Id in offers screen and Tv listing screen. We will call
			 * getDVRFileProgram with a hard-coded flag(false) and read the file
			 * name and Id from dvrcache which will be used for DVRRecording del
			 * Api body
			 */
			String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
			// This path searches only the finished-recordings list, whatever screen the delete
			// came from.
			final Program dvrFileProgramItem = getDVRFileProgram(program, false, false);
			if (dvrFileProgramItem != null && !TextUtils.isEmpty(dvrFileProgramItem.getFileName()))
				program = dvrFileProgramItem;
			// If no cached match has a file name, the caller's program is kept and its own id and
			// file name go into the record as they are.
			if (program != null) {
				String delRecord = String.format("<record>%s,%s,%s</record>", recordType,
						program.getId(), program.getFileName());
				// The model is tested only after the record element is built, because both box
				// types send the same three-field record on this path.
				if (stbName.contains("VMS")) {
					deleteDvrRecordingBody = String.format(Constants.GET_DELETE_RECORING_NEW_VMS, FiosTVApplication.getInstance().getUserProfile().getStbId(),
							FiosTVApplication.getInstance().getUserProfile().getStbModel(),
							FiosTVApplication.getInstance().getUserProfile().getRegionId(),
							FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13",
							FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getAppVersion(), FiosTVApplication.getDeviceModel(), "Android", delRecord);

				} else {
					deleteDvrRecordingBody = String.format(Constants.GET_DELETE_RECORING_NEW_LEGACY, FiosTVApplication.GetMsvAppData().getDeviceID(),
							"Android", FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getInstance().getUserProfile().getRegionId(),
							FiosTVApplication.getAppVersion(), delRecord,
							"13", FiosTVApplication.getInstance().getUserProfile().getVhoId(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getInstance().getUserProfile().getStbModel());
				}
			}
		}
		return deleteDvrRecordingBody;
	}

	/**
	 * Builds the one-time recording body. The start moment is split into calendar fields;
	 * Calendar.MONTH is zero-based, so it gets +1 (March, stored as 2, is sent as 3). duration is
	 * passed unchanged and the last argument is always an empty string.
	 */
	public static String getDVRRecordingBody(Program program, Calendar cal, int duration) {
		return String.format(Constants.SET_DVR_RECORDING_URL_POST_NEW, "13", FiosTVApplication.GetMsvAppData().getDeviceID(),
				FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getStbId(),
				FiosTVApplication.getInstance().getUserProfile().getStbModel(), FiosTVApplication.getInstance().getUserProfile().getRegionId(),
				FiosTVApplication.getInstance().getUserProfile().getVhoId(), program.getFiosId(), program.getActualServiceId(), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				duration, "");

	}

	/**
	 * Builds the cancel-scheduled-recording body for one program, or null when program is null.
	 */
	public static String getDvrScheduleCancelBody(Program program) {
		String dvrScheduleCancelBody = null;
		// Only the calendar's setup, such as its time zone, is kept from GetSTBTime, because
		// setTimeInMillis below replaces its moment with the program's start time.
		final Calendar cal = CommonUtils.GetSTBTime(0L);
		if (program != null) {
			cal.setTimeInMillis(program.getStartTime());
			if (FiosTVApplication.getInstance().getUserProfile().getStbModel().contains("VMS")) {
				// VMS records carry service id, program id, fios id and channel number, then the
				// start as MMddyyyy and HHmmss with zero padding; for example 7:05:09 becomes
				// 070509.
				String cancelRecord = String.format("<record>%s,%s,%s,%s,%02d%02d%04d,%02d%02d%02d</record>", program.getActualServiceId(), program.getId(), program.getFiosId(),
						String.valueOf(program.getChannelNumber()), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
				dvrScheduleCancelBody = String.format(Constants.GET_DEL_SCHEDULED_BY_PVRID_URL_POST_VMS, FiosTVApplication.getInstance().getUserProfile().getStbModel(),
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), "13", FiosTVApplication.getInstance().getUserProfile().getRegionId(), FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId(), cancelRecord);
			} else {
				// The legacy record identifies the slot by service id and start moment only, so
				// the same padded date and time carry the whole match.
				String cancelRecord = String.format("<record>%s,%02d%02d%04d,%02d%02d%02d</record>", program.getActualServiceId(),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
				dvrScheduleCancelBody = String.format(Constants.GET_DEL_SCHEDULED_BY_PVRID_URL_POST_LEGACY,
						FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getInstance().getUserProfile().getStbModel(),
						FiosTVApplication.getInstance().getUserProfile().getRegionId(), cancelRecord,
						FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13");
			}
		}
		return dvrScheduleCancelBody;
	}

	/**
	 * Builds the body that sets a series priority; program id, series id, service id and
	 * program.getSeriesPriority() are all sent together.
	 */
	public static String getDvrSeriesSchedulepriority(Program program) {
		return String.format(Constants.SET_DVR_SERIES_SCHEDULE_PRIORITY, FiosTVApplication.GetMsvAppData().getDeviceID(),
				program.getId(), FiosTVApplication.getInstance().getUserProfile().getStbId(), "Android", program.getSeriesPriority(),
				FiosTVApplication.getInstance().getUserProfile().getRegionId(), program.getSeriesID(),
				FiosTVApplication.getAppVersion(), "13", program.getActualServiceId(),
				FiosTVApplication.getDeviceModel(), FiosTVApplication.getInstance().getUserProfile().getVhoId(), FiosTVApplication.getInstance().getUserProfile().getStbModel());
	}

	/**
	 * Wraps a caller-built record string into the multi-item cancel body. A null record gives
	 * null; an empty string is passed through and still produces a body.
	 */
	public static String getDvrScheduleMultipleItemCancelBody(String deleteRecord) {
		String dvrScheduleCancelBody = null;
		if (deleteRecord != null) {
			dvrScheduleCancelBody = String.format(Constants.GET_DEL_SCHEDULED_URL_POST_NEW,
					FiosTVApplication.getInstance().getUserProfile().getStbId(),
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13",
					FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(),
					FiosTVApplication.getAppVersion(), deleteRecord,
					"");
		}
		return dvrScheduleCancelBody;
	}

	/**
	 * Searches the DVR cache for a program with the same fios id, compared case-insensitively, and
	 * returns the first match. It returns null when nothing matches or when the caller's fios id
	 * is null. Entries with a null fios id are skipped.
	 */
	public static Program getDVRFileProgram(Program program, boolean isFromTVListing, boolean isFromLiveTV) {
		Vector<DVRProgram> dvrRecorded;
		DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
		Program dvrFileProgramItem = null;
		// Both flags false selects the recorded list; either flag true selects the active
		// recording files.
		if (!isFromTVListing && !isFromLiveTV) {
			dvrRecorded = dvrCache.getRecordedDvrList();
		} else {
			dvrRecorded = dvrCache.getActiveRecordingFileDVRs();
		}
		if (dvrCache != null && dvrRecorded != null) {
			for (DVRProgram dvrProgram : dvrRecorded) {
				// The break keeps the earliest match when several entries share a fios id.
				if ((program.getFiosId() != null) && (dvrProgram.getFiosId() != null) && program.getFiosId().equalsIgnoreCase(dvrProgram.getFiosId())) {
					// The cached DVRProgram is returned as a Program, so callers read its file
					// name and id directly.
					dvrFileProgramItem = dvrProgram;
					break;
				}
			}
		}
		return dvrFileProgramItem;
	}
	
	/**
	 * Counts a DVR recording toward the rating prompt at most once per session, and only while the
	 * rate-it prompt is not done and the session is still new. Once the session's live TV play
	 * counter and recording counter are both exactly 1, the session is marked not new, so later
	 * calls skip the block.
	 */
	public static void setRatingPromptDialogDetails(Activity mContext) {
		if (!CommonUtils.isRateItNowDone() && CommonUtils.isNewSession() ) {
			// The < 1 guard means the total counter is increased once per session, however many
			// recordings follow in it.
			if (CommonUtils.getDVRRecordingInSingleSession() < 1) {
				CommonUtils.increaseDvrRecordingCounter();
				// The per-session counter is set to one more than its current value, which the
				// guard above has just shown to be below 1.
				int recordingCount = CommonUtils.getDVRRecordingInSingleSession();
				CommonUtils.setDVRRecordingInSingleSession(recordingCount + 1);
			}
			// Both counters must equal 1 exactly; a session with a recording but no live TV play
			// stays new.
			if(CommonUtils.getLiveTvPlayInSingleSession() == 1 && CommonUtils.getDVRRecordingInSingleSession()==1)
			{
				CommonUtils.setNewSession(false);
			}
			if (CommonUtils.isRatingPrompt()) {
			}
		}

	}

	// START-> Method to get Dvr schedule recording options body from the
	// Constants
	public static String getDvrSeriesScheduleBody(Program program, Calendar cal, int duration,
			DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData, boolean modifySeriesFlag,
			boolean isFromSchedulePage, boolean isFromSeriesTab) {
		
		// Date goes out as MMddyyyy and time as HHmmss, both zero padded, with the month shifted
		// from Calendar's zero-based value.
		String date = String.format("%02d%02d%04d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR));
		String time = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		String dvrSeriesScheduleBody = null;
		String programId = null;
		
		// The series tab takes precedence over the schedule page. On the schedule page the id slot
		// receives the series id; everywhere else it receives the plain program id. Only the
		// modify template uses this value.
		if(isFromSeriesTab){
			programId = program.getId();
		}else if(isFromSchedulePage){
			programId = program.getSeriesID();
		}else{
			programId = program.getId();
		}
		
		// Creating a schedule always sends program.getSeriesID(), whatever the page flags say.
		if (!modifySeriesFlag) {

			dvrSeriesScheduleBody = String.format(Constants.SET_DVR_SERIESSCHEDULEOPTIONS_URL_POST,
					dvrSeriesSchdeuleOptionsData.getEpisodesToRecord(),
					dvrSeriesSchdeuleOptionsData.getAutoDelete(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId(),
					dvrSeriesSchdeuleOptionsData.getLateMinutes(),
					program.getSeriesID(),
					FiosTVApplication.getAppVersion(),
					date,
					"Android",
					dvrSeriesSchdeuleOptionsData.getMatchTimeSlot(),
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					program.getName(),
					dvrSeriesSchdeuleOptionsData.getRecordChannels(),
					dvrSeriesSchdeuleOptionsData.getDuplicateShows(),
					program.getActualServiceId(),
					dvrSeriesSchdeuleOptionsData.getHdsd(),
					dvrSeriesSchdeuleOptionsData.getEposidesToKeep(),
					time,
					duration,
					"13",
					FiosTVApplication.getInstance().getUserProfile().getStbId(),
					dvrSeriesSchdeuleOptionsData.getEarlyMinutes(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId());
		
		} else {

			// The modify template repeats the create template's arguments in the same order and
			// appends the priority last; the identifier slot gets the page-dependent programId.
			dvrSeriesScheduleBody = String.format(Constants.MODIFY_DVR_SERIESSCHEDULE_URL_POST,
					dvrSeriesSchdeuleOptionsData.getEpisodesToRecord(),
					dvrSeriesSchdeuleOptionsData.getAutoDelete(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId(),
					dvrSeriesSchdeuleOptionsData.getLateMinutes(),
					programId, // series ID
					FiosTVApplication.getAppVersion(),
					date,
					"Android",
					dvrSeriesSchdeuleOptionsData.getMatchTimeSlot(),
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					program.getName(),
					dvrSeriesSchdeuleOptionsData.getRecordChannels(),
					dvrSeriesSchdeuleOptionsData.getDuplicateShows(),
					program.getActualServiceId(),
					dvrSeriesSchdeuleOptionsData.getHdsd(),
					dvrSeriesSchdeuleOptionsData.getEposidesToKeep(),
					time,
					duration,
					"13",
					FiosTVApplication.getInstance().getUserProfile().getStbId(),
					dvrSeriesSchdeuleOptionsData.getEarlyMinutes(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					dvrSeriesSchdeuleOptionsData.getiPriority());
		}
		return dvrSeriesScheduleBody;
	}
	// END<- Method to get Dvr schedule recording options

	public static String getDvrSeriesScheduleWithOptionsBody(Program program, Calendar cal, int duration,
			DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData, boolean modifySeriesFlag) {
		

		// Same date and time formatting as getDvrSeriesScheduleBody.
		String date = String.format("%02d%02d%04d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR));
		String time = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

			// Unlike the create body above, the priority is the third argument here, and the
			// series id always comes from the program.
			return String.format(Constants.SET_DVR_SERIESSCHEDULEWITHOPTIONS_URL_POST,
					dvrSeriesSchdeuleOptionsData.getEpisodesToRecord(),
					dvrSeriesSchdeuleOptionsData.getAutoDelete(),
					dvrSeriesSchdeuleOptionsData.getiPriority(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId(),
					dvrSeriesSchdeuleOptionsData.getLateMinutes(),
					program.getSeriesID(), // series ID
					FiosTVApplication.getAppVersion(),
					date,
					"Android",
					dvrSeriesSchdeuleOptionsData.getMatchTimeSlot(),
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					program.getName(),
					dvrSeriesSchdeuleOptionsData.getRecordChannels(),
					dvrSeriesSchdeuleOptionsData.getDuplicateShows(),
					program.getActualServiceId(),
					dvrSeriesSchdeuleOptionsData.getHdsd(),
					dvrSeriesSchdeuleOptionsData.getEposidesToKeep(),
					time,
					duration,
					"13",
					FiosTVApplication.getInstance().getUserProfile().getStbId(),
					dvrSeriesSchdeuleOptionsData.getEarlyMinutes(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId());
	}

	// START-> Method to get Dvr schedule recording options body from the
	// Constants
	public static String getDvrSeriesScheduleOptionsBody(String stbId) {

			// Returns the series schedule options request for the given STB id; model, region and
			// VHO come from the profile, so stbId may name a box other than the profile's own.
			return String.format(Constants.GET_DVR_SERIES_SCHEDULE_OPTIONS,
					"13",
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					FiosTVApplication.getAppVersion(),
					stbId,
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId());
	}
	// END<- Method to get Dvr schedule recording options

	public static String getDvrSeriesScheduleOptionsLegacyBody(String stbId, Program program){
		// Legacy variant of the options request that also names the series and service the options
		// belong to.
		return String.format(Constants.GET_DVR_MODIFY_SERIES_SCHEDULE_OPTIONS, "13", FiosTVApplication.GetMsvAppData().getDeviceID(),
			FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(), stbId, FiosTVApplication.getInstance().getUserProfile().getStbModel(), 
			FiosTVApplication.getInstance().getUserProfile().getRegionId(), FiosTVApplication.getInstance().getUserProfile().getVhoId(), 
			program.getSeriesID(), program.getActualServiceId());
	}
	
	public static String getDvrSeriesScheduleBody(String stbId) {

			// Produces exactly the same string as getDvrSeriesScheduleOptionsBody for the same
			// stbId.
			return String.format(Constants.GET_DVR_SERIES_SCHEDULE_OPTIONS,
					"13",
					FiosTVApplication.GetMsvAppData().getDeviceID(),
					FiosTVApplication.getDeviceModel(),
					FiosTVApplication.getAppVersion(),
					stbId,
					FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId());
	}

	public static String getDVRDeleteSeriesBody(Program mProgram, boolean isFromSchedulePage){

		// Prefers the DVR-selected STB id stored in preferences and falls back to the profile's
		// box when none is stored.
		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (stbId == null) {
			stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
		}
		
		String programId = null;
		
		// From the schedule page the series id identifies the series; elsewhere the program's own
		// id fills the same slot.
		if(isFromSchedulePage){
			programId = mProgram.getSeriesID();
		}else{
			programId = mProgram.getId();
		}

			// The template takes the identifier first and the STB id in seventh place, so
			// reordering these arguments sends the wrong values.
			final String body = String.format(Constants.GET_DVR_DEL_SERIES, programId, FiosTVApplication.getInstance().getUserProfile().getStbModel(),
					FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), "13", FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					stbId, FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId());
		return body;
	}

	/**
	 * Builds the hard-disk info request for the given box from its own id, model, region and VHO
	 * rather than the profile's values, and logs it before returning.
	 */
	public static String getDiskUsageURL(SettopBox setTopBox) {

		String diskUsageUrl;
		String loadRemoteControlURL = String.format(Constants.SSO_REMOTE_CONTROL_URL_POST_NEW,
				setTopBox.getStbId(),
				setTopBox.getModel(),
				setTopBox.getRegionId(),
				setTopBox.getVho(), "13",
				FiosTVApplication.GetMsvAppData().getDeviceID(),
				FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion());

		// Only this formatted string is returned and logged.
		String getHardDiskInfoStr = String.format(Constants.GET_DVR_HARD_DISK_INFO_URL_POST_NEW,
				setTopBox.getStbId(),
				setTopBox.getModel(),
                setTopBox.getRegionId(),
                setTopBox.getVho(), "13",
                FiosTVApplication.GetMsvAppData().getDeviceID(),
                FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion());

		diskUsageUrl = getHardDiskInfoStr;

		MsvLog.v("FiosTV", "load DVR disk info :" + getHardDiskInfoStr);
		return diskUsageUrl;
	}
	
	/**
	 * Builds the DVR list request body for a type: 2 and 6 give recorded or active recordings
	 * depending on flagActiveRecording, 1 the schedule, 5 the recordings of one named program, 7
	 * the series schedules. Any other type returns null. programName is used only by type 5.
	 */
	public static String generateDvrRequest(int dvrType, boolean flagActiveRecording,final String programName) {

		String rcURL = null;
		String resultString = null;

			// Built on every call from the profile, but only the legacy schedule case reads it.
			rcURL = String.format(Constants.SSO_REMOTE_CONTROL_URL_POST_NEW, FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getInstance().getUserProfile().getStbModel(), FiosTVApplication.getInstance().getUserProfile().getRegionId(),
					FiosTVApplication.getInstance().getUserProfile().getVhoId(), "13", FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(),
					FiosTVApplication.getAppVersion());
	
		switch (dvrType) {
		// Types 2 and 6 share one path, so only flagActiveRecording separates them.
		case 2:
		case 6:
			resultString = handleDvrRecording(flagActiveRecording);
			MsvLog.i("GetDvrDataCmd", "DVR_TYPE_RECORDED .........................."+ resultString);
			break;
		case 1:
			resultString = handleDvrSchedule(FiosTVApplication.getInstance().getUserProfile().getStbModel(), rcURL);
			MsvLog.i("GetDvrDataCmd", "DVR_TYPE_SCHEDULE .........................."+ resultString);
			break;

		case 5:
			resultString = handleDvrRecordedFileSeries(programName);
			MsvLog.i("GetDvrDataCmd", "DVR_TYPE_RECORDED_FILE_SERIES .........................."+ resultString);
			break;

		case 7:
			resultString = handleDvrSeries();
			MsvLog.i("GetDvrDataCmd", "DVR_TYPE_SERIES .........................."+ resultString);
			break;
		}

		return resultString;
	}

	/**
	 * Requests recording files filtered by programName, with both paging values at 0;
	 * handleDvrRecording sends the same template with an empty name instead.
	 */
	private static String handleDvrRecordedFileSeries(final String programName){
		return (String.format(Constants.GET_DVR_RECORDING_FILE, FiosTVApplication.getInstance().getUserProfile().getStbId(),
				FiosTVApplication.getInstance().getUserProfile().getRegionId(), FiosTVApplication.getInstance().getUserProfile().getVhoId(),
				FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(), 0, 0,
				"Android", programName, "13",FiosTVApplication.getInstance().getUserProfile().getStbModel()));

	}

	/**
	 * VMS boxes use the paging template with both paging values at 0; legacy boxes wrap the
	 * remote-control fragment in a brewPage envelope whose opname is getDvrSchedule.
	 */
	private static String handleDvrSchedule(String stbName, String rcURL) {
		String resultString = null;
		if (stbName.contains("VMS")) {
			resultString = String.format(Constants.GET_DVR_VIEWSCHEDULE_PAGING_URL_POST, FiosTVApplication.getInstance().getUserProfile().getStbModel
                    (), FiosTVApplication.GetMsvAppData().getDeviceID(),
					"Android", FiosTVApplication.getDeviceModel(), "13", FiosTVApplication.getInstance().getUserProfile().getRegionId(), 0, 0,
					FiosTVApplication.getInstance().getUserProfile().getStbId(), FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId());

		} else {
			// rcURL is inserted as-is inside the envelope, so it must already be well-formed XML
			// content.
			resultString = String.format("<?xml version=\"1.0\"?><brewPage><opname>getDvrSchedule</opname>%s</brewPage>", rcURL);
		}

		return resultString;
	}

	/*
	 * Handle the DVR Schedule Series
	 */
	private static String handleDvrSeries() {

		// Same preference-then-profile STB id choice as getDVRDeleteSeriesBody.
		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (stbId == null) {
			stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
		}
		
		return String.format(Constants.GET_DVR_SERIES_SCHEDULE, FiosTVApplication.getInstance().getUserProfile().getStbModel(), FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), "13", FiosTVApplication.getInstance().getUserProfile().getRegionId(), stbId, FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId());
	}

	/*
	 * Handle the DVR Recording
	 */
	private static String handleDvrRecording(boolean flagActiveRecording) {
		
		String body = null;
		// Active recordings target the DVR-selected STB, while the recorded-files request always
		// uses the profile's STB id.
		if (flagActiveRecording) {
			String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
			if (stbId == null) {
				stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
			}
			body = String.format(Constants.GET_DVR_ACTIVE_RECORINGS, FiosTVApplication.getInstance().getUserProfile().getStbModel(), FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), "13", FiosTVApplication.getInstance().getUserProfile().getRegionId(), stbId, FiosTVApplication.getAppVersion(), FiosTVApplication.getInstance().getUserProfile().getVhoId());
		
		} else {
			// The empty program name in this slot asks for recordings of every program rather than
			// one title.
			body = String.format(Constants.GET_DVR_RECORDING_FILE, FiosTVApplication.getInstance().getUserProfile().getStbId(),
					FiosTVApplication.getInstance().getUserProfile().getRegionId(), FiosTVApplication.getInstance().getUserProfile().getVhoId(),
					FiosTVApplication.GetMsvAppData().getDeviceID(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getAppVersion(), 0, 0,
					"Android","", "13",FiosTVApplication.getInstance().getUserProfile().getStbModel());
		}
		return body;
	}

	/**
	 * Starts playback of a recording unless the device is rooted or streaming is refused outside
	 * the home. A rooted device gets the VMS_1050 alert. Otherwise VODPlayerActivity is started
	 * with the program and a player type. Any exception is logged and swallowed, so callers get no
	 * signal that playback did not start.
	 */
	public static void playDvrRecording(Program program, Context m_context) {
		try{
			if (CommonUtils.isDeviceRooted()) {
				String vmsTitleMsg = "Error";
				FiosError vmsErrorMsg = AppUtils.getErrorObject("VMS_1050");
				// The title falls back to "Error" when the error object has none.
				if(!TextUtils.isEmpty(vmsErrorMsg.getErrorTitle())){
					vmsTitleMsg = vmsErrorMsg.getErrorTitle();
				}
				// This alert includes the error code in its message, unlike
				// showUnableToPlayMessage.
				showErrorAlert(vmsErrorMsg.getErrorMessageWithErrorCode(),vmsTitleMsg);
				return;
			} else {
		
				String streamableStauts = VmsBlackboard.getInstance().getIsStreamableStatusCode();
				// All five conditions must hold to block playback: the streamable flag is set, the
				// device is outside the home, the status is non-null and not "0", and VMS is not
				// enforced. Status "1", for example, blocks only when the other checks also pass.
				if (FiosTVApplication.getStreamableFlag() && !HydraAuthManagerUtils.isDeviceInHome() && streamableStauts != null && !streamableStauts.equals("0") && !VmsMobilityController.getInstance().isEnforcedVms()) {
                                    // Message not streamable
                                    showUnableToPlayMessage(streamableStauts);
                                    return;
				}
                                Intent playIntent = new Intent(Intent.ACTION_VIEW);
				// Download status 4 with a file name selects the downloaded-file player and passes
				// the local name; every other case streams through the HLS player.
				if (program.getVMSDownloadFileName() != null && program.getVMSContentDownloadStatus() == 4) {
                                    playIntent.putExtra("dvrDownloadedURL", program.getVMSDownloadFileName());
                                    // The player type travels as an enum ordinal, so reordering
                                    // ePlayerType changes what receivers read.
                                    playIntent.putExtra("PlayerType", HLSVODFragment.ePlayerType.VMS_DOWNLODED_PLAYER
                                                    .ordinal());
				} else {
                                    playIntent.putExtra("PlayerType", HLSVODFragment.ePlayerType.VMS_HLS_PLAYER.ordinal
                                            ());
				}
								playIntent.putExtra("program", program);
								playIntent.setClass(m_context, VODPlayerActivity.class);
								playIntent.putExtra("DISABLE_HDMI", true);
								// A current-time value makes each launch's extras differ, which
								// matters because with SINGLE_TOP an existing player on top
								// receives the new intent instead of a fresh activity.
								String strIntentInfo = Long.toString(System.currentTimeMillis());
								playIntent.putExtra("IntentInfo", strIntentInfo); // for
																				// differentiating
																				// intent
								playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	
								// NEW_TASK is set, so a non-activity context can also start the
								// player.
								m_context.startActivity(playIntent);
	
							}
		}catch(Exception e){
			MsvLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Shows an error alert.
	 * 
	 * @param alertMessage
	 * @param title
	 */
	private static void showErrorAlert(String alertMessage,String title) {
		// Shows a one-button alert on the current activity context, passing null where
		// onPlayButtonClicked passes its ResultReceiver, so no button press is reported back.
		CommonUtils.showFiOSAlertDialog(
	            1,
				null,
	            title,
	            alertMessage,
	            0,
	            "Ok",
	            null,
				null,
	            true,
	            true,
	            FiosTVApplication.getActivityContext() );
	}

	/**
	 * Chooses the alert for a non-streamable status: "-1" in any case maps to the error of that
	 * id, "1" to VMS_9011, and anything else, null included, to VMS_1070.
	 */
	public static void showUnableToPlayMessage(String statusCode) {
		
		FiosError  vmsError = null;
		if(statusCode != null && statusCode.equalsIgnoreCase("-1")){
		    vmsError = AppUtils.getErrorObject("-1");
		}else{
			String errId = "VMS_1070";
			if (statusCode != null && statusCode.equals("1")) {
			    errId = "VMS_9011";
			}
			vmsError = AppUtils.getErrorObject(errId);
		}
		
		// Title and message are read without the error code, unlike the rooted-device alert in
		// playDvrRecording.
		String vmsTitleMsg = vmsError.getErrorTitle();
		String vmsRemoveMsg = vmsError.getErrorMessage();
		
		
		CommonUtils.showFiOSAlertDialog(
	            1,
		                            null,
		                            vmsTitleMsg,
		                            vmsRemoveMsg,
		                            0,
		                            "Ok",
		                            null,
		                            null,
		                            true,
		                            true,
		                            FiosTVApplication.getActivityContext() );

		
	}
	/**
	 * Opens DVRDetailsActivity with the program; method is passed as service_name and the two
	 * booleans under the recorded-screen and recorded-series-screen keys.
	 */
	public static void launchProgramDetailActivity(Program program, Context context, String method,
			boolean isFromRecordedScreen, boolean isFromRecordedSeriesScreen) {
                Intent programDetailIntent = new Intent(context, DVRDetailsActivity.class);
                // NEW_TASK lets a non-activity context start the details screen.
                programDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                programDetailIntent.putExtra("program", program);
                programDetailIntent.putExtra("service_name", method);
                programDetailIntent.putExtra("dvr_is_from_recorded_screen",
                        isFromRecordedScreen);

                programDetailIntent.putExtra("dvr_is_from_recorded_series_screen", isFromRecordedSeriesScreen);
                
                context.startActivity(programDetailIntent);
	}

	/**
	 * initialize all the status related to the DVR program
	 *
	 * @param mDVRProgram
	 */
	public static DVRProgram setDVRRecordedDataStatus(final DVRProgram mDVRProgram) {
		// Each bit of getFlags() sets one status and clears it when absent, so the result depends
		// only on the flags: 0x40 recording (else recorded), 0x4 protected, 0x2 played once, 0x8
		// playing, 0x80 bumped. For example, flags 0x46 give recording, protected and played once,
		// with recorded, playing and bumped false. Recording and recorded are always opposite. The
		// same object is changed and returned.
		if ((mDVRProgram.getFlags() & 0x40) == 0x40) {
			mDVRProgram.setRecording(true);
			mDVRProgram.setRecorded(false);
		} else {
			mDVRProgram.setRecording(false);
			mDVRProgram.setRecorded(true);
		}

		if ((mDVRProgram.getFlags() & 0x4) == 0x4) {
			mDVRProgram.setProtected(true);
		} else {
			mDVRProgram.setProtected(false);
		}
		if ((mDVRProgram.getFlags() & 0x2) == 0x2) {
			mDVRProgram.setHasPlayedOnce(true);
		} else {
			mDVRProgram.setHasPlayedOnce(false);
		}
		if ((mDVRProgram.getFlags() & 0x8) == 0x8) {
			mDVRProgram.setPlaying(true);
		} else {
			mDVRProgram.setPlaying(false);
		}
		if ((mDVRProgram.getFlags() & 0x80) == 0x80) {
			mDVRProgram.setBumped(true);
		} else {
			mDVRProgram.setBumped(false);

		}

		return mDVRProgram;
	}

	/**
	 * Maps a numeric rating code to a drawable. Null or empty text gives the nr image; otherwise
	 * the trimmed text must parse as an integer, or NumberFormatException reaches the caller. Any
	 * code missing from the switch, such as 7 or 9, returns -1.
	 */
	public static int getRatingImageId(String rating) {
		int imageid = -1;
		if (rating == null || rating.length() == 0) {
			imageid = R.drawable.nr;
		} else {
			rating = rating.trim();

			// Codes 0 and 8 share the nr image; 1 to 6 run G through X and 10 to 15 run TV-Y
			// through TV-MA, the same table getRatingValueInStringFormat uses.
			switch (Integer.parseInt(rating)) {
				case 0:
				case 8:
					imageid = R.drawable.nr;
					break;
	
				case 1:
					imageid = R.drawable.g;
					break;
	
				case 2:
					imageid = R.drawable.pg;
					break;
	
				case 3:
					imageid = R.drawable.pg_13;
					break;
	
				case 4:
					imageid = R.drawable.r;
					break;
	
				case 5:
					imageid = R.drawable.nc_17;
					break;
	
				case 6:
					imageid = R.drawable.x;
					break;
	
				case 10:
					imageid = R.drawable.tv_y;
					break;
	
				case 11:
					imageid = R.drawable.tv_y7;
					break;
	
				case 12:
					imageid = R.drawable.tv_g;
					break;
	
				case 13:
					imageid = R.drawable.tv_pg;
					break;
	
				case 14:
					imageid = R.drawable.tv_14;
					break;
	
				case 15:
					imageid = R.drawable.tv_ma;
					break;
			}
		}
		return imageid;
	}

	/**
	 * Text form of getRatingImageId with the same code table. Empty text, unparsable text and
	 * codes missing from the switch all give an empty string. The text is not trimmed here, so "
	 * 3" counts as unparsable and gives an empty string.
	 */
	public static String getRatingValueInStringFormat(String rating) {

		String ratingValueInString = "";
		if (TextUtils.isEmpty(rating)) {
			return ratingValueInString;
		}
		// Parsing once before the switch turns a NumberFormatException into an empty result; the
		// switch then parses the same text again.
		try{Integer.parseInt(rating);}catch(Exception e){MsvLog.e(TAG,e.getMessage());return "";}
		switch (Integer.parseInt(rating)) {
		case 0:
		case 8:
			ratingValueInString = "NR";
			break;
		case 1:
			ratingValueInString = "G";
			break;
		case 2:
			ratingValueInString = "PG";
			break;
		case 3:
			ratingValueInString = "PG-13";
			break;
		case 4:
			ratingValueInString = "R";
			break;
		case 5:
			ratingValueInString = "NC-17";
			break;
		case 6:
			ratingValueInString = "X";
			break;
		case 10:
			ratingValueInString = "TV-Y";
			break;
		case 11:
			ratingValueInString = "TV-Y7";
			break;
		case 12:
			ratingValueInString = "TV-G";
			break;
		case 13:
			ratingValueInString = "TV-PG";
			break;
		case 14:
			ratingValueInString = "TV-14";
			break;
		case 15:
			ratingValueInString = "TV-MA";
			break;
		}

		return ratingValueInString;
	}

	/**
	 * Builds the JSON notification request body. The STB's current time converted to GPS time and
	 * today's MMddyyyy date serve as defaults; a non-zero stbTime or a non-empty date replaces
	 * them. jsonData is wrapped as {"json": jsonData} before it goes into the body.
	 */
	public static String generateVmsSrcpRequestBody(String clientId, String stbId,String stbName, long stbTime,String date, JSONObject jsonData)
	{
		String body = null;
		Calendar cal = CommonUtils.GetSTBTime(0L);

		long epgTime = CommonUtils.getStbTimeToGpsTime(cal.getTimeInMillis());

		// The date formatter uses the device's default time zone, while the calendar supplies only
		// the moment.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");

		String formatDate = dateFormat.format(cal.getTimeInMillis());
		
		if(!TextUtils.isEmpty(date))
			formatDate=date;
		// Zero means no time supplied, so an actual epoch value of 0 cannot be passed through.
		if(stbTime!=0)
			epgTime=stbTime;
		
		String jsonPostData = null;
		
		// If building the wrapper fails, jsonPostData stays null and the body is still built.
		try{
			JSONObject json = new JSONObject();
			json.put("json", jsonData);
			jsonPostData=json.toString();
		}catch(Exception e){MsvLog.e("DVRUtils",e.getMessage());}
		
		// "JSONNotification" and the two "JSON" values are fixed arguments; the template's
		// specifiers decide where each lands.
		body = String.format(Constants.GET_VMS_XML_BODY_DATA, clientId, "JSONNotification", epgTime, stbId, FiosTVApplication.getInstance().getUserProfile().getRegionId(), "JSON", jsonPostData, "13", FiosTVApplication.getInstance().getUserProfile().getVhoId(), FiosTVApplication.getAppVersion(), "JSON", FiosTVApplication.getDeviceModel(), formatDate, stbName);

		return body;
	}

	/**
	 * Helper API to decide whether the DVR APIs needs to be called or not. If
	 * API call needs to be made, then it decides whether the call would be made
	 * with VMS parameters or not.
	 * 
	 * @param stbName
	 * @param stbId
	 * @return 0 for non-VMS, 1 for VMS, 2 for VMS SRCP
	 */
	public static int getDvrApiCallType(final String stbName, final String stbId) {

		MsvLog.d(TAG, "getDvrApiCallType: stbId: " + stbId);
		MsvLog.d(TAG, "getDvrApiCallType: stbName: " + stbName);
		MsvLog.prodLogging(TAG_PROD, "getDvrApiCallType: stbId: " + stbId + "stbName: " + stbName);
		
		// The name and id must both be non-empty and the name must contain "VMS" for any VMS type,
		// so an empty stbId yields 0 even on a VMS model. Type 2 also needs a quantum user, a
		// VMS-provisioned box and a non-empty base URL; failing any of those falls back to 1.
		if (!TextUtils.isEmpty(stbName) && !TextUtils.isEmpty(stbId) && stbName.contains("VMS")) {
			MsvLog.d(TAG, "getDvrApiCallType: stbName contains VMS");
			MsvLog.d(TAG, "getDvrApiCallType: VmsBlackboard.getInstance().getBaseUrl(): " + VmsBlackboard.getInstance().getBaseUrl());
			MsvLog.prodLogging(TAG_PROD, "getDvrApiCallType: VmsBlackboard.getInstance().getBaseUrl(): " + VmsBlackboard.getInstance().getBaseUrl());
			if(VmsMobilityController.getInstance().isQuantumUser()&&VmsMobilityController.getInstance().isStbVMSProvisioned(stbId)&&VmsBlackboard.getInstance().getBaseUrl() != null&&!VmsBlackboard.getInstance().getBaseUrl().isEmpty()){
				return 2;
			}else{
				return 1;
			}

		}

		return 0;
	}

	/**
	 * Helper API to decide whether the disk usage command is made with VMS
	 * parameters or not.
	 * 
	 * @param stbName
	 * @param stbId
	 * @return 1 for VMS, otherwise 0
	 */
	public static int getDvrDiskUsageCmdType(final String stbName, final String stbId) {

		MsvLog.d(TAG, "getDvrDiskUsageCmdType: stbId: " + stbId);
		MsvLog.d(TAG, "getDvrDiskUsageCmdType: stbName: " + stbName);
		
		// Same VMS test as getDvrApiCallType without the quantum or base-URL checks, so a box of
		// type 2 there is 1 here.
		if (!TextUtils.isEmpty(stbName) && !TextUtils.isEmpty(stbId) && stbName.contains("VMS")) {
			MsvLog.d(TAG, "getDvrDiskUsageCmdType: stbName contains VMS");
			return 1;
		}

		return 0;
	}
	
	/**
	 * Formatting uses the passed calendar, so the date is rendered in its time zone; month 3, day
	 * 5 gives 03/05/ followed by the four-digit year.
	 */
	public static String getFormattedDateForDvrProgram(final Calendar cal) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		dateFormat.setCalendar(cal);
		return dateFormat.format(cal.getTimeInMillis());
	}
	
	/**
	 * Same as above without padding, so month 3, day 5 gives 3/5/ and the year.
	 */
	public static String getFormattedDateForDvrProgram_singlem_d_yyyy(final Calendar cal) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
		dateFormat.setCalendar(cal);
		return dateFormat.format(cal.getTimeInMillis());
	}
	
	/**
	 * Abbreviated month name in the default locale, such as Mar 05, followed by the year.
	 */
	public static String getFormattedAiringDate(final Calendar cal) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		dateFormat.setCalendar(cal);
		return dateFormat.format(cal.getTimeInMillis());
	}

	/*
	 * DVR Content popup menu for recorded screens
	 */
	
	private static void dvrRecordingFolderPopUpMenu(Menu menu) {
		/* 
		 * Remove the Menu Items which is not applicable to the current recording
		 * Remove him one by one
		 * then return
		 */
		menu.removeItem(R.id.menu_dvr_stop_rec);
		// Folder rows: of the item ids this class handles, only view episodes and delete folder
		// survive. Details, protect and watch on TV are removed here too, unlike every other
		// transcode status.
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
		menu.removeItem(R.id.menu_dvr_protected);
        menu.removeItem(R.id.menu_dvr_details);
		menu.removeItem(R.id.menu_watch_on_tv);
	}

	private static void dvrCurrentRecordingEpisodePopUpMenu(Menu menu){
		/**
		 * Remove the Menu Items which is not applicable to the current recording folder playback
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Used for status 2; it removes the same items as the status 4 menu, leaving stop
		// recording, protect, details and watch on TV.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
		menu.removeItem(R.id.menu_dvr_play);
	}
	
	private static void dvrRecordingTranscodingPopupMenu(Menu menu){
		/**
		 * Remove the Menu Items which is not applicable to the current recording of transcoding status
		 * Remove him one by one
		 * then return
		 */
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Transcoding in progress (status 5): play synced content and delete stay alongside
		// protect, details and watch on TV.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}
	
	private static void dvrRecordingTranscodedEpisodePopupMenu(Menu menu){
		
		/**
		 * Remove the Menu Items which is not applicable to the current recording of transcoded    status
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Status 3 removes the same ten items as the status 7 and default menus, leaving delete,
		// protect, details and watch on TV.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}
	
	private static void dvrCurrentRecordingTranscodePopupMenu(Menu menu){
		
		/**
		 * Remove the Menu Items which is not applicable to the current recording of transcoding complete  status
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Status 4 removes exactly the same items as status 2.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}
	
	private static void dvrTrnsdDownloadCompleteToDevicePopUpMenu(Menu menu){
		/**
		 * Remove the Menu Items which is not applicable to the current recording of download completed to device status
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Synced to the device (status 1001): delete synced content is offered while the plain
		// delete is removed.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_delete);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}
	
	private static void dvrTrnsdDownloadingToDevicePopupMenu(Menu menu, DVRProgram program){
		/**
		 * Remove the Menu Items which is not applicable to the current recording of download to device status
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Downloading or queued (status 1000): play synced content, cancel syncing and retry
		// syncing stay, next to protect, details and watch on TV.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_delete);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
		
		// Retry is removed while the download status is 1 or 2, so it stays only for other
		// statuses or when program is null.
		if(program!=null&&(program.getVMSContentDownloadStatus()==2||program.getVMSContentDownloadStatus()==1))
		{
			menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		}
	}

	private static void dvrRecordingTranscodedButNotDownloadablePopUp(Menu menu){
		/**
		 * Remove the Menu Items which is not applicable to the current recording of transcoded but not downloadable   status
		 * Remove him one by one
		 * then return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Status 7 removes exactly the same items as status 3 and the default menu.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}

	private static void dvrRecordingDefaultPopupMenu(Menu menu){
		/**
		 * Remove the Menu Items which is not applicable to the current recording
		 * so, Remove him here one by at least some of the items then just return
		 */
		
		menu.removeItem(R.id.menu_dvr_view_rec_episode);
		// Used for status 0 and any status the switch does not list.
		menu.removeItem(R.id.menu_dvr_deletefolder);
		menu.removeItem(R.id.menu_dvr_stop_rec);
		menu.removeItem(R.id.menu_dvr_play_synced_content);
		menu.removeItem(R.id.menu_dvr_delete_synced_content);
		menu.removeItem(R.id.menu_dvr_play);
		menu.removeItem(R.id.menu_dvr_cancel_syncing_content);
		menu.removeItem(R.id.menu_dvr_retry_syncing_content);
		menu.removeItem(R.id.menu_dvr_sync_all_to_mobile);
		menu.removeItem(R.id.menu_dvr_delete_all);
	}
	
	/**
	 * Inflates the recorded-items menu and trims it in three passes: by transcodeStatus, by
	 * apiType, then by whether deep linking is allowed. transcodeStatus takes the values
	 * getProgramType returns, plus 1, which selects the folder menu. Remaining titles pass through
	 * CommonUtils.getEffraString. The popup is returned without being shown.
	 */
	public static PopupMenu getDvrRecordingPopupMenuOptions(Context context, View view, int transcodeStatus, final DVRProgram program, int apiType, int dvrScreenType) {
		PopupMenu popup = new PopupMenu(context, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.dvr_recorded_popup_action_menu, popup.getMenu());
		Menu menu = popup.getMenu();
		switch (transcodeStatus) {
			case 1:
				dvrRecordingFolderPopUpMenu(menu);
				break;
	
			case 2:
				dvrCurrentRecordingEpisodePopUpMenu(menu);
				break;
				
			case 3:
				dvrRecordingTranscodedEpisodePopupMenu(menu);
				break;
				
			case 4:
				dvrCurrentRecordingTranscodePopupMenu(menu);
				break;
	
			case 5:
				dvrRecordingTranscodingPopupMenu(menu);
				break;
			case 7:
				dvrRecordingTranscodedButNotDownloadablePopUp(menu);
				break;
				
			case 1000:
				dvrTrnsdDownloadingToDevicePopupMenu(menu, program);
				break;

			case 1001:
				dvrTrnsdDownloadCompleteToDevicePopUpMenu(menu);
				break;
				
			default:
				/*
				 * Remove the Menu Items that is not applicable to the current
				 * recording so, Remove him here one by at least some of the items
				 * then just return
				 */
				dvrRecordingDefaultPopupMenu(menu);
		}
		
		// apiType 1: VMS, 0: non-VMS
		if ((null != menu) && (apiType == 1)) {
                    // apiType 1 removes play, 0 removes play and protect, and 2, which
                    // getDvrApiCallType returns for SRCP, keeps both.
                    menu.removeItem(R.id.menu_dvr_play);
		} else if ((null != menu) && (apiType == 0)) {
                    menu.removeItem(R.id.menu_dvr_play);
                    menu.removeItem(R.id.menu_dvr_protected);
		}
		
		// Watch on TV is removed whenever FiosTVApplication.isDeepLiningAllowed() is false,
		// whatever the status.
		if (null != menu && !FiosTVApplication.isDeepLiningAllowed()) {
			menu.removeItem(R.id.menu_watch_on_tv);
		}

		// Runs after all removals, so only surviving items are retitled; nothing is removed inside
		// the loop, so the indexes stay valid.
		for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getTitle() != null) {
                        item.setTitle(CommonUtils.getEffraString(item.getTitle().toString()));
			}
		}

		
		return popup;
	}
	
	

	/**
	 * Parses the series id as an integer; a null or non-numeric id throws NumberFormatException,
	 * which getDvrSchedulePopupMenuOptions catches and treats like a missing series. A series id
	 * of 0 or below removes both series items.
	 */
	private static void dvrScheduleNonVmsApiPopupMenu(DVRProgram program,Menu menu){

		if ((program != null) && (Integer.parseInt(program.getSeriesID()) <= 0)) {
                    menu.removeItem(R.id.menu_dvr_cancel_series);
                    menu.removeItem(R.id.menu_dvr_modify_series);
		}
	}
	/**
	 * VMS and SRCP schedules mark series membership with a positive parent id, so 0 or a negative
	 * value removes both series items.
	 */
	private static void dvrScheduleVmsSrcpApi(DVRProgram program,Menu menu){

		if ((program != null) && (program.getParentID() <= 0)) {
                    menu.removeItem(R.id.menu_dvr_cancel_series);
                    menu.removeItem(R.id.menu_dvr_modify_series);
		}
	}	
	
	/**
	 * Inflates the schedule menu and removes cancel series and modify series for programs outside
	 * a series, judged by series id for type 0 and by parent id for types 1 and 2. Any other type
	 * keeps both items, and so does a null program. Titles then pass through getEffraString.
	 */
	public static PopupMenu getDvrSchedulePopupMenuOptions(final Context context, final View view, final DVRProgram program,
			final boolean isFromDashboard, final int apiRequestType) {
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.dvr_schedule_popup_action_menu, popup.getMenu());
            Menu menu = popup.getMenu();
            try {
                /*
                 * Remove the "cancel series" menu option based on API request type.
                 * Non-VMS API: Remove the "cancel series" menu option if the 'seriesId' value <= 0 (zero).
                 * VMS/SRCP API: Remove the "cancel series" menu option if the 'parentId' value <= 0 (zero).
                 */
		
                switch (apiRequestType) {
                case 0:
                    dvrScheduleNonVmsApiPopupMenu(program, menu);
                    break;

                case 1:
                case 2:
                    dvrScheduleVmsSrcpApi(program, menu);
                    break;
                }
            } catch (Exception e) {
                // On any failure both series items are removed, so the menu does not offer series
                // actions it could not check.
                menu.removeItem(R.id.menu_dvr_cancel_series);
                menu.removeItem(R.id.menu_dvr_modify_series);
                MsvLog.e(TAG, e.getMessage());
            }
			
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getTitle() != null) {
                    item.setTitle(CommonUtils.getEffraString(item.getTitle().toString()));
                }
            }
            return popup;
	}
	
	/**
	 * Derives the menu status used by getDvrRecordingPopupMenuOptions. Recording gives 2, or 4
	 * when transcoding is complete or in progress. A transcode that is not recording gives 5 while
	 * transcoding, 3 when complete, 7 on TRNSD_FAILED_NO_CCI_INFO and 0 otherwise. Sync state then
	 * overrides all of these: synced gives 1001, syncing or queued gives 1000. A completed
	 * transcode that is synced returns 1001, not 3; a null program returns 0.
	 */
	public static int getProgramType(Program program) {
            int type = 0;
            if (program != null) {
                if (program.isRecording()) {
                    type = 2;
                    if (program.getTrnsdStatus() == DvrConstants.TRNSD_COMPLETE
                            || program.getTrnsdStatus() == DvrConstants.TRNSD_TRANSCODING) {
                        type = 4;
                    }
                } else if (program.isTranscode()) {
                    if (program.getTrnsdStatus() == DvrConstants.TRNSD_TRANSCODING) {
                        type = 5;
                    } else if (program.getTrnsdStatus() == DvrConstants.TRNSD_COMPLETE) {
                        type = 3;
                    } else if (program.getTrnsdStatus() == DvrConstants.TRNSD_FAILED_NO_CCI_INFO) {
                        type = 7;
                    }
                }
                if (VMSDownloadUtils.isSyncedProgram(program)) {
                    type = 1001;
                } else if (VMSDownloadUtils.isSyncingOrQueuedProgram(program)) {
                    type = 1000;
                }
            }

            return type;
	}
	
	public static String getProgramSeriesScheduleOptionsBody(final String stbId, final Program program) {
		// Options request for one series on a given box; this template starts with the device id,
		// followed by the STB id.
		return String.format(Constants.GET_DVR_SERIES_SCHEDULE_OPTIONS_BODY, FiosTVApplication.GetMsvAppData().getDeviceID(),
				stbId, FiosTVApplication.getInstance().getUserProfile().getRegionId(),
				FiosTVApplication.getAppVersion(),program.getSeriesID(), "13",
				FiosTVApplication.getInstance().getUserProfile().getVhoId(),program.getActualServiceId(), FiosTVApplication.getDeviceModel(), FiosTVApplication.getInstance().getUserProfile().getStbModel());
	}

	/**
	 * initialize programType and isHDContent flag based on the genre info
	 *
	 * @param mDVRProgram
	 */
	public static void setDVRRecordedGenreAndHDFlag(final DVRProgram mDVRProgram) {
		// Genre is set only for items with a folder count of 0 or 1 and a progType inside
		// DVR_GENRE; other items keep their genre and category. progType 1 becomes a movie, and
		// every other valid type, 0 with its empty genre included, becomes a show; for example,
		// progType 4 gives genre "Sports" and category "Shows".
		if (mDVRProgram.getFolderCount() == 0 || mDVRProgram.getFolderCount() == 1) {
			if (mDVRProgram.getProgType() >= 0 && mDVRProgram.getProgType() < DVR_GENRE.length) {
				mDVRProgram.setDvrGenre(DVR_GENRE[mDVRProgram.getProgType()]);
				if (mDVRProgram.getProgType() == 1) {
					mDVRProgram.setCategory("Movies");
					mDVRProgram.setIsTvShowProg(false);
				} else {
					mDVRProgram.setCategory("Shows");
					mDVRProgram.setIsTvShowProg(true);
				}
			}
		}
		// HD is decided apart from the genre and for every folder count: any requested quality of
		// 1 or more counts as HD.
		if (mDVRProgram.getReqQuality() >= 1) {
			mDVRProgram.setHDContent(true);
		} else {
			mDVRProgram.setHDContent(false);
		}
	}

	/**
	 * @param dvrProgram
	 * @return false if dvrProgram's genre is Movies, otherwise true
	 */
	public static boolean isScheduledDVRTVShowProgram(final DVRProgram dvrProgram) {
		// Defaults to a show: a null program or null genre returns true, and only a "Movies" genre
		// in any case returns false.
		String genre = "Shows";
		if (dvrProgram != null) {
			genre = dvrProgram.getDvrGenre();
		}
		if (genre != null && genre.equalsIgnoreCase("Movies")) {
			return false;
		} else {
			return true;
		}
	}

	public static String getVmsSrcpApiUrl() {
		final String url;
		// The environment is read from a string resource and parsed as an integer, so the resource
		// must hold a number. When it equals 6 a fixed address is used; otherwise the address
		// comes from the bootstrap property dvr_dvr_base_url.
		if (Integer.parseInt(FiosTVApplication.getInstance().getString(R.string.environment_hydra)) == 6) {
			url = "https://dvr-test.example/dvr/sso.aspx";
		} else {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "dvr_dvr_base_url");
		}
		return url;
	}

	/**
	 * Max number of dvr scheduled and record item which can be displayed in
	 * dashboard. Default max count is 8. In tablet land mode it is 12.
	 */
	public static int getDSDVRItemMaxCount() {
		int noOfItems = 8;
		final Context context = FiosTVApplication.getAppContext();
		if (AppUtils.isTabletDevice(context)) {
			// Orientation is read from the app context's current configuration on each call, so
			// the count follows rotation between calls.
			boolean isPortriatMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (!isPortriatMode) {
				// no of items in land mode for tablet is 12.
				noOfItems = 12;
			}
		}
		return noOfItems;
	}

	/**
	 * Decides whether a scheduled item belongs to a series, using getDvrApiCallType with the
	 * DVR-selected STB id. Type 0 looks up the full scheduled program in the DVR cache and
	 * requires a series id that is non-empty and not "0"; types 1 and 2 require a positive parent
	 * id. A null dvrProgram returns false.
	 */
	public static boolean isScheduledProgramSeriesPart(final DVRProgram dvrProgram) {
		boolean result = false;

		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		// With no DVR-selected id stored, the id is empty and the type is 0, so the cache lookup
		// runs even on a VMS model.
		int mApiRequestType = getDvrApiCallType(stbName, stbId);

		if (dvrProgram != null) {
			switch (mApiRequestType) {
				case 0:
					// A program the cache does not return counts as not part of a series.
					Program program = FiosTVApplication.getDvrCache().getScheduledProgram(dvrProgram);
					if (program != null && !TextUtils.isEmpty(program.getSeriesID()) && !"0".equalsIgnoreCase(program.getSeriesID())) {
						result = true;
					}
					break;
				case 1:
				case 2:
					if (dvrProgram.getParentID() > 0 ) {
						 result = true;
					}
					break;

			}
		}
		return result;
	}
	
	/**
	 * Like getDvrApiCallType, but uses the DVR-selected id from preferences and skips the base-URL
	 * check, so a quantum user with a provisioned box gets 2 even without a base URL.
	 */
	public static int getUserType(){
		
		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		int type = 0;

		if (!TextUtils.isEmpty(stbName) && !TextUtils.isEmpty(stbId) && stbName.contains("VMS")) {
			if(VmsMobilityController.getInstance().isQuantumUser()&&VmsMobilityController.getInstance().isStbVMSProvisioned(stbId))
			{
				type = 2;
			}
			else
			{
				type =  1;
			}
		}
		
		return type;
		
	}
	
	
	/**
	 * Handles a play press. Nothing happens unless the program is non-null and the activation
	 * status code is 0. Playback is reached only for quantum users with activation data and no
	 * upsell message; every other case shows an alert, and the three alerts with a second button
	 * pass mPlayClickResultReceiver so the press can be acted on.
	 */
	public static void onPlayButtonClicked(Context context, Program program, int apiRequestType) {
		if (program != null) {
			// Stored before any dialog is shown so the receiver has a context to start its intent
			// from.
			mContext = context;
			if (HydraAuthManagerUtils.getHydraActivationStatusCode() == 0) {
				String errorMessage;
				if (HydraAuthManagerUtils.getHydraActivationFiosData()) {
					// With activation data, non-quantum users get FM0050 and quantum users get the
					// upsell message or, when there is none, playback.
					if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() != 1) {
						errorMessage = AppUtils.getErrorObject("FM0050").getErrorMessage();
						CommonUtils.showFiOSAlertDialog(
			                    1,
			                    mPlayClickResultReceiver,
			                    null,
								errorMessage,
			                    -1,
			                    context.getResources().getString(R.string.learn_more),
			                    context.getResources().getString(R.string.ok),
			                    null,
			                    false,
			                    true,
								context);
					} else if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 1) {
						errorMessage = VMSUtils.getQuantumUpsellMessage();
						// A null upsell message is the only route to playDvrRecording from this
						// method.
						if (errorMessage != null) {
							CommonUtils.showFiOSAlertDialog(
			                        1,
			                        null,
			                        null,
									errorMessage,
			                        -1,
									null,
					                context.getResources().getString(R.string.ok),
									null,
			                        false,
			                        true,
									context);
						} else {
							playDvrRecording(program, context);
						}
					}
				} else {
					// Without activation data, quantum users get FM0052 and everyone else FM0050,
					// both with the same two buttons and receiver.
					if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() == 1) {
						errorMessage = AppUtils.getErrorObject("FM0052").getErrorMessage();
						CommonUtils.showFiOSAlertDialog(
			                    1,
			                    mPlayClickResultReceiver,
			                    null,
			                    errorMessage,
			                    -1,
			                    context.getResources().getString(R.string.learn_more),
			                    context.getResources().getString(R.string.ok),
			                    null,
			                    false,
			                    true,
			                    context);
					} else if (Blackboard.getInstance().getHydraActivation().getIsQuantumUser() != 1) {
						errorMessage = AppUtils.getErrorObject("FM0050").getErrorMessage();
						CommonUtils.showFiOSAlertDialog(
			                    1,
			                    mPlayClickResultReceiver,
			                    null,
								errorMessage,
			                    -1,
			                    context.getResources().getString(R.string.learn_more),
			                    context.getResources().getString(R.string.ok),
			                    null,
			                    false,
			                    true,
								context);
					}
				}
			}
		}
	}
	
	/**
	 * Receives dialog button results; it is built with a null Handler, so onReceiveResult runs on
	 * whichever thread sends the result.
	 */
	private static ResultReceiver mPlayClickResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			String quantumUrl = "";
			switch (resultCode) {
				// "Learn more" pressed: open the quantum TV page
				case 101:
					// The address is read from the bootstrap only when the property is present;
					// the intent is then started from mContext, which onPlayButtonClicked set.
					if (MasterConfigUtils.isPropertyIdPresentInBootStrap("app_quantum_tv_url")) {
						quantumUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance().getApplicationContext(), "app_quantum_tv_url");
					}
					Uri uri = Uri.parse(quantumUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
}
