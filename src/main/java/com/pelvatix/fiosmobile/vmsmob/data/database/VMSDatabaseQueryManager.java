/*
 * Keeps a record of downloaded programs in the SQLite table vms_downloads and reads it back for
 * the download queue and lists. A Program is inserted with insertDownloadingProgram. Its row is
 * later updated either by download_file_name (status, error, transcode, check-in) or by dvr_id
 * (retry, watched percentage). Rows are read back as DVRProgram objects through
 * createProgramFromCursor. All instance methods share the static db handle opened by getInstance,
 * so getInstance must run first and again after closeVMSDatabase, since the handle is null until
 * then.
 */
package com.pelvatix.fiosmobile.vmsmob.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;

public class VMSDatabaseQueryManager implements VMSDatabaseFields {
    private static final String TAG = VMSDatabaseQueryManager.class.getSimpleName();

    /**
     * Helper that creates the database connection; set in getInstance and cleared by
     * closeVMSDatabase.
     */
    private static VMSDatabaseHelper helper;

    private static VMSDatabaseQueryManager dbManager = null;

    /**
     * Connection shared by every query and update; while it is null, any instance method throws
     * NullPointerException.
     */
    private static SQLiteDatabase db = null;

    /**
     * Lazily builds the singleton, its helper and a writable connection on first use. Later calls
     * return the same instance without checking that db is still open.
     */
    public static VMSDatabaseQueryManager getInstance() {
        if (null == dbManager) {
            dbManager = new VMSDatabaseQueryManager();
            helper = new VMSDatabaseHelper(FiosTVApplication.getAppContext());
            db = helper.getWritableDatabase();
        }
        return dbManager;
    }

    /**
     * Closes the connection only when it is open, then nulls all three statics so that the next
     * getInstance opens a new helper and connection.
     */
    public static void closeVMSDatabase() {
        if (null != db && db.isOpen()) {
            db.close();
        }
        db = null;
        helper = null;
        dbManager = null;
    }

    /**
     * Inserts one row per call. delete_status and checkin_status start at 0. stb_ip, stb_id and
     * user_name come from app-wide state rather than from the program. The row id returned by
     * insert is not passed back to the caller.
     */
    public void insertDownloadingProgram(Program program) {

        ContentValues values = new ContentValues();

        values.put("dvr_id", program.getDvrID());
        values.put("fios_id", program.getFiosId());
        values.put("program_name", program.getProgName());
        values.put("episode_name", program.getTvlEpisodeName());
        values.put("channel_number", program.getChannelNumber());
        values.put("download_requested_time",
                program.getDownloadedRequestedTime());
        values.put("channel_name", program.getChannelName());
        values.put("rec_date", program.getRecDate());
        values.put("rec_duration", program.getRecDuration());
        values.put("prog_desc", program.getProgDesc());
        values.put("downloading_status",
                program.getVMSContentDownloadStatus());
        values.put("transcode_status", program.getTrnsdStatus());
        values.put("stb_ip", VmsBlackboard.getInstance().getBaseUrl());
        values.put("stb_id", FiosTVApplication.userProfile.getStbId());
        values.put("download_file_name",
                program.getVMSDownloadFileName());
        values.put("user_name", SSOUtils.getUserName(FiosTVApplication.getAppContext()));
        values.put("delete_status", 0);
        values.put("checkin_status", 0);
        values.put("error_msg", program.getDownloadErrorMsg());

        db.insert("vms_downloads", null, values);
    }

    /**
     * Matches on download_file_name, so every row with that name gets the new status and error
     * message. The number of rows changed is only logged.
     */
    public void updateDownloadingProgramStatus(int status, String errorMSG,
            String downloadingFileName) {
        ContentValues whereClause = new ContentValues();
        whereClause.put("downloading_status", status);
        whereClause.put("error_msg", errorMSG);
        String field = "download_file_name = ?";

        String[] selectionArgs = new String[] { downloadingFileName };
        int count = db.update("vms_downloads", whereClause, field,
                selectionArgs);
        MsvLog.i("Updated Status :::::::::::::::::   ", "" + count);

    }

    /**
     * Removes every row with this file name; when nothing matches, the count is 0 and nothing else
     * happens.
     */
    public void deleteProgramFromDatabase(String downloadingFileName) {

        String field = "download_file_name = ?";
        String[] selectionArgs = new String[] { downloadingFileName };

        int count = db.delete("vms_downloads", field, selectionArgs);

        MsvLog.i(TAG, " deleteProgramFromDatabase ::  " + count);
    }

    /**
     * Setting checkin_status to 1 moves a row with status 4 out of
     * getDownloadCompletedProgramsList and getDownloadedProgramsCount and into
     * getAssetCheckInPendingProgramsList.
     */
    public void updateAssetCheckInStatus(String downloadingFileName) {
        ContentValues whereClause = new ContentValues();
        whereClause.put("checkin_status", 1);
        String field = "download_file_name = ?";
        String[] selectionArgs = new String[] { downloadingFileName };
        db.update("vms_downloads", whereClause, field, selectionArgs);
    }

