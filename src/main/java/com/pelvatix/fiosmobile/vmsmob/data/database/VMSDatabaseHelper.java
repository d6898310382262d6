/*
 * Creates and versions the "vms.db" SQLite database, which holds one table of downloaded program
 * records built from the VMSDatabaseFields names. SQLiteOpenHelper calls onCreate when the
 * database is first opened, and onUpgrade when the stored version is older than DATABASE_VERSION.
 * The upgrade path drops and rebuilds the table, so any version change removes all stored download
 * rows.
 */
package com.pelvatix.fiosmobile.vmsmob.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class VMSDatabaseHelper extends SQLiteOpenHelper implements VMSDatabaseFields{

	// Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_DOWNLOADED_PROGRAMS_INFO + "(" + _ID
	      + " INTEGER PRIMARY KEY, " + DVR_ID + " integer "
	      +","
	      + FIOS_ID + " TEXT "
	      + ","
	      + PROGRAM_NAME + " TEXT "
		  +","
	      + EPISODE_NAME + " TEXT "
	      + ","
	      + IS_ADULT_TITLE + " TEXT "
	      +","
	      + DOWNLOAD_ERROR_MSG	+ " TEXT "
	      + ","
		  + CHANNEL_NUMBER + " integer "
		  +","
	      + CHANNEL_NAME + " TEXT "
		  + ","
	      + REC_DATE + " integer "
		  +","
	      + REC_DURATION + " integer "
		  + ","
	      + DOWNLOADREQUEST_TIME + " integer "
		  +","
	      + PROG_DESC + " TEXT "
		  + ","
		  + DOWNLOADING_STATUS + " integer "
		  + ","
		  + TRANSCODE_STATUS + " integer "
		  +","
	      + STB_IP + " TEXT "
	      + ","
	      + USER_NAME + " TEXT "
	      +","
	      + PROG_DOWNLOAD_FILE_NAME+ " TEXT "
		  + ","
		  + IS_DELETED + " integer "
		  + ","
		  + PERCENTAGE_WATCHED + " integer "
		  + ","
		  + ASSET_CHECKIN_STATUS + " integer "
		  +","
		  + STB_ID + " TEXT "
	      + " );";      

	  private static final String DATABASE_NAME = "vms.db";
	  /**
	   * Raising this number makes existing installs run onUpgrade, which deletes every download
	   * row.
	   */
	  private static final int DATABASE_VERSION = 6;

	public VMSDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when no database file exists yet; later schema changes reach existing installs
		// through onUpgrade.
		database.execSQL(DATABASE_CREATE);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MsvLog.w(VMSDatabaseHelper.class.getName(),	"Upgrading database from version " + oldVersion
				+ " to " + newVersion	+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent; onCreate then rebuilds
		// it with the current column list.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED_PROGRAMS_INFO);
		onCreate(db);	
		}
}
