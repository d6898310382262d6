/*
 * Names the single downloads table and its columns as shared constants. VMSDatabaseHelper
 * implements this interface so it can build its create statement from these names without
 * qualifying them. The constant values are the actual SQL identifiers, so changing one renames a
 * column in newly created databases. Readers of the table must then use the new name too.
 */
package com.pelvatix.fiosmobile.vmsmob.data.database;

/**
 * Fields used throughout the VMS database 
 */
public interface VMSDatabaseFields {
	String TABLE_DOWNLOADED_PROGRAMS_INFO="vms_downloads";
    String _ID = "_id";
    String STB_IP = "stb_ip";
    String DVR_ID ="dvr_id";
    String FIOS_ID ="fios_id";
    String PROGRAM_NAME="program_name";
    String EPISODE_NAME = "episode_name";
    String IS_ADULT_TITLE = "is_adult_title";
    String DOWNLOAD_ERROR_MSG = "error_msg";
    String CHANNEL_NUMBER ="channel_number";
    String CHANNEL_NAME = "channel_name";
    String REC_DATE ="rec_date";
    String REC_DURATION ="rec_duration";
    String DOWNLOADREQUEST_TIME ="download_requested_time";
    String PERCENTAGE_WATCHED ="watched_percentage";
    String PROG_DESC = "prog_desc";
    String DOWNLOADING_STATUS = "downloading_status";
    String TRANSCODE_STATUS = "transcode_status";
    String PROG_DOWNLOAD_FILE_NAME ="download_file_name";
    String IS_DELETED = "delete_status";
    String USER_NAME = "user_name";
    String ASSET_CHECKIN_STATUS = "checkin_status";
    String STB_ID ="stb_id";
}