    /**
     * Returns -1 when no row has this dvr_id. If several rows match, the loop keeps the status of
     * the last one.
     */
    public int getProgramSyncStatus(int id) {
        int state = -1;
        Cursor cursor = db
                .rawQuery("select downloading_status from vms_downloads where dvr_id = ?",
                        new String[] { Integer.toString(id) });
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            state = cursor.getInt(cursor.getColumnIndexOrThrow(
                    "downloading_status"));
        }
        MsvLog.i(TAG, " getProgramSyncStatus ::  " + state);
        cursor.close();
        return state;
    }

    /**
     * Derives the file name through VMSDownloadUtils, then reads only the first matching row;
     * returns null when none matches.
     */
    public DVRProgram getDownloadedProgram(
            Program program) {
        DVRProgram pr = null;
        String downloadName = VMSDownloadUtils
                .getDownloadFileName(program);

        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where download_file_name = ?",
                        new String[] { downloadName });
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            pr = createProgramFromCursor(cursor);
            break;
        }
        cursor.close();
        return pr;
    }

    /**
     * Same lookup as the Program overload, using a file name the caller already has.
     */
    public DVRProgram getDownloadedProgram(String fileName) {
        DVRProgram pr = null;

        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where download_file_name = ?",
                        new String[] { fileName });
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            pr = createProgramFromCursor(cursor);
            break;
        }
        cursor.close();
        return pr;
    }

    /**
     * Selects rows with downloading_status 4 whose checkin_status is not 1. Rows are skipped when
     * an equal DVRProgram, by its equals method, is already in the list.
     */
    public ArrayList<DVRProgram> getDownloadCompletedProgramsList() {
        DVRProgram program = null;
        ArrayList<DVRProgram> tempAl = new ArrayList<DVRProgram>();

        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status = ? AND checkin_status != ?",
                        new String[] {Integer.toString(4),
                        		Integer.toString(1)});

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            program = createProgramFromCursor(cursor);
            if (!tempAl.contains(program)) {
                tempAl.add(program);
            }

        }
        cursor.close();
        return tempAl;
    }

    /**
     * Counterpart of getDownloadCompletedProgramsList: status 4 rows that are already checked in,
     * with the same equals-based skipping.
     */
    public ArrayList<DVRProgram> getAssetCheckInPendingProgramsList() {
        DVRProgram program = null;
        ArrayList<DVRProgram> tempAl = new ArrayList<DVRProgram>();

        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status = ? AND checkin_status = ?",
                        new String[] {Integer.toString(4),
                        		Integer.toString(1)});
        
        MsvLog.i(TAG, " getAssetCheckInPendingProgramsList ::  " + cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            program = createProgramFromCursor(cursor);
            if (!tempAl.contains(program)) {
                tempAl.add(program);
            }

        }
        cursor.close();
        
        return tempAl;
    }

    /**
     * Takes every row whose status is not 4, in the order SQLite returns them.
     */
    public ArrayList<DVRProgram> getDownloadingProgramsList() {
        ArrayList<DVRProgram> programsAL = new ArrayList<DVRProgram>();
        DVRProgram program = null;

        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status != ?",
                        new String[] { Integer.toString(4) });
        MsvLog.i(TAG, " GetDownloadingProgramsList ::  " + cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            program = createProgramFromCursor(cursor);
            if (!programsAL.contains(program)) {
                programsAL.add(program);
            }
        }
        // An empty result yields null rather than an empty list, so callers must check for null.
        if (0 == cursor.getCount()) {
        	programsAL = null;
        }
        cursor.close();

        return programsAL;
    }

    /**
     * Runs the same query as getDownloadCompletedProgramsList but counts raw rows before any
     * equals-based skipping. The count can therefore be larger than that list's size when equal
     * programs repeat.
     */
    public int getDownloadedProgramsCount() {
        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status = ? AND checkin_status != ?",
                        new String[] {Integer.toString(4),
                        		Integer.toString(1)});

        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Raw row count for the query in getDownloadingProgramsList; a result of 0 here matches that
     * method returning null.
     */
    public int getDownloadingProgramsCount() {
        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status != ?",
                        new String[] { Integer.toString(4) });

        cursor.moveToFirst();
        int count = cursor.getCount();

        cursor.close();
        return count;
    }

    /**
     * Returns at most one row with status 1, the one with the smallest download_requested_time, or
     * null when there is none. updateForRetryDownload sets status 1 with the current time, so a
     * retried program joins the back of this order.
     */
    public DVRProgram getNextDownloadingProgram() {
        DVRProgram newProgram = null;

        String selection = "downloading_status=? ";
        String[] selectionArgs = new String[] { Integer.toString(1) };
        String orderBy = "download_requested_time ASC";

        // Oldest pending download request first
        Cursor cursor = db.query("vms_downloads", null, selection,
                selectionArgs, null, null, orderBy, "1");

        cursor.moveToFirst();
        MsvLog.i(TAG, " GetNextDownloadingProgram ::  " + cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            newProgram = createProgramFromCursor(cursor);
            MsvLog.i(TAG, " GetNextDownloadingProgram ::  "
                    + newProgram.getName());
        }
        cursor.close();

        return newProgram;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so every
     * caller selects all columns. delete_status, checkin_status and user_name are not copied into
     * the program.
     */
    private DVRProgram createProgramFromCursor(Cursor cursor) {

        DVRProgram program = new DVRProgram(8);

        program.setDvrID(cursor.getInt(cursor
                .getColumnIndexOrThrow("dvr_id")));
        program.setProgName(cursor.getString(cursor
                .getColumnIndexOrThrow("program_name")));
        program.setFiosId(cursor.getString(cursor
                .getColumnIndexOrThrow("fios_id")));
        program.setTvlEpisodeName(cursor.getString(cursor
                .getColumnIndexOrThrow("episode_name")));
        program.setChannelNumber(cursor.getInt(cursor
                .getColumnIndexOrThrow("channel_number")));
        program.setChannelName(cursor.getString(cursor
                .getColumnIndexOrThrow("channel_name")));
        program.setDownloadedRequestedTime(cursor.getLong(cursor
                .getColumnIndexOrThrow("download_requested_time")));
        program.setRecDate(cursor.getLong(cursor
                .getColumnIndexOrThrow("rec_date")));
        program.setRecDuration(cursor.getInt(cursor
                .getColumnIndexOrThrow("rec_duration")));
        program.setProgDesc(cursor.getString(cursor
                .getColumnIndexOrThrow("prog_desc")));
        program.setProgDesc(cursor.getString(cursor
                .getColumnIndexOrThrow("prog_desc")));
        program.setVMSContentDownloadStatus(cursor.getInt(cursor
                .getColumnIndexOrThrow("downloading_status")));

        program.setTrnsdStatus(cursor.getInt(cursor
                .getColumnIndexOrThrow("transcode_status")));

        // watched_percentage is not written on insert; it holds only what updateWatchedPercentage
        // stored, or the column's default.
        program.setPercentageWatched(cursor.getInt(cursor
                .getColumnIndexOrThrow("watched_percentage")));
        program.setStbID(cursor.getString(cursor
                .getColumnIndexOrThrow("stb_id")));
        program.setStbIP(cursor.getString(cursor
                .getColumnIndexOrThrow("stb_ip")));
        program.setDownloadErrorMsg(cursor.getString(cursor
                .getColumnIndexOrThrow("error_msg")));
        program.setVMSDownloadFileName(cursor.getString(cursor
                .getColumnIndexOrThrow("download_file_name")));
        return program;
    }

    /**
     * Re-queues a program by giving it status 1 and a fresh requested time, matching rows by
     * dvr_id.
     */
    public void updateForRetryDownload(DVRProgram program) {

        ContentValues whereClause = new ContentValues();
        whereClause.put("downloading_status", 1);
        whereClause.put("download_requested_time",
                System.currentTimeMillis());

        String field = "dvr_id=" + program.getDvrID();

        int count = db.update("vms_downloads", whereClause, field,
                null);
        MsvLog.i("Updated Status :::::::::::::::::   ", "" + count);

    }

    public int getProgramIndex(int id) {
        int index = -1;
        Cursor cursor = db
                .rawQuery(
                        "select * from vms_downloads where downloading_status != ?",
                        new String[] { Integer.toString(4) });

        // One-based position of the program among the not yet completed downloads
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // With no ORDER BY, positions follow SQLite's row order for this query.
            int dvrId = cursor.getInt(cursor
                    .getColumnIndexOrThrow("dvr_id"));
            if (id == dvrId) {
                // Example: if the unfinished rows come back with dvr_ids 12, 7 and 30, an id of 7
                // sits at cursor position 1 and gives index 2. An id not found leaves -1.
                index = cursor.getPosition() + 1;
            }
        }
        MsvLog.i(TAG, " getProgramIndex ::  " + index);

        cursor.close();

        return index;
    }

    /**
     * Removes every row in the table, whatever its user, set-top box or status.
     */
    public void deleteOnUPprovision() {
        db.delete("vms_downloads", null, null);
    }

    /**
     * Stores the given transcode value on every row with this file name and logs how many rows
     * changed.
     */
    public void updateTranscodeStatus(int trnsdDownloadCompleteToDevice,
            String downloadingFileName) {
        ContentValues whereClause = new ContentValues();
        whereClause.put("transcode_status", trnsdDownloadCompleteToDevice);

        String field = "download_file_name = ?";

        String[] selectionArgs = new String[] { downloadingFileName };
        int count = db.update("vms_downloads", whereClause, field,
                selectionArgs);
        MsvLog.i("Updated Status :::::::::::::::::   ", "" + count);
    }

    /**
     * The percentage is stored as a double, but createProgramFromCursor reads it back with getInt,
     * so only the whole-number part reaches DVRProgram.
     */
    public void updateWatchedPercentage(int dvrId, double percentage) {
        ContentValues whereClause = new ContentValues();
        whereClause.put("watched_percentage", percentage);
        String field = "dvr_id=" + dvrId;
        db.update("vms_downloads", whereClause, field,
                null);
    }
}
